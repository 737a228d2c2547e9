/*
 * Fetches the site list from the server with a GET request, authorized by the bearer header the
 * inherited run adds, and passes the sites to the listener. Any failure goes to handleException.
 */
package com.valtevik.feedback.tasks;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.HTTPRequestType;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.Site;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class RetrieveSitesTask extends OAuthTask<List<Site>>{

  /**
   * The leading slash makes this path replace any path already on the server URL.
   */
  private static final String API_PLUGIN_SITES = "/api/plugin/site";

  private final ObjectMapper mapper = new ObjectMapper();

  
  public RetrieveSitesTask(ServerUrlProvider serverUrlProvider, 
      OAuthAccessTokenProvider accessTokenProvider, 
      TaskListener<List<Site>> listener, ErrorHandler errorHandler) {
    super(serverUrlProvider, accessTokenProvider, listener, errorHandler);
  }

  @Override
  public void doRun(Map<HttpHeader, String> headers) {
    try {
      URL serverUrl = serverUrlProvider.getServerUrl();

      // A null server URL ends the task silently, with no listener or error callback.
      if (serverUrl != null) {
        FeedbackRequestManager.checkServerConnection(serverUrl);
        
        // A GET sends no body. The parametric List-of-Site type makes Jackson build Site elements
        // instead of generic maps.
        List<Site> sites = FeedbackRequestManager.executeRequest(
            new URL(serverUrl, API_PLUGIN_SITES),
            HTTPRequestType.GET, 
            null, 
            headers,
            mapper.getTypeFactory().constructParametricType(List.class, Site.class));
        
        listener.taskFinished(sites);
      }

    } catch (IOException | ServerError e) { 
      handleException(e);
    }
  }
}
