package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.view.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import ro.sync.ui.hidpi.RetinaDetector;

/**
 * Avatar icon.
 * 
 *
 */
public class AvatarIcon implements Icon {

  /**
   * The font used to draw initials.
   */
  public static final Font LARGE_ICON_FONT = new Font("Dialog", Font.BOLD, 12);

  /**
   * The font used to draw initials on small icons.
   */
  public static final Font SMALL_ICON_FONT = new Font("Monospaced", Font.PLAIN, 11);

  /**
   * The icon size.
   */
  public static final int LARGE_ICON_SIZE = 24;
  /**
   * Both sizes are unscaled pixels. The size getters apply HiDPI scaling to them.
   */
  public static final int SMALL_ICON_SIZE = 18;

  /**
   * The icon color.
   */
  private Color color;

  /**
   * The icon user initials.
   */
  private String initials;

  /**
   * Use small {@code true} to use small dimensions {@code false} otherwise.
   */
  private boolean small;

  /**
   * Utility class used tho scale in case of HiDPI Screen.
   */
  private RetinaDetector retineInstance;


  /**
   * Constructor.
   * 
   * @param color The icon color.
   * @param userName The user's name.
   * @param small <code>true</code> to use small dimensions.
   */
  public AvatarIcon(Color color, String userName, boolean small) {
    retineInstance = RetinaDetector.getInstance();
    this.color = color;
    this.small = small;
    // Initials are computed once, so a later change to the user name does not update the icon.
    this.initials = StringUtils.getStringInitials(userName, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.Icon#getIconHeight()
   */
  @Override
  public int getIconHeight() {
    int iconHeight = small ? SMALL_ICON_SIZE : LARGE_ICON_SIZE;
    // The scaler takes and returns an array, and only its single element is used.
    iconHeight = retineInstance.scaleForRetinaIcons(new int[] {iconHeight})[0];

    return iconHeight;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.Icon#getIconWidth()
   */
  @Override
  public int getIconWidth() {
    int iconWidth = small ? SMALL_ICON_SIZE : LARGE_ICON_SIZE;
    iconWidth = retineInstance.scaleForRetinaIcons(new int[] {iconWidth})[0];

    return iconWidth;
  }

  /**
   * Paint the icon.
   * 
   * @param c The component to render on.
   * @param g Graphics object.
   * @param x x location to render.
   * @param y y location to render.
   */
  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The caller's color and font are restored in finally. The rendering hints set below are not
    // restored.
    Color initialColor = g.getColor();
    Font initialFont = g.getFont();
    try {
      // Assumes the Graphics passed in is a Graphics2D.
      Graphics2D g2D = (Graphics2D) g;
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(color);
      int width = getIconWidth();
      int height = getIconHeight();
      // drawOval covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline inside
      // the icon bounds.
      g.fillOval(x, y, width - 1, height - 1);
      g.setColor(color);
      g.drawOval(x, y, width - 1, height - 1);

      // Set the font
      Font font = small ? SMALL_ICON_FONT : LARGE_ICON_FONT;
      // The font is scaled only when the platform does not scale it implicitly. With a factor of
      // 2, the 12-point font becomes 24.
      if (retineInstance.isRetina() && retineInstance.isRetinaNoImplicitSupport()) {
        font = font.deriveFont(retineInstance.getScalingFactor() * font.getSize());
      }
      g.setFont(font);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      FontMetrics fontMetrics = g.getFontMetrics();
      int stringWidth = fontMetrics.stringWidth(initials);
      int ascent = fontMetrics.getAscent();

      int baseLineX;
      int baseLineY;
      if (small) {
        baseLineX = x + (width - stringWidth) / 2;
        // This centers the text's ascent vertically. With height 18 and ascent 10, the baseline is
        // y + 14 - 2 = y + 12.
        baseLineY = y + (height + ascent) / 2 - 2;
      } else {
        // The +1 and -1 nudges are fixed pixels and are not scaled on HiDPI screens.
        baseLineX = x + (width - stringWidth) / 2 + 1;
        baseLineY = y + (height + ascent) / 2 - 1;
      }

      g.setColor(Color.WHITE);
      g.drawString(initials, baseLineX, baseLineY);
    } finally {
      g.setColor(initialColor);
      g.setFont(initialFont);
    }
  }

  /**
   * @return the color
   */
  public Color getColor() {
    return color;
  }

  /**
   * @return the initials
   */
  public String getInitials() {
    return initials;
  }
}
