/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ui.hidpi;

/**
 * Reports no HiDPI scaling.
 */
public final class RetinaDetector {
  private static final RetinaDetector INSTANCE = new RetinaDetector();

  private RetinaDetector() {
  }

  public static RetinaDetector getInstance() {
    return INSTANCE;
  }

  public boolean isRetina() {
    return false;
  }

  public boolean isRetinaNoImplicitSupport() {
    return false;
  }

  public float getScalingFactor() {
    return 1;
  }

  public int[] scaleForRetinaIcons(int[] sizes) {
    return sizes;
  }
}
