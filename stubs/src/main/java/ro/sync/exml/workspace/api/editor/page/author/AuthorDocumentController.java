/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.author;

import ro.sync.ecss.extensions.api.AuthorOperationException;

public interface AuthorDocumentController {
  Object[] evaluateXPath(String xpath, boolean processChangeMarkers, boolean ignoreTexts,
      boolean ignoreCData) throws AuthorOperationException;

  AuthorDocumentNode getAuthorDocumentNode();
}
