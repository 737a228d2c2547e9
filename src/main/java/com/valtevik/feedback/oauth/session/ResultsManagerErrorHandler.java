/*
 * Shows errors routed through BaseErrorHandler as PROBLEM entries in the workspace ResultsManager.
 * The results manager is fetched once when the handler is built. Each message carries the current
 * server URL and is filed under the plugin descriptor's name.
 */
package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.OxygenFeedbackPlugin;
import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.options.ui.BaseErrorHandler;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.workspace.api.results.ResultsManager;

/**
 *  Used for showing error information in the Results view.
 *
 */
public class ResultsManagerErrorHandler extends BaseErrorHandler {
  
  /**
   * Manager for Messages,Errors,Warnings in output
   */
  private ResultsManager resultsManager;

  /**
   * Constructor.
   * 
   * @param serverUrlProvider Server URL provider.
   * @param genericMessage    Generic error message.
   */
  public ResultsManagerErrorHandler(ServerUrlProvider serverUrlProvider, String genericMessage) {
    super(serverUrlProvider, genericMessage);
    // Fetched here rather than per error, so the workspace must already be available when the
    // handler is created.
    this.resultsManager = WorkspaceProvider.getInstance().getResultsManager();
  }

  @Override
  protected void showErrorMessage(Exception e, String errorMessage) {
    
    DocumentPositionedInfo result = new DocumentPositionedInfo(2, errorMessage,
        serverUrlProvider.getServerUrlAsString());
    // The plugin name serves as the results key, so every error from this handler lands in the
    // same group.
    String resultsKey = OxygenFeedbackPlugin.getInstance().getDescriptor().getName();
  
    resultsManager.addResult(resultsKey, result, ResultsManager.ResultType.PROBLEM, true, true);
  }
}
