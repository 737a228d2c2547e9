package com.valtevik.feedback.tasks;

import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.HTTPRequestType;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Retrieves the identity info of the current user logged in on the server.
 */
public class GetCurrentUserTask extends OAuthTask<User> {
  
  /**
   * Endpoint used to get user info.
   */
  private static final String USER_ENDPOINT = "/api/me";
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used to get the URL of the current server with which we are associated.
   * @param accessTokenProvider Access token provider.
   * @param listener The task listener.
   * @param errorHandler The error handler.
   */
  public GetCurrentUserTask(ServerUrlProvider serverUrlProvider, 
      OAuthAccessTokenProvider accessTokenProvider, 
      TaskListener<User> listener, ErrorHandler errorHandler) {
    super(serverUrlProvider, accessTokenProvider, listener, errorHandler);
  }
  
  /**
   * @see com.valtevik.feedback.tasks.OAuthTask#doRun(java.util.Map)
   */
  @Override
  public void doRun(Map<HttpHeader, String> headers) {
    try {
      // With a null server URL nothing is requested and the listener is not called.
      URL serverUrl = serverUrlProvider.getServerUrl();
      if (serverUrl != null) {
        // This is a plain GET with no body. Unlike the comments tasks, no JSON headers are added.
        // The leading slash keeps only the scheme, host and port of the server URL.
        User user = FeedbackRequestManager.executeRequest(
            new URL(serverUrl, USER_ENDPOINT), 
            HTTPRequestType.GET, 
            null, 
            headers, 
            User.class);
        listener.taskFinished(user);
      }
    } catch (IOException e) {
      // A MalformedURLException from building the endpoint is an IOException, so it is handled
      // here too.
      handleException(e);
    }
  }
}
