package com.valtevik.feedback;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.WorkspaceUtilities;
import ro.sync.exml.workspace.api.application.ApplicationType;
import ro.sync.exml.workspace.api.results.ResultsManager;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * Process-wide holder for Oxygen workspace services. Each getter returns null until its matching
 * setter has been called.
 */
public class WorkspaceProvider {
	/**
	 * The WorkspaceAccess
	 */
	private static WorkspaceProvider instance;

	/**
	 * The Workspace utilities
	 */
	private WorkspaceUtilities workspaceUtilities;
	/**
	 * The UtilAccess object.
	 */
	private UtilAccess utilAcces;
	/**
	 * The ResultsManager object
	 */
	private ResultsManager resultsManager;

	/**
	 * WorkspaceAccess object
	 */
	private PluginWorkspace pluginWorkspace;

	/**
	 * Get the singleton instance of the workspace access.
	 * 
	 * @return the WorkspaceAccess instance
	 */
	public static WorkspaceProvider getInstance() {

		// The instance is created lazily on first access, and every caller shares it afterwards.
		if (instance == null) {
			instance = new WorkspaceProvider();
		}
		return instance;
	}

	/**
	 * Check if the plugin is available based on the application type. The plugin
	 * should only load in Oxygen editor and author.
	 * 
	 * @return true if plugin can load, false otherwise.
	 */
	public static boolean canUseFeedbackPlugin() {
		// Requires setPluginWorkspace to have been called first, otherwise getPluginWorkspace() is
		// null here.
		ApplicationType applicationType = WorkspaceProvider.getInstance().getPluginWorkspace().getApplicationType();
		// Every other application type turns the plugin off.
		return applicationType == ApplicationType.XML_EDITOR || applicationType == ApplicationType.XML_AUTHOR;
	}

	/**
	 * Private constructor.
	 */
	private WorkspaceProvider() {
	}

	/**
	 * Set workspace utilities.
	 * 
	 * @param workspaceUtilities for WorkspaceUtilities()
	 */
	public void setWorkspaceUtilities(WorkspaceUtilities workspaceUtilities) {
		this.workspaceUtilities = workspaceUtilities;
	}

	/**
	 * Set UtilAccess.
	 * 
	 * @param utilAccess for getUtilAcces()
	 */
	public void setUtilAcces(UtilAccess utilAccess) {
		this.utilAcces = utilAccess;
	}

	/**
	 * Set results manager.
	 * 
	 * @param resultsManager for ResultsManager()
	 */
	public void setResultsManager(ResultsManager resultsManager) {
		this.resultsManager = resultsManager;
	}

	/**
	 * Set pluginWorkspace.
	 * 
	 * @param pluginWorkspace for WorkspaceAccess.getPluginWorkspace()
	 */
	public void setPluginWorkspace(PluginWorkspace pluginWorkspace) {
		this.pluginWorkspace = pluginWorkspace;
	}

	/**
	 * Get workspace utilities.
	 * 
	 * @return the workspaceUtilities
	 */
	public WorkspaceUtilities getWorkspaceUtilities() {
		return workspaceUtilities;
	}

	/**
	 * Get utility access.
	 * 
	 * @return the utilAccess
	 */
	public UtilAccess getUtilAcces() {
		return utilAcces;
	}

	/**
	 * Get results manager
	 * 
	 * @return results manager
	 */
	public ResultsManager getResultsManager() {
		return resultsManager;
	}

	/**
	 * Get plugin workspace.
	 * 
	 * @return pluginWorkspace
	 */
	public PluginWorkspace getPluginWorkspace() {
		return pluginWorkspace;
	}
}
