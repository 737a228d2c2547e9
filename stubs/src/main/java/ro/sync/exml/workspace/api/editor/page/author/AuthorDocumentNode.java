/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.editor.page.author;

import ro.sync.ecss.extensions.api.AuthorElementBaseInterface;
import ro.sync.ecss.extensions.api.node.AuthorElement;

public interface AuthorDocumentNode {
  AuthorElement getRootElement();

  AuthorElementBaseInterface getElementById(String id);
}
