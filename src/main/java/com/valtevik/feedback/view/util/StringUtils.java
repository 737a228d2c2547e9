package com.valtevik.feedback.view.util;

import java.util.StringTokenizer;

/**
 * String utils class.
 * 
 */
public final class StringUtils {
  /**
   * One letter doe not give enough identity.
   */
  private static final int MAX_CHARS_FOR_INITIALS = 2;

  /**
   * Private constructor.
   */
  private StringUtils() {
    // Nothing
  }
  /**
   * Build the string initials, by picking the first letter of each part of the
   * string separated by space.
   * 
   * @param string          String to get the initials from.
   * @param checkIfLetter   <code>true</code> to skip parts that do not start with a letter.
   * 
   * @return The picked initials.
   */
  public static String getStringInitials(String string, boolean checkIfLetter) {
    StringBuilder initials = new StringBuilder();
    if (string != null) {
      StringTokenizer st = new StringTokenizer(string, " ");
      // Tokens are split on spaces only, and at most two initials are kept, e.g. "Ann Bell Cole"
      // gives "AB". With checkIfLetter, "1x Ann" gives "A".
      while (st.hasMoreTokens() && initials.length() < MAX_CHARS_FOR_INITIALS) {
        // StringTokenizer never returns empty tokens, so charAt(0) always exists.
        char ch = st.nextToken().charAt(0);
        if (!checkIfLetter || Character.isLetter(ch)) {
          initials.append(ch);
        }
      }
    }
    return initials.toString();
  }

  /**
   * Computes a hash for the given string.
   * 
   * @param input The string to compute the hash.
   * 
   * @return the hash.
   */
  public static int hashStr(String input) {
    int hash = 0;
    for (int i = 0; i < input.length(); i++) {
      char charCode = input.charAt(i);
      // Silently wraps on overflow, e.g. "ab" gives 31 * 97 + 98 = 3105. A null input throws
      // NullPointerException.
      hash = 31 * hash + charCode;
    }
    return hash;
  }
}
