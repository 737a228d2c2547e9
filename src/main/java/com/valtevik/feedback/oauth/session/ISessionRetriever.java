package com.valtevik.feedback.oauth.session;

/**
 * Session retriever interface.
 */
public interface ISessionRetriever {

  /**
   * Retrieves the session.
   */
  void retrieveSession();

  /**
   * Cancels the session retrieval.
   */
  void doCancel();
}
