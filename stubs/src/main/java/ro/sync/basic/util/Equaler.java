/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.util;

import java.util.Objects;

public final class Equaler {
  private Equaler() {
  }

  public static boolean verifyEquals(Object first, Object second) {
    return Objects.equals(first, second);
  }
}
