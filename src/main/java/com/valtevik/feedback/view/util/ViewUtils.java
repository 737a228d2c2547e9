/*
 * Opens the preferences page of this plugin, which is found through a key built from the plugin
 * descriptor's name.
 */
package com.valtevik.feedback.view.util;

import com.valtevik.feedback.OxygenFeedbackPlugin;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;

public class ViewUtils {
  
  /**
   * Opens the plugin preferences page.
   */
  public static void openPluginPreferencesPage() {
    // The key is the descriptor name plus "_PLUGIN_KEY", so a plugin named "Feedback" gives
    // "Feedback_PLUGIN_KEY". The same key is both the only page listed and the page that is
    // selected.
    String pageKey = OxygenFeedbackPlugin.getInstance().getDescriptor().getName() + "_PLUGIN_KEY";
    PluginWorkspaceProvider.getPluginWorkspace().showPreferencesPages(new String[]{pageKey}, pageKey, true);
  }
  
  private ViewUtils() {
    // prevent instantiation
  }
}
