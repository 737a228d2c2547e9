/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone;

import ro.sync.exml.workspace.api.PluginResourceBundle;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.options.GlobalOptionsStorage;
import ro.sync.exml.workspace.api.options.WSOptionsStorage;
import ro.sync.exml.workspace.api.results.ResultsManager;
import ro.sync.exml.workspace.api.util.ColorTheme;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * Declares only what the plug-in calls; the host's interface has more, such as showView.
 */
public interface StandalonePluginWorkspace extends PluginWorkspace, GlobalOptionsStorage {
  WSOptionsStorage getOptionsStorage();

  ColorTheme getColorTheme();

  UtilAccess getUtilAccess();

  ResultsManager getResultsManager();

  PluginResourceBundle getResourceBundle();

  void addViewComponentCustomizer(ViewComponentCustomizer customizer);

  boolean isViewShowing(String viewId);
}
