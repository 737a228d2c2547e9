package com.valtevik.feedback.oauth.authcode;

import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.TaskController;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Thread that runs the local server that receive the Authorization Code from the identity provider.
 *
 */
public class AuthorizationCodeServerThread extends Thread implements CloseServerSocketHandler {
  /**
   * Logger.
   */
  private static final Logger log = Logger.getLogger(AuthorizationCodeServerThread.class);
  /**
   * Thread name.
   */
  private static final String SERVER_THREAD_NAME = "AuthorizationCodeServerThread";
  /**
   * Response sent to the browser when the code was obtained.
   */
  private static final String HTTP_SUCCESS_RESPONSE = 
      "HTTP/1.1 303 See Other\r\n" + 
      "Location: {0}oauth/complete\r\n" + 
      "Content-Length: 0\r\n\r\n";
  /**
   * Response that informs about an error.
   */
  private static final String HTTP_ERROR_RESPONSE_BODY_PATTERN = 
      "<html>\r\n" + 
      "<title>Error</title>\r\n" + 
      "<body><b style='color:red'>{0}</b>\r\n" + 
      "</body>\r\n" + 
      "</html>";
  /**
   * Bad request error response.
   */
  private static final String HTTP_ERROR_RESPONSE = 
      "HTTP/1.1 400 Bad Request\r\n" +  
      "Content-Length: {0}\r\n\r\n" +  
      "{1}"; 
  /**
   * Default error message for when the Authorization Code was not received.
   */
  private static final String GENERIC_ERROR_MESSAGE_PATTERN = "Cannot extract the Authorization Code from request: {0}";

  /**
   * Time out.
   */
  private static final int TIME_OUT_MS = 60 * 10 * 1000;

  /**
   * Regex used to extract the authorization code.
   */
  private static final Pattern AUTH_CODE_REGEX_PATTERN;
  static {
    // Group 2 is the value between "code=" and the next "&" or whitespace. In "GET /?code=ab%2Fc
    // HTTP/1.1" it is "ab%2Fc". The trailing delimiter is always present because the request line
    // continues with " HTTP/1.1".
    String tokenParamRegex = "(\\?|\\&)code=([^\\&\\s]+)(\\&|\\s)";  
    AUTH_CODE_REGEX_PATTERN = Pattern.compile(tokenParamRegex);
  }
  private static final int AUTH_CODE_REGEX_GROUP_INDEX = 2;
  
  /**
   * Regex for extracting the error message group.
   */
  private static final Pattern AUTH_ERROR_REGEX_PATTERN;
  static {
    // Same shape as the code pattern. "?error_description=Access+denied " yields "Access+denied",
    // which is decoded later.
    String errRegex = "(\\?|\\&)error_description=([^\\&\\s]+)(\\&|\\s)";
    AUTH_ERROR_REGEX_PATTERN = Pattern.compile(errRegex);
  }
  private static final int ERROR_MESSAGE_REGEX_GROUP_INDEX = 2;

  /**
   * Socket to listen for requests.
   */
  private final ServerSocket serverSocket;

  /**
   * Listener to be notified when the code is obtained.
   */
  private final AuthorizationCodeListener authCodeListener;
  /**
   * Handler for unexpected exceptions.
   */
  private ErrorHandler errorHandler;
  /**
   * Controls the cancellation of the operation.
   */
  private TaskController controller;

  /**
   * Server port.
   */
  private int serverPort;
  /**
   * URL at which the server runs.
   */
  private URL serverUrl;
  
  /**
   * Constructor.
   * 
   * @param authCodeListener  Listener that is notified when the code is obtained.
   * @param controller        Controls the cancellation of the operation.
   * @param serverUrl         Root URL of the server that is launched.
   * @param errorHandler      Handler for unexpected exceptions.
   * @throws IOException      When port cannot be obtained.
   */
  public AuthorizationCodeServerThread(
      AuthorizationCodeListener authCodeListener, 
      TaskController controller, 
      URL serverUrl, 
      ErrorHandler errorHandler) throws IOException {
    super(SERVER_THREAD_NAME);
    this.authCodeListener = authCodeListener;
    this.controller = controller;

    if (!serverUrl.toExternalForm().endsWith("/")) {
      serverUrl = new URL(serverUrl, "/");
    }
    this.serverUrl = serverUrl;
    
    this.errorHandler = errorHandler;
    
    InetAddress localHostAddress = InetAddress.getLoopbackAddress();
    // Port 0 lets the system pick a free port, and the backlog is 1. The socket is bound to
    // loopback, so only local clients can connect.
    this.serverSocket = new ServerSocket(0, 1, localHostAddress);
    this.serverPort = this.serverSocket.getLocalPort();
    // accept() waits at most 600000 ms (10 minutes). A timeout raises SocketTimeoutException,
    // which is an IOException, not a SocketException, so it reaches the error handler.
    this.serverSocket.setSoTimeout(TIME_OUT_MS);
  }
  
  /**
   * Server port for receiving the Authorization Code. 
   * 
   * @return The port.
   */
  public int getServerPort() {
    return serverPort;
  }

  /**
   * Waits for the authorization code to be received within 10min and notifies the listener.
   * 
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
  	// The watcher closes the server socket on cancellation. That makes the blocked accept() fail
  	// with a SocketException, which is handled quietly below.
  	new CloseServerSocketThread(this).start();
    Socket socket = null;
    try {
      checkIsCancelled();
      // Only one connection is ever accepted. Whatever it carries ends the flow.
      socket = serverSocket.accept();
      socket.setSoTimeout(TIME_OUT_MS);
      checkIsCancelled();
      // We should receive a GET request containing ?code={...}
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
      // Only the request line is read and headers are ignored. The line is null if the client
      // closes without sending anything.
      String line = in.readLine();
      
      // Extract the Authorization code.
      OAuthAuthorizationCode authorizationCode = extractAuthorizationCode(line);
      
      // Send the response back.
      Writer writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
      // The browser gets the 400 page before the exception reaches the error handler.
      if (authorizationCode == null) {
        String errorMessage = extractErrorMessage(line);
        writer.write(getErrorResponse(errorMessage));
        writer.flush();
        throw new AuthorizationCodeException(errorMessage);
      }
      
      // Notify that we obtained the code.
      authCodeListener.codeAcquired(authorizationCode);
      String response = MessageFormat.format(HTTP_SUCCESS_RESPONSE, serverUrl);
      writer.write(response);
      writer.flush();
    } catch (SocketException e) {
      if (log.isDebugEnabled()) {
        log.debug("Socket closed: " + e.getMessage(), e);
      }
    } catch (IOException | AuthorizationCodeException e) {
      errorHandler.onError(e);
    } catch (TaskCancelledException e) {
      if (log.isDebugEnabled()) {
        log.debug("Operation cancelled!", e);
      }
    } finally {
      // Close the server socket and the client socket.
      try {
        // Closing the server socket also ends the watcher's polling loop.
        serverSocket.close();
        if (socket != null) {
          socket.shutdownInput();
          socket.shutdownOutput();
          socket.close();
        }
      } catch (IOException e) {
        errorHandler.onError(e);
      }
    }
  }
  
  /**
   * Extract the authorization code received from the identity provider. 
   * 
   * @param requestLine GET request that contains the code.
   * @return The authorization code or <code>null</code> if the code wasn't found.
   */
  private OAuthAuthorizationCode extractAuthorizationCode(String requestLine) {
    OAuthAuthorizationCode authCode = null;
    if (requestLine != null) {
      Matcher matcher = AUTH_CODE_REGEX_PATTERN.matcher(requestLine);
      if (matcher.find()) {
        String code = matcher.group(AUTH_CODE_REGEX_GROUP_INDEX);
        if (code != null && !code.isEmpty()) {
          // The code is URL-decoded and paired with the port it was received on.
          authCode = new OAuthAuthorizationCode(decodeUrlEncoded(code), serverPort);
        }
      }
    }
    return authCode;
  }

  /**
   * Retrieve the error message from the GET request.
   * 
   * @param requestLine GET request.
   * @return Error message.
   */
  private static String extractErrorMessage(String requestLine) {
    // The fallback embeds the raw request line, or "null" when none was read.
    String errorMessage = MessageFormat.format(GENERIC_ERROR_MESSAGE_PATTERN, requestLine);
    if (requestLine != null) {
      Matcher errMatcher = AUTH_ERROR_REGEX_PATTERN.matcher(requestLine);
      if (errMatcher.find()) {
        String errorMessageGroup = errMatcher.group(ERROR_MESSAGE_REGEX_GROUP_INDEX);
        if (errorMessageGroup != null) {
          errorMessage = decodeUrlEncoded(errorMessageGroup);
        }
      }
    }
    
    return errorMessage;
  }

  /**
   * Decode a string encoded in application/x-www-form-urlencoded format.
   * 
   * @param value The value to decode.
   * @return The decoded value or the input value in case on exception. 
   */
  private static String decodeUrlEncoded(String value) {
    try {
      // Form decoding also turns '+' into a space, so "Access+denied" becomes "Access denied".
      // UTF-8 is always supported, so the catch is not expected to run.
      value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      if (log.isDebugEnabled()) {
        log.debug("Could not decode application/x-www-form-urlencoded value: " + value + " -- " + e.getMessage(), e);
      }
    }
    return value;
  }

  /**
   * Throws exception if thread must stop.
   * 
   * @throws TaskCancelledException Stop processing.
   */
  private void checkIsCancelled() throws TaskCancelledException {
    if (this.controller.isCanceled()) {
      throw new TaskCancelledException();
    }
  }
  
  /**
   * Format error message using the pattern. 
   * 
   * @param errMessage Error message.
   * @return Message.
   */
  private static String getErrorResponse(String errMessage) {
    // The message comes from the request, so it is HTML-escaped before going into the page.
    String errorBody = MessageFormat.format(HTTP_ERROR_RESPONSE_BODY_PATTERN, escapeHtml(errMessage));
    
    // Content-Length is the UTF-8 byte count, written without digit grouping.
    return MessageFormat.format(
        HTTP_ERROR_RESPONSE, 
        String.valueOf(errorBody.getBytes(StandardCharsets.UTF_8).length),
        errorBody);
  }

  /**
   * Escape the HTML special characters of a text.
   * 
   * @param text The text, may be <code>null</code>.
   * @return The escaped text.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // "&" is replaced first so the entities added afterwards are not escaped a second time.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  @Override
  public boolean shouldClose() {
    // True only when the controller reports cancellation.
    boolean shouldClose = false;
    try {
      checkIsCancelled();
    } catch (TaskCancelledException e) {
      shouldClose = true;
    }
    return shouldClose;
  }

  @Override
  public void close() throws IOException {
    serverSocket.close();
  }

  @Override
  public boolean isClosed() {
    return serverSocket.isClosed();
  }
}
