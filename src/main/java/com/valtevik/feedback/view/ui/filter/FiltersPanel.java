package com.valtevik.feedback.view.ui.filter;

import com.valtevik.feedback.MapContext;
import com.valtevik.feedback.OxygenDITAMapEditorListener;
import com.valtevik.feedback.PluginConstants;
import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.OptionsServerUrlProvider;
import com.valtevik.feedback.entities.DBEntity;
import com.valtevik.feedback.entities.Site;
import com.valtevik.feedback.entities.Version;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.ResourceLocationPO;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.RetrieveSitesTask;
import com.valtevik.feedback.tasks.TaskExecutor;
import com.valtevik.feedback.tasks.TaskListener;
import com.valtevik.feedback.ui.CollapsiblePanel;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.theme.ColorConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.Equaler;
import ro.sync.ecss.extensions.api.OptionChangedEvent;
import ro.sync.ecss.extensions.api.OptionListener;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Panel that contains filter comboboxes
 *
 */
public class FiltersPanel extends JPanel implements IFiltersManager {
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(FiltersPanel.class);
  /**
   * With INSET 5 the empty border below works out, in integer math, to 4 on top (5 - 5/3), 2 on
   * the left, 5 at the bottom and 2 on the right.
   */
  private static final int INSET = 5;
	/**
   * Serial version UID.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The messages provider.
   */
  protected static final MessageProvider messages = MessageProvider.getInstance();
  /**
   * Empty border.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(INSET - INSET / 3 , INSET / 2,
      INSET, INSET / 2);
  
  /**
   * listeners for filters changes.
   */
  private transient List<FiltersListener> listeners = new ArrayList<>();
  
  /**
   * Combobox with feedback display modes.
   */
  private JComboBox<String> feedbackDisplayModeCombobox = new JComboBox<>(new String[] {
      messages.getMessage("Context_dita_map"),
      messages.getMessage("Current_editor")});
  
  /**
   * Combobox with feedback status.
   */
  private JComboBox<String> statusCombobox = new JComboBox<>(new String[] { "Not_resolved", "Pending",
      "Open", "Resolved", "Reopened", "All" });

  /**
   * Combobox with the sites.
   */
  private JComboBox<DBEntity> siteCombobox;

  /**
   * Combobox with the versions.
   */
  private JComboBox<String> versionCombobox;
  
  /**
   * Oxygen server provider.
   */
  private static final transient OptionsServerUrlProvider serverUrlProvider = new OptionsServerUrlProvider();
  /**
   * Summary filter content pattern.
   */
  private static final String FILTERS_SUMMARY_PATTERN = messages.getMessage("Site") + ": {0}, "
    + messages.getMessage("Version") + ": {1}, " + messages.getMessage("Status") + ": {2}";
	/**
	 * Special object to be added into comboboxes in order to mention that it 
	 * corresponds to "ALL" values.
	 */
	private static final DBEntity ALL_MODEL_ELEMENT_VALUE = new DBEntity() {

		public String getName() {
			return "All";
		}

		// A null id is how "All" is stored. saveNewFilters and getFiltersChangedEvent send null as
		// the site id for this element, and an unknown saved site is cleared to null too.
		public Integer getId() {
			return null;
		}

		public List<Version> getChildren() {
			return null;
		}
	};
  
	/**
	 * Flag indicating that the site listener is disabled.
	 */
	private boolean inhibitSiteListener = false;
  
	/**
	 * Flag indicating that the version listener is disabled.
	 */
	private boolean inhibitVersionListener = false;
	
	/**
	 * The collapsable panel.
	 */
  private FiltersCollapsablePanel collapsiblePanel = new FiltersCollapsablePanel();

  /**
   * Time utilized for filters initialization
   */
  public static final int SLEEP_TIME = 300;

  /**
   * Timer for filters initialization
   */
  protected Timer timer = new Timer(SLEEP_TIME, e -> {
  	// This should be executed in the ui thread.
    StandalonePluginWorkspace pluginWorkspace = (StandalonePluginWorkspace) WorkspaceProvider.getInstance().getPluginWorkspace();
    // check if the view is open
    if (pluginWorkspace.isViewShowing(PluginConstants.VIEW_ID)) {
      // check if the user is connected
      if (SessionManager.getInstance().hasSession()) {
        TaskExecutor.getInstance().submitTask(new RetrieveSitesTask(serverUrlProvider, SessionManager.getInstance(),
        		createTaskListenerForSites(), createErrorHandlerForSitesRetrieving()));
      }
    }
  });
  
  /**
   * The list with all available sites.
   */
  private Set<DBEntity> allSites;
 
  /**
   * Constructor
   */
  public FiltersPanel() {
    // One-shot: initializeFilters restarts it on every call, so only the last call within the
    // delay fires.
    timer.setRepeats(false);
    // This must run before the item listeners below are added. createCollapsiblePanel is what
    // creates siteCombobox and versionCombobox, so registering first would dereference null
    // fields.
    layoutComponents();
    initComponents();
    feedbackDisplayModeCombobox.addItemListener(event -> {
      if (event.getStateChange() == ItemEvent.SELECTED) {
      	// Store changes
      	String selectedItem = (String) feedbackDisplayModeCombobox.getSelectedItem();
      	// The option is saved with the enum constant name, which is what initComponents reads back
      	// through valueOf.
      	FeedbackDisplayMode displayMode = FeedbackDisplayMode.getEnumValue(selectedItem);
      	OptionsManager.getInstance().savePluginOption(
      			PluginOptionTags.FEEDBACK_DISPLAY_MODE, displayMode.name());
        // Initialize filters
        initializeFilters();
      }
    });
    
    statusCombobox.addItemListener(event -> {
      if (event.getStateChange() == ItemEvent.SELECTED) {
      	// Save new filters
      	saveNewFilters();
        notifyListeners();
      }
    });

    siteCombobox.addItemListener(event -> {
      if (event.getStateChange() == ItemEvent.SELECTED) {
      	// initSitesAndVersions sets inhibitSiteListener before selecting the saved site. That
      	// programmatic selection then skips the version rebuild and notification, which it does
      	// itself. The flag is one-shot and cleared on every SELECTED event.
      	if (!inhibitSiteListener) {
					// get selected site
					DBEntity site = (DBEntity) siteCombobox.getSelectedItem();
					
					// Initialize versionCombobox
					String selVersion = ALL_MODEL_ELEMENT_VALUE.getName();
					String currentVersion = FilterValues.getFiltersFromOptions().getVersionName();
					Set<String> siteVersions = null;
					Set<String> versionComboboxModel;
					// For "All" the versions of every site are merged, in the order computeVersions
					// gathered them in.
					if (ALL_MODEL_ELEMENT_VALUE.equals(site)) {
						versionComboboxModel = new LinkedHashSet<String>();
						// when all sites are selected include all versions
						siteVersions = computeVersions(
								allSites.stream().collect(Collectors.toList()));
						versionComboboxModel.addAll(siteVersions);
					} else {
						siteVersions = computeVersions(Arrays.asList(site));
						versionComboboxModel = siteVersions;
					}
					if (currentVersion != null && siteVersions!=null) {
						Optional<String> version = siteVersions.stream()
								.filter(v -> !ALL_MODEL_ELEMENT_VALUE.getName().equals(v))
								.filter(v -> v.equals(currentVersion)).findFirst();
						// The saved version is still offered by the new site, so the version
						// listener will save it without notifying. Notification happens once,
						// below. When it is not offered, the selection falls back to "All".
						if (version.isPresent()) {
							// prevent two triggering
							inhibitVersionListener = true;
							selVersion = version.get();
						}
					}
					versionCombobox
							.setModel(new DefaultComboBoxModel<>(versionComboboxModel.toArray(new String[] {})));
					versionCombobox.setSelectedItem(selVersion);

					// Save new filters
					saveNewFilters();

					notifyListeners();
				}
      	// prevent double triggering
      	inhibitSiteListener = false;
      }
    });

    versionCombobox.addItemListener(event -> {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        // Save new filters
      	saveNewFilters();
        // The version is always saved, but listeners are not notified for a selection made by the
        // site listener or initSitesAndVersions, which notify on their own. The flag is one-shot.
        if (!inhibitVersionListener) {
	        // Notify listeners
	        notifyListeners();
        }
				inhibitVersionListener = false;
      }
    });
    
    addExternalListeners();
  }
  
  /**
   * Save new filters into the options.
   */
  private void saveNewFilters() {
  	String status = (String) statusCombobox.getSelectedItem();
  	DBEntity site = (DBEntity) siteCombobox.getSelectedItem();
  	Integer siteId = null;
  	// When <all> is selected send null as identifier
  	if (site != null && !ALL_MODEL_ELEMENT_VALUE.equals(site)) {
  		siteId = site.getId();
  	}
  	String version = (String) versionCombobox.getSelectedItem();
  	FilterValues.saveFiltersOption(status, siteId, version);
  }
  
  /**
   * Adds a filters listener.
   * 
   * @param listener The listener to add.
   */
  public void addListener(FiltersListener listener) {
    listeners.add(listener);
  }
  
  /**
   * Removes a filters listener.
   * 
   * @param listener The listener to remove.
   */
  public void removeListener(FiltersListener listener) {
		listeners.remove(listener);
  }
  
  /**
   * Each call restarts the 300 ms one-shot timer, so a burst of triggers (mode switch, session
   * connect, option or editor change) submits a single RetrieveSitesTask 300 ms after the last
   * one. Progress is shown at once. It is hidden only by initSitesAndVersions or the sites error
   * handler, and the timer submits nothing when the view is hidden or there is no session.
   */
  @Override
  public void initializeFilters() {
    // Prevent long time operation when switching display modes
    timer.stop();
    collapsiblePanel.showProgress(true);
    // Recall the timer.
    timer.start();
  }
  
  /**
   * Add listeners from the plugin workspace.
   */
  private void addExternalListeners() {
    // Listens to session state changes
    SessionManager.getInstance().addSessionStateListener(state -> {
      // initialize when the session is activate
      if (state == SessionState.CONNECTED) {
        initializeFilters();
      }
    });
		
    // Listens to option keys.context change
    OptionsManager.getInstance().addGlobalOptionListener(new OptionListener("keys.context") {
      @Override
      public void optionValueChanged(OptionChangedEvent e) {
      	// Initialize filters only in context mode
      	String pluginOption = OptionsManager.getInstance().getPluginOption(
            PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
        // A "keys.context" change only matters in context-map mode, where the offered sites depend
        // on the context map.
        if (FeedbackDisplayMode.CONTEXT_DITA_MAP.name().equals(pluginOption)) {
          initializeFilters();
        }
      }
    });
    
    // Listens to source/publish location mappings changes
    OptionsManager.getInstance().addOptionListener(e -> {
      // Only changes to the source/publish location mappings re-fetch sites, since both the site
      // list and the versions are derived from them.
      if (e.getOptionKey() == PluginOptionTags.SOURCE_LOCATIONS_MAPPING) {
        initializeFilters();
      }
    });
		
    // Listen to maps changes
    OxygenDITAMapEditorListener ditaMapeditorListener = new OxygenDITAMapEditorListener(this);
    WorkspaceProvider.getInstance().getPluginWorkspace().addEditorChangeListener(ditaMapeditorListener, PluginWorkspace.DITA_MAPS_EDITING_AREA);
  
    // Listen to current editor changes
    WSEditorChangeListener mainAreaEditorListener = new WSEditorChangeListener() {
      @Override
      public void editorOpened(URL editorLocation) {
        updateFilters();
      }
      
      @Override
      public void editorSelected(URL editorLocation) {
        updateFilters();
      }

			/**
			 * Updates the filters if the right conditions are met: If the feedback
			 * display mode is CURRENT_EDITOR and also the feedback view is currently
			 * shown.
			 */
      private void updateFilters() {
      	String pluginOption = OptionsManager.getInstance().getPluginOption(
            PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
  	    // In current-editor mode, opening or selecting an editor re-fetches filters, but only
  	    // while the feedback view is showing.
  	    if (FeedbackDisplayMode.CURRENT_EDITOR.name().equals(pluginOption)
						&& ((StandalonePluginWorkspace) WorkspaceProvider.getInstance()
								.getPluginWorkspace()).isViewShowing(PluginConstants.VIEW_ID)) {
  	      FiltersPanel.this.initializeFilters();
  	    }
      }
    };
    WorkspaceProvider.getInstance().getPluginWorkspace().addEditorChangeListener(mainAreaEditorListener, PluginWorkspace.MAIN_EDITING_AREA);
  }
  
  /**
   * Notify filters changed events.
   */
  private void notifyListeners() {
    FiltersChangedEvent filtersEvent = getFiltersChangedEvent();
    // Listeners are called in registration order. The collapsible panel registers itself in
    // createCollapsiblePanel, so its summary is refreshed before any external listener.
    listeners.forEach(l -> l.filtersChanged(filtersEvent));
  }
  
  /**
   * @return Get current information about filters panel.
   */
  private FiltersChangedEvent getFiltersChangedEvent() {
  	DBEntity site = (DBEntity) siteCombobox.getSelectedItem();
  	Integer siteId = null;
  	// When <all> is selected send null as identifier
  	if (site != null && !ALL_MODEL_ELEMENT_VALUE.equals(site)) {
  		siteId = site.getId();
  	}
  	String version = (String) versionCombobox.getSelectedItem();
  	String displayModeItem = (String) feedbackDisplayModeCombobox.getSelectedItem();
  	FeedbackDisplayMode displayMode = FeedbackDisplayMode.getEnumValue(displayModeItem);
  	String status = (String) statusCombobox.getSelectedItem();
		Filters filters = new Filters(status, siteId, version);
    return new FiltersChangedEvent(displayMode, filters);
  }
  
  /**
   * Layout components.
   */
  private void layoutComponents() {
    super.setLayout(new GridBagLayout());
    setBorder(EMPTY_BORDER);
    setBackground(ColorConstants.VIEW_CONTAINER_BACKGROUND);

    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.gridy = 0;
    constr.fill = GridBagConstraints.NONE;
    constr.anchor = GridBagConstraints.WEST;
    constr.insets.right = INSET;
    JLabel displayModeLabel = new JLabel(messages.getMessage("Feedback_for"));
    displayModeLabel.setLabelFor(feedbackDisplayModeCombobox);
    super.add(displayModeLabel, constr);

    constr.gridx++;
    constr.weightx = 1.0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.insets.right = 0;
    super.add(feedbackDisplayModeCombobox, constr);

    constr.gridx = 0;
    constr.gridy++;
    constr.weightx = 1.0;
    constr.weighty = 1.0;
    constr.gridwidth = 2;
    constr.fill = GridBagConstraints.BOTH;
    constr.insets.top = INSET;

    createCollapsiblePanel();
    super.add(collapsiblePanel, constr);
  }

  /**
   * Create collapsible panel.
   * 
   * @return The collapsible panel.
   */
  private CollapsiblePanel createCollapsiblePanel() {
    collapsiblePanel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = INSET;
    constraints.insets.right = INSET;

    JLabel siteComboLabel = new JLabel(messages.getMessage("Site") + ": ");
    siteComboLabel.setLabelFor(siteCombobox);
    collapsiblePanel.add(siteComboLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 0;

    siteCombobox = new JComboBox<>();
    siteCombobox.setRenderer(new FilterComboboxRenderer(siteCombobox.getRenderer()));
    collapsiblePanel.add(siteCombobox, constraints);
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.right = INSET;

    JLabel versionComboLabel = new JLabel(messages.getMessage("Version") + ": ");
    versionComboLabel.setLabelFor(versionCombobox);
    collapsiblePanel.add(versionComboLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 0;

    versionCombobox = new JComboBox<String>();
    collapsiblePanel.add(versionCombobox, constraints);
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets.right = INSET;

    JLabel statusComboLabel = new JLabel(messages.getMessage("Status") + ":");
    statusComboLabel.setLabelFor(statusCombobox);
    collapsiblePanel.add(statusComboLabel, constraints);
    constraints.gridx++;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.right = 0;
    statusCombobox.setRenderer(new StatusComboboxRenderer(statusCombobox.getRenderer()));
    collapsiblePanel.add(statusCombobox, constraints);
    
    // Registered as a filters listener so the collapsed summary text follows every notification.
    addListener(collapsiblePanel);

    return collapsiblePanel;
  }

  /**
   * Initialize the display mode and status combobox selections.
   */
  private void initComponents() {
  	// initialize feedback display mode combo
  	String currentDisplayMode = OptionsManager.getInstance().getPluginOption(
  			PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
  			(String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
  	// valueOf throws IllegalArgumentException when the stored option is not a FeedbackDisplayMode
  	// constant name. The display-mode listener writes it with displayMode.name().
  	feedbackDisplayModeCombobox.setSelectedItem(
  			FeedbackDisplayMode.getDescriptiveName(
  					FeedbackDisplayMode.valueOf(currentDisplayMode)));
  	// initialize status combo
  	String currentStatus = FilterValues.getFiltersFromOptions().getSelectedState();
		statusCombobox.setSelectedItem(currentStatus);
  }

  /**
   * Create error handler for sites retrieving.
   */
  private ErrorHandler createErrorHandlerForSitesRetrieving() {
    // On failure the combos are reduced to the single "All" entry, so listeners receive a null
    // site and the "All" version rather than a stale selection.
    return e -> UiUtilities.invokeSynchronously(() -> {
      collapsiblePanel.showProgress(false);
			// Used by site selection combobox
			siteCombobox.setModel(
					new FilterComboboxModel(new DBEntity[] { ALL_MODEL_ELEMENT_VALUE }));
			// Use by version selection combobox
			versionCombobox.setModel(
					new DefaultComboBoxModel<>(new String[] { ALL_MODEL_ELEMENT_VALUE.getName() }));
			notifyListeners();
    });
  }
  
	/**
	 * Create task listener for sites retrieving.
	 */
  private TaskListener<List<Site>> createTaskListenerForSites() {
    return sites -> {
    	// Retrieve filtered sites based on mapped location options
    	String[] locationsString = OptionsManager.getInstance().getPluginArrayOption(
    			PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
    			(String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());
    	List<ResourceLocationPO> pos = OptionsUtil.deserializeLocations(locationsString);
    	
    	// Create all values / versions combos
    	Set<DBEntity> allSites = new LinkedHashSet<>();
    	allSites.add(ALL_MODEL_ELEMENT_VALUE);
    	
    	FeedbackDisplayMode displayMode = FeedbackDisplayMode.getEnumValue(
	      		(String) feedbackDisplayModeCombobox.getSelectedItem());
    	// In context-map mode, only mappings whose source location resolves to the context map URL
    	// contribute sites. In the other mode, or when no context map URL is computed, every
    	// mapping contributes.
    	URL contextMapURL = FeedbackDisplayMode.CONTEXT_DITA_MAP == displayMode
    			                         ? MapContext.computeContextMapURL()
    			                         : null;
    	pos.stream()
    	    .forEach(locationPO -> {
    	    	boolean addLocation = contextMapURL == null; 
    	    	if (contextMapURL != null) {
    	    		String mapLocation = locationPO.getSourceLocation();
    	    		try {
    	    			// A source location that cannot be turned into a URL is silently left out,
    	    			// as if it did not match the context map.
    	    			URL mapURL = new URL(WorkspaceProvider.getInstance().getUtilAcces().correctURL(mapLocation));
    	    			if (Equaler.verifyEquals(mapURL, contextMapURL)) {
    	    				addLocation = true;
    	    			}
    	        	} catch (MalformedURLException | InvalidPathException e) {
    	        		// ignore
    	        	}
    	    	}
    	    	if (addLocation) {
    	    		String publishedLocation = locationPO.getPublishedLocation();
	    	      List<Site> locationSites = OptionsUtil.getLocationSites(sites, publishedLocation);
	    	      allSites.addAll(locationSites);	
    	    	}
    	    });
    	
     // All Swing changes happen here; the site filtering above touches no component.
     UiUtilities.invokeSynchronously(() -> initSitesAndVersions(allSites));
   };
  }
  
  /**
   * Initialize site and version combos.
   * 
   * @param allSites A set of sites, including the "All" element.
   */
	private void initSitesAndVersions(Set<DBEntity> allSites) {
		this.allSites = allSites;
		FilterComboboxModel sitesComboboxModel = new FilterComboboxModel(allSites);
		siteCombobox.setModel(sitesComboboxModel);

		// Update the status with current options
		Filters filtersFromOptions = FilterValues.getFiltersFromOptions();
		String currentStatus = filtersFromOptions.getSelectedState();
		statusCombobox.setSelectedItem(currentStatus);
		Integer currentSite = filtersFromOptions.getSiteId();
		DBEntity siteSelection = ALL_MODEL_ELEMENT_VALUE;
		if (currentSite == null) {
			// Select <all>
			siteCombobox.setSelectedItem(ALL_MODEL_ELEMENT_VALUE);
		} else {
			// The "All" element is skipped first because its getId() returns null, and
			// s.getId().equals(...) would throw a NullPointerException on it.
			Optional<DBEntity> site = StreamSupport.stream(allSites.spliterator(), false)
					.filter(s -> !ALL_MODEL_ELEMENT_VALUE.equals(s)).filter(s -> s.getId().equals(currentSite))
					.findFirst();
			if (site.isPresent()) {
				// prevent two triggering
				inhibitSiteListener = true;
				// When the saved site is no longer offered, the site id is cleared in the options
				// and siteSelection stays "All". In that case versions are computed across all
				// sites.
				DBEntity entity = site.get();
				siteCombobox.setSelectedItem(entity);
				siteSelection = entity;
			} else {
				// Clear saved option
				FilterValues.saveFiltersOption(filtersFromOptions.getSelectedState(), null,
						filtersFromOptions.getVersionName());
			}
		}
		
		// Create all versions
		Set<String> allVersions;
		if (ALL_MODEL_ELEMENT_VALUE.equals(siteSelection)) {
			allVersions = computeVersions(allSites.stream().collect(Collectors.toList()));
		} else {
			allVersions = computeVersions(Arrays.asList(siteSelection));
		}

		// Populate the version combo with all versions
		DefaultComboBoxModel<String> versionComboboxModel = new DefaultComboBoxModel<>(
				allVersions.toArray(new String[] {}));
		versionCombobox.setModel(versionComboboxModel);

		// Set the current option
		String currentVersion = filtersFromOptions.getVersionName();
		// A null saved version selects the "All" entry. A saved version absent from the new list
		// is cleared from the options instead.
		if (currentVersion == null) {
			versionCombobox.setSelectedItem(ALL_MODEL_ELEMENT_VALUE.getName());
		} else {
			Optional<String> version = allVersions.stream()
					.filter(v -> !ALL_MODEL_ELEMENT_VALUE.getName().equals(v)).filter(v -> v.equals(currentVersion))
					.findFirst();
			if (version.isPresent()) {
				// prevent two triggering
				inhibitVersionListener = true;
				versionCombobox.setSelectedItem(version.get());
			} else {
				// Clear saved option
				FilterValues.saveFiltersOption(filtersFromOptions.getSelectedState(), siteSelection.getId(),
						null);
			}
		}
		// Progress is hidden only after both site and version models and selections are in place,
		// just before the single notification.
		collapsiblePanel.showProgress(false);
		// After sites and versions updated by default select from saved options
		notifyListeners();
	}
  
  /**
   * Gather all versions, for a site retrieve versions based on mapped source locations.
   * 
   * @param sites All sites available.
   * @return a set with versions.
   */
  private static Set<String> computeVersions(List<DBEntity> sites) {
  	// Insertion order keeps "All" as the first entry. A version name found under several sites or
  	// mapped locations is listed once. A real version literally named "All" cannot be told apart
  	// from the all-versions entry.
  	Set<String> allVersions = new LinkedHashSet<>();
  	allVersions.add(ALL_MODEL_ELEMENT_VALUE.getName());
  	
  	for (DBEntity site : sites) {
			// Only Site instances contribute versions; any other DBEntity, including the "All"
			// element, adds nothing.
			if (site instanceof Site) {
				// Retrieve all source/publish locations mapped through options
				String[] locationsString = OptionsManager.getInstance()
						.getPluginArrayOption(PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
								(String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());
				List<ResourceLocationPO> pos = OptionsUtil.deserializeLocations(locationsString);
				if (!ALL_MODEL_ELEMENT_VALUE.equals(site)) {
					pos.stream().forEach(locationPO -> {
						String publishedLocation = locationPO.getPublishedLocation();
						allVersions.addAll(OptionsUtil.getVersionsForLocation((Site) site, publishedLocation).stream()
								.map(v -> v.getName()).collect(Collectors.toList()));
					});
				}
			}
		}  	
  	return allVersions;
  }
  
  /**
   * @return The feedback display mode combobox
   */
  public JComboBox<String> getFeedbackDisplayModeCombobox() {
    return feedbackDisplayModeCombobox;
  }
  
  /**
   * @return The status combobox
   */
  public JComboBox<String> getStatusCombobox() {
    return statusCombobox;
  }

  /**
   * @return The site combobox
   */
  public JComboBox<DBEntity> getSiteCombobox() {
    return siteCombobox;
  }

  /**
   * @return The version combobox
   */
  public JComboBox<String> getVersionCombobox() {
    return versionCombobox;
  }
  
  /**
   * Custom collapsible panel for the filters panel.
   */
  private class FiltersCollapsablePanel extends CollapsiblePanel implements FiltersListener {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    FiltersCollapsablePanel() {
      super(messages.getMessage("Filters") + ": ");
    }
    
    @Override
    protected String getCollapsedPanelDescription() {
      return computeFiltersSummary();
    }
    
    @Override
    public void filtersChanged(FiltersChangedEvent event) {
      showContentDescription(computeFiltersSummary());
    }

		/**
		 * @return Summary filter description.
		 */
    private String computeFiltersSummary() {
      DBEntity selectedSite = (DBEntity) siteCombobox.getSelectedItem();
      String selectedSiteName = messages.getMessage("All");
			if (selectedSite != null && !ALL_MODEL_ELEMENT_VALUE.equals(selectedSite)) {
        selectedSiteName = selectedSite.getName();
      }
      String selectedVersion = (String) versionCombobox.getSelectedItem();
      String selectedVersionName = messages.getMessage("All");
      if (selectedVersion != null && !ALL_MODEL_ELEMENT_VALUE.getName().equals(selectedVersion)) {
        selectedVersionName = selectedVersion;
      }
      
      // The status is stored as a message key and translated here. Site and version show the
      // translated "All" in place of the literal "All" element name.
      return MessageFormat.format(FILTERS_SUMMARY_PATTERN, selectedSiteName,
          selectedVersionName, messages.getMessage((String) statusCombobox.getSelectedItem()));
    }
  }
  
  /**
   * Custom renderer for status combobox items.
   */
  private static class StatusComboboxRenderer implements ListCellRenderer<String> {
    /**
     * Renderer.
     */
    private ListCellRenderer renderer;
    
    /**
     * Constructor
     *
     * @param renderer Source renderer.
     */
    @SuppressWarnings({"rawtypes"})
    StatusComboboxRenderer(ListCellRenderer renderer) {
      super();
      this.renderer = renderer;
    }
    
    @Override
    public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
        boolean isSelected, boolean cellHasFocus) {
        // Status items are message keys such as "Not_resolved". The key, not the translation, is
        // stored in the options and sent in Filters; translation happens only when rendering.
        return renderer.getListCellRendererComponent(list, messages.getMessage(value), index,
            isSelected, cellHasFocus);
    }
    
  }

}
