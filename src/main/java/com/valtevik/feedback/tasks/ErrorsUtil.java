/*
 * Turns an exception into a user-facing message by testing its type in a fixed order and appending
 * localized text from the shared message provider. The first matching branch wins, so an exception
 * that would match several checks gets only the earlier branch's text. Most branches start with a
 * generic error line, then add details such as the server's error id and code, the authorization
 * error, the server URL, or the caller's default message.
 */
package com.valtevik.feedback.tasks;

import com.valtevik.feedback.connection.AuthorizationError;
import com.valtevik.feedback.connection.ServerAPIError;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;

import java.net.MalformedURLException;
import java.text.MessageFormat;

import ro.sync.basic.net.http.HttpException;

/**
 * Creates a human friendly message from the information
 * transmitted by an exception.
 */
public class ErrorsUtil {
  
  /**
   * These two server message ids are shown to the user under the invalid_subscription key instead
   * of their own.
   */
  private static final String SUBSCRIPTION_NOT_FOUND = "subscription_not_found";
  private static final String CANCELED_SUBSCRIPTION = "canceled_subscription";
  private static final String INVALID_SUBSCRIPTION_TAG = "invalid_subscription";
  
  private static MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * @param error The exception for which we want a human-friendly message.
   * 
   * @return The human-friendly message.
   */
  public static String getErrorMessage(
      Exception error, ServerUrlProvider serverUrlProvider, String defaultErrorMessage) {
    StringBuilder sb = new StringBuilder();
    if (error instanceof ServerAPIError) {
      sb.append(messages.getMessage("Generic_error_message")).append('\n');
      ServerAPIError serverError = (ServerAPIError) error;
      ServerAPIError.ErrorMessage errorMessage = serverError.getErrorMessage();
      if (errorMessage != null) {
        String messageId = errorMessage.getMessageId();
        // For the generic API error id only the status code is appended, so a code of 500 gives a
        // second line of "[500]".
        if (ServerAPIError.API_GENERIC_ERROR.equals(messageId)) {
          sb.append('[').append(serverError.getCode()).append(']');
        } else {
          String errMsg = messageId;
          if (CANCELED_SUBSCRIPTION.equals(errMsg) 
              || SUBSCRIPTION_NOT_FOUND.equals(errMsg)) {
            errMsg  = INVALID_SUBSCRIPTION_TAG;
          }
          // The server's default message is passed along with the key, and the status code is
          // formatted on the following line.
          sb.append(messages.getMessage(errMsg,  
              errorMessage.getDefaultMessage())).append('\n')
          .append(MessageFormat.format(messages.getMessage("Error_code"), serverError.getCode()));
        }
      } else if(defaultErrorMessage != null) {
        // Without an error body from the server, the generic line is followed by the caller's
        // default message, if one is given.
        sb.append(defaultErrorMessage);
      }
    } else if (error instanceof AuthorizationError) {
      AuthorizationError authorizationError = (AuthorizationError)error;
      sb.append(messages.getMessage("Generic_error_message")).append('\n')
        .append(messages.getMessage(authorizationError.getError(), authorizationError.getErrorDescription()));
    } else if (error instanceof ServerError) {
      sb.append(MessageFormat.format(messages.getMessage("No_server_available"), serverUrlProvider.getServerUrlAsString()));
    } else if (error instanceof HttpException) {
      // Thrown if an error occurs during HTTP transfer; the reason, if any, describes it.
      String reason = ((HttpException) error).getReason();
      // The HTTP reason is preferred, and the default message is used when the exception carries
      // no reason.
      sb.append(messages.getMessage("Generic_error_message")).append('\n')
      .append(reason != null ? reason : defaultErrorMessage);
    } else if (error instanceof MalformedURLException) {
      sb.append(MessageFormat.format(messages.getMessage("Invalid_server_url"), serverUrlProvider.getServerUrlAsString()));
    } else if (defaultErrorMessage != null) {
      sb.append(defaultErrorMessage);
    }
    // When no branch matches and no default message is given, the result is an empty string.
    return sb.toString();
  }
  
   /**
   * Private constructor for utility class.
   */
  private ErrorsUtil() {
    // Private default constructor for utility class.
  }
}
