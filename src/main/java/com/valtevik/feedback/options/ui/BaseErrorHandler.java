package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.ErrorsUtil;
import com.valtevik.feedback.ui.UiUtilities;

/**
 * Base for reporting occurred errors.
 */
public abstract class BaseErrorHandler implements ErrorHandler {
  
  /**
   * Translation manager.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();
  
  /**
   * Provides the server URL configured in the options page
   */
  protected ServerUrlProvider serverUrlProvider;
  /**
   * General error message displayed to the user.
   */
  private String genericMessage;
  
  /**
   * Constructor.
   * @param serverUrlProvider Provides the server URL.
   * @param genericMessage General error message displayed to the user.
   */
  public BaseErrorHandler(ServerUrlProvider serverUrlProvider, String genericMessage) {
    this.serverUrlProvider = serverUrlProvider;
    this.genericMessage = genericMessage;
  }

  /**
   * Shows an error message.
   * @param e The exception.
   * @param errorMessage The error message.
   */
  protected abstract void showErrorMessage(Exception e, String errorMessage);
  
  @Override
  public void onError(final Exception e) {
    // Make sure we invoke on the EDT.
    UiUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Built here rather than before posting, so the text is assembled inside the runnable
        // handed to UiUtilities.invokeLater. ErrorsUtil may replace it with a more specific
        // message.
        String defaultErrorMessage = getDefaultMessage(e);
        // Look for specific error messages.
        String errorMessage = ErrorsUtil.getErrorMessage(e, serverUrlProvider, defaultErrorMessage);
        // Subclasses choose the display. They receive the original exception and the already
        // resolved text.
        showErrorMessage(e, errorMessage);
      }
    });
  }
  
  /**
   * Returns the generic message alone when the exception has no message. Otherwise a second line
   * is added, e.g. "<generic>\nCause: timeout".
   */
  private String getDefaultMessage(Exception e) {
    StringBuilder sb = new StringBuilder();
    sb.append(genericMessage);
    String exceptionMessage = e.getMessage();
    if (exceptionMessage != null) {
      sb.append("\n");
      sb.append(I18N.getMessage("Cause"));
      sb.append(": ");
      sb.append(exceptionMessage);
    }
    return sb.toString();
  }
}
