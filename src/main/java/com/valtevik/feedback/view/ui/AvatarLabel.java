package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.view.util.ColorUtil;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Avatar label.
 *
 */
public class AvatarLabel extends JLabel {

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public AvatarLabel() {
    init();
  }
  
  /**
   * Initialize.
   */
  private void init() {
    setBorder(BorderFactory.createEmptyBorder());
  }
  
  /**
   * Set the user.
   * 
   * @param user The user.
   */
  public void setUser(User user) {
    // A user must have an avatar, whose color is a hex string. No user gives a gray icon without
    // initials.
    Color color = ColorUtil.decodeHexColor(user != null ? user.getAvatar().getColor() : null);
    // Always uses the large icon, with initials taken from the user's name.
    setIcon(new AvatarIcon(color, user != null ? user.getName() : null, false));
  }
  
}
