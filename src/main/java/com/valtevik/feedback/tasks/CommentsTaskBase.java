package com.valtevik.feedback.tasks;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.oauth.ContentType;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.view.ui.filter.Filters;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Base to retrieve a page of comments on the server.
 */
public abstract class CommentsTaskBase extends OAuthTask<CommentsPage> {
  
  /**
   * The page size.
   */
  public static final int PAGE_SIZE = 20;
  
  /**
   * The JSON mapper.
   */
  protected final ObjectMapper mapper = new ObjectMapper();
  
  /**
   * The page number.
   */
  protected int pageNumber;

  /**
   * The filters to apply on the comments.
   */
  protected Filters filters;

  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used to get the URL of the current server with which we are associated.
   * @param pageNumber The page number.
   * @param filters The filters to apply.
   * @param accessTokenProvider Access token provider.
   * @param listener The task listener.
   * @param errorHandler The error handler.
   */
  public CommentsTaskBase(ServerUrlProvider serverUrlProvider,
      int pageNumber, Filters filters, OAuthAccessTokenProvider accessTokenProvider, 
      TaskListener<CommentsPage> listener, ErrorHandler errorHandler) {
    super(serverUrlProvider, accessTokenProvider, listener, errorHandler);
    this.pageNumber = pageNumber;
    this.filters = filters;
  }

  @Override
  public void doRun(Map<HttpHeader, String> headers) {
    try {
      // With a null server URL the task ends quietly: no request is made, the listener is not
      // called and no error is reported.
      URL serverUrl = serverUrlProvider.getServerUrl();
      if (serverUrl != null) {
        // Both request and response are JSON. These entries overwrite any values already in the
        // shared headers map.
        headers.put(HttpHeader.CONTENT_TYPE, ContentType.APPLICATION_JSON.getType());
        headers.put(HttpHeader.ACCEPT, ContentType.APPLICATION_JSON.getType());
        CommentsPage commentsPage = getCommentsPage(headers, serverUrl);
        listener.taskFinished(commentsPage);
      }
    } catch (IOException | ServerError e) {
      // Only IOException and ServerError reach handleException. Runtime exceptions propagate to
      // the caller.
      handleException(e);
    }
  }
  
  /**
   * @param headers The HTTP headers.
   * @param serverUrl Server URL.
   * 
   * @return The comments page retrieved from the server.
   * 
   * @throws ServerError Thrown if the server returns a status different than 200.
   * @throws IOException If the request cannot be built or executed.
   */
  protected abstract CommentsPage getCommentsPage(Map<HttpHeader, String> headers, URL serverUrl)
      throws ServerError, IOException;
}
