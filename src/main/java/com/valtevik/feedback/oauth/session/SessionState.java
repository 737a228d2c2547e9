/*
 * Lists the four states SessionManager moves a session through.
 */
package com.valtevik.feedback.oauth.session;

public enum SessionState {
  DISCONNECTED, CONNECTING, CONNECTED, REFRESHING_ACCESS_TOKEN 
}
