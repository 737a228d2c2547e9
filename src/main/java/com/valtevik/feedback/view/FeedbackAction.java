package com.valtevik.feedback.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action for Feedback that runs a simple runnable.
 */
public final class FeedbackAction extends AbstractAction {
  /**
   * Serialization ID.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The action to execute.
   */
  private transient Runnable actionTask;
  
  /**
   * Constructor.
   * 
   * @param actionName Action name.
   * @param actionTask Action task.
   */
  FeedbackAction(String actionName, Runnable actionTask) {
    super(actionName);
    this.actionTask = actionTask;
  }
  
  /**
   * The task runs on the thread that fires the action. Any exception from it propagates to the
   * dispatcher.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    actionTask.run();
  }
}
