package com.valtevik.feedback.oauth;

/**
 * OAuth Provider Grant Types.
 */
public enum GrantType {
  /**
   * Authorization code is used to exchange for an access token with the authorization server.
   */
  AUTHORIZATION_CODE,
  
  /**
   * Used to refresh an "access token" that is expired or was deleted by the server.
   */
  REFRESH_TOKEN;
}
