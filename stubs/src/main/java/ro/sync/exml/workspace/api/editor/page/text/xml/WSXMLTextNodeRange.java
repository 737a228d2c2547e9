/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * Where an element starts in the text, 1-based.
 */
public class WSXMLTextNodeRange {
  private final int startLine;
  private final int startColumn;

  public WSXMLTextNodeRange(int startLine, int startColumn) {
    this.startLine = startLine;
    this.startColumn = startColumn;
  }

  public int getStartLine() {
    return startLine;
  }

  public int getStartColumn() {
    return startColumn;
  }
}
