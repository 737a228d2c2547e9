package com.valtevik.feedback.oauth.authcode;

import java.io.IOException;

/**
 * Handling logic of closing the server socket.
 *
 */
public interface CloseServerSocketHandler {
  /**
   * Checks if socket should be closed. 
   */
	boolean shouldClose();
	
	/**
	 * Closes the server socket.
	 * @throws IOException When the socket cannot be closed.
	 */
	void close() throws IOException;
	
	/**
	 * Checks if Server Socket is closed.
	 */
	boolean isClosed();
}
