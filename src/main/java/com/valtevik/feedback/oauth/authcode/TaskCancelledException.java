package com.valtevik.feedback.oauth.authcode;

/**
 * Exception thrown when a task is cancelled.
 */
public final class TaskCancelledException extends Exception {

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;

}
