package com.valtevik.feedback.view.ui.tree;

import com.jidesoft.utils.ColorUtils;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.awt.Color;

import ro.sync.exml.workspace.api.util.ColorTheme;

/**
 * Provides the colors used in the component.
 */
public class SelectionPainterColorProvider {
	
	/**
	 * Ratio used to darken the selection background color.
	 */
	private static final float RATIO = 0.85f;
	
	/**
	 * Outer border color.
	 */
	private static final Color BORDER_COLOR = new Color(102, 167, 232);
	
	/**
	 * Inactive outer border color.
	 */
	private static final Color INACTIVE_BORDER_COLOR = new Color(222, 222, 222);

  /**
   * Get the fill color according to the current theme and the focus state.
   * If we have a dark theme return the colors from the {@link ThemeColorsProvider}.
   * If we have a light theme, the default color of the table is already light so we make it 
   * a bit darker.
   * Compute the color.
   * 
   * @param isActive <code>true</code> if is current table (has focus).
   */
  public Color getColor(boolean isActive) {
    if (isActive) {
      Color color = ThemeColorsProvider.getInstance().getSelectionBackground();
      ColorTheme colorTheme = ThemeColorsProvider.getInstance().getThemeColor();
      
      // Only a known light theme gets the darker derived color, using RATIO. If the theme is null,
      // the selection color is used unchanged.
      if(colorTheme != null && ! colorTheme.isDarkTheme()) {
        //Compute the color
        color = ColorUtils.getDerivedColor(color, RATIO);
      }
      return color;
    } else {
      // The inactive color does not depend on the theme.
      return ThemeColorsProvider.getInstance().getInactiveSelectionBackground();
    }
  }
  
  /**
   * Get the outer border color.
   * 
   * @param isActive <code>true</code> if is current table (has focus).
   */
  public Color getOuterBorderColor(boolean isActive) {
    // Null means no border on dark themes. Callers must check for null, as WindowsVistaPainter
    // does.
    if (!ThemeColorsProvider.getInstance().isDarkTheme()) {
      return isActive ? BORDER_COLOR : INACTIVE_BORDER_COLOR;
    } else {
      return null;
    }
  }
  
  /**
   * Get the inner border color.
   * 
   * @param isActive <code>true</code> if is current table (has focus).
   */
  public Color getInnerBorderColor(boolean isActive) {
    // This uses the same colors and null rule as the outer border.
    if (!ThemeColorsProvider.getInstance().isDarkTheme()) {
      return isActive ? BORDER_COLOR : INACTIVE_BORDER_COLOR;
    } else {
      return null;
    }
  }
}
