/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.author;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.ecss.extensions.api.highlights.RectangleHighlightPainter;

public interface AuthorHighlighter {
  Highlight addHighlight(int startOffset, int endOffset, RectangleHighlightPainter painter,
      Object additionalData) throws BadLocationException;

  void removeHighlight(Highlight highlight);
}
