package com.valtevik.feedback.tasks;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.oauth.AuthorizationUtil;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.Callback;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;

import java.util.EnumMap;
import java.util.Map;

/**
 * Task to be executed after a valid access token is retrieved
 */
public abstract class OAuthTask<T> extends Task<T> {
  
  /**
   * Used for obtaining the access token
   */
  private OAuthAccessTokenProvider accessTokenProvider;

  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used for getting the server Url.
   * @param accessTokenProvider Used for obtaining the access token
   * @param listener To notify about the result of the task.
   * @param errorHandler Error handler for this request.
   */
  public OAuthTask(
      ServerUrlProvider serverUrlProvider, 
      OAuthAccessTokenProvider accessTokenProvider,
      TaskListener<T> listener,
      ErrorHandler errorHandler) {
    super(serverUrlProvider, listener, errorHandler);
    
    this.accessTokenProvider = accessTokenProvider;
  }

  /**
   * Final so that subclasses cannot skip the token step; their logic goes in doRun instead.
   */
  @Override
  public final void run() {
    // This method reference resolves to the private run(OAuthAccessToken) overload, so doRun
    // starts only when the provider hands back a token.
    Callback<OAuthAccessToken> tokenCallback = this::run;
    this.accessTokenProvider.getAccessToken(this.serverUrlProvider, tokenCallback);
  }

  /**
   * Run the actual task
   * 
   * @param token The access token.
   */
  private void run(OAuthAccessToken token) {
    // A new map is built for each token, so headers that doRun adds never carry over to a later
    // run.
    Map<HttpHeader, String> headers = new EnumMap<>(HttpHeader.class);
    headers.put(HttpHeader.AUTHORIZATION, AuthorizationUtil.getBearerAuthorizationValue(token));
    doRun(headers);
  }
  
  /**
   * Run the actual logic of the task.
   * 
   * @param headers HTTP headers to be sent to the server.
   */
  public abstract void doRun(Map<HttpHeader, String> headers);
}
