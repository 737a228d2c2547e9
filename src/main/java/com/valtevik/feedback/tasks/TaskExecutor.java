package com.valtevik.feedback.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service for asynchronous task handling.
 * 
 *
 */
public class TaskExecutor {

  /**
   * The task executor.
   */
  private ExecutorService executor;
  
  /**
   * Constructor.
   */
  private TaskExecutor() {
    // The cached pool creates threads on demand with no fixed limit and reuses idle ones, so tasks
    // run concurrently.
    executor = Executors.newCachedThreadPool();
  }
  
  /**
   * Run a task asynchronously.
   * 
   * @param task Task to run.
   */
  public void submitTask(Task<?> task) {
    // After close() or for a null task, nothing runs and neither the listener nor the error
    // handler hears about it.
    if(!executor.isShutdown() && task != null) {
      executor.submit(task);
    }
  }
  
  /**
   * Close the executor so no other task are accepted.
   */
  public void close() {
    executor.shutdown();
  }
    
 
  /**
   * Get executor instance (from holder).
   * 
   * @return instance.
   */
  public static TaskExecutor getInstance() {
    // The holder class is initialized on the first call, and the JVM makes that initialization
    // thread-safe.
    return LazyLoader.instance;
  }
  
  /**
   * Singleton holder.
   *
   */
  private static class LazyLoader {
    
    /**
     * The instance. Initialized on demand.
     */
    private static TaskExecutor instance = new TaskExecutor();
  }
}
