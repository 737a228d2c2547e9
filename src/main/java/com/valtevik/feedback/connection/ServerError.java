package com.valtevik.feedback.connection;

/**
 * Internal error. Cannot communicate with the server
 * 
 *
 */
public class ServerError extends Exception {

  private static final long serialVersionUID = 1L;

}
