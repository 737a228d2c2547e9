package com.valtevik.feedback.oauth;

/**
 * HTTP Headers.
 */
public enum HttpHeader {
  
  /**
   * The "Authorization" HTTP header
   */
  AUTHORIZATION("Authorization"),
  
  /**
   * The Content-Type HTTP header indicates the original media type of the resource
   */
  CONTENT_TYPE("Content-Type"),
  
  /**
   * The Accept HTTP header specifies which media types the client can process.
   */
  ACCEPT("Accept");

  String headerName;

  HttpHeader(String headerName) {
    this.headerName = headerName;
  }

  /**
   * The header name as sent. HTTP header names are matched case-insensitively.
   */
  public String getHeaderName() {
    return headerName;
  }
}
