/*
 * Shared base for comment actions. The label comes from the message catalog by tag.
 * actionPerformed finds the target comment, either one set earlier through setComment or the one
 * selected in the tree, and then calls performAction.
 */
package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.i18n.MessageProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Base class for actions applied to comments.
 */
public abstract class CommentActionBase extends AbstractAction {
  private static final long serialVersionUID = 1L;
  
  protected static final MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * The current comment.
   */
  protected Comment selectedItem;
  /**
   * The tree used to display comments and its replies.
   */
  protected Tree tree;
  
  public CommentActionBase(String tag, Tree tree) {
    super(messages.getMessage(tag));
    this.tree = tree;
  }
  
  public void setComment(Comment comment) {
    selectedItem = comment;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // A comment set through setComment comes first. The tree selection is read only when no
    // comment is set, and only if its last node is a Comment.
    if (selectedItem == null) {
      TreePath selectionPath = tree.getSelectionPath();
      if (selectionPath != null && selectionPath.getLastPathComponent() instanceof Comment) {
        selectedItem = (Comment) selectionPath.getLastPathComponent();
      }
    }
    // performAction runs only once a comment has been found, so subclasses can read selectedItem
    // without a null check. The field is left as it is afterwards.
    if (selectedItem != null) {
      performAction();
    }

  }

  protected abstract void performAction();

}
