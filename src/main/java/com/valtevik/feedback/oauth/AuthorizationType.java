package com.valtevik.feedback.oauth;

/**
 * Authorization token type.
 */
public enum AuthorizationType {
  /**
   * Used when the username and password are sent in the Authorization header.
   */
  BASIC("Basic"),
  
  /**
   * Used when an OAuth Token is used to authenticate the request.
   */
  BEARER("Bearer");

  String type;
  
  AuthorizationType(String type) {
    this.type = type;
  }

  /**
   * The scheme word that goes before the credentials in an Authorization header value.
   */
  public String getType() {
    return type;
  }
  
}
