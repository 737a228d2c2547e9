package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.ui.tree.JPanelRenderer;
import com.valtevik.feedback.view.ui.tree.TopicNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import ro.sync.ui.hidpi.RetinaDetector;

/**
 * This class handles rendering of the topic nodes. It displays the topic title with an underlined link on the left
 * side and a separator line on the right.
 */
public class TopicNodeTreeCellRenderer extends JPanelRenderer implements ITreeCellRenderer {
  /**
   * The font size.
   */
  private static final float FONT_SIZE = 11f;
  /**
   * The serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  /**
   * The label with topic title and a link.
   */
  private TopicLinkLabel topicLabel;

  /**
   * Constructor.
   */
  public TopicNodeTreeCellRenderer() {
    super.setLayout(new GridBagLayout());

    GridBagConstraints cellLayout = new GridBagConstraints();
    cellLayout.gridx = 0;
    cellLayout.gridy = 0;
    cellLayout.weightx = 0;
    cellLayout.fill = GridBagConstraints.NONE;
    cellLayout.insets = new Insets(5, 5, 2, 5); // top, left, bottom, right

    float fontSize = FONT_SIZE;
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    // The font is scaled only when the platform doesn't scale it implicitly. For example, a factor
    // of 2 turns 11pt into 22pt.
    if (retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) {
      fontSize = fontSize * (retinaDetector.getScalingFactor());
    }

    // Created with empty text, so LinkLabel skips the underlined font. The link color is set by
    // TopicLinkLabel's own constructor.
    topicLabel = new TopicLinkLabel("");
    // deriveFont(float) changes only the size and keeps the other font attributes.
    topicLabel.setFont(topicLabel.getFont().deriveFont(fontSize));
    topicLabel.setHorizontalAlignment(SwingConstants.LEFT);
    super.add(topicLabel, cellLayout);

    // The separator sits in the next column; weight 1 and horizontal fill make it take all
    // remaining width.
    cellLayout.gridx++;
    cellLayout.weightx = 1;
    cellLayout.fill = GridBagConstraints.HORIZONTAL;
    cellLayout.insets = new Insets(5, 0, 0, 0); // top, left, bottom, right
    JSeparator rightDivider = new JSeparator();
    rightDivider.setForeground(ThemeColorsProvider.getInstance().getTopicNodeSeparatorColor());
    super.add(rightDivider, cellLayout);
  }

  /**
   * Topic nodes show no hover state.
   */
  @Override
  public void setHoveredIndex(int hoveredIndex) {
    // Do nothing.
  }


  @Override
  protected void updateInnerComponents(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    // Value must be a TopicNode, or the cast throws ClassCastException.
    String title = ((TopicNode) value).getTopicTitle();
    String topicRelPath = ((TopicNode) value).getTopicRelPath();    
    // Use title only if present and non empty, the topic relpath otherwise.
    topicLabel.setText( (title != null && !title.isEmpty() ) ? title : topicRelPath);

    URL topicUrl = ((TopicNode) value).getTopicUrl();
    topicLabel.setUrl(topicUrl);
    // Without a URL the label is drawn in plain text color, and clicking it does nothing.
    if (topicUrl == null) {
      topicLabel.setForeground(ThemeColorsProvider.getInstance().getTextForeground());
    } else {
      topicLabel.setForeground(ThemeColorsProvider.getInstance().getLinkColor());
    }
    // The tooltip is always the relative path, even when the title is shown.
    topicLabel.setToolTipText(((TopicNode) value).getTopicRelPath());
  }

  public TopicLinkLabel getTopicLabel() {
    return topicLabel;
  }




  /**
   * Label with topic title and link .
   */
  static class TopicLinkLabel extends LinkLabel {
    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;
    /**
     * The URL to use for href.
     */
    private URL url;

    /**
     * Constructor.
     * 
     * @param text The label text.
     */
    TopicLinkLabel(String text) {
      super(text);
      super.setFocusable(true);
      // Add color
      super.setForeground(ThemeColorsProvider.getInstance().getLinkColor());
    }

    /**
     * Constructor.
     * 
     * @param icon The icon.
     */
    TopicLinkLabel(Icon icon) {
      super(icon);
      super.setFocusable(true);
    }

    @Override
    protected void performAction() {
      // A label without a URL ignores clicks and keys.
      if (url != null) {
        WorkspaceProvider.getInstance().getPluginWorkspace().open(url);
      }
    }

    /**
     * Set the URL.
     * 
     * @param url The URL to set.
     */
    public void setUrl(URL url) {
      this.url = url;
    }
  }
}
