package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.time.TimeUtil;
import com.valtevik.feedback.view.actions.FeedbackPanelActionsProvider;
import com.valtevik.feedback.view.components.CommentState;
import com.valtevik.feedback.view.components.ICommentsTreeModel;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.util.ColorUtil;
import com.valtevik.feedback.view.util.CommentUtil;
import com.valtevik.feedback.view.util.IconsProvider;
import com.valtevik.feedback.view.util.LayoutUtil;
import com.valtevik.feedback.view.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.sync.basic.util.BasicTextUtil;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.ui.hidpi.RetinaDetector;

/**
 * Default implementation for the comments.
 */
public class CommentPanel extends JPanel {

  /**
   * Translation resources.
   */
  protected static final MessageProvider messages = MessageProvider.getInstance();

  /**
   * The minimum width of the panel that contains the comment actions.
   */
  private static final int ACTIONS_PANEL_MIN_WIDTH = 50;
  
  /**
   * The max width of a component.
   */
  private static final int MAX_COMP_WIDTH = 50;
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = Logger.getLogger(CommentPanel.class.getName());

  /**
   * Border size for replies.
   */
  private static final int BORDER_SIZE = 2;
  
  /**
   * The size of the user name label.
   */
  private static final float USER_NAME_LABEL_FONT_SIZE = 11f;
  
  /**
   * The size of the date label.
   */
  private static final float DATE_FONT_SIZE = 10f;
  
  /**
   * Grid size used in comment and reply panels.
   */
  private static final int GRID_SIZE = 2;
  
  /**
   * Generated serial version ID.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * No focus border.
   */
  private static final Border DEFAULT_NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(5, 0, 0, 0);
  /**
   * Maximum number of lines for the text used for collapsed state.
   */
  private static final int MAX_LINE_LIMIT = 4;
  /**
   * The height for one line
   */
  private static final int LINE_HEIGHT = 14;
  
// *********   Panels   ***********
  /**
   * The actions provider.
   */
  private transient FeedbackPanelActionsProvider actionsProvider;
  
  /**
   * The comment text area.
   */
  private final JTextArea commentArea = new JTextArea(" "); //$NON-NLS-1$
  /**
   * Label indicating that a reply or comment was edited.
   */
  private final JLabel editedLabel = new JLabel(messages.getMessage("Edited")); //$NON-NLS-1$
  /**
   * Badge for the comment state.
   */
  private final Badge stateBadge = new Badge(true) {
    // Tooltips for the state badge use the multi-line tooltip, since the state history text can
    // span several lines.
    private static final long serialVersionUID = 1L;
    
    @Override
    public JToolTip createToolTip() {
      return OxygenUIComponentsFactory.installMultilineTooltip(this);
    }
  };

  /**
   * User avatar
   */
  private final AvatarLabel avatar = new AvatarLabel();

  /**
   * Used to display the date.
   */
  private final JLabel dateLabel = new JLabel();

  /**
   * Badge used to display the site of the comment.
   */
  private final Badge productBadge = new Badge(true);

  /**
   * Label used to display the version of the comment.
   */
  private final Badge versionBadge = new Badge();
  /**
   * Default color for the version label.
   */
  private Color versionDefaultColor = ThemeColorsProvider.getInstance().getTextForeground();
  /**
   * The link label.
   */
  private final PublishedLinkLabel linkLabel = new PublishedLinkLabel(IconsProvider.getIcon(IconsProvider.LINK_ICON)); //$NON-NLS-1$

  /**
   * Label used to display the comment author.
   */
  private JLabel userNameLabel;

  /**
   * Default color for the comment area.
   */
  private Color commentAreaDefaultColor = ThemeColorsProvider.getInstance().getTextForeground();
 
  /**
   * The panel containing the actions the user can perform on this node
   */
  private HoveredActionsPanel actionsPanel;
  
  /**
   * The panel containing the comment details.
   */
  private JPanel mainPanel;
  
  /**
   * Retina Detector.
   */
  private transient RetinaDetector retinaDetector = RetinaDetector.getInstance();

  /**
   * The text color used for the area, when the panel is selected.
   */
  private Color selectionTextForeground = ThemeColorsProvider.getInstance().getSelectionTextForeground();
  
  /**
   * Constructor.
   */
  public CommentPanel() {
    super.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = LayoutUtil.getNoInsets();

    createMainPanel();

    mainPanel.setOpaque(true);
    super.add(mainPanel, constraints);
  }

  /**
   * Create the main panel.
   * 
   */
  private void createMainPanel() {
    mainPanel = new JPanel(new GridBagLayout());

    GridBagConstraints mainConstr = new GridBagConstraints();
    mainConstr.gridx = 0;
    mainConstr.gridy = 0;
    mainConstr.weightx = 1;
    mainConstr.anchor = GridBagConstraints.WEST;
    mainConstr.fill = GridBagConstraints.HORIZONTAL;
    mainConstr.insets = LayoutUtil.getDefaultInsetsFirstLine();

    JPanel userPanel = createUserPanel();

    mainPanel.add(userPanel, mainConstr);

    mainConstr.gridx++;
    mainConstr.weightx = 1;
    mainConstr.anchor = GridBagConstraints.EAST;
    mainConstr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();

    JPanel commentInfoPanel = createCommentInfoPanel();

    mainPanel.add(commentInfoPanel, mainConstr);

    mainConstr.gridx = 0;
    mainConstr.gridy++;
    mainConstr.weightx = 1;
    mainConstr.weighty = 1;
    mainConstr.fill = GridBagConstraints.BOTH;
    mainConstr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
    mainConstr.insets.bottom = 0;
    // The comment area spans both header columns, below the user panel and the info panel.
    mainConstr.gridwidth = GRID_SIZE;

    commentArea.setWrapStyleWord(true);
    commentArea.setOpaque(false);
    commentArea.setLineWrap(true);
    // Uses the default label font so the comment text matches the surrounding labels. It is
    // non-opaque so the panel background, including selection, shows through.
    commentArea.setFont(new JLabel().getFont());
    commentArea.setEditable(false);

    // Captured after setup, this color is restored for rows that are not selected.
    commentAreaDefaultColor = commentArea.getForeground();
    mainPanel.add(commentArea, mainConstr);

    mainConstr.gridy++;
    mainConstr.weighty = 0;
    mainConstr.fill = GridBagConstraints.HORIZONTAL;
    mainConstr.gridwidth = 1;
    mainConstr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
    mainConstr.insets.bottom = 0;
    // Fonts are multiplied by the scaling factor only when a retina screen lacks implicit scaling.
    // For example, a factor of 2 gives a 20-point date font and a 100-pixel minimum actions width.
    if(retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) { // If retina screen is detected and no implicit scaling is active
      editedLabel.setFont(editedLabel.getFont().deriveFont(retinaDetector.getScalingFactor() * DATE_FONT_SIZE));
    } else {
      editedLabel.setFont(editedLabel.getFont().deriveFont(DATE_FONT_SIZE));
    }
    editedLabel.setForeground(ThemeColorsProvider.getInstance().getLightTextForeground());
    
    mainPanel.add(editedLabel, mainConstr);

    mainConstr.gridx++;
    mainConstr.weighty = 0;
    mainConstr.anchor = GridBagConstraints.EAST;
    mainConstr.fill = GridBagConstraints.HORIZONTAL;
    mainConstr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
    mainConstr.insets.bottom = 0;

    actionsPanel = new HoveredActionsPanel(this);
    int minWidth = ACTIONS_PANEL_MIN_WIDTH;
    if(retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) { // If retina screen is detected and no implicit scaling is active
      minWidth = (int) (minWidth * retinaDetector.getScalingFactor());
    }
    // Keeps a minimum width for the actions column so the actions keep room even when the panel is
    // narrow.
    actionsPanel.setMinimumSize(new Dimension(minWidth, actionsPanel.getMinimumSize().height));
    mainPanel.add(actionsPanel, mainConstr);
  }

  /**
   * Create the panel containing the comment info.
   * 
   * @return the panel.
   */
  private JPanel createCommentInfoPanel() {
    JPanel commentInfoPanel = new JPanel(new GridBagLayout());
    GridBagConstraints infoConstr = new GridBagConstraints();
    infoConstr.gridx = 0;
    infoConstr.gridy = 0;
    infoConstr.anchor = GridBagConstraints.EAST;
    infoConstr.weightx = 3;
    infoConstr.fill = GridBagConstraints.HORIZONTAL;
    // The glue takes most of the extra width, which pushes the badges and link to the right edge.
    commentInfoPanel.add(Box.createHorizontalGlue(), infoConstr);

    infoConstr.gridx++;
    infoConstr.weightx = 0.1;
    infoConstr.insets = new Insets(0, 5, 0, 0);
    stateBadge.setOpaque(false);
    commentInfoPanel.add(stateBadge, infoConstr);
    
    infoConstr.gridx++;
    infoConstr.weightx = 0;
    infoConstr.fill = GridBagConstraints.NONE;
    commentInfoPanel.add(productBadge, infoConstr);

    infoConstr.gridx++;
    infoConstr.weightx = 0;
    infoConstr.fill = GridBagConstraints.NONE;
    versionBadge.setOpaque(false);
    // Remembers the badge's own foreground so update can restore it after a selected row.
    versionDefaultColor = versionBadge.getForeground();
    commentInfoPanel.add(versionBadge, infoConstr);

    infoConstr.gridx++;
    infoConstr.weightx = 0;
    infoConstr.fill = GridBagConstraints.NONE;
    linkLabel.setOpaque(false);
    commentInfoPanel.add(linkLabel, infoConstr);
    
    return commentInfoPanel;
  }

  /**
   * Create the panel containing the user info.
   * 
   * @return the panel.
   */
  private JPanel createUserPanel() {

    JPanel userPanel = new JPanel(new GridBagLayout());
    GridBagConstraints userConstr = new GridBagConstraints();
    userConstr.gridx = 0;
    userConstr.gridy = 0;
    userConstr.anchor = GridBagConstraints.WEST;
    userConstr.insets = new Insets(0, 0, 0, 5);

    userPanel.add(avatar, userConstr);
    userConstr.gridx++;
    userConstr.weightx = 1;
    userConstr.fill = GridBagConstraints.HORIZONTAL;

    JPanel userAndDatePanel = new JPanel(new BorderLayout(0, 0));
    populateUserAndDatePanel(userAndDatePanel);
    
    userPanel.add(userAndDatePanel, userConstr);
    
    return userPanel;
  }

  /**
   * Populates the panel with user information and date.
   * 
   * @param userAndDatePanel The panel.
   */
  private void populateUserAndDatePanel(JPanel userAndDatePanel) {
    userAndDatePanel.setOpaque(false);
    userNameLabel = new JLabel();
    Map<TextAttribute, Float> attributes = new HashMap<>();
    // Bold weight and size are set through one attribute map, so the scaled size and bold style
    // are applied together.
    attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    
    float fontSize = USER_NAME_LABEL_FONT_SIZE;
    retinaDetector = RetinaDetector.getInstance();
    boolean addRetinaScalingFactor = retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport();
    if(addRetinaScalingFactor) { // If retina screen is detected and no implicit scaling is active
      fontSize = retinaDetector.getScalingFactor() * fontSize;
    }
    attributes.put(TextAttribute.SIZE, fontSize);
    userNameLabel.setFont(userNameLabel.getFont().deriveFont(attributes));
    userNameLabel.setForeground(ThemeColorsProvider.getInstance().getTextForeground());
    userNameLabel
        .setMaximumSize(new Dimension(MAX_COMP_WIDTH, userNameLabel.getMaximumSize().height));
    userAndDatePanel.add(userNameLabel, BorderLayout.NORTH);

    dateLabel.setForeground(ThemeColorsProvider.getInstance().getLightTextForeground());
    if(addRetinaScalingFactor) { // If retina screen is detected and no implicit scaling is active
      dateLabel.setFont(dateLabel.getFont().deriveFont(retinaDetector.getScalingFactor() * DATE_FONT_SIZE));
    } else {
      dateLabel.setFont(dateLabel.getFont().deriveFont(DATE_FONT_SIZE));
    }
    dateLabel.setOpaque(false);
    userAndDatePanel.add(dateLabel, BorderLayout.CENTER);
  }

  /**
   * Update the comment.
   * 
   * @param tree The tree.
   * @param comment The comment
   * @param viewportWidth The viewport width.
   * @param hoveredIndex The index of hovered comment.
   * @param index The index of the comment.
   * @param isSelected <code>true</code> if this comment is selected.
   */
  public void update(
      JTree tree,
      Comment comment,
      int viewportWidth, int hoveredIndex, int index, boolean isSelected) {
    // This panel is reused to render every row, so only the hovered row gets actions and every
    // other row clears them. A negative hoveredIndex means no row is hovered. actionsProvider must
    // be set before the hovered row is rendered.
    if(hoveredIndex >= 0 && index == hoveredIndex) {
      actionsPanel.setActions(actionsProvider.getActions(comment));
    } else {
      actionsPanel.hideActions();
    }
    
    User user = comment.getAuthor();
    avatar.setUser(user);
    avatar.setToolTipText(user != null ? user.getName() : null);

    String siteName = comment.getSiteName();
    productBadge.setText(StringUtils.getStringInitials(siteName, false));

    productBadge.setColor(
        ColorUtil.decodeHexColor(ColorUtil.computeColorForName(siteName, null)));
    productBadge.setToolTipText(siteName);

    // The product badge height is used as the common height for the user name and version, so the
    // header items line up.
    int maxHeight = productBadge.getPreferredSize().height;
    if (comment.getAuthor() != null) {
      userNameLabel.setText(comment.getAuthor().getName());
      userNameLabel.setToolTipText(comment.getAuthor().getName());
      userNameLabel.setPreferredSize(new Dimension(MAX_COMP_WIDTH, maxHeight));
      userNameLabel.setMinimumSize(new Dimension(MAX_COMP_WIDTH, maxHeight));
    } else {
      userNameLabel.setText(null);
      userNameLabel.setToolTipText(null);
    }
    
    // Selected rows use the selection foreground. Otherwise the colors return to the defaults
    // captured when the components were built, which undoes the last selected render.
    if (isSelected && selectionTextForeground != null) {
      userNameLabel.setForeground(selectionTextForeground);
      commentArea.setForeground(selectionTextForeground);
      versionBadge.setForeground(selectionTextForeground);
    } else {
      userNameLabel.setForeground(ThemeColorsProvider.getInstance().getTextForeground());
      commentArea.setForeground(commentAreaDefaultColor);
      versionBadge.setForeground(versionDefaultColor);
    }

    dateLabel.setText(TimeUtil.formatDate(comment.getCreationDate()));
    
    CommentState state = CommentState.getState(comment.getState());
    // A state string that CommentState does not recognize is shown as-is, with the OPEN color.
    if (state != null) {
      stateBadge.setText(state.getRenderName());
      stateBadge.setColor(state.getColor());
    } else {
      stateBadge.setText(comment.getState());
      stateBadge.setColor(CommentState.OPEN.getColor());
    }
    Comment.AlterationDetails stateAlterationDetails  = comment.getStateAlterationDetails();
    stateBadge.setToolTipText(
        CommentUtil.computeHistoryStateDetails(stateAlterationDetails, state));
    
    Comment.AlterationDetails editAlterationDetails  = comment.getEditAlterationDetails();
    editedLabel.setVisible(editAlterationDetails != null);
    editedLabel.setToolTipText(editAlterationDetails != null ? CommentUtil.computeEditDetails(editAlterationDetails)
        : null);
    
    if (comment.getVersion() != null) {
      versionBadge.setText(comment.getVersion().getName());
      versionBadge.setToolTipText(comment.getVersion().getName());
      versionBadge.setMaximumSize(
          new Dimension(MAX_COMP_WIDTH, maxHeight));
      versionBadge.setPreferredSize(
          new Dimension(MAX_COMP_WIDTH, maxHeight));
      versionBadge.setMinimumSize(
          new Dimension(MAX_COMP_WIDTH, maxHeight));
    } else {
      versionBadge.setText(null);
      versionBadge.setToolTipText(null);
    }
    
    linkLabel.setParentTree(tree);
    linkLabel.setToolTipText(comment.getBaseUrlToOpen());

    // Clears the text left from the previously rendered comment before the new text is measured
    // and set.
    commentArea.setText(null);
    
    setText(comment, viewportWidth);
    
    // Compute the border
    computeBorder(tree, comment);
    
    // The version badge keeps the fixed width even when the comment has no version.
    versionBadge.setPreferredSize(new Dimension(MAX_COMP_WIDTH, maxHeight));
    versionBadge.setMinimumSize(new Dimension(MAX_COMP_WIDTH, maxHeight));

    mainPanel.setOpaque(true);
  }

  /**
   * Compute the border for the panel.
   * 
   * @param tree The tree.
   * @param comment The comment.
   */
  private void computeBorder(JTree tree, Comment comment) {
    if (comment.getLevel() > 0) {
      ICommentsTreeModel model = (ICommentsTreeModel) tree.getModel();
      Border innerBorder = BorderFactory.createEmptyBorder();
      Comment parent = comment;
      // Walks from this reply up through its ancestors, wrapping each new stripe outside the
      // previous one. The top ancestor's stripe ends up leftmost and this comment's own stripe
      // innermost. The walk ends when getElementById returns null.
      while (parent != null) {
        // A comment without an author gets a gray stripe. An author must have an avatar.
        Color borderColor = ColorUtil.decodeHexColor(
            parent.getAuthor() != null ? parent.getAuthor().getAvatar().getColor() : null);
        // Each level adds a 2-pixel colored line plus a 2-pixel gap, which is 4 pixels per level.
        Border outerBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, BORDER_SIZE, 0, 0, borderColor.darker()),
            BorderFactory.createEmptyBorder(0, BORDER_SIZE, 0, 0));
        innerBorder = BorderFactory.createCompoundBorder(outerBorder, innerBorder);
        parent = model.getElementById(parent.getParentCommentId());
      }
      super.setBorder(innerBorder);
    } else {
      // A top-level comment gets a 5-pixel top gap above a single stripe in its author's darkened
      // avatar color, gray without an author.
      Color borderColor = ColorUtil.decodeHexColor(
          comment.getAuthor() != null ? comment.getAuthor().getAvatar().getColor() : null);
      CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(DEFAULT_NO_FOCUS_BORDER, 
          BorderFactory.createMatteBorder(0, BORDER_SIZE, 0, 0, borderColor.darker()));
      super.setBorder(compoundBorder);
    }
  }
  
  /**
   * Sets the text for the text area.
   * @param comment The comment.
   * @param panelWidth The available width.
   */
  private void setText(Comment comment, int panelWidth) {
    String text = comment.getContent();
    // A null or empty content, or a non-positive width, shows an italic "<Empty>" placeholder one
    // LINE_HEIGHT tall. The italic style remains until a later call with text sets the plain style
    // again.
    if (text == null || text.isEmpty() || panelWidth <= 0) {
      commentArea.setFont(commentArea.getFont().deriveFont(Font.ITALIC));
      commentArea.setText("<Empty>"); //$NON-NLS-1$
      commentArea.setPreferredSize(new Dimension(commentArea.getPreferredSize().width, LINE_HEIGHT));
    } else {
      Font font = commentArea.getFont();
      commentArea.setFont(font.deriveFont(Font.PLAIN));
      // The stripes for a reply at level L take (L * BORDER_SIZE + BORDER_SIZE - 1) on the left,
      // counted twice. For example, a top-level comment loses 2 pixels and a level 2 reply loses
      // (4 + 2 - 1) * 2 = 10 pixels from the viewport width.
      int border = (comment.getLevel() * BORDER_SIZE + BORDER_SIZE - 1) * 2;
      int textAreaWidth = panelWidth - border;
      FontMetrics fontMetrics = commentArea.getFontMetrics(font);
  
      AttributedString attributedString = new AttributedString(text);
      attributedString.addAttribute(TextAttribute.FONT, font);
      FontRenderContext fontRenderContext = fontMetrics.getFontRenderContext();
      LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(
          attributedString.getIterator(),
          fontRenderContext);
      TextLayout layout = null;
      int lineCount = 0;
      int totalNumberOfCh = 0;
      int width = textAreaWidth;
      // Lays the text out one line at a time at the available width, stopping after MAX_LINE_LIMIT
      // (4) lines or at the end of the text. totalNumberOfCh ends as the number of characters that
      // fit in those lines.
      do {
        // Only the fourth line is narrowed by the width of "...", so the final visible line leaves
        // room for it. The width then stays narrowed, because the loop always ends after that
        // line.
        if (lineCount == MAX_LINE_LIMIT - 1) {
          // If is the last line, shorten the width with the ... size
          double stringWidth = fontMetrics.stringWidth("..."); //$NON-NLS-1$
          width = (int) (width - stringWidth);
        }
        layout = lineBreakMeasurer.nextLayout(width);
        if (layout != null) {
          lineCount++;
          totalNumberOfCh += layout.getCharacterCount();
        }
      } while (layout != null && lineCount < MAX_LINE_LIMIT);
  
      String computedContent = text;
      // The text is cut only when some characters were measured and fewer than the whole content
      // fit. Zero measured characters or a full fit keeps the text unchanged.
      if (totalNumberOfCh > 0 && totalNumberOfCh < computedContent.length()) {
        computedContent = BasicTextUtil.getSomeText(text, totalNumberOfCh);
      }
  
      // Compute the height of the text area with lineCount
      int textAreaHeight = 0;
      // Height is the per-line height times the measured line count, plus the area's top and
      // bottom insets. For example, with 14-pixel lines, 3 lines and 1+1 insets this gives 44.
      int areaInsets = commentArea.getInsets().top + commentArea.getInsets().bottom;
      try {
        // Measures a real line from the area's view when one exists. Otherwise it uses the font
        // height, and if the model rejects offset 0 it uses LINE_HEIGHT.
        if (commentArea.modelToView(0) != null) {
          textAreaHeight = (int) commentArea.modelToView(0).getHeight() * lineCount + areaInsets;
        } else {
          textAreaHeight = fontMetrics.getHeight() * lineCount + areaInsets;
        }
      } catch (BadLocationException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not obtain view from textarea model", e); //$NON-NLS-1$
        }
        textAreaHeight = LINE_HEIGHT * lineCount + areaInsets;
      }
      // Both preferred size and size are pinned, so the wrapped area reports exactly the measured
      // height. A zero height, from zero lines, leaves the previous size in place.
      if (textAreaHeight > 0) {
        commentArea.setPreferredSize(new Dimension(textAreaWidth, textAreaHeight));
        commentArea.setSize(new Dimension(textAreaWidth, textAreaHeight));
      }
      // Unescaping happens after the cut, so the character count above was measured on the raw
      // content, not on the unescaped text.
      commentArea.setText(
          WorkspaceProvider.getInstance().getPluginWorkspace().getXMLUtilAccess()
              .unescapeAttributeValue(computedContent));
    }
  }

  /**
   * Set the actions provider.
   * 
   * @param actionsProvider The actions provider.
   */
  public void setActionsProvider(FeedbackPanelActionsProvider actionsProvider) {
    this.actionsProvider = actionsProvider;
  }

  /**
   * Show the comment actions.
   * 
   * @param comment Comment to show.
   */
  public void showActions(Comment comment) {
    if (comment != null && actionsProvider != null) {
      List<Action> actions = actionsProvider.getActions(comment);
      actionsPanel.setActions(actions);
    }
  }
   
  /**
   * @return The actions provider.
   */
  public FeedbackPanelActionsProvider getActionsProvider() {
    return actionsProvider;
  }

  /**
   * @return comment text area.
   */
  public JTextArea getCommentArea() {
    return commentArea;
  }

  /**
   * @return Label indicating that the comment was edited.
   */
  public JLabel getEditedLabel() {
    return editedLabel;
  }

  /**
   * @return the stateBadge
   */
  public Badge getStateBadge() {
    return stateBadge;
  }

  /**
   * @return The avatar.
   */
  public AvatarLabel getAvatar() {
    return avatar;
  }

  /**
   * @return the dateLabel
   */
  public JLabel getDateLabel() {
    return dateLabel;
  }

  /**
   * @return the productBadge
   */
  public Badge getProductBadge() {
    return productBadge;
  }

  /**
   * @return The badge used to display the version.
   */
  public Badge getVersionBadge() {
    return versionBadge;
  }

  /**
   * @return Default color for the version label.
   */
  public Color getVersionDefaultColor() {
    return versionDefaultColor;
  }

  /**
   * @return the linkLabel
   */
  public PublishedLinkLabel getLinkLabel() {
    return linkLabel;
  }

  /**
   * @return Label used to display the comment author.
   */
  public JLabel getUserNameLabel() {
    return userNameLabel;
  }

  /**
   * @return Default color for the comment area.
   */
  public Color getCommentAreaDefaultColor() {
    return commentAreaDefaultColor;
  }

  /**
   * @return the actionsPanel
   */
  public HoveredActionsPanel getActionsPanel() {
    return actionsPanel;
  }

  /**
   * @return the retinaDetector
   */
  public RetinaDetector getRetinaDetector() {
    return retinaDetector;
  }

  /**
   * @return the selectionTextForeground
   */
  public Color getSelectionTextForeground() {
    return selectionTextForeground;
  }

  /**
   * @return the main panel.
   */
  public JPanel getMainPanel() {
    return mainPanel;
  }

  /**
   * A link label used to open the published location of the comment.
   */
  private static class PublishedLinkLabel extends LinkLabel {
    private static final long serialVersionUID = 1L;

    /**
     * The tree in which is located. 
     */
    private JTree tree;
    
    /**
     * Constructor.
     * 
     * @param text The label text.
     */
    PublishedLinkLabel(final String text) {
      super(text);
      // Not focusable, so clicks on the label do not take keyboard focus.
      super.setFocusable(false);
      // The text constructor shows an underlined label in the link color. The icon constructor
      // keeps the default font and color.
      super.setFont(super.getFont().deriveFont(UNDERLINED_TEXT_ATTRIBUTES_MAP));
      super.setForeground(ThemeColorsProvider.getInstance().getLinkColor());
    }
    
    /**
     * Constructor.
     * 
     * @param icon The icon to show.
     */
    PublishedLinkLabel(final Icon icon) {
      super(icon);
      super.setFocusable(false);
    }

    /**
     * Perform action on the label click.
     */
    @Override
    protected void performAction() {
      // The label is a rendering component, so a click opens the URL of the currently selected
      // tree node rather than a stored comment. The tree comes from the last update call.
      if(tree != null 
          && tree.getSelectionPath() != null 
          && tree.getSelectionPath().getLastPathComponent() instanceof Comment) {
        Comment comment = (Comment) tree.getSelectionPath().getLastPathComponent();
        String url = comment.getBaseUrlToOpen();
        try {
          WorkspaceProvider.getInstance().getWorkspaceUtilities().openInExternalApplication(new URL(url), true);
        } catch (MalformedURLException e) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Invalid url " + url, e);
          }
        }
      }
    }

    /**
     * Set the tree.
     * 
     * @param tree The tree.
     */
    public void setParentTree(JTree tree) {
      this.tree = tree;
    }
  }
}
