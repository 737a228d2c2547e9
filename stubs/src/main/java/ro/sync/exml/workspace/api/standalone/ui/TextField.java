/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.JTextField;

public class TextField extends JTextField {
  private static final long serialVersionUID = 1L;
}
