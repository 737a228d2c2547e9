package com.valtevik.feedback.view;

import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ro.sync.ui.hidpi.RetinaDetector;

/**
 * A panel displaying a message
 */
public class NoCommentsPanel extends JPanel {

  /**
   * The panel's preferred width.
   */
  private static final int PREFERRED_WIDTH = 80;

  /**
   * Content margins
   */
  private static final Insets INSETS = new Insets(5, 25, 5, 25);

  /**
   * Bottom vertical glue weight Y value.
   */
  private static final double BOTTOM_V_GLUE_WEIGHT_Y_VALUE = 0.85;

  /**
   * Top vertical glue weight Y value.
   */
  private static final double TOP_V_GLUE_WEIGHT_Y_VALUE = 0.05;

  /**
   * HTML content pattern for the info label.
   */
  private static final String CONTENT_PATTERN =
      "<html>"
          + "<body><p style=\"text-align:left\">{0}</p></body>"
          + "</html>";

  /**
   * Panel's serial ID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The panel's  text 
   */
  private JLabel contentLabel;

  /**
   * Retina detector.
   */
  private transient RetinaDetector retinaInstance = RetinaDetector.getInstance();

  /**
   * Constructor.
   *
   * @param content The content of the panel.
   */
  public NoCommentsPanel(String content) {
    this(content, null, null);
  }

  /**
   * Constructor.
   *
   * @param content        The content of the panel.
   * @param buttonText     Text for an optional button that can be displayed below the content.
   * @param actionListener An action listener for the action associated with the button.
   */
  public NoCommentsPanel(String content, String buttonText, ActionListener actionListener) {
    // Rows: top glue, icon, glue, message, optional button, bottom glue.
    super.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    // Extra height is split 0.05 above and 0.85 below, which keeps the content near the top.
    // Example: 180 px extra gives 10 px above and 170 px below.
    constraints.weighty = TOP_V_GLUE_WEIGHT_Y_VALUE;
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = (Insets) INSETS.clone();

    // Add top vertical glue.
    super.add(Box.createVerticalGlue(), constraints);

    constraints.gridy++;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;

    // Icon at center.
    super.add(new JLabel(IconsProvider.getIcon(IconsProvider.NO_COMMENTS)), constraints);

    constraints.gridy++;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;

    super.add(Box.createVerticalGlue(), constraints);

    constraints.gridy++;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // The message is wrapped in HTML so the label can wrap long text over several lines.
    contentLabel = new JLabel(MessageFormat.format(CONTENT_PATTERN, content));
    contentLabel.setHorizontalAlignment(SwingConstants.CENTER);
    super.add(contentLabel, constraints);

    // A button is added only when both text and listener are given. The one-argument constructor
    // passes nulls, so it never has one.
    if (buttonText != null && actionListener != null) {
      constraints.gridy++;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.CENTER;
      // 10 px gap above the button, scaled manually when needed. Example: factor 2 gives 20 px.
      constraints.insets.top = isRetina() ? (int) (10 * retinaInstance.getScalingFactor()) : 10;

      JButton button = new JButton(buttonText);
      button.addActionListener(actionListener);
      super.add(button, constraints);
    }

    // Add bottom vertical glue.
    constraints.gridy++;
    constraints.weighty = BOTTOM_V_GLUE_WEIGHT_Y_VALUE;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.VERTICAL;
    super.add(Box.createVerticalGlue(), constraints);


    int pWidth = PREFERRED_WIDTH;

    if (isRetina()) {
      pWidth = (int) (pWidth * retinaInstance.getScalingFactor());
    }

    // Width is pinned to 80 px (160 at factor 2) so a long message does not widen the view. This
    // must run after all components are added, so the height includes them.
    super.setPreferredSize(new Dimension(pWidth, super.getPreferredSize().height));
  }

  /**
   * @return if retina implicit support is needed.
   */
  private boolean isRetina() {
    // Sizes are scaled by hand only when both calls return true.
    return retinaInstance.isRetina() && retinaInstance.isRetinaNoImplicitSupport();
  }

  /**
   * @param content The label's content to set.
   */
  public void setContent(String content) {
    // Same HTML wrapping as in the constructor, so new text wraps the same way.
    contentLabel.setText(MessageFormat.format(CONTENT_PATTERN, content));
  }
}
