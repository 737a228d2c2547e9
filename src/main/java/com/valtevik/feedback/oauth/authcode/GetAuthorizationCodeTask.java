package com.valtevik.feedback.oauth.authcode;

import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.FeedbackServiceUtil;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.connection.UriQueryBuilder;
import com.valtevik.feedback.oauth.OAuthClientDetails;
import com.valtevik.feedback.oauth.OAuthConstants;
import com.valtevik.feedback.oauth.QueryParam;
import com.valtevik.feedback.tasks.CancellabeTask;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.TaskController;
import com.valtevik.feedback.tasks.TaskListener;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.EnumMap;

/**
 * Obtains an OAuth authorization code hidden in the response to a request targeted at a built-in server. 
 * 
 *  The scenario for obtaining an authorization code is as follows:
 *  1. create the local server that listens to the redirect (its port is provided to the authorization server in the authorization page url)
 *  2. open the default browser on the authorization page
 *  3. start the local server and wait for the authorization code sent with the redirect
 *  
 *
 */
public class GetAuthorizationCodeTask extends CancellabeTask<OAuthAuthorizationCode> {
  
  /**
   * Static and shared by every task instance, so a replacement set through setBrowserOpener
   * applies to all later runs, not only to one task.
   */
  private static BrowserOpener browserOpener = new DefaultBrowserOpener();
  
  /**
   * The authorization code API endpoint.
   */
  private static final String AUTHORIZATION_ENDPOINT_URI_TEMPLATE = "/oauth/authorize?{0}";
  
  /**
   * Task to get Oauth authorization code from external browser
   * 
   * @param serverUrlProvider Server URL provider.
   * @param listener          Task listener.
   * @param controller        Task controller.
   * @param errorHandler          The error handler.
   */
  public GetAuthorizationCodeTask(ServerUrlProvider serverUrlProvider, TaskListener<OAuthAuthorizationCode> listener, TaskController controller, ErrorHandler errorHandler) {
    super(serverUrlProvider, listener, errorHandler, controller);
  }

  @Override
  public void run() {
    try { 
      URL serverUrl = serverUrlProvider.getServerUrl();
      if(serverUrl != null) {
        // The server is checked before the local server is created or the browser opened, so an
        // unreachable server ends in handleException with no browser window.
        FeedbackRequestManager.checkServerConnection(serverUrl);
        
        // Cancellation is checked only here; once the browser is opened, the task ends only when
        // the server thread ends.
        if(!isCanceled()) {
          // listener notified when a authorization code is sent to the local server
          AuthorizationCodeListener authCodelistener = authorizationCode -> listener.taskFinished(authorizationCode); 
          
          // local server that listens for the authorization code on the redirect url
          AuthorizationCodeServerThread serverThread = 
              new AuthorizationCodeServerThread(authCodelistener, getController(), serverUrl, this::handleException);
  
          // The port is read from the server thread before it starts, because the redirect URI in
          // the query must name the port that thread will listen on.
          String query = getAuthorizationUrlQuery(serverThread.getServerPort());
          // The template starts with "/", so it replaces any path in serverUrl: a query "a=b"
          // gives "<server>/oauth/authorize?a=b".
          URL authorizationUrl = new URL(serverUrl,  MessageFormat.format(AUTHORIZATION_ENDPOINT_URI_TEMPLATE, query));
  
          browserOpener.browse(authorizationUrl);
          serverThread.start();
          // join keeps this task running until the server thread finishes, so the task does not
          // complete while the redirect is still awaited.
          serverThread.join();
        }
      }
      
    }catch (IOException | ServerError e) {
      handleException(e);
    } catch (InterruptedException e) {
      handleException(e);
      // The interrupt flag is set again after reporting, since catching InterruptedException
      // clears it.
      Thread.currentThread().interrupt();
    }
  }
  
  /**
   * Returns the query string required for obtaining the authorization code from the authorization server.
   * 
   * @param redirectUriPort Local port on which listens the server to which the authorization code is sent.
   * 
   * @return The query string.
   */
  private static String getAuthorizationUrlQuery(int redirectUriPort) {
    OAuthClientDetails clientDetails = FeedbackServiceUtil.getClientDetails();
    String clientID= clientDetails.getClientID();
    String redirectUri = clientDetails.getRedirectUri(redirectUriPort);
    
    // EnumMap iterates in QueryParam declaration order, so the parameter order in the query does
    // not depend on the order of the put calls.
    EnumMap<QueryParam, String> queryParams = new EnumMap<>(QueryParam.class);
    queryParams.put(QueryParam.CLIENT_ID, clientID);
    queryParams.put(QueryParam.REDIRECT_URI, redirectUri); 
    queryParams.put(QueryParam.SCOPE, clientDetails.getScope());
    // Under OAuth, "code" asks for an authorization code and "query" asks for it in the redirect's
    // query string, where the local server reads it.
    queryParams.put(QueryParam.RESPONSE_TYPE, OAuthConstants.RESPONSE_TYPE_CODE); 
    queryParams.put(QueryParam.RESPONSE_MODE, OAuthConstants.RESPONSE_MODE_QUERY); //$NON-NLS-1$
    
    
    return new UriQueryBuilder().addQueryParams(queryParams).buildQuery();
  }
  
  /**
   * Sets custom browser opener.
   * 
   * @param browserOpener the browser opener.
   */
  public static void setBrowserOpener(BrowserOpener browserOpener) {
    GetAuthorizationCodeTask.browserOpener = browserOpener;
  }
}
