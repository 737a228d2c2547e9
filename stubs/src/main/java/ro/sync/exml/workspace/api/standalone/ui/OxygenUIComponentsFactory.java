/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.UIManager;

import ro.sync.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider;
import ro.sync.exml.workspace.api.standalone.ui.urlpanel.LocalFileBrowseType;

/**
 * Makes the host's components.
 */
public final class OxygenUIComponentsFactory {
  private OxygenUIComponentsFactory() {
  }

  public static TextField createTextField() {
    return new TextField();
  }

  public static PopupMenu createPopupMenu() {
    return new PopupMenu();
  }

  public static JMenuItem createMenuItem(Action action) {
    return new JMenuItem(action);
  }

  public static InputUrlComponentProvider createInputURLPanelProvider(String[] extensions,
      String description, String[] initialUrls, boolean allowEdit, Object helpProvider,
      LocalFileBrowseType browseType) {
    // This stub drops allowEdit, helpProvider and browseType; the field is always editable and has
    // an open-file Browse button.
    return new InputUrlComponentProvider(extensions, description, initialUrls);
  }

  public static JToolTip installMultilineTooltip(JComponent component) {
    // The tooltip is only returned, not installed on the component.
    JToolTip toolTip = new JToolTip();
    toolTip.setComponent(component);
    return toolTip;
  }

  public static JComponent createMultilineLabel(String text, boolean selectable) {
    JTextArea label = new JTextArea(text);
    label.setLineWrap(true);
    label.setWrapStyleWord(true);
    label.setEditable(false);
    label.setFocusable(selectable);
    label.setOpaque(false);
    label.setBackground(new Color(0, 0, 0, 0));
    label.setFont(UIManager.getFont("Label.font"));
    return label;
  }

  public static JButton createToolbarButton(Action action, boolean showText) {
    JButton button = new JButton(action);
    if (!showText && button.getIcon() != null) {
      button.setText(null);
    }
    button.setFocusable(false);
    return button;
  }
}
