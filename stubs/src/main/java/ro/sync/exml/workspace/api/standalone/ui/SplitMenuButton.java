/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that shows the actions added to it in a drop-down menu.
 */
public class SplitMenuButton extends JButton {
  private static final long serialVersionUID = 1L;
  private final JPopupMenu menu = new JPopupMenu();

  public SplitMenuButton(String text, Icon icon, boolean showText, boolean hideActionIcons,
      boolean showArrow, boolean actionOnClick) {
    super(text, icon);
    addActionListener(e -> menu.show(this, 0, getHeight()));
  }

  public void add(Action action) {
    menu.add(action);
  }

  @Override
  public void removeAll() {
    menu.removeAll();
  }

  public JPopupMenu getPopupMenu() {
    return menu;
  }
}
