package com.valtevik.feedback.connection;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class that provides the Feedback service URL.
 * 
 *
 */
public interface ServerUrlProvider {

  /**
   * Returns as a string the feedback plugin server url.
   * @return The server url of the feedback plugin service.
   */
  String getServerUrlAsString();
  
  /**
   * @see #getServerUrlAsString()
   * 
   * @return The server URL
   * 
   * @throws MalformedURLException malformed URL
   */
  default URL getServerUrl() throws MalformedURLException {
    // Throws MalformedURLException when the provided string is not an absolute URL, for example
    // when it has no scheme. It is not cached, so every call reads the provider again.
    return new URL(getServerUrlAsString());
  }
}
