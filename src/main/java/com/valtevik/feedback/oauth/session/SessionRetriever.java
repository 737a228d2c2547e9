package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.oauth.authcode.GetAuthorizationCodeTask;
import com.valtevik.feedback.oauth.authcode.OAuthAuthorizationCode;
import com.valtevik.feedback.oauth.token.GetAccessTokenTask;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.GetCurrentUserTask;
import com.valtevik.feedback.tasks.TaskController;
import com.valtevik.feedback.tasks.TaskListener;

/**
 * Retrieves a session object with: 
 * 1. a GetAuthorizationCodeTask - obtains an authorization code 
 * 2. a GetAccessTokenTask - obtains an access token by using the received authorization code
 * 3. a GetCurrentUserTask - obtains the current user by using the received access token
 * 
 */
public class SessionRetriever extends SessionRetrieverBase {
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Server URL provider.
   * @param listener          Used to notify about the result (if the retrieving was canceled).
   */
  public SessionRetriever(ServerUrlProvider serverUrlProvider, SessionListener listener, ErrorHandler errorHandler) {
    super(serverUrlProvider, listener, errorHandler);
  }

  @Override
  public void retrieveSession() {
    // If cancelled before starting, nothing is submitted and the listener is never called.
    if(!cancelRequested) {
      GetAuthorizationCodeTask getAuthorizationCodeTask = createGetAuthorizationCodeTask();
      taskExecutor.submitTask(getAuthorizationCodeTask);
    }
  }
  
  /**
   * Creates a task for obtaining an OAuth authorization code.
   * 
   * @return a task for obtaining an OAuth authorization code.
   */
  protected GetAuthorizationCodeTask createGetAuthorizationCodeTask() {
    // The flag is read on each call, so a cancel made after the task is created is still seen by
    // it.
    TaskController controller = () -> cancelRequested;
    
    TaskListener<OAuthAuthorizationCode> taskListener = (code) -> {
      // The flag is checked again at each step, so a cancel between tasks stops the chain and no
      // session is delivered.
      if(!cancelRequested) {
        GetAccessTokenTask accessTokenTask = createGetAccessTokenTask(code);
        taskExecutor.submitTask(accessTokenTask);
      }
    };
    
    return new GetAuthorizationCodeTask(serverUrlProvider, taskListener, controller, errorHandler);
  }
  
  /**
   * Creates a task for obtaining an OAuth access token.
   * 
   * @param authCode The OAuth authorization code.
   * 
   * @return the task for obtaining an access token.
   */
  private GetAccessTokenTask createGetAccessTokenTask(OAuthAuthorizationCode authCode) {
    TaskListener<OAuthAccessToken> taskListener = 
        token -> {
          if(!cancelRequested) {
            oAuthAccessToken = token;
            // The refresh token is stored as soon as the access token arrives, before the user is
            // fetched, and it stays stored even if that fetch fails.
            SessionUtil.saveRefreshTokenToOptions(token.getRefreshToken().getValue());
            GetCurrentUserTask task = createGetCurrentUserTask();
            taskExecutor.submitTask(task);
          }
        };
    
    // The same errorHandler receives errors from every step of the chain.
    return new GetAccessTokenTask(authCode, serverUrlProvider, taskListener, errorHandler);
  }
}
