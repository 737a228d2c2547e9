package com.valtevik.feedback.view.util;

import java.awt.Insets;

/**
 * Utilities.
 * 
 */
public final class LayoutUtil {
  /**
   * Insets are mutable and these instances are shared between callers, so the returned objects
   * must not be modified. The order is top, left, bottom, right.
   */
  private static final Insets VIEW_DEFAULT_INSETS_LAST_LINE_LAST_ON_LINE = new Insets(3, 5, 3, 5);
  private static final Insets VIEW_DEFAULT_INSETS_FIRST_LINE = new Insets(7, 5, 0, 0);
  private static final Insets VIEW_DEFAULT_INSETS_FIRST_LINE_LAST_ON_LINE = new Insets(7, 5, 0, 5);
  /**
   * Private constructor.
   */
  private LayoutUtil() {
    // Nothing
  }

  /**
   * Default insets for a component (0,0,0,0).
   * @return The default.
   */
  public static Insets getNoInsets() {
    // A new instance is returned on each call, so the caller may modify it.
    return new Insets(0, 0, 0, 0);
  }

  /**
   * Default insets for the last line and last component on the line.
   * @return The default.
   */
  public static Insets getDefaultInsetsLastLineLastOnLine() {
    return VIEW_DEFAULT_INSETS_LAST_LINE_LAST_ON_LINE;
  }

  /**
   * Default insets for the first line (7,5,0,0).
   * @return The default.
   */
  public static Insets getDefaultInsetsFirstLine() {
    return VIEW_DEFAULT_INSETS_FIRST_LINE;
  }

  /**
   * Default insets for the first line and last on the line (7,5,0,5).
   * @return The default.
   */
  public static Insets getDefaultInsetsFirstLineLastOnLine() {
    return VIEW_DEFAULT_INSETS_FIRST_LINE_LAST_ON_LINE;
  }
}
