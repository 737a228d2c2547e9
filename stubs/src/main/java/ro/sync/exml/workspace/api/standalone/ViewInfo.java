/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A view the host shows; customizers set its component, title and icon.
 */
public class ViewInfo {
  private final String viewId;
  private JComponent component;
  private String title;
  private Icon icon;

  public ViewInfo(String viewId) {
    this.viewId = viewId;
  }

  public String getViewID() {
    return viewId;
  }

  public JComponent getComponent() {
    return component;
  }

  public void setComponent(JComponent component) {
    this.component = component;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }
}
