/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public final class LFDetector {
  private LFDetector() {
  }

  private static boolean isLF(String id) {
    LookAndFeel lf = UIManager.getLookAndFeel();
    return lf != null && lf.getID().contains(id);
  }

  public static boolean isMacLF() {
    return isLF("Aqua");
  }

  public static boolean isWindowsLF() {
    return isLF("Windows");
  }

  public static boolean isGTKLF() {
    return isLF("GTK");
  }
}
