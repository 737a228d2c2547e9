package com.valtevik.feedback.oauth.session;

/**
 * Used for sending back the result after the session is retrieved so that the retrieving can be canceled.
 * 
 */
public interface SessionListener {

  /**
   * Notifies that the session is ready.
   * 
   * @param session Session object. Can be null if a session could not be retrieved.
   */
  void ready(Session session);

}
