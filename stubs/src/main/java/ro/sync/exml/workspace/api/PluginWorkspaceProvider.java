/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api;

public final class PluginWorkspaceProvider {
  private static PluginWorkspace pluginWorkspace;

  private PluginWorkspaceProvider() {
  }

  public static PluginWorkspace getPluginWorkspace() {
    return pluginWorkspace;
  }

  /**
   * Called by the host when it starts.
   */
  public static void setPluginWorkspace(PluginWorkspace workspace) {
    pluginWorkspace = workspace;
  }
}
