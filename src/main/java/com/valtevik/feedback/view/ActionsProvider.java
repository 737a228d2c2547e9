/*
 * Builds the entries of a split menu button and standalone connect and cancel actions, each a
 * FeedbackAction that runs one task. Which entries appear depends on the session state read from
 * SessionManager and on a caller-supplied predicate over ActionType. The server URL provider and
 * error handler given to the constructor are handed to the session manager when Connect runs. An
 * optional extra step can run before the session starts.
 */
package com.valtevik.feedback.view;

import com.valtevik.feedback.ICommentsManager;
import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.view.util.ViewUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.Predicate;

import javax.swing.Action;

import ro.sync.exml.workspace.api.standalone.ui.SplitMenuButton;

public class ActionsProvider {
	
	private static final MessageProvider I18N = MessageProvider.getInstance();
	
	private ServerUrlProvider serverUrlProvider;
	
	private ICommentsManager commentsManager;
	
	private ErrorHandler errorHandler;
	
	/**
	 * Decides for each ActionType whether addActions offers it; it must be non-null, since
	 * addActions calls test on it without a check.
	 */
	private Predicate<ActionType> actionsFilter;
	
	/**
	 * Additional action to execute when the connect action is invoked.
	 */
	private Runnable additionalConnectAction;
	
	/**
	 * Adds actions to the menu.
	 * 
	 * @param userMenuButton Menu.
	 */
	public void addActions(SplitMenuButton userMenuButton) {
		// Entries are added in a fixed order: Refresh, Connect, Preferences, Help, Disconnect,
		// each only if its check passes.
		SessionManager sessionManager = SessionManager.getInstance();
  		// Refresh needs a session; the comments manager is checked for null only when the action
  		// runs, so a provider built without one gives a Refresh that does nothing.
  		if (sessionManager.hasSession() && actionsFilter.test(ActionType.REFRESH)) {
  		  userMenuButton.add(new FeedbackAction(
  				ActionType.REFRESH.getActionName(), 
  				() -> {
  					if (commentsManager != null) {
  						commentsManager.refreshComments();
  					}
  				}
  		  ));
  		}
  		// Connect takes the opposite session test from Refresh and Disconnect, so it replaces them
  		// when no session exists.
  		if (!sessionManager.hasSession() && actionsFilter.test(ActionType.CONNECT)) {
  			userMenuButton.add(createConnectToServerAction());
  		}
  		// Preferences and Help do not depend on the session.
  		if (actionsFilter.test(ActionType.PREFERENCES)) {
  			userMenuButton.add(new FeedbackAction(
  					ActionType.PREFERENCES.getActionName(), 
  					ViewUtils::openPluginPreferencesPage));
  		}
  		
  		// Help opens a fixed documentation page through the plugin workspace; the URL constructor
  		// declares a checked exception, hence the catch.
  		if (actionsFilter.test(ActionType.HELP)) {
  			userMenuButton.add(new FeedbackAction(
  					ActionType.HELP.getActionName(), 
  					() -> {
  						try {
  							WorkspaceProvider.getInstance()
  							.getPluginWorkspace().openInExternalApplication(new URL("https://www.help-docs.example/doc/help.php?product=feedback&pageId=ofb-feedback-comments-manager"), true);
  						} catch (MalformedURLException e) {
  							// Never happens
  						}
  					}));
  		}
  		  		
  		// Disconnect is added last, so it ends the menu when present.
  		if (sessionManager.hasSession() && actionsFilter.test(ActionType.DISCONNECT)) {
  			userMenuButton.add(new FeedbackAction( 
  				ActionType.DISCONNECT.getActionName(),
  				sessionManager::clearSession));
  		}
  		
	}
	
	/**
	 * Creates a "Connect" action that starts a session with the server.
	 * 
	 * @return The action.
	 */
	public Action createConnectToServerAction() {
		// The extra step is read from the field when the action runs, not when it is created, so a
		// later setAdditionalConnectAction still affects this action; the extra step runs before
		// initSession.
		return new FeedbackAction(
				ActionType.CONNECT.getActionName(), 
				() -> {
					if (additionalConnectAction != null) {
						additionalConnectAction.run();
					}
					SessionManager.getInstance().initSession(serverUrlProvider, errorHandler);
				});
	}	

	/**
	 * The method reference evaluates SessionManager.getInstance() once, here, so the action stays
	 * bound to that instance.
	 */
	public Action createCancelConnectToServerAction() {
		return new FeedbackAction(
				ActionType.CANCEL_CONNECT.getActionName(),
				SessionManager.getInstance()::cancelSessionRetrieval);
	}
	
	/**
	 * Each label is looked up once, when the enum is initialized, and then kept in actionName.
	 */
	public enum ActionType {
		
		CONNECT(I18N.getMessage("Connect")),
		
		CANCEL_CONNECT(I18N.getMessage("Cancel")),
		
		REFRESH(I18N.getMessage("Refresh")),
		
		OXYGEN_FEEDBACK_HOME(I18N.getMessage("Oxygen_feedback_home")),
		
		PREFERENCES(I18N.getMessage("Preferences")),

		HELP(I18N.getMessage("Help")),

		DISCONNECT(I18N.getMessage("Disconnect"));
		
		private String actionName;
		
		private ActionType(String actionName) {
			this.actionName = actionName;
		}

		public String getActionName() {
			return actionName;
		}		
	}
	
	/**
	 * The extra connect step may be null; the connect action skips it then.
	 */
	public ActionsProvider(
			ServerUrlProvider serverUrlProvider, 
			ICommentsManager commentsManager, 
			ErrorHandler errorHandler, 
			Predicate<ActionType> actionsFilter,
			Runnable additionalConnectAction) {
		this.serverUrlProvider = serverUrlProvider;
		this.commentsManager = commentsManager;
		this.errorHandler = errorHandler;
		this.actionsFilter = actionsFilter;
		this.additionalConnectAction = additionalConnectAction;
	}
	
	/**
	 * Replaces the step run before connecting; existing connect actions pick it up because they
	 * read the field at run time.
	 */
	public void setAdditionalConnectAction(Runnable additionalConnectAction) {
		this.additionalConnectAction = additionalConnectAction;
	}
}
