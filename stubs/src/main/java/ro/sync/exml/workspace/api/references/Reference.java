/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.references;

public interface Reference {
  /**
   * @return The absolute URL of the referenced file.
   */
  String getURL();
}
