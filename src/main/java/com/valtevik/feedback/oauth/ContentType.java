package com.valtevik.feedback.oauth;

/**
 * Different types of Content-Type HTTP Header values.
 *
 */
public enum ContentType {
  /**
   * JSON Content Type.
   */
  APPLICATION_JSON("application/json"),
  
  /**
   * - "Information Contained like form properties (username and password)
   *  are encoded as query string in HTTP Body."
   *  <p>
   *    Ex: "username=eusername&password=epassword&additionalPropX=additionalValueX"
   */
  APPLICATION_URLENCODED("application/x-www-form-urlencoded");

  String type;
  
  ContentType(String type) {
    this.type = type;
  }
  
  /**
   * The media type string exactly as it is written into an HTTP header value.
   */
  public String getType() {
    return type;
  }
  
}
