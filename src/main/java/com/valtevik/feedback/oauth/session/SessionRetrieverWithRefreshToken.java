package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;
import com.valtevik.feedback.oauth.token.OAuthRefreshToken;
import com.valtevik.feedback.oauth.token.RefreshAccessTokenTask;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.GetCurrentUserTask;
import com.valtevik.feedback.tasks.TaskListener;

/**
 * Retrieves a session object by using a stored refresh token. It triggers:  
 * 1. a RefreshAccessTokenTask - obtains a new access token by using the stored refresh token
 * 2. a GetCurrentUserTask - obtains the current user by using the new access token
 * 
 */
public class SessionRetrieverWithRefreshToken extends SessionRetrieverBase {
  
  /**
   * Stored refresh token.
   */
  private OAuthRefreshToken refreshToken;
  
  /**
   * Constructor.
   * 
   * @param refreshToken  Stored refresh token.
   * @param serverUrlProvider Server URL provider.
   * @param listener          Used to notify about the result (if the retrieving was canceled).
   */
  public SessionRetrieverWithRefreshToken(OAuthRefreshToken refreshToken, ServerUrlProvider serverUrlProvider, SessionListener listener,  ErrorHandler errorHandler) {
    super(serverUrlProvider, listener, errorHandler);
    this.refreshToken = refreshToken;
  }
  
  @Override
  public void retrieveSession() {
    // If cancelled before starting, nothing is submitted and the listener is never called.
    if(!cancelRequested) {
      RefreshAccessTokenTask refreshAccessTokenTask = createRefreshAccessTokenTask();
      taskExecutor.submitTask(refreshAccessTokenTask);
    }
  }
  
  /**
   * Creates a task for obtaining a new OAuth access token by using the stored refresh token.
   * 
   * @return a task for refreshing the OAuth access token.
   */
  private RefreshAccessTokenTask createRefreshAccessTokenTask() {
    TaskListener<OAuthAccessToken> taskListener = 
        token -> {
          if(!cancelRequested) {
            oAuthAccessToken = token;
            // The refresh token from the response replaces the stored one, so the old token is not
            // used again at the next startup.
            SessionUtil.saveRefreshTokenToOptions(token.getRefreshToken().getValue());
            GetCurrentUserTask task = createGetCurrentUserTask();
            taskExecutor.submitTask(task);
          }
        };
    
    // A failed refresh does not fall back to the browser flow. The failure goes only to
    // errorHandler, which in SessionManager cancels the retrieval and returns the state to
    // DISCONNECTED.
    return new RefreshAccessTokenTask(refreshToken, serverUrlProvider, taskListener, errorHandler);
  }
}
