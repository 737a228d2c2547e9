/*
 * A Swing panel with a header row, holding a toggle button and a description label, above a body
 * panel that starts hidden. setLayout and every add overload are redirected to the body, so
 * callers fill it as if it were this panel. The outer structure is therefore built through super
 * calls. Toggling flips the body's visibility, swaps the arrow icon and shows the subclass
 * description only while collapsed. showProgress disables the body and button and shows a spinner
 * in the label.
 */
package com.valtevik.feedback.ui;

import com.valtevik.feedback.view.util.IconsProvider;
import com.valtevik.feedback.view.util.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

public class CollapsiblePanel extends JPanel {

  /**
   * The value used for the rollover margin of the expand/collapse button.
   */
  private static final Insets BUTTON_MARGIN_VALUE = new Insets(3, 0, 3, 3);
  /**
   * The indent of panel's body. 
   */
  private static final int PANEL_INDENT = 13;
  /**
   * For serialization.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * The spinner icon.
   */
  private static final ImageIcon SPINNER_ICON = IconsProvider.getAnimatedIcon(IconsProvider.SPINNER_SMALL_ICON);
  /**
   * The expand/collapse button.
   */
  private JButton expandCollapseButton;
  /**
   * The panel holding the collapsible content.
   */
  private JPanel mainPanel = new JPanel();
  /**
   * The default label.
   */
  private JLabel contentDescriptionPanel;
  
  /**
   * Constructor.
   * 
   * @param panelLabel The label.
   */
  public CollapsiblePanel(String panelLabel) {
    // super.setLayout is used because the overridden setLayout would apply the layout to the body
    // instead.
    super.setLayout(new BorderLayout());
    layoutComponents(panelLabel);
  }
  
  /**
   * Create the GUI.
   *
   * @param panelLabel The panel label.
   */
  private void layoutComponents(String panelLabel) {
    // The action reads expandCollapseButton and contentDescriptionPanel at click time, after this
    // method has assigned both.
    expandCollapseButton = 
        OxygenUIComponentsFactory.createToolbarButton(
            new AbstractAction() {
              private static final long serialVersionUID = 1L;

              @Override
              public void actionPerformed(ActionEvent e) {
                // visible is the state before the toggle. Collapsing (true) shows the description,
                // while expanding (false) clears the label.
                boolean visible = mainPanel.isVisible();
                mainPanel.setVisible(!visible);
                expandCollapseButton.setIcon(
                  !visible?
                      IconsProvider.getIcon(IconsProvider.COLLAPSE_ARROW)
                    : IconsProvider.getIcon(IconsProvider.EXPAND_ARROW));

                String collapsedPanelDescription = getCollapsedPanelDescription();
                contentDescriptionPanel.setText(
                  visible ? collapsedPanelDescription : null);
                CollapsiblePanel.this.setToolTipText(collapsedPanelDescription);
              }
            }, true);
    expandCollapseButton.setToolTipText("Expand/Collapse");
    // The expand arrow matches the body being hidden at start, set below.
    expandCollapseButton.setIcon(IconsProvider.getIcon(IconsProvider.EXPAND_ARROW));
    expandCollapseButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    expandCollapseButton.setVerticalTextPosition(SwingConstants.CENTER);
    expandCollapseButton.setContentAreaFilled(false);
    expandCollapseButton.setMargin(BUTTON_MARGIN_VALUE);
    expandCollapseButton.setText(panelLabel);
    
    // First row.
    JPanel northPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = LayoutUtil.getNoInsets();
    northPanel.add(expandCollapseButton, constraints);
    constraints.gridx++;
    constraints.weightx = 1;
    // The button keeps its preferred size, while weightx 1 and horizontal fill give the label the
    // rest of the row.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    contentDescriptionPanel = new JLabel();
    northPanel.add(contentDescriptionPanel, constraints);
    // super.add is needed because the overridden add would put the header into the body.
    super.add(northPanel, BorderLayout.NORTH);
    
    mainPanel.setBorder(BorderFactory.createEmptyBorder(0, PANEL_INDENT, 0, 0));
    mainPanel.setVisible(false);
    super.add(mainPanel, BorderLayout.CENTER);
  }


  @Override
  public void setLayout(LayoutManager mgr) {
    // The JPanel superclass constructor calls setLayout before mainPanel is initialized, so it is
    // still null then.
    if (mainPanel != null) {
      mainPanel.setLayout(mgr);
    }
  }
  
  @Override
  public Component add(Component comp) {
    // Each add overload puts components into the body, not beside the header.
    return mainPanel.add(comp);
  }
  
  @Override
  public Component add(Component comp, int index) {
    return mainPanel.add(comp, index);
  }
  
  @Override
  public void add(Component comp, Object constraints) {
    mainPanel.add(comp, constraints);
  }
  
  @Override
  public void add(Component comp, Object constraints, int index) {
    mainPanel.add(comp, constraints, index);
  }
  
  /**
   * @return the description shown when the panel is collapsed.
   */
  protected String getCollapsedPanelDescription() {
    // Subclasses override this. Returning null leaves the label and tooltip empty.
    return null;
  }
  
  /**
   * Show a default label when the panel is collapsed.
   */
  public void showContentDescription(String description) {
    // Text appears only while collapsed. When the body is expanded, the label and tooltip are
    // cleared.
    String desc = mainPanel.isVisible() ? null : description;
    contentDescriptionPanel.setText(desc);
    setToolTipText(desc);
  }
  
  /**
   * Show or hide the progress indicator, disabling the panel while in progress.
   */
  public void showProgress(boolean show) {
    // Only the body and the button are disabled. The header label stays enabled to show the
    // spinner.
    setEnabled(mainPanel, !show);
    expandCollapseButton.setEnabled(!show);
    
    // When progress ends, the text comes from getCollapsedPanelDescription, not from an earlier
    // showContentDescription call.
    String description = 
        !show && !mainPanel.isVisible() ? getCollapsedPanelDescription() : null;
    contentDescriptionPanel.setText(description);
    setToolTipText(description);
    
    contentDescriptionPanel.setIcon(show ? SPINNER_ICON : null);
  }
  
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // This also disables the body's descendants through the recursive static helper.
    setEnabled(mainPanel, enabled);
  }
  
  
  /**
   * Recursively set if a component and his content is enabled or disabled.
   * 
   * @param comp The main component.
   * @param enabled <code>true</code> to enable it.
   */
  private static void setEnabled(Component comp, boolean enabled){
    // Recursion descends only into JPanel children. Other containers are toggled themselves, but
    // their children are left as they are.
    if(comp instanceof JComponent){
      JComponent jComp = (JComponent) comp;
      jComp.setEnabled(enabled);
      if(jComp instanceof JPanel){
        JPanel panel = (JPanel) jComp;
        Component[] children = panel.getComponents();
        if(children != null){
          for (Component child : children) {
            setEnabled(child, enabled);
          }
        }
      }
    }
  }
}
