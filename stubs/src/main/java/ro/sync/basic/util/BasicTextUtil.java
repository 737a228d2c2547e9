/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.util;

public final class BasicTextUtil {
  private BasicTextUtil() {
  }

  /**
   * @return The first count characters followed by "...", or the text itself when it is not longer.
   */
  public static String getSomeText(String text, int count) {
    if (text == null || text.length() <= count) {
      return text;
    }
    return text.substring(0, count) + "...";
  }
}
