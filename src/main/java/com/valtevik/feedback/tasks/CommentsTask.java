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
 * Retrieves a page of comments on the server.
 */
public class CommentsTask extends CommentsTaskBase {

  /**
   * API used to get all comments. 
   */
  private static final String API_PLUGIN_COMMENTS = "/api/plugin/comments";
  
  /**
   * Map from relative paths to published locations.
   */
  private Map<String, List<String>> relPaths2PublishedLocations;
  
  /**
   * Constructor.
   * 
   * @param serverUrlProvider Used to get the URL of the current server with which we are associated.
   * @param relPaths2PublishedLocations The relative paths to published locations mapping.
   * @param pageNumber The page number.
   * @param filters The filters to apply.
   * @param accessTokenProvider Access token provider.
   * @param listener The task listener.
   * @param errorHandler The error handler.
   */
  public CommentsTask(ServerUrlProvider serverUrlProvider,
      Map<String, List<String>> relPaths2PublishedLocations, int pageNumber, 
      Filters filters, OAuthAccessTokenProvider accessTokenProvider, 
      TaskListener<CommentsPage> listener, ErrorHandler errorHandler) {
    super(serverUrlProvider, pageNumber, filters, accessTokenProvider, listener, errorHandler);
    this.relPaths2PublishedLocations = relPaths2PublishedLocations;
  }

  @Override
  protected CommentsPage getCommentsPage(Map<HttpHeader, String> headers, URL serverUrl)
      throws ServerError, IOException {
    // Runs before the body is built. If the check throws, nothing is serialized or posted.
    FeedbackRequestManager.checkServerConnection(serverUrl);
    // Unlike the context-map request, this body sends the map from relative paths to published
    // locations, not a flat list.
    TopicCommentsRequestDTO topicCommentsRequestDTO = new TopicCommentsRequestDTO(
        this.relPaths2PublishedLocations, 
        filters, 
        pageNumber, 
        PAGE_SIZE);
    String commentsRequestBody = mapper.writeValueAsString(topicCommentsRequestDTO);
   
    // The leading slash keeps only the scheme, host and port of the server URL. The page is
    // returned without setComputeTopicLink.
    return FeedbackRequestManager.executeRequest(
        new URL(serverUrl, API_PLUGIN_COMMENTS), 
        HTTPRequestType.POST, 
        commentsRequestBody, 
        headers, 
        CommentsPage.class);
  }
}
