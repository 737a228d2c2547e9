package com.valtevik.feedback.connection;

/**
 * HTTP request types.
 * 
 *
 */
public enum HTTPRequestType {
  /**
   * Get
   */
  GET,
  /**
   * Post
   */
  POST,
  /**
   * Put
   */
  PUT;
}
