package com.valtevik.feedback.tasks;

import com.valtevik.feedback.connection.ServerUrlProvider;

/**
 * A task that can be cancelled through a {@link TaskController}.
 *
 * @param <T> The type of value returned by the task. 
 */
public abstract class CancellabeTask<T> extends Task<T> {
  
  /**
   * Used to cancel the running task.
   */
  private TaskController controller;
  
  /**
   * Constructor.
   *
   * @param serverUrlProvider The provider of the current server URL.
   * @param listener The listener interested in task execution's result.
   * @param errorHandler Used to handle task execution's error.
   * @param controller Used to cancel the execution of the task.
   */
  public CancellabeTask(ServerUrlProvider serverUrlProvider, TaskListener<T> listener, 
      ErrorHandler errorHandler, TaskController controller) {
    super(serverUrlProvider, listener, errorHandler);
    // Must be non-null: isCanceled dereferences it.
    this.controller = controller;
  }

  /**
   * @return <code>true</code> if cancel was requested.
   */
  protected boolean isCanceled() {
    // Cancellation is cooperative. A subclass stops only at the points where it polls this.
    return controller.isCanceled();
  }

  /**
   * @return The controller used to cancel the running task.
   */
  protected TaskController getController() {
    return controller;
  }
}
