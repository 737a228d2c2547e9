package com.valtevik.feedback;

/**
 * Context for which the comments are retrieved.
 */
public interface ICommentsContext {
  /**
   * @return <code>true</code> if the current context is valid
   */
  boolean isValid();
}
