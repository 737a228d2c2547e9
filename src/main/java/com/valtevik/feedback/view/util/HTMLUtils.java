package com.valtevik.feedback.view.util;

import java.text.MessageFormat;

/**
 * HTML utilities.
 */
public class HTMLUtils {
  
  /**
   * Holds HTML fragments; the list start tag is built once, when the class is loaded.
   */
  private HTMLUtils() {
    // Nothing
  }
  
  /**
   * Start tag of a list that uses the bubble icon as bullet.
   */
  public static final String UL_START_TAG = 
      MessageFormat.format(
          "<ul style=\"margin: 2px 2px 0px 20px; list-style-image: url({0});\">\n",
          IconsProvider.class.getResource(IconsProvider.LIST_BUBBLE));
}
