/*
 * Turns classpath icon paths, such as the constants below, into ImageIcon objects. getIcon loads
 * an icon through the workspace image utilities. getAnimatedIcon does the same in a dark theme and
 * otherwise builds the ImageIcon straight from the resource URL. Both return null for a null path
 * or a resource that cannot be found.
 */
package com.valtevik.feedback.view.util;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility class for loading icons.
 */
public final class IconsProvider {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = Logger.getLogger(IconsProvider.class.getName());

  /**
   * Private constructor.
   */
  private IconsProvider() {
    // Nothing
  }

  /**
   * Absolute classpath resource paths (with a leading slash), resolved through
   * IconsProvider.class.getResource.
   */
  public static final String LINK_ICON = "/icons/Link16.png";
  public static final String SPINNER_ICON = "/icons/Spinner.gif";
  public static final String SPINNER_SMALL_ICON = "/icons/Spinner16.gif";
  public static final String ERROR_ICON = "/icons/Error12.png";
  public static final String WARN_ICON = "/icons/Warning12.png";
  public static final String FEEDBACK_ICON = "/icons/Feedback16.png";
  public static final String INFO = "/icons/InlineHelp16.png";
  public static final String OPEN_URL_ICON = "/icons/OpenURL16.png";
  public static final String INFO_ICON = "/icons/Info12.png";
  public static final String LIST_BUBBLE = "/icons/ListBubble12.png";
  public static final String HOME_ICON = "/icons/Home24.png";
  public static final String USER_ICON_24 = "/icons/User24.png";
  public static final String USER_ICON_18 = "/icons/User18.png";
  public static final String STOP_16 = "/icons/Stop16.png";
  public static final String NO_COMMENTS = "/icons/NoComments64.png";
  public static final String COLLAPSE_ARROW = "/icons/HideAdvanced10.gif";
  public static final String EXPAND_ARROW = "/icons/ShowAdvanced10.gif";
  public static final String CLOSE_ICON = "/icons/CloseDatePicker12.png";
  public static final String TIP_ICON = "/icons/TipOfTheDay.png";

  /**
   * Retrieves the icon at the given path.
   * 
   * @param iconPath the icon path.
   * 
   * @return the loaded icon.
   */
  public static ImageIcon getIcon(String iconPath) {
    ImageIcon icon = null;
    if (iconPath != null) {
      URL iconResource = IconsProvider.class.getResource(iconPath);
      if (iconResource != null) {
        // The icon is loaded through the workspace image utilities, and the result is cast to
        // ImageIcon.
        icon = (ImageIcon) WorkspaceProvider.getInstance().getWorkspaceUtilities().getImageUtilities().loadIcon(iconResource);
      } else {
        // A wrong path is only logged at debug level, and null is returned.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Wrong path for icon: " + iconPath);
        }
      }
    }
    return icon;
  }

  /**
   * Retrieves the animated icon at the given path.
   * 
   * @param iconPath the icon path.
   * 
   * @return the loaded icon.
   */
  public static ImageIcon getAnimatedIcon(String iconPath) {
    ImageIcon icon = null;
    if (iconPath != null) {
      // The theme decides the loading route: in a dark theme the icon goes through getIcon and the
      // workspace image utilities. Otherwise it is built directly from the URL with the ImageIcon
      // constructor.
      if (ThemeColorsProvider.getInstance().isDarkTheme()) {
        icon = getIcon(iconPath);
      } else {
        URL iconResource = IconsProvider.class.getResource(iconPath);
        if (iconResource != null) {
          icon = new ImageIcon(iconResource);
        } else {
          // Unlike getIcon, a missing resource here is logged at error level.
          if (LOGGER.isEnabledFor(Level.ERROR)) {
            LOGGER.error("Wrong path for icon: " + iconPath);
          }
        }
      }

    }
    // Null when the path is null or the resource is not found.
    return icon;
  }
}
