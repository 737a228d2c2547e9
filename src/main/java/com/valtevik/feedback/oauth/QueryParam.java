package com.valtevik.feedback.oauth;

/**
 * URL query parameters used in all HTTP requests for OAuth.
 *
 */
public enum QueryParam {
  /**
   * Grant Type 
   */
  GRANT_TYPE,
  
  /**
   * Refresh Token to refresh an expired access_token
   */
  REFRESH_TOKEN,
  
  /**
   * Client ID
   */
  CLIENT_ID,
  
  /**
   * Client Secret
   */
  CLIENT_SECRET,
  
  /**
   * Redirect URI
   */
  REDIRECT_URI, 
  
  /**
   * Code
   */
  CODE,
  
  /**
   * Scope
   */
  SCOPE,
  
  /**
   * Response type
   */
  RESPONSE_TYPE,
  
  /**
   * Response mode
   */
  RESPONSE_MODE;
}
