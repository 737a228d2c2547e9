package com.valtevik.feedback;

/**
 * Plugin constants.
 * 
 *
 */
@SuppressWarnings("javadoc")
public final class PluginConstants {

  /**
   * Used both to customize the view and to check whether it is showing. Changing it breaks both
   * lookups.
   */
  public static final String VIEW_ID = "OxygenFeedbackViewID";
  
  public static final String HELP_PAGE = "https://www.valtevik.com/doc/help.php?product=feedback&pageId=ofb-feedback-comments-manager";

  /**
   * Link to the help topic about block level comments.
   */
  public static final String BLOCK_LEVEL_COMMENTS_TOPIC_INFO_URL = "https://www.valtevik.com/doc/help.php?product=feedback&pageId=ofb-block-level-comments";
  
  /**
   * Private constructor, prevent from instantiation.
   */
  private PluginConstants() {    
  }
}
