/*
 * Gives the Feedback view its panel, title and icon when the workspace customizes the view with
 * the plugin's view ID, and loads comments when that panel becomes visible. On showing, it either
 * starts a session from a stored refresh token or just updates the panel's components. Then, only
 * if a session exists, it loads comments through the comments controller in current-editor mode,
 * or initializes the filters panel in any other mode. The panel is created in the constructor, and
 * every getter returns it or its parts.
 */
package com.valtevik.feedback;

import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.view.CommentsPanel;
import com.valtevik.feedback.view.FeedbackViewPanel;
import com.valtevik.feedback.view.ui.filter.FiltersPanel;
import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.sync.exml.workspace.api.standalone.ViewInfo;

/**
 * Customizer of the Feedback View.
 */
public class OxygenFeedbackPluginManager implements ViewComponentCustomizer {

  /**
   * The base title of the Oxygen Feedback view.
   */
  private static final String OXYGEN_FEEDBACK_TITLE = "Feedback Comments Manager";

  /**
   * The feedback view panel.
   */
  private FeedbackViewPanel feedbackPanel;

  /**
   * Constructor.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public OxygenFeedbackPluginManager(StandalonePluginWorkspace pluginWorkspaceAccess) {
    feedbackPanel = new FeedbackViewPanel(pluginWorkspaceAccess);
  }
  
  /**
   * Customize Oxygen Feedback view.
   */
  @Override
  public void customizeView(ViewInfo viewInfo) {
    // Views with any other ID are left untouched.
    if (PluginConstants.VIEW_ID.equals(viewInfo.getViewID())) {
      // If the plugin cannot be used, the panel is still installed below, but no visibility
      // listener is added, so nothing is fetched when it shows.
      if(WorkspaceProvider.canUseFeedbackPlugin()) {
        feedbackPanel.addHierarchyListener(new HierarchyListener() {
          @Override
          public void hierarchyChanged(HierarchyEvent e) {
            // Hierarchy events fire for many kinds of change; testing the SHOWING_CHANGED bit
            // together with isShowing limits the work to the panel becoming visible, not being
            // hidden.
            if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
                && feedbackPanel.isShowing()) {
              
              String refreshTokenOption = OptionsManager.getInstance().getPluginOption(
                  PluginOptionTags.AUTH_REFRESH_TOKEN.getTag(),
                  (String)PluginOptionTags.AUTH_REFRESH_TOKEN.getDefaultValue());
              // A non-null stored refresh token leads to initSession; without one, only the
              // components are refreshed.
              if (refreshTokenOption != null) {
                feedbackPanel.initSession();
              } else {
                feedbackPanel.updateComponents();
              }              
              
              SessionManager sessionManager = SessionManager.getInstance();
              
              if (sessionManager.hasSession()) {
                // Enum valueOf throws IllegalArgumentException if the stored option does not name
                // a FeedbackDisplayMode constant.
                FeedbackDisplayMode displayMode = FeedbackDisplayMode.
                    valueOf(OptionsManager.getInstance().getPluginOption(
                        PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
                        (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue()));
                
                // Current-editor mode reloads comments with filters read from options; any other
                // mode goes through the filters panel.
                if(displayMode == FeedbackDisplayMode.CURRENT_EDITOR) {
                  feedbackPanel.getCommentsController().initComments();
                } else {
                  //fetch the filters and the comments for the current map. 
                  feedbackPanel.getFiltersPanel().initializeFilters();
                }              
              }
            }
          }
        });
      }
      
      // This runs for the Feedback view whether or not the plugin can be used.
      viewInfo.setComponent(feedbackPanel);
      viewInfo.setTitle(OXYGEN_FEEDBACK_TITLE);
      viewInfo.setIcon(IconsProvider.getIcon(IconsProvider.FEEDBACK_ICON));
    }
  }

  /**
   * @return The comments panel Displays the opened topic comments.
   */
  public CommentsPanel getCommentsPanel() {
    return feedbackPanel.getCommentsPanel();
  }

  /**
   * @return The filters panel
   */
  public FiltersPanel getFiltersPanel() {
    return feedbackPanel.getFiltersPanel();
  }
  
  /**
   * 
   * @return The feedback panel.
   */
  public FeedbackViewPanel getFeedbackPanel() {
    return feedbackPanel;
  }
}
