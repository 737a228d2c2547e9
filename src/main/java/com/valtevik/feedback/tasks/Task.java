package com.valtevik.feedback.tasks;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.feedback.connection.AuthorizationError;
import com.valtevik.feedback.connection.ServerAPIError;
import com.valtevik.feedback.connection.ServerUrlProvider;

import java.net.MalformedURLException;

import org.apache.log4j.Logger;

import ro.sync.basic.net.http.HttpException;

/**
 * Generic asynchronous task.
 * 
 **/
public abstract class Task<T> implements Runnable {
  /**
   * Logger for logging.
   */
  private static final Logger log = Logger.getLogger(Task.class);
  /**
   * Key for identifying the error that represents an authorization error.
   */
  private static final String AUTHORIZATION_ERROR_MARKER = "error_description";
  
  /**
   * Key for identifying the errors returned by the Feedback Server API.
   */
  private static final String SERVER_API_ERROR_MARKER = "internalErrorCode";
  /**
   * Used to get the server URL.
   */
  protected ServerUrlProvider serverUrlProvider;

  /**
   * Listener used to inform about the result of the task.
   */
  protected TaskListener<T> listener;
  
  /**
   * Error handler to react to errors
   */
  private ErrorHandler errorHandler;
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used for getting the server URL.
   * @param listener Used to notify when the results have been retrieved.
   * @param errorHandler Error handler for the task.
   */
  public Task(ServerUrlProvider serverUrlProvider, TaskListener<T> listener, ErrorHandler errorHandler) {
    this.serverUrlProvider = serverUrlProvider;
    this.listener = listener;
    this.errorHandler = errorHandler;
  }
  
  /**
   * Notify the error handler about the exception
   * 
   * @param e Exception.
   */
  protected void handleException(Exception e) {
    // Passed on unchanged unless an HttpException reason parses into one of the server error
    // types.
    Exception convertedEx = e;
    // JSON and URL problems are only logged at debug level and forwarded as they are.
    if(e instanceof JsonProcessingException) {
      if(log.isDebugEnabled()) {
        log.debug("Could not deserialize response content ", e);
      }
    } else if(e instanceof MalformedURLException) {
      // Log the exception stack trace, cause may not be provided
      if(log.isDebugEnabled()) {
        log.debug("Provided server url is incorrect " + serverUrlProvider.getServerUrlAsString(), e);
      }
    } else if(e instanceof HttpException) {
      String reason = ((HttpException)e).getReason();
      if(reason != null) {
        // The server API marker is checked first, so a reason containing both markers is parsed as
        // a ServerAPIError.
        if(reason.contains(SERVER_API_ERROR_MARKER)) {
          // Try to parse a Feedback server exception
          try {
            // If parsing fails, convertedEx stays the original HttpException.
            convertedEx = new ObjectMapper().readValue(reason, ServerAPIError.class);
          } catch(JsonProcessingException jsonEx) {
            if(log.isDebugEnabled()) {
              log.debug("Could not deserialize server error " + jsonEx.getMessage(), jsonEx);
            }
          } 
        } else if(reason.contains(AUTHORIZATION_ERROR_MARKER)) {
          try {
            convertedEx = new ObjectMapper().readValue(reason, AuthorizationError.class);
          } catch(JsonProcessingException jsonEx) {
            if(log.isDebugEnabled()) {
              log.debug("Could not deserialize server error " + jsonEx.getMessage(), jsonEx);
            }
          }
        }
      } 
    }
    
    // The handler is called exactly once per failure, with either the original or the converted
    // exception.
    this.errorHandler.onError(convertedEx);
  }
}
