package com.valtevik.feedback.tasks;

/**
 * Error handler
 *
 */
public interface ErrorHandler {
  
  /**
   * Called when error is thrown from jobs
   * 
   * @param error The error.
   */
  void onError(Exception error);
}
