package com.valtevik.feedback.view.util;

import com.valtevik.feedback.view.theme.ColorConstants;

import java.awt.Color;

/**
 * Utility class for operations with colors.
 */
public final class ColorUtil {
  /**
   * Default alpha value when decoding an RGBA color without an alpha component.
   */
  private static final int DEFAULT_ALPHA_VALUE = 255;

  /**
   * Private constructor.
   */
  private ColorUtil() {
    // Nothing to do
  }

  /**
   * Compute avatar color for the user name.
   * 
   * @param userName           The user name.
   * @param availableColorList The list with available avatar colors to be chosen from.
   * 
   * @return The avatarColor.
   */
  public static String computeColorForName(String userName, String[] availableColorList) {
    String[] avatarColors = availableColorList;
    if (availableColorList == null) {
      avatarColors = ColorConstants.AVATAR_COLORS;
    }
    // The hash can be negative, so it is widened to its unsigned value before the modulo to keep
    // the index in range; the same name always picks the same color. An empty array makes the
    // modulo throw ArithmeticException.
    return avatarColors[(int) (Integer.toUnsignedLong(StringUtils.hashStr(userName)) % avatarColors.length)];
  }

  /**
   * Decodes an RGBA color in the form 1,254,254,153 (the alpha component is
   * optional) into a color object with an alpha component.
   * 
   * @param colorValue The RGB value.
   * 
   * @return The parsed color, or null if it cannot be parsed.
   */
  public static Color decodeRGBAColor(String colorValue) {
    Color color = null;
    try {
      // The literal text "null" is treated like a missing value.
      if (colorValue != null && colorValue.length() > 0 && !"null".equals(colorValue)) {
        int idx1 = colorValue.indexOf(',');
        if (idx1 > 0) {
          int idx2 = colorValue.indexOf(',', idx1 + 1);
          if (idx2 > 0) {
            int red = Integer.parseInt(colorValue.substring(0, idx1).trim());
            int green = Integer.parseInt(colorValue.substring(idx1 + 1, idx2).trim());
            int idx3 = colorValue.indexOf(',', idx2 + 1);
            // With only three components the alpha stays at 255, fully opaque.
            int blue = 0, alpha = DEFAULT_ALPHA_VALUE;
            if (idx3 != -1) {
              blue = Integer.parseInt(colorValue.substring(idx2 + 1, idx3).trim());
              alpha = Integer.parseInt(colorValue.substring(idx3 + 1).trim());
            } else {
              blue = Integer.parseInt(colorValue.substring(idx2 + 1).trim());
            }
            // Values outside 0..255 make the Color constructor throw IllegalArgumentException,
            // which is not caught here.
            color = new Color(red, green, blue, alpha);
          }
        }
      }
    } catch (NumberFormatException e) {
      // Nothing to do
    }
    return color;
  }

  /**
   * Decodes a color given in the hex format (#EED2CC) into a java color.
   * 
   * @param colorValue The RGB value.
   * 
   * @return The parsed color or GRAY.
   */
  public static Color decodeHexColor(String colorValue) {
    Color color = Color.GRAY;
    if (colorValue != null && colorValue.length() > 0 && !"null".equals(colorValue)) {
      // Malformed text makes Color.decode throw NumberFormatException, which propagates to the
      // caller.
      color = Color.decode(colorValue);
    }
    return color;
  }
}
