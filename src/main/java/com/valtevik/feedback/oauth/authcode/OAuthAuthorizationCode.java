package com.valtevik.feedback.oauth.authcode;

import lombok.Getter;
import lombok.ToString;

/**
 * Stores the authorization code obtained from the authorization server, together with the port on which the AuthorizationCodeServerThread 
 * is listening. This port is needed to obtain the access token from the authorization server.
 * 
 * 
 * 
 */
@Getter
@ToString
public class OAuthAuthorizationCode {
  /**
   * OAuth authorization code.
   */
  private String value;
  
  /**
   * The port on which the local server is listening for the redirect from the authorization server.
   * This port is later needed to obtain the access token from the authorization server.
   */
  private int redirectURIPort;
  
  /**
   * Constructor
   * 
   * @param value
   * @param redirectURIPort
   */
  public OAuthAuthorizationCode(String value, int redirectURIPort) {
    // Values are stored as given, with no check. There are no setters, so both are fixed after
    // construction.
    this.value = value;
    this.redirectURIPort = redirectURIPort;
  }
  
}
