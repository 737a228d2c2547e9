package com.valtevik.feedback.oauth.authcode;

/**
 * Listener that is notified when the Authorization Code is obtained.
 */
public interface AuthorizationCodeListener {
  /**
   * The code was obtained.
   * @param authorizationCode Authorization code.
   */
  void codeAcquired(OAuthAuthorizationCode authorizationCode);
}
