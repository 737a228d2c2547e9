package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.token.Callback;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.oauth.token.OAuthRefreshToken;
import com.valtevik.feedback.oauth.token.RefreshAccessTokenTask;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.TaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the user session for Feedback.
 */
public class SessionManager implements OAuthAccessTokenProvider {
  
  /**
   * Translation service.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();
  
  /**
   * The current session.
   */
  private Session session;
  
  /**
   * The session state.
   */
  private SessionState sessionState = SessionState.DISCONNECTED;
  
  /**
   * List of session state listeners.
   */
  private List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();
  
  /**
   * The session retriever.
   */
  private ISessionRetriever sessionRetriever;
  
  /**
   * List of callbacks registers to be called when the access token is refreshed.
   */
  private List<Callback<OAuthAccessToken>> accessTokenCalbacks = new ArrayList<>(0);
  
  /**
   * Initialization-on-demand. 
   */
  private static class LazyLoader {
    /**
     * The holder class is initialized on the first getInstance call, and the JVM guarantees the
     * instance is created once, even across threads.
     */
    private static SessionManager instance = new SessionManager();
  }

  /**
   * Returns the singleton instance.
   * 
   * @return the singleton instance.
   */
  public static SessionManager getInstance() {
    return LazyLoader.instance;
  }
  
  /**
   * Gets the current session.
   * 
   * @return the current session.
   */
  public Session getSession() {
    return session;
  }
  
  /**
   * Obtains a new session if there is none.
   * 
   * @param serverUrlProvider Provides the current server URL.
   * @param errorHandler Handler receiving errors that occur while retrieving the session.
   */
  public void initSession(ServerUrlProvider serverUrlProvider, ErrorHandler errorHandler) {
    
    // Only a DISCONNECTED manager starts a retrieval; calls while connecting, connected or
    // refreshing do nothing, so at most one retrieval runs.
    if(sessionState == SessionState.DISCONNECTED) {
      // The state is set before the retriever starts, so listeners and repeated calls already see
      // CONNECTING.
      setSessionState(SessionState.CONNECTING);
      
      // set session or disconnect if there is an error
      SessionListener sessionListener = session -> setSession(session);
      
      // The state returns to DISCONNECTED before the caller's handler runs, so that handler may
      // call initSession again.
      ErrorHandler wrapperErrHandler = e -> {
        cancelSessionRetrieval();
        errorHandler.onError(e);
      };
      
      sessionRetriever = createSessionRetriever(serverUrlProvider, sessionListener, wrapperErrHandler);
      sessionRetriever.retrieveSession();
    }

  }
  
  /**
   * Creates a session retriever.
   * 
   * @param serverUrlProvider Provides the current server URL.
   * @param sessionListener Session retrieval listener.
   * @param errorHandler Error handler.
   * @return the session retriever.
   */
  protected ISessionRetriever createSessionRetriever(ServerUrlProvider serverUrlProvider,
      SessionListener sessionListener, ErrorHandler errorHandler) {
    ISessionRetriever sessionRetriever;
    // Check if there is a stored refresh token
    String refreshTokenOption = OptionsManager.getInstance().getPluginOption(PluginOptionTags.AUTH_REFRESH_TOKEN.getTag(), null);
    // A stored token that cannot be decrypted leads to the browser flow, the same as when no token
    // is stored.
    if (refreshTokenOption != null) {
      String savedRefreshToken = WorkspaceProvider.getInstance().getUtilAcces().decrypt(refreshTokenOption);
      if(savedRefreshToken != null) {
        sessionRetriever = new SessionRetrieverWithRefreshToken(new OAuthRefreshToken(savedRefreshToken), serverUrlProvider, sessionListener, errorHandler);
      } else {
        sessionRetriever = new SessionRetriever(serverUrlProvider, sessionListener, errorHandler);
      }
    } else {
      sessionRetriever = new SessionRetriever(serverUrlProvider, sessionListener, errorHandler);
    }
    return sessionRetriever;
  }
  
  /**
   * Sets the new session.
   * 
   * @param session The new session.
   */
  private void setSession(Session session) {
    this.session = session;
    
    // Losing the session also drops the stored refresh token, so the next initSession goes through
    // the browser.
    if(session == null) {
      // no session available => delete refresh token from persistence
      SessionUtil.saveRefreshTokenToOptions(null);
    }
    setSessionState(session == null ? SessionState.DISCONNECTED : SessionState.CONNECTED);   
  }

  /**
   * Sets the session state and notifies the listeners if it has changed.
   */
  private void setSessionState(SessionState newState) {
    // Setting the same state again notifies nobody.
    if(sessionState != newState) {
      sessionState = newState;
      
      fireSessionStateChanged(newState);
    }
  }
  
  /**
   * Notifies listeners about a change of the session retrieval state.
   */
  private void fireSessionStateChanged(SessionState newState) {
    // The list is iterated directly, so a listener must not add listeners from inside
    // sessionStateChanged.
    for(SessionStateListener l : listeners) {
      l.sessionStateChanged(newState);
    }
  }

  /**
   * Adds a listener to be notified when the session retrieval state changes.
   * @param l Listener to add.
   */
  public void addSessionStateListener(SessionStateListener l) {
    listeners.add(l);
    
    // A listener added after the state has left DISCONNECTED gets the current state at once,
    // without waiting for a change.
    if(sessionState != SessionState.DISCONNECTED) {
      // if connecting or connected then the listener may need to know it in order to do something
      l.sessionStateChanged(sessionState);
    }
  }
  
  /**
   * 
   * @return true if a session is already obtained from the Feedback Service. 
   */
  public boolean hasSession() {
    // During a refresh the previous session and user are still held, so this counts as having a
    // session.
    return sessionState == SessionState.CONNECTED || sessionState == SessionState.REFRESHING_ACCESS_TOKEN;
  }
  
  /**
   * Cancels session retrieval if one is in progress.
   */
  public void cancelSessionRetrieval() {
    // Only in-progress retrievals are cancelled; a CONNECTED session is kept, and clearSession
    // drops it.
    if(sessionState == SessionState.CONNECTING || sessionState == SessionState.REFRESHING_ACCESS_TOKEN) {
      setSessionState(SessionState.DISCONNECTED);
      
      if(sessionRetriever != null) {
        // doCancel only sets a flag; an already submitted task keeps running, and the following
        // steps skip their work.
        sessionRetriever.doCancel();
        sessionRetriever = null;
      }
    }
  }
  
  /**
   * Deletes the current session from memory, so that a new one can be retrieved.
   */
  public void clearSession() {
    setSession(null);
  }

  @Override
  public void getAccessToken(ServerUrlProvider serverUrlProvider, Callback<OAuthAccessToken> tokenCallback) {
    // Requires a current session; with no session, session is null and this line throws.
    OAuthAccessToken accessToken = session.getAccessToken();
    if(accessToken.isExpired()) {
      if(sessionState == SessionState.REFRESHING_ACCESS_TOKEN) {
        // wait for the token to be refreshed before calling the callback
        accessTokenCalbacks.add(tokenCallback);
      } else if(sessionState == SessionState.CONNECTED){
        // The state changes before the refresh starts, so later requests join the queue instead of
        // starting a second refresh.
        setSessionState(SessionState.REFRESHING_ACCESS_TOKEN);
        accessTokenCalbacks.add(tokenCallback);
        refreshAccessToken(serverUrlProvider, accessToken.getRefreshToken());
      }
    } else {
      tokenCallback.ready(accessToken);
    }
  }

  private void refreshAccessToken(ServerUrlProvider serverUrlProvider, OAuthRefreshToken refreshToken) {
    TaskListener<OAuthAccessToken> tokenListener = newToken -> {
      session.setAccessToken(newToken);
      // The refresh token from each new access token replaces the stored one, so the next startup
      // uses the latest.
      SessionUtil.saveRefreshTokenToOptions(newToken.getRefreshToken().getValue());
      setSessionState(SessionState.CONNECTED);
      fireTokenRefreshed(newToken);
    };
    
    ErrorHandler resultsErrorHandler = new ResultsManagerErrorHandler(serverUrlProvider, I18N.getMessage("Connection_failed"));
    // A failed refresh returns the state to DISCONNECTED, so initSession can connect again, and
    // drops the callbacks that waited for it.
    ErrorHandler errorHandler = e -> {
      cancelSessionRetrieval();
      accessTokenCalbacks.clear();
      resultsErrorHandler.onError(e);
    };
    RefreshAccessTokenTask refreshAccessTokenTask = new RefreshAccessTokenTask(refreshToken, serverUrlProvider, tokenListener, errorHandler);
    // run() is called directly, not through TaskExecutor, so the refresh starts on the thread that
    // asked for the token.
    refreshAccessTokenTask.run();
  }
  
  private void fireTokenRefreshed(OAuthAccessToken newToken) {
    // Callbacks run in the order they were queued, then the list is emptied, so each one is called
    // once.
    accessTokenCalbacks.forEach(tokenCallbak -> tokenCallbak.ready(newToken));
    accessTokenCalbacks.clear();
  }
  
  /**
   * Constructor.
   */
  private SessionManager() {}
}
