/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.dita;

public final class DITAAccess {
  private DITAAccess() {
  }

  /**
   * @return false: no keys manager, the context map is the one open in the DITA maps area.
   */
  public static boolean hasAPIKeysManager() {
    return false;
  }
}
