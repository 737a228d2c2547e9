package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.options.OptionsManager;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colors manager.
 *
 */
// SONAR-OFF
public final class ColorConstants {
  /**
   * Options manager instance.
   */
  private static final OptionsManager OPTIONS_MANAGER_INSTANCE = OptionsManager.getInstance();

  /**
   * The background color used for containers.
   */
  public static final Color VIEW_CONTAINER_BACKGROUND = OPTIONS_MANAGER_INSTANCE.getApplicationColorFromOption("ui.background.color",
          UIManager.getColor("Panel.background"));

  /**
   * The background color used for text components.
   */
  public static final Color TEXT_COMPONENTS_BACKGROUND = OPTIONS_MANAGER_INSTANCE.getApplicationColorFromOption("ui.text.background.color",
          UIManager.getColor("Tree.background"));

  /*
   * Selection background color from Oxygen's default Look and Feel.
   */
  public static final Color SELECTION_BACKGROUND_COLOR = OPTIONS_MANAGER_INSTANCE.getApplicationColorFromOption("ui.selection.background.color", UIManager.getColor("Tree.selectionBackground"));

  /*
   * Inactive selection background color.
   */
  public static final Color INACTIVE_SELECTION_BACKGROUND_COLOR = OPTIONS_MANAGER_INSTANCE.getApplicationColorFromOption("ui.inactive.selection.background.color", UIManager.getColor("Tree.selectionBackground"));

  /**
   * Avatar colors.
   */
  public static final String[] AVATAR_COLORS = new String[] {
    "#B077AC",
    "#85B67D",
    "#877EC0",
    "#D07185",
    "#65A7FD"};

  /**
   * Private constructor.
   */
  private ColorConstants() {
    // Nothing
  }
}
