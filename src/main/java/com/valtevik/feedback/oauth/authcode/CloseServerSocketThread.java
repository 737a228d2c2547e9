package com.valtevik.feedback.oauth.authcode;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Thread responsible with closing the server socket.
 *
 */
public class CloseServerSocketThread extends Thread {
	/**
	 * Logger.
	 */
	private static final Logger log = Logger.getLogger(CloseServerSocketThread.class);
	/**
	 * Timeout in milliseconds.
	 */
	private static final int TIMEOUT = 200;
	/**
	 * Thread name.
	 */
	private static final String THREAD_NAME = "CloseServerSocketThread";
	
	/**
	 * Closing server socket handling.
	 */
	private CloseServerSocketHandler socketHandler; 
	
	/**
	 * Constructor.
	 * 
	 * @param socketHandler Component that will handle the closing of the server socket.
	 */
	public CloseServerSocketThread(CloseServerSocketHandler socketHandler) {
		super(THREAD_NAME);
		
		this.socketHandler = socketHandler;
	}
	
	@Override
	public void run() {
		try {
			// Polls every 200 ms until the socket is closed, either here or by the server thread's
			// cleanup.
			while (!socketHandler.isClosed()) {
				if (socketHandler.shouldClose()) {
					// Closing here unblocks the server thread's accept() with a SocketException.
					socketHandler.close();
					return;
				}
				Thread.sleep(TIMEOUT);
			}
		} catch (IOException e) {
			if (log.isDebugEnabled()) {
				log.debug("Error when trying to close the Server Socket.", e);
			}
		} catch (InterruptedException e) {
			if (log.isDebugEnabled()) {
				log.debug("Error when trying to close the Server Socket.", e);
			}
			// Sets the interrupt flag again on this thread after the sleep was interrupted.
			interrupt();
		}
	}
	
}
