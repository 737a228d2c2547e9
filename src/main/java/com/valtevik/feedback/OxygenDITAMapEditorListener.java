package com.valtevik.feedback;

import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.view.ui.filter.IFiltersManager;

import java.net.URL;

import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * This class will intercept any opened or selected XML or DITA file and if the
 * filter shows feedback for the current opened map, then the filters section
 * will be updated.
 *
 */
public class OxygenDITAMapEditorListener extends WSEditorChangeListener {
  
  /**
   * Filters panel
   */
  private IFiltersManager filtersManager;
  
  /**
   * Constructor.
   * 
   * @param filtersManager the comments manager needed to initialize the 
   * comments and filters.
   */
  public OxygenDITAMapEditorListener(IFiltersManager filtersManager) {
    this.filtersManager = filtersManager;
  }
  
  /**
   *  This updates the filters and the comments only
   *  if the display mode is set to the Context DITA Map.
   */
  public void updateComments() {
    // This follows the saved option, not the controller's current mode, which can differ after a
    // change in the filters section.
    String pluginOption = OptionsManager.getInstance().getPluginOption(PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
        (String)PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
    // Verify if we need to update the comments for the whole space.
    boolean contextMapMode = FeedbackDisplayMode.CONTEXT_DITA_MAP.name().equals(pluginOption);
    // The cast assumes the workspace is a StandalonePluginWorkspace.
    boolean viewOpened = ((StandalonePluginWorkspace)WorkspaceProvider.getInstance().getPluginWorkspace()).isViewShowing(PluginConstants.VIEW_ID);
    
    // Both conditions are needed: the map display mode is on and the view is showing.
    if (contextMapMode && viewOpened) { 
      filtersManager.initializeFilters();
    }
  }
  
  /**
   * When the option names a fixed map, switching editors does not change the context, so nothing
   * is refreshed.
   */
  @Override
  public void editorSelected(URL editorLocation) {
    // Need to verify if we need to update the comments for the whole space
    // only when the current opened/selected map is used.
    if (MapContext.useCurrentSelectedMap()) {
      updateComments();
    }
  }
  
  @Override
  public void editorOpened(URL editorLocation) {
    // Need to verify if we need to update the comments for the whole space
    // only when the current opened/selected map is used.
    if (MapContext.useCurrentSelectedMap()) {
      updateComments();
    }
  }
}
