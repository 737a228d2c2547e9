/*
 * Sends a comment moderation request to the server and passes the updated Comment it returns to
 * the listener. The inherited run gets an access token and calls doRun with a header map that
 * already holds the bearer authorization. doRun then adds JSON headers, serializes moderationInfo
 * with Jackson and sends it as the PUT body. IOException and ServerError go to the inherited
 * handleException, which forwards them to the error handler.
 */
package com.valtevik.feedback.tasks;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.HTTPRequestType;
import com.valtevik.feedback.connection.ServerError;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.oauth.ContentType;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.view.actions.ModerationInfo;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Task for element moderation.
 *
 */
public class ModerateCommentTask extends OAuthTask<Comment> {

  private static final String API_MODERATE_COMMENT = "/api/comments/moderate";

  /**
   * Used to serialize request content 
   */
  private final ObjectMapper mapper = new ObjectMapper();
  

  /**
   * Information about the element's content and what action is required.
   */
  private ModerationInfo moderationInfo;


  public ModerateCommentTask(
      ServerUrlProvider serverUrlProvider,
      ModerationInfo moderationInfo, 
      OAuthAccessTokenProvider accessTokenProvider, 
      TaskListener<Comment> listener,
      ErrorHandler errorHandler) {
    super(serverUrlProvider, accessTokenProvider, listener, errorHandler);

    this.moderationInfo = moderationInfo;
  }


  @Override
  public void doRun(Map<HttpHeader, String> headers) {

    try {
      URL serverUrl = serverUrlProvider.getServerUrl();

      // With no server URL, nothing is sent and neither the listener nor the error handler is
      // notified.
      if (serverUrl != null) {
        FeedbackRequestManager.checkServerConnection(serverUrl);
        
        headers.put(HttpHeader.CONTENT_TYPE, ContentType.APPLICATION_JSON.getType());
        headers.put(HttpHeader.ACCEPT, ContentType.APPLICATION_JSON.getType());

        // A serialization failure throws a Jackson exception, which is an IOException and so also
        // reaches handleException.
        String moderationJson = mapper.writeValueAsString(moderationInfo);

        Comment comment = FeedbackRequestManager.executeRequest(new URL(serverUrl, API_MODERATE_COMMENT), 
            HTTPRequestType.PUT,
            moderationJson, headers, Comment.class);

        listener.taskFinished(comment);
      }

    } catch (IOException | ServerError e) { 
      handleException(e);
    }

  }

}
