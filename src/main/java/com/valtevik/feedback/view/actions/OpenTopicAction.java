/*
 * Opens the topic a comment refers to in the workspace and, if it opens, selects the comment's
 * parent element through CommentUtil. The action is enabled only in the CONTEXT_DITA_MAP display
 * mode.
 */
package com.valtevik.feedback.view.actions;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.util.CommentUtil;

import java.net.URL;

import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Opens the topic associated with this comment.
 */
public class OpenTopicAction extends CommentActionBase {

  private static final long serialVersionUID = 1L;

  public OpenTopicAction(Tree tree) {
    super("Open_topic", tree);
  }

  @Override
  public boolean isEnabled() {
    // The display mode is read from the plugin options on every call, with the option's default
    // used when none is stored. valueOf throws if the stored text names no FeedbackDisplayMode
    // constant.
    FeedbackDisplayMode feedbackDisplayMode = FeedbackDisplayMode.valueOf(
        OptionsManager.getInstance().getPluginOption(
            PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue()));
    // This check uses only a comment set through setComment. Unlike actionPerformed, it does not
    // look at the tree selection.
    return (selectedItem != null) 
        && selectedItem.getTopicURL() != null
        && feedbackDisplayMode == FeedbackDisplayMode.CONTEXT_DITA_MAP;
  }


  @Override
  protected void performAction() {
    UiUtilities.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        URL url = selectedItem.getTopicURL();
        if (url != null) {
          boolean open = WorkspaceProvider.getInstance().getPluginWorkspace().open(url);
          // The parent element is selected only when the workspace reports that the URL was
          // opened.
          if (open) {
            CommentUtil.selectParentElement(selectedItem);
          }
        }
      }
    });
  }
}
