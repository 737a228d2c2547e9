package com.valtevik.feedback.tasks;

import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.HTTPRequestType;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.view.ui.filter.Filters;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Retrieves the comments for the current context map.
 */
public class CommentsForContextMapTask extends CommentsTaskBase {
  
  /**
   * API used to get comments for a context map . 
   */
  private static final String API_PLUGIN_COMMENTS = "/api/plugin/comments/all";
  
  /**
   * The "published" locations to which the comments are related.
   */
  private List<String> publishedLocations;
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used to get the URL of the current server with which we are associated.
   * @param pageNumber The requested page number.
   * @param publishedLocations The "published" locations to which the comments are related.
   * @param filters The filter to apply on comments.
   * @param accessTokenProvider Used to get the access token.
   * @param listener The listener interested in the result of the task.
   * @param errorHandler Used to handle error of task execution.
   */
  public CommentsForContextMapTask(ServerUrlProvider serverUrlProvider, 
      int pageNumber, List<String> publishedLocations, Filters filters, 
      OAuthAccessTokenProvider accessTokenProvider, TaskListener<CommentsPage> listener,
      ErrorHandler errorHandler) {
    super(serverUrlProvider, pageNumber, filters, accessTokenProvider, listener, errorHandler);
    this.publishedLocations = publishedLocations;
  }

  @Override
  protected CommentsPage getCommentsPage(Map<HttpHeader, String> headers, URL serverUrl)
      throws ServerError, IOException {
    CommentsPage commentsPage = null;
    // Runs before the body is built. If the check throws, nothing is serialized or posted.
    FeedbackRequestManager.checkServerConnection(serverUrl);
    // The body carries the published locations, the filters, the page number and the fixed
    // PAGE_SIZE of 20.
    ContextMapCommentsRequestDTO requestDTO = new ContextMapCommentsRequestDTO(
        publishedLocations, 
        filters, 
        pageNumber, 
        PAGE_SIZE);
    // A Jackson failure here is an IOException, so doRun routes it to handleException.
    String commentsRequestBody = mapper.writeValueAsString(requestDTO);
    // The leading slash makes the path absolute. Any path in the server URL is dropped, and only
    // its scheme, host and port are kept.
    commentsPage = FeedbackRequestManager.executeRequest(
        new URL(serverUrl, API_PLUGIN_COMMENTS), 
        HTTPRequestType.POST, 
        commentsRequestBody, 
        headers, 
        CommentsPage.class);
    // A null page is passed on to the listener unchanged. Only this task sets
    // setComputeTopicLink(true).
    if (commentsPage != null) {
      commentsPage.setComputeTopicLink(true);
    }
    return commentsPage;
  }
}
