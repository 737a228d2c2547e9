package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.components.CommentState;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Provider for actions.
 */
public class FeedbackPanelActionsProvider {

  /**
   * Action to resolve comments.
   */
  private ResolveCommentAction resolveAction;

  /**
   * Action to re-open comments.
   */
  private ReopenCommentAction reopenAction;

  /**
   * The tree view associated with this provider.
   */
  private Tree tree;

  public FeedbackPanelActionsProvider(Tree parentTree) {
    this.tree = parentTree;
  }

  /**
   * @param comment
   *          The comment for which to provide actions.
   * 
   * @return The available actions.
   */
  public List<Action> getActions(Comment comment) {
    List<Action> actions = new ArrayList<>();
    // Only top-level comments (no parent id) get actions. Replies, and states other than OPEN or
    // RESOLVED, get an empty list.
    if (comment.getParentCommentId() == null) {
      if (CommentState.OPEN == CommentState.getState(comment.getState())) {
        // Each action is created once and then reused, so every call returns the same instance.
        if (resolveAction == null) {
          this.resolveAction = new ResolveCommentAction(tree);
        }
        actions.add(resolveAction);
      } else if (CommentState.RESOLVED == CommentState.getState(comment.getState())) {
        if (reopenAction == null) {
          this.reopenAction = new ReopenCommentAction(tree);
        }
        actions.add(reopenAction);
      }
    }
    
    return actions;
  }
}
