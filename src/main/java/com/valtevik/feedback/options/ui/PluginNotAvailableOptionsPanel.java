package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Information panel placed on the options page in place of the normal controls when the plugin
 * cannot be used in the current application.
 */
public class PluginNotAvailableOptionsPanel extends JPanel {
  
  /**
   * Default Serial Version UID.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The gap between the note label and the information icon.
   */
  private static final int NOTE_LABEL_ICON_GAP = 7;
  
  /**
   * The label pattern so that its content is left aligned.
   */
  private static final String CONTENT_PATTERN = 
      "<html><body><p style=\"text-align:left\">{0}</p></body></html>";
  
  /**
   * The information icon shown before the content.
   */
  private static final ImageIcon INFO_ICON = IconsProvider.getIcon(IconsProvider.INFO_ICON);
 
  /**
   * Messages manager.
   */
  private static MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * Constructor.
   */
  public PluginNotAvailableOptionsPanel() {
    super(new GridBagLayout());
    
    // The label with the information icon and the content.
    JLabel contentLabel = new JLabel(
        MessageFormat.format(
            CONTENT_PATTERN, 
            messages.getMessage("Plugin_not_working_for_current_app")), 
        INFO_ICON, 
        SwingConstants.LEFT);
    contentLabel.setVerticalAlignment(SwingConstants.TOP);
    contentLabel.setVerticalTextPosition(SwingConstants.TOP);
    // The HTML text lets a long message wrap inside the label. The pattern and this alignment keep
    // the text against the icon on the left.
    contentLabel.setHorizontalAlignment(SwingConstants.LEFT);
    contentLabel.setIconTextGap(NOTE_LABEL_ICON_GAP);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST; 
    // 5 px on the top, bottom and right. With no left inset, the icon lines up with the panel
    // edge.
    constraints.insets = new Insets(5,0,5,5);
    super.add(contentLabel, constraints);
    
    // Include glue to hold the label in the panel.
    constraints.gridy++;
    // The glue takes all extra vertical space, so the label stays pinned at the top instead of
    // being centered.
    constraints.weighty = 1;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.VERTICAL;
    super.add(Box.createVerticalGlue(), constraints);
  }

}
