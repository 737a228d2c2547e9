package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;

import ro.sync.exml.workspace.api.WorkspaceUtilities;

/**
 * Report the error in a message dialog.
 */
public class DialogErrorHandler extends BaseErrorHandler {
  
  /**
   * Translation manager.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();
  
  /**
   * Access to plugin's workspace.
   */
  private WorkspaceUtilities workspaceUtilities = 
      WorkspaceProvider.getInstance().getWorkspaceUtilities();
  
  /**
   * Constructor.
   * @param serverUrlProvider Provides the server URL.
   */
  public DialogErrorHandler(ServerUrlProvider serverUrlProvider) {
    // The translated "Connection_failed" text becomes the generic first line of every report this
    // handler builds.
    super(serverUrlProvider, I18N.getMessage("Connection_failed"));
  }
  
  @Override
  protected void showErrorMessage(Exception e, String errorMessage) {
    // Shows the resolved message in the workspace error dialog, passing the exception along with
    // it.
    workspaceUtilities.showErrorMessage(errorMessage, e);
  }
}
