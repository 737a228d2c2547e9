package com.valtevik.feedback;

import com.valtevik.feedback.options.FeedbackDisplayMode;

/**
 * Interface for Dual comments manager. Use to access the current display mode.
 *
 */
public interface DualCommentsManager extends ICommentsManager {
  
  /**
   * 
   * @return The current displayed mode the manager is using. 
   */
  FeedbackDisplayMode getCurrentDisplayMode();

}
