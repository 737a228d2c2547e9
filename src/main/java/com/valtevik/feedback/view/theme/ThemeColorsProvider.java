package com.valtevik.feedback.view.theme;

import com.valtevik.feedback.options.OptionsManager;

import java.awt.Color;

import ro.sync.exml.workspace.api.util.ColorTheme;

/**
 * Provide theme-specific colors.
 *
 */
public final class ThemeColorsProvider {

  /**
   * The singleton.
   */
  private static ThemeColorsProvider instance;

  /**
   * The theme color.
   */
  private ColorTheme themeColor;

  /**
   * Private constructor.
   */
  private ThemeColorsProvider() {
    // Singleton
  }

  /**
   * Return the singleton.
   * 
   * @return The singleton.
   */
  public static ThemeColorsProvider getInstance() {
    // Created on the first call, with no locking.
    if (instance == null) {
      instance = new ThemeColorsProvider();
    }
    return instance;
  }

  /**
   * Set the color theme.
   * 
   * @param themeColor The color theme.
   */
  public void setColorTheme(ColorTheme themeColor) {
    // Must be called before any theme-dependent getter. Until then themeColor is null, and
    // isDarkTheme() throws a NullPointerException.
    this.themeColor = themeColor;
  }

  /**
   * Check if the current theme is a dark theme.
   * 
   * @return <code>true</code> if the current theme is a dark theme.
   */
  public boolean isDarkTheme() {
    // Throws a NullPointerException if setColorTheme has not been called yet.
    return themeColor.isDarkTheme();
  }

  /**
   * Get selection background color.
   * 
   * @return The selection background color.
   */
  public Color getSelectionBackground() {
    return ColorConstants.SELECTION_BACKGROUND_COLOR;
  }

  /**
   * Get the color of the hovered component.
   * @return The hovered component color.
   */
  public Color getHoveredComponentBackground() {
    // A high-contrast white theme gets the light colors even when isDarkTheme() reports true. The
    // same rule is used by every theme check below.
    if (isDarkTheme() && !themeColor.isHighContrastWhiteTheme()) {
      return ColorConstants.UI_COMPONENT_HOVERED_COLOR_DARK_THEME;
    } else {
      return ColorConstants.UI_COMPONENT_HOVERED_COLOR;
    }
  }
  /**
   * Get separator color
   * 
   * @return The separator color.
   */
  public Color getSeparatorColor() {
    // The option is read on every call, unlike the constants that are fixed when the class loads.
    return OptionsManager.getInstance().getApplicationColorFromOption("ui.separator.color", ColorConstants.SEPARATOR_COLOR);
  }

  /**
   * Selection background color for when the component is not focused.
   * 
   * @return the color
   */
  public Color getInactiveSelectionBackground() {
    return ColorConstants.INACTIVE_SELECTION_BACKGROUND_COLOR;
  }

  /**
   * The border color to use.
   * 
   * @return the border color.
   */
  public Color getBorderColor() {
    // Same option key as ColorConstants.TEXT_COMPONENT_BORDER_COLOR, but this one is read on every
    // call.
    return OptionsManager.getInstance().getApplicationColorFromOption("ui.border.color", ColorConstants.DEFAULT_BORDER_COLOR);
  }
  
  /**
   * The text color to use.
   * 
   * @return the text color.
   */
  public Color getTextForeground() {
    if (isDarkTheme() && !themeColor.isHighContrastWhiteTheme()) {
      return ColorConstants.TEXT_COMPONENTS_FOREGROUND;
    } else {
      return ColorConstants.TEXT_COMPONENT_DEFAULT_FOREGROUND;
    }
  }
  
  /**
   * The text color to use for selected components.
   * 
   * @return the text color.
   */
  public Color getSelectionTextForeground() {
    // A color is returned only for high-contrast themes. Otherwise the result is null, so callers
    // must handle null and keep their own selection foreground.
    if (themeColor.isHighContrastTheme() || themeColor.isHighContrastWhiteTheme()) {
      return OptionsManager.getInstance().getApplicationColorFromOption("ui.selection.foreground.color", getTextForeground());
    }

    return null;
  }

  /**
   * Return a light text color to use.
   * 
   * @return The light text color.
   */
  public Color getLightTextForeground() {
    if (isDarkTheme() && !themeColor.isHighContrastWhiteTheme()) {
      return ColorConstants.TEXT_COMPONENTS_FOREGROUND.darker();
    } else {
      return ColorConstants.TEXT_COMPONENT_DEFAULT_FOREGROUND_LIGHT;
    }
  }

  /**
   * Return the link text color to use.
   * 
   * @return The link text color.
   */
  public Color getLinkColor() {
    return OptionsManager.getInstance().getApplicationColorFromOption("ui.link.foreground.color", ColorConstants.LINK_COLOR);
  }

  /**
   * Get the separator color used by the topic node renderer. Depends on the current theme.
   * 
   * @return The separator color.
   */
  public Color getTopicNodeSeparatorColor() {
    if (isDarkTheme() && !themeColor.isHighContrastWhiteTheme()) {
      return ColorConstants.TOPIC_NODE_RENDERER_SEPARATOR_COLOR_DARK;
    }

    return ColorConstants.TOPIC_NODE_RENDERER_SEPARATOR_COLOR;
  }

  /**
   * Get the Mac background selection color depending on the current theme.
   * 
   * @return The Mac background selection color.
   */
  public Color getMacBackgroundSelectionColor() {
    if (isDarkTheme() && !themeColor.isHighContrastWhiteTheme()) {
      // Dark themes reuse the general selection background instead of the fixed light color.
      return ColorConstants.SELECTION_BACKGROUND_COLOR;
    }

    return ColorConstants.MAC_BACKGROUND_SELECTION_COLOR;
  }

  /**
   * @return the themeColor
   */
  public ColorTheme getThemeColor() {
    // Null until setColorTheme is called.
    return themeColor;
  }
}
