package com.valtevik.feedback;

import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.options.FeedbackDisplayMode;

import ro.sync.ecss.extensions.api.OptionChangedEvent;
import ro.sync.ecss.extensions.api.OptionListener;

/**
 * Listens to the session manager to see when the user logged out of Oxygen
 * and clear the comments.
 */
public class KeysContextListener extends OptionListener {
  /**
   * Used only for the display-mode check; both listeners act only in CONTEXT_DITA_MAP mode.
   */
  private CommentsController commentsController;

  /**
   * Constructor.
   * 
   * @param optionKey Key of the option to listen for changes.
   * @param commentsController To manage the comments.
   */
  public KeysContextListener(String optionKey, CommentsController commentsController) {
    super(optionKey);

    this.commentsController = commentsController;
    
    // Registered once per instance and never removed. Connecting reloads the comments and any
    // other session state clears them, but only while the context DITA map mode is active.
    SessionManager.getInstance().addSessionStateListener(state -> {
      if (commentsController.getCurrentDisplayMode() == FeedbackDisplayMode.CONTEXT_DITA_MAP) {
        if (state == SessionState.CONNECTED) {
          commentsController.initComments();
        } else {
          commentsController.clearComments();
        }
      }
    });
  }

  @Override
  public void optionValueChanged(OptionChangedEvent event) {
    // A change of the watched option reloads comments only in context DITA map mode. Other modes
    // ignore it.
    if (FeedbackDisplayMode.CONTEXT_DITA_MAP == commentsController.getCurrentDisplayMode()) {
      commentsController.initComments();
    }
  }
}
