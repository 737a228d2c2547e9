package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.GetCurrentUserTask;
import com.valtevik.feedback.tasks.TaskExecutor;
import com.valtevik.feedback.tasks.TaskListener;

/**
 * Base class for session retrievers.
 * 
 */
public abstract class SessionRetrieverBase implements ISessionRetriever {
  
  /**
   * Used to notify that the session retrieval has been terminated.
   */
  protected SessionListener listener;
  
  /**
   * All the tasks required for retrieving the session will run in the task executor.
   */
  protected final TaskExecutor taskExecutor = TaskExecutor.getInstance();
  
  /**
   * Access token object.
   */
  protected OAuthAccessToken oAuthAccessToken;
  
  /**
   * The server url provider.
   */
  protected ServerUrlProvider serverUrlProvider;
  
  /**
   * If the cancel was requested.
   */
  protected boolean cancelRequested;
  
  /**
   * Handles errors that occur during the execution of the tasks.
   */
  protected ErrorHandler errorHandler;
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Server URL provider.
   * @param listener          Used to notify about the result (if the retrieving was canceled).
   */
  public SessionRetrieverBase(ServerUrlProvider serverUrlProvider, SessionListener listener,  ErrorHandler errorHandler) {
    this.serverUrlProvider = serverUrlProvider;
    this.listener = listener;
    this.errorHandler = errorHandler;
  }
  
  /**
   * Creates a task for obtaining the current user.
   * 
   * @return a task for obtaining the current user.
   */
  protected GetCurrentUserTask createGetCurrentUserTask() {
    TaskListener<User> taskListener = 
        user -> {
          // A cancel that arrives while the user is being fetched suppresses the session
          // notification.
          if(!cancelRequested) {
            fireSessionReady(user);
          }
        };
    
    // This hands out the token stored by the previous step, with no expiry check or refresh,
    // because no session exists yet to refresh it through.
    OAuthAccessTokenProvider tokenProvider = (serverUrlProvider, tokenCallback) -> {
      tokenCallback.ready(oAuthAccessToken);
    };
    
    return new GetCurrentUserTask(serverUrlProvider, tokenProvider, taskListener, errorHandler);
  }
  
  /**
   * Notifies listeners that they can stop waiting for a notification about the obtaining of the session.
   * 
   * @param user
   */
  protected void fireSessionReady(User user) {
    // oAuthAccessToken must already be set by an earlier step, since the session is built from
    // whatever value it holds now.
    listener.ready(new Session(oAuthAccessToken, user));
  }
  
  /**
   * Cancels the session retrieval.
   */
  @Override
  public void doCancel() {
    // Only the flag is set; a running task is not stopped, but each listener step checks the flag
    // and does nothing.
    cancelRequested = true;
  }
  
}
