/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.extensions.api.node;

import ro.sync.ecss.extensions.api.AuthorElementBaseInterface;

public interface AuthorElement extends AuthorElementBaseInterface {
  AttrValue getAttribute(String name);
}
