/*
 * Holds the colors the UI draws with. Some are fixed RGB values; the rest are read once, when the
 * class initializes, from the options manager singleton, each with a look-and-feel default from
 * UIManager or a fixed color passed as the fallback. Because the fields are static and final,
 * option changes made after initialization do not reach them. Fields that read other fields must
 * stay below them.
 */
package com.valtevik.feedback.view.theme;

import com.valtevik.feedback.options.OptionsManager;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Constants for different colors used in the UI
 *
 */
public final class ColorConstants {
  /**
   * Fallback for the border-color option, declared before TEXT_COMPONENT_BORDER_COLOR, which reads
   * it.
   */
  public static final Color DEFAULT_BORDER_COLOR = new Color(237, 237, 237);
  /**
   * The options manager.
   */
  private static final OptionsManager OPTIONS_MANAGER_INSTANCE = OptionsManager.getInstance();

  /**
   * View container background color
   */
  public static final Color VIEW_CONTAINER_BACKGROUND = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.background.color", UIManager.getColor("Panel.background"));

  /**
   * Background for text components, with the look-and-feel tree background passed as the default.
   */
  public static final Color TEXT_COMPONENTS_BACKGROUND = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.text.background.color", UIManager.getColor("Tree.background"));

  /**
   * Selection background color
   */
  public static final Color SELECTION_BACKGROUND_COLOR = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.selection.background.color", UIManager.getColor("Tree.selectionBackground"));

  /**
   * Selection background color for when the component is not focused.
   */
  public static final Color INACTIVE_SELECTION_BACKGROUND_COLOR = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.inactive.selection.background.color",
          UIManager.getColor("Tree.selectionBackground"));
  /**
   * Text components border color
   */
  public static final Color TEXT_COMPONENT_BORDER_COLOR = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.border.color", DEFAULT_BORDER_COLOR);

  /**
   * Avatar colors
   */
  public static final String[] AVATAR_COLORS = {"#B077AC", "#85B67D", "#877EC0", "#D07185", "#65A7FD"};

  /**
   * Text foreground, with the look-and-feel tree foreground as the default.
   */
  public static final Color TEXT_COMPONENTS_FOREGROUND = OPTIONS_MANAGER_INSTANCE
      .getApplicationColorFromOption("ui.foreground.color", UIManager.getColor("Tree.foreground"));

  /**
   * The color used to shown the state icons
   */
  public static final Color STATE_NEW_LIGHT_COLOR = new Color(226, 164, 40);
  public static final Color STATE_OPEN_LIGHT_COLOR = new Color(145, 113, 188);
  public static final Color STATE_DELETED_LIGHT_COLOR = new Color(173, 102, 76);
  public static final Color STATE_REJECTED_LIGHT_COLOR = new Color(227, 104, 104);
  /**
   * darker() scales each channel by 0.7 and truncates, so (227, 104, 104) becomes (158, 72, 72).
   */
  public static final Color STATE_REJECTED_DARK_COLOR = new Color(227, 104, 104).darker();

  public static final Color LINK_COLOR = new Color(59, 134, 255);

  public static final Color SEPARATOR_COLOR = new Color(220, 220, 220);
  /**
   * Alpha 200 of 255 lets a little of the content beneath show through.
   */
  public static final Color UI_COMPONENT_HOVERED_COLOR = new Color(240, 240, 240, 200);
  /**
   * Reuses the selection background's RGB with alpha 70 of 255, so it is mostly transparent. It
   * depends on SELECTION_BACKGROUND_COLOR being initialized above it.
   */
  public static final Color UI_COMPONENT_HOVERED_COLOR_DARK_THEME =
      new Color(SELECTION_BACKGROUND_COLOR.getRed(), SELECTION_BACKGROUND_COLOR.getGreen(),
          SELECTION_BACKGROUND_COLOR.getBlue(), 70);

  public static final Color STATE_RESOLVED_LIGHT_COLOR = new Color(103, 189, 106);

  /**
   * Derived through darker(), so (103, 189, 106) becomes (72, 132, 74).
   */
  public static final Color STATE_RESOLVED_DARK_COLOR = STATE_RESOLVED_LIGHT_COLOR.darker();

  public static final Color TEXT_COMPONENT_DEFAULT_FOREGROUND = new Color(60, 60, 60);
  public static final Color TEXT_COMPONENT_DEFAULT_FOREGROUND_LIGHT = new Color(150, 150, 150);

  public static final Color TOPIC_NODE_RENDERER_SEPARATOR_COLOR = new Color(200, 200, 200);
  public static final Color TOPIC_NODE_RENDERER_SEPARATOR_COLOR_DARK = new Color(120, 120, 120);

  /**
   * The color for the selected component on Mac.
   */
  public static final Color MAC_BACKGROUND_SELECTION_COLOR = new Color(226, 237, 247);

  /**
   * Block level comment highlight color.
   */
  public static final ro.sync.exml.view.graphics.Color AUTHOR_PAGE_BLOCK_LEVEL_COMMENT_HIGHLIGHT =
      new ro.sync.exml.view.graphics.Color(253, 240, 135, 100);
  
  /**
   * Private, so the class cannot be instantiated from outside and is used only through its static
   * fields.
   */
  private ColorConstants() {
    // Nothing
  }
}
