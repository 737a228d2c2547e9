/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.util.accessibility;

public final class AccessibilityUtil {
  private AccessibilityUtil() {
  }

  public static boolean isJavaAccessBridgeEnabled() {
    return System.getProperty("javax.accessibility.assistive_technologies", "").contains("AccessBridge");
  }
}
