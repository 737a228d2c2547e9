package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.connection.OptionsServerUrlProvider;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.token.OAuthAccessTokenProvider;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.ModerateCommentTask;
import com.valtevik.feedback.tasks.TaskExecutor;
import com.valtevik.feedback.tasks.TaskListener;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.components.ICommentsTreeModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Base class for comment state actions.
 */
public abstract class CommentModerationBaseAction 
extends AbstractAction
implements TaskListener<Comment> {
  private static final long serialVersionUID = 1L;

  private static final Logger log = Logger.getLogger(CommentModerationBaseAction.class);

  protected static final MessageProvider messages = MessageProvider.getInstance();

  /**
   * The tree containing all comments and its replies.
   */
  protected Tree tree;

  /**
   * The comment that changes its state.
   */
  protected transient Comment currentComment;

  public CommentModerationBaseAction(String tag, Tree tree) {
    super(messages.getMessage(tag));
    this.tree = tree;
  }

  /**
   * @return The new comment state. 
   */
  protected abstract String getNewModerationState();

  @Override
  public void actionPerformed(ActionEvent e) {
    TreePath selectionPath = tree.getSelectionPath();
    if (selectionPath != null) {
      // The selected node is expected to be a Comment; the cast assumes this.
      currentComment = (Comment) selectionPath.getLastPathComponent();
      // Each request keeps its own comment, so a reply applies to the comment it was sent for.
      Comment moderatedComment = currentComment;
      if (moderatedComment != null) {
        ModerationInfo moderationInfo = new ModerationInfo( 
            Long.valueOf(moderatedComment.getId()), getNewModerationState());

        // A failure is only logged, and the tree is left unchanged.
        ErrorHandler errorHandler = ex -> {
          log.error("Cannot moderate comment: " + moderatedComment, ex);
        };
        OAuthAccessTokenProvider accessTokenProvider = SessionManager.getInstance();
        // The result comes back through taskFinished for this comment, or through the error
        // handler.
        TaskExecutor.getInstance().submitTask(
            new ModerateCommentTask(
                new OptionsServerUrlProvider(), 
                moderationInfo,
                accessTokenProvider,
                comment -> taskFinished(moderatedComment, comment),
                errorHandler
                ));
      }
    }
  }

  @Override
  public void taskFinished(Comment comment) {
    taskFinished(currentComment, comment);
  }

  /**
   * Applies the server's reply to the comment that was moderated.
   * 
   * @param currentComment The comment the request was sent for.
   * @param comment The comment returned by the server.
   */
  private void taskFinished(Comment currentComment, Comment comment) {
    if (currentComment != null) {
      // This works on a copy of the selected comment and takes only the state and its alteration
      // details from the server response. All other local fields are kept.
      Comment newComment = new Comment(currentComment);
      newComment.setState(comment.getState());
      newComment.setStateAlterationDetails(comment.getStateAlterationDetails());

      // Update comment
      UiUtilities.invokeSynchronously(new Runnable() {
        @Override
        public void run() {
          ICommentsTreeModel commentsTreeModel = (ICommentsTreeModel) tree.getModel();
          // The topic URL and page are copied over explicitly, but only when the original has a
          // URL.
          if (currentComment.getTopicURL() != null) {
            newComment.setTopicURL(currentComment.getTopicURL());
            newComment.setTopicPage(currentComment.getTopicPage());
          }
          // The old instance is passed so the model can find the node it replaces.
          commentsTreeModel.updateComment(currentComment, newComment);
        }
      });
    }
  }
}
