package com.valtevik.feedback;

import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.view.ui.filter.FilterValues;

import java.net.URL;

import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * This class will intercept any opened or selected XML or DITA file and if the
 * filter shows feedback for the current opened topic, then new comments
 * are fetched.
 *
 */
public class OxygenEditorListener extends WSEditorChangeListener {
  
  /**
   * The dual comments manager.
   */
  private DualCommentsManager commentsManager;

  /**
   * Constructor.
   * 
   * @param commentsController The dual comments manager.
   */
  public OxygenEditorListener(DualCommentsManager commentsController) {
    this.commentsManager =commentsController;
  }
  
  
  /**
   *  This updates the comments only
   *  if the display mode is on the Current Edited Topic.
   */
  public void updateComments() {
      // Verify if we need to update the comments for the current selected topic.
      FeedbackDisplayMode currentDisplayMode = commentsManager.getCurrentDisplayMode();
      
      // Must have a session in order to proceed.
      SessionManager sessionManager = SessionManager.getInstance();
      // This uses the controller's live mode, which follows filter events, not the saved option.
      boolean currentEditorMode = currentDisplayMode == FeedbackDisplayMode.CURRENT_EDITOR;
      // Without a session, editor changes leave the shown comments as they are.
      if (currentEditorMode && sessionManager.hasSession()) {
        // The filters are read from the options again each time.
        commentsManager.initComments(FilterValues.getFiltersFromOptions());
      }
  }
  
  @Override
  public void editorSelected(URL editorLocation) {
    updateComments();
  }
  
  @Override
  public void editorOpened(URL editorLocation) {
    updateComments();
  }
}
