/*
 * Copies the chosen comment's content to the system clipboard after unescaping it from its
 * attribute-encoded form. It also binds Ctrl+C on the tree to this same action, so the shortcut
 * works whenever the tree has focus.
 */
package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.ui.UiUtilities;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Copy comment content to clipboard.
 */
public class CopyContentAction extends CommentActionBase {

  public CopyContentAction(Tree tree) {
    super("Copy_content", tree);
    
    // The accelerator value only shows the shortcut on menu items. The entries in the tree's UI
    // input map and UI action map, linked by the key Copy_content, are what make Ctrl+C run this
    // action while the tree is focused.
    KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
    super.putValue(Action.ACCELERATOR_KEY, ctrlC);
    SwingUtilities.getUIInputMap(tree, JComponent.WHEN_FOCUSED).put(ctrlC, "Copy_content");
    SwingUtilities.getUIActionMap(tree).put("Copy_content", this);
  }

  /**
   * Serialization id.
   */
  private static final long serialVersionUID = 1L;

  @Override
  protected void performAction() {
    UiUtilities.invokeSynchronously(
        new Runnable() {
          @Override
          public void run() {
            // Copy comment content to clipboard
            Clipboard clipboard = tree.getToolkit().getSystemClipboard();
            StringSelection contents = new StringSelection(
                // The content is encoded to be stored on the server. We have to unencode it before copying it.
                WorkspaceProvider.getInstance().getPluginWorkspace().getXMLUtilAccess().unescapeAttributeValue(
                selectedItem.getContent()));
            // No clipboard owner is passed, so nothing is told when another copy replaces these
            // contents.
            clipboard.setContents(contents, null);
            // Clearing selectedItem makes the next call fall back to the tree selection instead of
            // copying this comment again.
            selectedItem = null;
          }
        }
        );
  }

}
