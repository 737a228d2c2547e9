/*
 * Builds the plugin options page and moves its values to and from OptionsManager. When the plugin
 * can be used, it lays out a server URL row (label, text field, session panel), a description
 * label, the resource locations table and a note in a three-column grid; otherwise it shows only a
 * notice panel. A ServerUrlProvider lambda that reads the text field is shared by the session
 * actions and the table. Session state listeners keep the URL field editable only while
 * disconnected and the table enabled only while connected. The loadData, saveData and
 * restoreDefaults methods use fields that are assigned only in the usable branch of the
 * constructor.
 */
package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.ResourceLocationPO;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.ActionsProvider;
import com.valtevik.feedback.view.SessionPanel;
import com.valtevik.feedback.view.util.IconsProvider;
import com.valtevik.feedback.view.util.LayoutUtil;
import com.valtevik.feedback.view.util.PersistenceObjectUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.exml.workspace.api.standalone.ui.TextField;

/**
 * Panel to display the plugin's options.
 */
@SuppressWarnings("java:S110")
public class OptionPagePanel extends JPanel {

	/**
	 * Preferred width in pixels, applied to this panel and to the notice panel; heights come from
	 * the layout.
	 */
	private static final int PANEL_PREFERRED_WIDTH = 500;
	/**
	 * The number of columns used in the main grid bag layout.
	 */
	private static final int GRID_SIZE = 3;
	/**
	 * The strut in pixels used as separator between controls.
	 */
	private static final int STRUT_HEIGHT = 7;
	/**
	 * Messages manager.
	 */
	private static MessageProvider messages = MessageProvider.getInstance();
	/**
	 * Default serial version ID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = Logger.getLogger(OptionPagePanel.class.getName());
	/**
	 * The gap between the note label and the information icon.
	 */
	private static final int NOTE_LABEL_ICON_GAP = 7;
	/**
	 * Field used for server base URL.
	 */
	private TextField serverUrlTextField;
	/**
	 * The table with published URLs and their corresponding resource locations.
	 */
	private ResourceLocationsTablePanel locationsTable;
	/**
	 * Label with the publishing table explanation.
	 */
	private JLabel tableDescriptionLabel;
	/**
	 * Panel showing the information about current user session.
	 */
	private SessionPanel sessionPanel;

	/**
	 * Constructor.
	 * 
	 * @param utilities The plugin workspace.
	 */
	public OptionPagePanel(PluginWorkspace utilities) {
		// Columns are label, URL field and session panel; rows below span all GRID_SIZE columns.
		super.setLayout(new GridBagLayout());
		
		// Only this branch assigns serverUrlTextField, locationsTable, tableDescriptionLabel and
		// sessionPanel; in the other branch they stay null.
		if (WorkspaceProvider.canUseFeedbackPlugin()) {

			GridBagConstraints constr = new GridBagConstraints();
			// Server URL label.
			constr.gridx = 0;
			constr.gridy = 0;
			constr.gridwidth = 1;
			constr.gridheight = 1;
			constr.weightx = 0;
			constr.weighty = 0;
			constr.fill = GridBagConstraints.NONE;
			constr.anchor = GridBagConstraints.BASELINE_LEADING;
			constr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
			add(new JLabel(messages.getMessage("Server_url_label") + ":"), constr);

			// Server URL field.
			constr.gridx++;
			// Weight 1 gives all extra width to the field, so the label and session panel keep
			// their preferred widths.
			constr.weightx = 1;
			constr.fill = GridBagConstraints.HORIZONTAL;
			constr.insets = LayoutUtil.getDefaultInsetsLastLineLastOnLine();
			serverUrlTextField = OxygenUIComponentsFactory.createTextField();
			add(serverUrlTextField, constr);

			// The text is read at call time, so later edits are seen by every user of the
			// provider; it is trimmed and passed through correctURL, and null text is returned as
			// null.
			ServerUrlProvider serverUrlProvider = () -> {
				String urlText = serverUrlTextField.getText();
		    if (urlText != null) {
		      urlText = WorkspaceProvider.getInstance().getUtilAcces().correctURL(urlText.trim());
		    }
				
		    return urlText;
			};
			
			// Must run after the text field exists, because its listener and save callback read
			// it, and before the add below, because it assigns sessionPanel.
			createSessionPanel(serverUrlProvider);
			constr.gridx++;
			constr.weightx = 0;
			constr.fill = GridBagConstraints.NONE;
			constr.insets = LayoutUtil.getDefaultInsetsLastLineLastOnLine();
			add(sessionPanel, constr);
			

			// -------------------------------------------------------------
			// Separator strut.
			constr.gridx = 0;
			constr.gridy++;
			constr.weightx = 0;
			// This gridwidth is not reset later, so the description panel, table and note below
			// also span all three columns.
			constr.gridwidth = GRID_SIZE;
			constr.fill = GridBagConstraints.NONE;
			add(Box.createVerticalStrut(STRUT_HEIGHT), constr);

			// -------------------------------------------------------------
			JPanel tableDescriptionPanel = new JPanel(new GridBagLayout());

			// The label sits in its own GridBagLayout panel, where it is centered in that panel's
			// single cell.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			
			tableDescriptionLabel = new JLabel(messages.getMessage("Resource_mapping_label") + ":");
			tableDescriptionPanel.add(tableDescriptionLabel, constraints);

			// The resources table & publishing locations.
			constr.gridy++;
			constr.weightx = 0;
			constr.fill = GridBagConstraints.NONE;
			constr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
			add(tableDescriptionPanel, constr);

			// The table row is the only one with weighty 1, so it takes all extra vertical space
			// when the page grows.
			constr.gridy++;
			constr.weightx = 1;
			constr.weighty = 1;
			constr.fill = GridBagConstraints.BOTH;
			constr.insets = LayoutUtil.getDefaultInsetsLastLineLastOnLine();
			// The table gets the same provider, so it sees the current text of the URL field.
			locationsTable = new ResourceLocationsTablePanel(utilities, serverUrlProvider);
			add(locationsTable, constr);
			
			JLabel noteLabel = new JLabel(
			    OptionsUtil.getPublishingTableExplanation(), 
			    IconsProvider.getIcon(IconsProvider.INFO_ICON), 
			    SwingConstants.LEFT);
			noteLabel.setVerticalAlignment(SwingConstants.TOP);
			noteLabel.setVerticalTextPosition(SwingConstants.TOP);
			noteLabel.setIconTextGap(NOTE_LABEL_ICON_GAP);
			noteLabel.setLabelFor(locationsTable);
			constr.gridy++;
			constr.weightx = 1;
			constr.weighty = 0;
			constr.fill = GridBagConstraints.HORIZONTAL;
			constr.insets = LayoutUtil.getDefaultInsetsLastLineLastOnLine();
			// Adds 14 pixels (2 × STRUT_HEIGHT) above the note to separate it from the table.
			constr.insets.top += STRUT_HEIGHT * 2;
			add(noteLabel, constr);

			// Runs last because it enables or disables the label and table created above.
			updateTableState();
		} else {
			GridBagConstraints constr = new GridBagConstraints();
			constr.gridx = 0;
			constr.gridy = 0;
			constr.weightx = 1;
			constr.weighty = 1;
			constr.fill = GridBagConstraints.BOTH;
			constr.anchor = GridBagConstraints.WEST;
			constr.insets = LayoutUtil.getDefaultInsetsFirstLineLastOnLine();
			
			JPanel pluginNotAllowedInfoPanel = new PluginNotAvailableOptionsPanel();
			// The height is this panel's preferred height before the notice panel is added.
			pluginNotAllowedInfoPanel.setPreferredSize(new Dimension(PANEL_PREFERRED_WIDTH, super.getPreferredSize().height));
			super.add(pluginNotAllowedInfoPanel, constr);
		}

		// Fixes the width at 500 while keeping the height the layout computes for the added
		// children.
		super.setPreferredSize(new Dimension(PANEL_PREFERRED_WIDTH, (int) super.getPreferredSize().getHeight()));
	}

	/**
	 * Creates the panel shown when the user is authenticated through OAuth.
	 * @param serverUrlProvider Provides the server URL.
	 */
	private void createSessionPanel(ServerUrlProvider serverUrlProvider) {
		
		// The URL field is enabled only when the new state is DISCONNECTED; any other state
		// disables it, so the server cannot be edited during a session.
		SessionManager.getInstance().addSessionStateListener(
				sessionState -> UiUtilities.invokeSynchronously(() -> serverUrlTextField.setEnabled(sessionState == SessionState.DISCONNECTED)));
		// Actions REFRESH and PREFERENCES are filtered out; connection errors are shown in a
		// dialog.
		ActionsProvider actionsProvider = new ActionsProvider(serverUrlProvider, 
																												  null, 
																													new DialogErrorHandler(serverUrlProvider),
																													action -> action != ActionsProvider.ActionType.REFRESH && action != ActionsProvider.ActionType.PREFERENCES,
																													() -> {
																														// Saves the field text as the server URL; empty text
																														// is skipped, which keeps the stored value.
																														String serverURL = serverUrlTextField.getText();
																														if (!serverURL.isEmpty()) {
																															OptionsManager.getInstance().savePluginOption(PluginOptionTags.SERVER_URL, serverURL);
																														}
																													});
		sessionPanel = new SessionPanel(actionsProvider, true);
	}

	/**
	 * Updates the state of the table, based on the session.
	 */
	private void updateTableState() {
		SessionManager sessionManager = SessionManager.getInstance();
		// Initial state comes from hasSession, while later updates enable the components only for
		// CONNECTED; every other state disables them.
		enableComponents(sessionManager.hasSession());
		sessionManager.addSessionStateListener(state -> UiUtilities.invokeSynchronously(() -> 
		      enableComponents(state == SessionState.CONNECTED)));
	}
	
	/**
	 * Enables or disables components, based on the current session.
	 * @param enabled If {@code true}, components are enabled, disabled otherwise.
	 */
	private void enableComponents(boolean enabled) {
		tableDescriptionLabel.setEnabled(enabled);
		locationsTable.setEnabled(enabled);
	}

	/**
	 * Load the options.
	 */
	public void loadData() {
		OptionsManager optionsInstance = OptionsManager.getInstance();
		// Get server URL.
		String serverUrlOption = optionsInstance.getPluginOption(PluginOptionTags.SERVER_URL.getTag(),
				(String) PluginOptionTags.SERVER_URL.getDefaultValue());
		// A null option leaves whatever text the field already has.
		if (serverUrlOption != null) {
			serverUrlTextField.setText(serverUrlOption);
		}

		// Load locations mapping.
		String[] locationsString = optionsInstance.getPluginArrayOption(
				PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
				(String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());
		// The stored array of serialized entries is turned back into location objects before
		// filling the table.
		List<ResourceLocationPO> deserializeLocations = OptionsUtil.deserializeLocations(locationsString);
		locationsTable.setLocations(deserializeLocations);
	}

	/**
	 * Save the plugin options.
	 */
	public void saveData() {
		// Save server location
		String serverURL = serverUrlTextField.getText();
		OptionsManager optionsInstance = OptionsManager.getInstance();

		// Empty text is not stored; the default is written both to the field and to the options
		// instead.
		if (!serverURL.isEmpty()) {
			optionsInstance.savePluginOption(PluginOptionTags.SERVER_URL, serverURL);
		} else {
			String defaultServerUrl = (String) PluginOptionTags.SERVER_URL.getDefaultValue();
			serverUrlTextField.setText(defaultServerUrl);
			optionsInstance.savePluginOption(PluginOptionTags.SERVER_URL, defaultServerUrl);
		}

		List<ResourceLocationPO> locations = locationsTable.getLocations();
		if (locations != null && !locations.isEmpty()) {
			// A location that fails to serialize maps to null, is logged only at debug level and
			// is dropped by the filter; with three rows and one failure, two entries are saved.
			List<String> locationsList = locations.stream().map(po -> {
				String serialized = null;
				try {
					serialized = PersistenceObjectUtil.serializePO(po);
				} catch (JAXBException e) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Could not save option. " + e.getMessage(), e);
					}
				}
				return serialized;
			}).filter(Objects::nonNull).collect(Collectors.toList());

			optionsInstance.savePluginArrayOption(PluginOptionTags.SOURCE_LOCATIONS_MAPPING,
					locationsList.toArray(new String[0]));
		} else {
			// A null or empty table stores null for the mapping option.
			optionsInstance.savePluginArrayOption(PluginOptionTags.SOURCE_LOCATIONS_MAPPING, null);
		}
	}

	/**
	 * Restore default values.
	 */
	public void restoreDefaults() {
		String defaultServerURL = (String) PluginOptionTags.SERVER_URL.getDefaultValue();
		String currentURLText = serverUrlTextField.getText();
		if(!currentURLText.endsWith("/")) {
			currentURLText += "/";
		}
		
		// The session is cleared only when one exists and the URL differs from the default; if the
		// URL already matches, the session is kept.
		if (SessionManager.getInstance().hasSession() && !currentURLText.equals(defaultServerURL)) {
			SessionManager.getInstance().clearSession();
		}
		// Field and table are only reset here; nothing is stored until saveData runs.
		serverUrlTextField.setText(defaultServerURL);
		Object defaultValue = PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue();
		locationsTable.setLocations(OptionsUtil.deserializeLocations((String[])defaultValue));
	}

	/**
	 * @return the serverUrlTextField
	 */
	public TextField getServerUrlTextField() {
		// Like the getters below, returns null when the plugin cannot be used, since the
		// constructor then never assigns the field.
		return serverUrlTextField;
	}

	/**
	 * @return the locationsTable
	 */
	public ResourceLocationsTablePanel getLocationsTable() {
		return locationsTable;
	}

	/**
	 * @return the tableDescriptionLabel
	 */
	public JLabel getTableDescriptionLabel() {
		return tableDescriptionLabel;
	}

	/**
   * @return the sessionPanel
   */
  public SessionPanel getSessionPanel() {
    return sessionPanel;
  }
}
