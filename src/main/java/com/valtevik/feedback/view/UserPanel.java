package com.valtevik.feedback.view;

import com.valtevik.feedback.entities.Avatar;
import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.view.ui.AvatarIcon;
import com.valtevik.feedback.view.util.ColorUtil;
import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

import ro.sync.exml.workspace.api.standalone.ui.SplitMenuButton;

/**
 * The panel that displays the current user. 
 */
public class UserPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  
  /**
   * Button that shows the current user.
   */
  private SplitMenuButton userMenuButton;

  /**
   * If <code>true</code> uses a small-sized user icon. Otherwise
   * it uses a large icon. 
   */
  private boolean useSmallAvatar;
  
  /**
   * Builds actions contributed to button. 
   */
  private transient ActionsProvider actionsProvider;

  /**
   * The layout is built here, so actionsProvider must be non-null before this constructor runs,
   * because addActions is called on it straight away.
   */
  public UserPanel(ActionsProvider actionsProvider, boolean useSmallAvatar) {
    this.actionsProvider = actionsProvider;
    this.useSmallAvatar = useSmallAvatar;
    layoutComponents();
  }

  /**
   * Layout components.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.insets = new Insets(0, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    // The glue in column 0 takes all spare width (weightx 1), which pushes the user button to the
    // trailing edge.
    add(Box.createHorizontalGlue(), c);
    
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridheight = 1;
    // With zero weight the button never grows; only the glue absorbs extra space.
    c.weightx = 0.0;
    c.weighty = 0.0;
    
    // The text starts as a few spaces so the first preferred size, pinned as the minimum below,
    // already has some width before any user is set.
    userMenuButton = new SplitMenuButton(
        "   ",
        null, 
        true, 
        true, 
        true, 
        false);
    userMenuButton.setFocusable(false);
    // This keeps GridBagLayout from shrinking the button below its initial size when space is
    // tight.
    userMenuButton.setMinimumSize(userMenuButton.getPreferredSize());
    actionsProvider.addActions(userMenuButton);
    add(userMenuButton, c);
  }
  
  /**
   * @param user The current user.
   */
  public void setUser(User user) {
    Icon avatarIcon = null;
    String text = "";
    String tooltip = null;
    // A null user means nobody is logged in: the text is empty, there is no tooltip, and a generic
    // icon is sized by useSmallAvatar.
    if (user != null) {
      // Get user details and use the avatar icon
      Avatar avatar = user.getAvatar();
      Color color = ColorUtil.decodeHexColor(avatar.getColor());
      String userName = user.getName();
      text = userName;
      tooltip = userName;
      avatarIcon = new AvatarIcon(color, userName, useSmallAvatar);
    } else {
      // If no user is logged in we display the user avatar icon
      if (useSmallAvatar) {
        avatarIcon = IconsProvider.getIcon(IconsProvider.USER_ICON_18);
      } else {
        avatarIcon = IconsProvider.getIcon(IconsProvider.USER_ICON_24);
      }
    }
    
    // Update actions.
    resetActions();
    
    // Update components
    userMenuButton.setIcon(avatarIcon);
    userMenuButton.setText(text);
    userMenuButton.setToolTipText(tooltip);
    
    // Prevent the button from changing size
    Dimension preferredSize = userMenuButton.getPreferredSize();
    // Minimum and maximum are pinned to the size computed after the new icon and text, so the
    // layout cannot stretch or squeeze the button.
    userMenuButton.setMaximumSize(preferredSize);
    userMenuButton.setMinimumSize(preferredSize);
  }

  /**
   * Remove previous contributed actions and recontribute them.
   */
  private void resetActions() {
    userMenuButton.removeAll();
    actionsProvider.addActions(userMenuButton);
  }

  /**
   * @return The user menu button displayed by the panel.
   */
  public SplitMenuButton getUserMenuButton() {
    return userMenuButton;
  }
  
  /**
   * @return The action provider for this panel.
   */
  public ActionsProvider getActionsProvider() {
    return actionsProvider;
  }
}
