package com.valtevik.feedback.oauth;

import java.text.MessageFormat;

/**
 * OAuth configuration information.
 *
 */
public class OAuthClientDetails {
  /**
   * Client ID.
   */
  private String clientID;
  /**
   * Client secret.
   */
  private String clientSecret;
  /**
   * Redirect URI template.
   */
  private String redirectUriTemplate;
  /**
   * Scope.
   */
  private String scope;
  
  /**
   * Construct the Redirect URI using the port number and the template. 
   * 
   * @param portNumber Port.
   * @return Redirect URI.
   */
  public String getRedirectUri(int portNumber) {
    return MessageFormat.format(redirectUriTemplate, String.valueOf(portNumber));
  }

  /**
   * Constructor.
   * @param clientID The Client ID.
   * @param clientSecret The Client Secret.
   * @param redirectUriTemplate Template of redirect URI.
   * @param scope Scope.
   */
  public OAuthClientDetails(String clientID, 
      String clientSecret, 
      String redirectUriTemplate, 
      String scope) {
    this.clientID = clientID;
    this.clientSecret = clientSecret;
    this.redirectUriTemplate = redirectUriTemplate;
    this.scope = scope;
  }
  
  @Override
  public String toString() {
    return "OAuthClientDetails(clientID=" + this.getClientID() + ", clientSecret=" + this.getClientSecret() + ", redirectUriTemplate=" + this.redirectUriTemplate + ", scope=" + this.getScope() + ")";
  }

  public String getClientID() {
    return clientID;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  /**
   * 
   * @return Scope.
   */
  public String getScope() {
    return scope;
  }
}
