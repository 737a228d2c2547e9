package com.valtevik.feedback.oauth.authcode;

/**
 * Authorization Code error exception.
 *
 */
public class AuthorizationCodeException extends Exception {
  /**
   * Ignored.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Create exception.
   * @param message The message.
   */
  public AuthorizationCodeException(String message) {
    // Carries either the decoded error_description from the callback or the generic extraction
    // message.
    super(message);
  }
}
