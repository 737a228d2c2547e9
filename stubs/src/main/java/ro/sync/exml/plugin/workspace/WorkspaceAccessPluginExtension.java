/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.plugin.workspace;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

public interface WorkspaceAccessPluginExtension {
  void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess);

  boolean applicationClosing();
}
