/*
 * Builds a dismissible tip box for block-level comments: a bold title with a tip icon, a close
 * button, a multiline explanation and a read-more link laid out in three GridBag rows. Its
 * visibility is tied to a plugin option. The overridden setVisible shows the box only when the
 * stored option also allows it, and the close button saves false to that option, so later calls
 * that read it keep the box hidden.
 */
package com.valtevik.feedback.view;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.ui.LinkLabel;
import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.ui.hidpi.RetinaDetector;

/**
 * The content of the Notifications info panel
 */
public class NotificationsInfoPanel extends JPanel {

  /**
   * Logger for logging.
   */
  private static final Logger log = Logger.getLogger(NotificationsInfoPanel.class);
  
  /**
   * Panel's serial ID.
   */
  private static final long serialVersionUID = 1419372130950077019L;
  
  /**
   * Provider for common human interface content resource.
   */
  private MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * A 100 px value that is multiplied by the retina scaling factor (if retina is detected).
   */
  private static int MIN_WIDTH = 100;
  
  /**
   * Constructor.
   */
  public NotificationsInfoPanel() {
    setLayout(new GridBagLayout());
    // The empty outer border adds no space, so only the one-pixel matte line, in a lighter shade
    // of the theme separator colour, frames the box.
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(0, 0, 0, 0), 
        BorderFactory.createMatteBorder(1, 1, 1, 1, 
            ThemeColorsProvider.getInstance().getSeparatorColor().brighter())));

    JComponent infoLabel = OxygenUIComponentsFactory.createMultilineLabel(messages.getMessage("Block_level_comments_feature_info"), false);
    
    // Hiding goes through the overridden setVisible. The choice is then stored as the string
    // "false", the form the option is read back in.
    JButton closeButton = OxygenUIComponentsFactory.createToolbarButton(new AbstractAction() {
      private static final long serialVersionUID = 1L;
      @Override
      public void actionPerformed(ActionEvent e) {
        // Hide this panel.
        NotificationsInfoPanel.this.setVisible(false);
        // Save the closed information.
        OptionsManager.getInstance().savePluginOption(PluginOptionTags.SHOW_BLOCK_LEVEL_COMMENTS_INFO, String.valueOf(false));
      }
    }, false);
    closeButton.setToolTipText(messages.getMessage("Close"));
    closeButton.setIcon(IconsProvider.getIcon(IconsProvider.CLOSE_ICON));
    closeButton.setFocusable(false);
    
    LinkLabel readMoreLink = new LinkLabel(messages.getMessage("Read_more")) {
      private static final long serialVersionUID = 1L;
      @Override
      protected void performAction() {
        try {
          // Opens the help topic in an external application. The literal URL is well formed, so
          // the catch only logs at debug level and the click then does nothing.
          WorkspaceProvider.getInstance().getPluginWorkspace().openInExternalApplication(new URL("https://help.example/doc/help.php?product=feedback&pageId=ofb-block-level-comments"), true);
        } catch (MalformedURLException e) {
          if (log.isDebugEnabled()) {
            log.debug("Could not open block level comments topic link", e);
          }
        }
      }
    };
    
    JLabel titleLabel = new JLabel(messages.getMessage("Block_level_comments"));
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleLabel.setIcon(IconsProvider.getIcon(IconsProvider.TIP_ICON));
    
    // Row 0 places the title on the west side and the close button on the east side, each in its
    // own column with zero weight.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(5, 5, 0, 5);
    constraints.anchor = GridBagConstraints.WEST;
    
    add(titleLabel, constraints);
    constraints.gridx++;
    constraints.anchor = GridBagConstraints.EAST;
    add(closeButton, constraints);
    
    // Row 1 spans both columns and takes all horizontal weight, so the info text widens with the
    // panel.
    constraints.gridx = 0;
    constraints.gridwidth = 2;
    constraints.gridy++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 5, 0, 5);
    // The minimum width starts at 100 px and is scaled only on retina displays without implicit
    // scaling support. For example, a factor of 2.0 gives 200 px, and 1.5 gives 150 after the int
    // cast.
    int infoLabelMinWidth = MIN_WIDTH;
    
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    
    if (retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) {
      infoLabelMinWidth = (int) (retinaDetector.getScalingFactor() * MIN_WIDTH);
    }
    
    // Keeps the preferred height but fixes a minimum width, so GridBag will not squeeze the
    // multiline text narrower than this when space runs short.
    infoLabel.setMinimumSize(new Dimension(infoLabelMinWidth, infoLabel.getPreferredSize().height));
    add(infoLabel, constraints);
    
    constraints.gridy++;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(0, 5, 5, 5);
    add(readMoreLink, constraints);
    
    // Non-opaque, so the parent's background shows through the box.
    setOpaque(false);
    
    // This goes through the override, so a newly built panel appears only if the stored option
    // permits it.
    setVisible(true);
  }
  
  /**
   * Parses the option with Boolean.valueOf, which is true only for "true" in any case. Any other
   * stored value keeps the panel hidden even when visible is true.
   */
  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible && Boolean.valueOf(OptionsManager.getInstance().getPluginOption(PluginOptionTags.SHOW_BLOCK_LEVEL_COMMENTS_INFO.getTag(), 
        (String) PluginOptionTags.SHOW_BLOCK_LEVEL_COMMENTS_INFO.getDefaultValue())));
  }
}
