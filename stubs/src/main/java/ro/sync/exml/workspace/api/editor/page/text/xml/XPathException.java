/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.text.xml;

public class XPathException extends Exception {
  private static final long serialVersionUID = 1L;

  public XPathException(String message, Throwable cause) {
    super(message, cause);
  }
}
