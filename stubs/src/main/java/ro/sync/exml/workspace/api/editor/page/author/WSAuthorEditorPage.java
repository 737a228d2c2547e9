/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.author;

import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.exml.workspace.api.editor.WSEditorPage;

public interface WSAuthorEditorPage extends WSEditorPage {
  AuthorDocumentController getDocumentController();

  void setCaretPosition(int offset);

  AuthorHighlighter getHighlighter();

  void addAuthorCaretListener(AuthorCaretListener listener);

  void removeAuthorCaretListener(AuthorCaretListener listener);
}
