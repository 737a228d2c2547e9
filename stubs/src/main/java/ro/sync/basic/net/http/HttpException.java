/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.basic.net.http;

import java.io.IOException;

/**
 * An HTTP error answer, with the response body as its reason.
 */
public class HttpException extends IOException {
  private static final long serialVersionUID = 1L;
  /**
   * The response body, or null.
   */
  private final String reason;

  public HttpException(String message, String reason) {
    super(message);
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }
}
