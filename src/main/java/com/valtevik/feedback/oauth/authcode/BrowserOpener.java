package com.valtevik.feedback.oauth.authcode;

import java.io.IOException;
import java.net.URL;

/**
 * Opens the system default browser.
 *
 */
public interface BrowserOpener {
  /**
   * Open the system default browser.
   * @param url URL to open.
   * @throws IOException Browse failed.
   */
  void browse(URL url) throws IOException;
}
