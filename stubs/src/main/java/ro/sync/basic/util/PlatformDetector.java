/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.util;

public final class PlatformDetector {
  private PlatformDetector() {
  }

  private static boolean isWindowsFrom(double version) {
    String os = System.getProperty("os.name", "");
    if (!os.startsWith("Windows")) {
      return false;
    }
    try {
      return Double.parseDouble(System.getProperty("os.version", "0")) >= version;
    } catch (NumberFormatException e) {
      return true;
    }
  }

  public static boolean isWinVistaOrLater() {
    return isWindowsFrom(6.0);
  }

  public static boolean isWinXPOrLater() {
    return isWindowsFrom(5.1);
  }
}
