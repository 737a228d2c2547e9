/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.text.xml;

import javax.swing.text.BadLocationException;

import ro.sync.exml.workspace.api.editor.WSEditorPage;

public interface WSXMLTextEditorPage extends WSEditorPage {
  Object[] evaluateXPath(String xpath) throws XPathException;

  WSXMLTextNodeRange[] findElementsByXPath(String xpath) throws XPathException;

  int getOffsetOfLineStart(int line) throws BadLocationException;

  void setCaretPosition(int offset);

  void scrollCaretToVisible();
}
