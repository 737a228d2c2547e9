package com.valtevik.feedback.tasks;

/**
 * Used to control task execution.
 *
 */
public interface TaskController {

  /**
   * @return <code>true</code> if task was canceled
   */
  boolean isCanceled();
  
}
