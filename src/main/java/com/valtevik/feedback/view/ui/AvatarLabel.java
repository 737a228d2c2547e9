package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.entities.Avatar;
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
    // Both the user and its avatar must be non-null. The avatar color is a hex string.
    Avatar avatar = user.getAvatar();
    Color decodeHexColor = ColorUtil.decodeHexColor(avatar.getColor());
    // Always uses the large icon, with initials taken from the user's name.
    setIcon(new AvatarIcon(decodeHexColor, user.getName(), false));
  }
  
}
