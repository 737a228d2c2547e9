/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.plugin.option;

import javax.swing.JComponent;

import ro.sync.exml.workspace.api.PluginWorkspace;

public abstract class OptionPagePluginExtension {
  public abstract void apply(PluginWorkspace pluginWorkspace);

  public abstract void restoreDefaults();

  public abstract String getTitle();

  public abstract JComponent init(PluginWorkspace pluginWorkspace);
}
