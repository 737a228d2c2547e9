/*
 * Moderation action that sends the open state for a comment. It is enabled only while the last
 * node of the tree selection is a comment whose state maps to RESOLVED.
 */
package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.components.CommentState;

import java.util.Locale;

import javax.swing.tree.TreePath;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Re-open a comment.
 */
public class ReopenCommentAction extends CommentModerationBaseAction {
  private static final long serialVersionUID = 1L;

  public ReopenCommentAction(Tree tree) {
    super("Reopen", tree);
  }

  @Override
  protected String getNewModerationState() {
    // The enum name is lowercased with the English locale, so OPEN gives "open" whatever the
    // default locale is.
    return CommentState.OPEN.name().toLowerCase(Locale.ENGLISH);
  }

  @Override
  public boolean isEnabled() {
    // The selection is read on each call, so enablement follows the current tree selection.
    TreePath selectionPath = tree.getSelectionPath();
    return (selectionPath != null) 
        && (selectionPath.getLastPathComponent() != null)
        && (CommentState.RESOLVED == CommentState.getState(((Comment) selectionPath.getLastPathComponent()).getState()));
  }
}
