package com.valtevik.feedback;

import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.ui.OptionPagePanel;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import javax.swing.JComponent;

import ro.sync.exml.plugin.option.OptionPagePluginExtension;
import ro.sync.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Extension of the Feedback plugin. 
 * Initializes the plugin workspace and is the place where the <code>Feedback</code> 
 * Preferences panel is created.
 */
public class OxygenFeedbackPluginExtension extends OptionPagePluginExtension implements WorkspaceAccessPluginExtension {

  /**
   *  The Feedback option panel.
   */
  private OptionPagePanel optionPage;
  
  /**
   * The Feedback view customizer.
   */
  private OxygenFeedbackPluginManager oxygenFeedbackPluginManager;

  /**
   * The options storage and WorkspaceProvider are set before the view customizer is created, so
   * code that reads them can find them.
   */
  @Override
  public void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess) {
    //init Feedback Options with option storage
    OptionsManager.getInstance().setOptionsStorages(pluginWorkspaceAccess.getOptionsStorage(), pluginWorkspaceAccess);
    
    //init Theme provider
    ThemeColorsProvider.getInstance().setColorTheme(pluginWorkspaceAccess.getColorTheme());
    
    //init workspace provider
    WorkspaceProvider workspaceUtilitiesProvider = WorkspaceProvider.getInstance();
    workspaceUtilitiesProvider.setPluginWorkspace(pluginWorkspaceAccess);
    workspaceUtilitiesProvider.setWorkspaceUtilities(pluginWorkspaceAccess);
    workspaceUtilitiesProvider.setUtilAcces(pluginWorkspaceAccess.getUtilAccess());
    workspaceUtilitiesProvider.setResultsManager(pluginWorkspaceAccess.getResultsManager());
    //init resource bundle
    MessageProvider.getInstance().setResourceBundle(pluginWorkspaceAccess.getResourceBundle());
    
    //create the view customizer and add it to the workspace.
    oxygenFeedbackPluginManager= new OxygenFeedbackPluginManager(pluginWorkspaceAccess);
    // Registered last, once every provider it may use is set.
    pluginWorkspaceAccess.addViewComponentCustomizer(oxygenFeedbackPluginManager);
  }

  @Override
  public boolean applicationClosing() {
    // Never blocks the application from closing.
    return true;
  }


  @Override
  public void apply(PluginWorkspace pluginWorkspace) {
    // Options are saved first and then announced, so listeners read the new values.
    if (WorkspaceProvider.canUseFeedbackPlugin()) {
      optionPage.saveData();
      OptionsManager.getInstance().fireOptionsChanged();
    }
  }

  @Override
  public void restoreDefaults() {
    if (WorkspaceProvider.canUseFeedbackPlugin()) {
      optionPage.restoreDefaults();      
    }
  }

  @Override
  public String getTitle() {
    return OxygenFeedbackPlugin.getInstance().getDescriptor().getName();
  }

  @Override
  public JComponent init(PluginWorkspace pluginWorkspace) {
    // One panel is created and reused each time the preferences page opens. Its data is reloaded
    // only when the plugin can be used.
    if(optionPage == null) {
      optionPage = new OptionPagePanel(pluginWorkspace);
    }
    if(WorkspaceProvider.canUseFeedbackPlugin()) {
      optionPage.loadData();      
    }
    return optionPage;
  }

  /**
   * @return The option page.
   */
  public OptionPagePanel getOptionPage() {
    // Null until init has been called.
    return optionPage;
  }

  /**
   * @return The {@link OxygenFeedbackPluginManager} instance.
   */
  public OxygenFeedbackPluginManager getOxygenFeedbackPluginManager() {
    // Null until applicationStarted has run.
    return oxygenFeedbackPluginManager;
  }
}
