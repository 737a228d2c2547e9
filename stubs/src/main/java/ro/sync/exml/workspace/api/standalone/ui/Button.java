/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.JButton;

public class Button extends JButton {
  private static final long serialVersionUID = 1L;

  public Button(String text) {
    super(text);
  }

  public Button(Action action) {
    super(action);
  }
}
