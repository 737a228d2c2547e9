package com.valtevik.feedback.options;

/**
 * Possible values for the status filter of feedback notes.
 */
public class StatusFilterValues {
  /**
   * Private constructor.
   */
  private StatusFilterValues() {
  }
  
  /**
   * All feedback comments.
   */
  public static final String ALL = "All";
  /**
   * Only the unresolved ones.
   */
  public static final String NOT_RESOLVED = "Not_resolved";
}
