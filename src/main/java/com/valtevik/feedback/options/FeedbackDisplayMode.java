package com.valtevik.feedback.options;

import com.valtevik.feedback.i18n.MessageProvider;

/**
 * Represents the configurable modes for displaying the feedback details.
 *
 */
public enum FeedbackDisplayMode {

  /**
   * When opening a feedback comment, the details are open in relation to the
   * ditamap defined in the comment.
   */
  CONTEXT_DITA_MAP(MessageProvider.getInstance().getMessage("Context_dita_map")),

  /**
   * When opening a feedback comment, the details are opened inside the current
   * selected editor.
   */
  CURRENT_EDITOR(MessageProvider.getInstance().getMessage("Current_editor"));

  /**
   * Descriptive name for the options page.
   */
  private String mode;

  
  /**
   * The mode is the localized message text, resolved once when the enum is initialized.
   */
  private FeedbackDisplayMode(String mode) {
	  this.mode = mode;
  }

  /**
   * Throws NullPointerException for a null argument.
   */
  public static String getDescriptiveName(FeedbackDisplayMode displayModeOption) {
	  return displayModeOption.mode;
  }
  
  /**
   * Matches the localized descriptive name, not the enum name. Returns null for null or unknown
   * text.
   */
  public static FeedbackDisplayMode getEnumValue(String mode) {
	    FeedbackDisplayMode result = null; 
	    if (CONTEXT_DITA_MAP.mode.equals(mode)) {
	      result = CONTEXT_DITA_MAP;
	    } else if (CURRENT_EDITOR.mode.equals(mode)) {
	      result = CURRENT_EDITOR;
	    }  

	    return result;
	  }



}
