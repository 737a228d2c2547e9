package com.valtevik.feedback.tasks;

/**
 * Listens for task completion.
 *
 * @param <R> Type of the task result. Use {@link Void} if no result is provided.
 */
public interface TaskListener<R> {

  /**
   * Task has finished its execution.
   * 
   * @param result Task result.
   */
  void taskFinished(R result);
  
}
