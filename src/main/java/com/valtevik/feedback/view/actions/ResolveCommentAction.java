/*
 * Moderation action that sends the resolved state for a comment. It is enabled only while the last
 * node of the tree selection is a comment whose state maps to OPEN.
 */
package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.components.CommentState;

import java.util.Locale;

import javax.swing.tree.TreePath;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Resolve comment action.
 */
public class ResolveCommentAction extends CommentModerationBaseAction {
  private static final long serialVersionUID = 1L;

  public ResolveCommentAction(Tree tree) {
    super("Resolve", tree);
  }

  @Override
  public boolean isEnabled() {
    // The selection is read on each call, so enablement follows the current tree selection.
    TreePath selectionPath = tree.getSelectionPath();
    return (selectionPath != null) 
        && (selectionPath.getLastPathComponent() != null)
        && (CommentState.OPEN == CommentState.getState(((Comment) selectionPath.getLastPathComponent()).getState()));
  }

  @Override
  protected String getNewModerationState() {
    // The enum name is lowercased with the English locale, so RESOLVED gives "resolved" whatever
    // the default locale is.
    return CommentState.RESOLVED.name().toLowerCase(Locale.ENGLISH);
  }
}
