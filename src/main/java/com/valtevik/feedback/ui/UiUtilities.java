package com.valtevik.feedback.ui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Helpers for running code on the event dispatch thread, running it in place when the caller is
 * already on that thread.
 */
public class UiUtilities {
  
  /**
   * Log4J logger
   */
  private static final Logger log = Logger.getLogger(UiUtilities.class);

  /**
   * Run the specified runnable on AWT thread;
   * 
   * <strong>The method will suspend the calling thread until the runnable finishes its execution.</strong>
   * 
   * @param r A non-null runnable.
   */
  public static void invokeSynchronously(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      /*
       * 
       * If the current is the AWT thread we can 
       * execute the runnable directly and no need
       * to add a task to the AWT Event Queue.
       * 
       * Otherwise, if we run the code on AWT Thread and
       * we call invokeAndWait we will freeze
       * UI indefinitely as we suspend the current thread
       * (it is the AWT thread!!).
       *
       */
      r.run();
    } else {
      try {
        // An exception from r is logged by the wrapper, rethrown, wrapped by invokeAndWait, and
        // logged again below. It never reaches the caller.
        SwingUtilities.invokeAndWait(getRunnable(r));
      } catch (InvocationTargetException e) {
        log.error("Cannot execute code on the AWT thread!", e);
      } catch (InterruptedException e) {
        log.error("Cannot execute code on the AWT thread!", e);

        // Don't swallow the interrupted flag
        Thread.currentThread().interrupt();
      }
    }
  }
  
  /**
   * Run the specified runnable on AWT thread;
   * 
   * Execution of the task, is placed in the AWT Event Queue, but no warranties are provided
   * that it will execute before any other task in the queue.
   * <strong>The method will not suspend the calling thread.</strong>
   *  
   * @param r A non-null runnable.
   */
  public static void invokeLater(Runnable r) {
    // Unlike SwingUtilities.invokeLater, on the event dispatch thread r finishes before this
    // returns, and any exception goes straight to the caller.
    if (SwingUtilities.isEventDispatchThread()) {
      /*
       * If the current is the AWT thread we can 
       * execute the runnable directly and no need
       * to add a task to the AWT Event Queue.
       * Besides, the time between adding the task to the
       * AWT queue and the point is executed will add a noticeable
       * delay to the UI rendering and will lead to issues such as blinking.
       * 
       * Example: When a tooltip beside a button is rendered. 
       */
      r.run();
    } else {
      SwingUtilities.invokeLater(getRunnable(r));
    }
  }
  
  /**
   * Wrap the runnable in a Runnable instance that will log any caught Throwables 
   * before rethrowing them. 
   * 
   * @param r A non-null runnable.
   * @return The wrapped runnable.
   */
  private static Runnable getRunnable(Runnable r) {
    
    // Only queued execution is wrapped; a direct run on the event dispatch thread is not logged
    // here.
    return () -> {
      try {
        r.run(); 
      } catch (Throwable e) {
        log.info("Error in code executed on AWT! -> " + e.getMessage(), e);

        /*
         * We still rethrow the error to stop/kill the thread, as 
         * at this point we do not know if the error is critical
         * and should stop the application or not. 
         * 
         * Rethrowing the error will let the UncaughtExceptionHandler
         * to decide on the appropriate action.
         */
        throw e;
      }
    };
  }

  
  /**
   * Constructor
   */
  private UiUtilities() {
    // Hide the public constructor.
  }
}
