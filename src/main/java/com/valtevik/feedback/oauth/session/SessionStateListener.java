package com.valtevik.feedback.oauth.session;

/**
 * Called only on actual state changes, plus once on registration when the state is not
 * DISCONNECTED.
 */
public interface SessionStateListener {

  /**
   * State has changed.
   * 
   * @param newState The new state.
   */
  void sessionStateChanged(SessionState newState);

}
