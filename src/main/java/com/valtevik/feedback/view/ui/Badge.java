package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import ro.sync.ui.hidpi.RetinaDetector;

/**
 * A badge component.
 * 
 *
 */
public class Badge extends JLabel {
  
  /**
   * Empty border not to show the parent's border.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(3, 5, 3, 5);

  /**
   * Default color.
   */
  private static final Color DEFAULT_COLOR = new Color(80, 80, 70);

  /**
   * Font size.
   */
  private static final float FONT_SIZE = 9f;

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The color used for the border and the background.
   */
  private Color color;
  
  /**
   * <code>true</code> if the interior of the component should be filled with the
   * specified color.
   */
  private boolean fill;
  
 /**
   * Rounded corners size.
   */
  private static final int ARC_SIZE = 8;

  /**
   * Constructor.
   */
  public Badge() {
    // Starts with empty text and the default color, unfilled.
    this("", DEFAULT_COLOR, false);
  }

  /**
   * Constructor.
   * 
   * @param fill <code>true</code> if the interior of the component should be filled
   *          with the specified color.
   */
  public Badge(boolean fill) {
    this("", DEFAULT_COLOR, fill);

  }

  /**
   * Constructor.
   * 
   * @param text The badge text.
   * @param color The used color.
   * @param fill <code>true</code> if the interior of the component should be filled
   *          with the specified color.
   */
  public Badge(String text, Color color, boolean fill) {
    super(text);

    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    // Configure the font.
    if (retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) {
      // With a scaling factor of 2, the 9-point font becomes 18 points.
      float size = retinaDetector.getScalingFactor() * FONT_SIZE;
      super.setFont(super.getFont().deriveFont(size));
    } else {
      super.setFont(getFont().deriveFont(FONT_SIZE));
    }
    // Padding of 3 pixels top and bottom and 5 pixels left and right, which replaces any inherited
    // border.
    super.setBorder(EMPTY_BORDER);
    super.setHorizontalAlignment(SwingConstants.CENTER);
    super.setVerticalAlignment(SwingConstants.CENTER);
    // Configure the color
    if (color != null) {
      // On dark themes the given color is ignored and the label's own foreground is used. A null
      // color takes the background instead.
      this.color = ThemeColorsProvider.getInstance().isDarkTheme() ? super.getForeground() : color;
    } else {
      this.color = super.getBackground();
    }

    // The constructor stores the color but does not call setColor, so the fill background and
    // white text only take effect once setColor is called.
    this.fill = fill;
  }

  /**
   * Set the color used for the border and the interior of the component (if set).
   * 
   * @param color
   *          The color to set.
   */
  public void setColor(Color color) {
    // With fill, the color becomes the background and the text turns white. Without fill, the
    // color becomes the text color.
    this.color = color;
    if (fill) {
      super.setBackground(color);
      super.setForeground(Color.WHITE);
    } else {
      super.setForeground(this.color);
    }
  }

  /**
   * Paint the component.
   * 
   * @param g Graphics object.
   */
  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    // Draw background and border.
    g2D.setColor(getBackground());
    // Both branches paint with getBackground(), not the color field. An unfilled outline is then
    // redrawn by paintBorder, which uses the color field.
    if (fill) {
      // Subtracting 1 keeps the right and bottom edges inside the component.
      g2D.fillRoundRect(0, 0, getSize().width - 1, getSize().height - 1, ARC_SIZE, ARC_SIZE);
    }else {
      g2D.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1, ARC_SIZE, ARC_SIZE);
    }

    // Draw text.
    super.paintComponent(g);
  }

  /**
   * Swing paints the border after paintComponent, so this outline in the color field is drawn over
   * the one drawn there.
   */
  @Override
  protected void paintBorder(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    g.setColor(color);
    g.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1, ARC_SIZE, ARC_SIZE);
  }


  /**
   * Do not allow to set any icon to this component.
   */
  @Override
  public void setIcon(Icon icon) {
    // Nothing
  }

  /**
   * Get the color.
   * 
   * @return The color.
   */
  public Color getColor() {
    return color;
  }
  
  /**
   * Check if the interior of the component is filled with the specified color.
   * 
   * @return <code>true</code> if the badge is filled.
   */
  public boolean isFill() {
    return fill;
  }
}
