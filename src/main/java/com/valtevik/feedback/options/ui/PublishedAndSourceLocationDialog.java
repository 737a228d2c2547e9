package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.MapContext;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.Site;
import com.valtevik.feedback.entities.Version;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.options.OptionsUtil;
import com.valtevik.feedback.options.ResourceLocationPO;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.ErrorsUtil;
import com.valtevik.feedback.tasks.RetrieveSitesTask;
import com.valtevik.feedback.tasks.TaskExecutor;
import com.valtevik.feedback.tasks.TaskListener;
import com.valtevik.feedback.view.util.HTMLUtils;
import com.valtevik.feedback.view.util.IconsProvider;
import com.valtevik.feedback.view.util.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

import ro.sync.basic.util.LFDetector;
import ro.sync.exml.workspace.api.WorkspaceUtilities;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.exml.workspace.api.standalone.ui.urlpanel.InputUrlComponentProvider;
import ro.sync.exml.workspace.api.standalone.ui.urlpanel.LocalFileBrowseType;
import ro.sync.ui.hidpi.RetinaDetector;

/**
 * Dialog to edit published location and the source location from server options pane.
 */
public class PublishedAndSourceLocationDialog extends OKCancelDialog {
  /**
   * Retina detector.
   */
  private transient RetinaDetector retinaDetector = RetinaDetector.getInstance();
  
  /**
   * Error icon.
   */
  private static final ImageIcon ERROR_ICON = IconsProvider.getIcon(IconsProvider.ERROR_ICON);
  
  /**
   * Warning icon.
   */
  private static final ImageIcon WARN_ICON = IconsProvider.getIcon(IconsProvider.WARN_ICON);
  
  /**
   * Progress card.
   */
  private static final String PROGRESS_PANEL = "progress_panel";
  
  /**
   * The sites detected for the selected combobox location.
   */
  private static final String DETECTED_SITES = "detected_sites";
  
  /**
   * Error card.
   */
  private static final String ERROR_SITES_PANEL = "error_panel";
  
  /**
   * Check if MAC LAF is used.
   */
  private static final boolean IS_MAC_LF = LFDetector.isMacLF();
  
  /**
   * Dialog height.
   */
  private static final int DIALOG_MIN_HEIGHT = 250;

  /**
   * Dialog height for MAC OS.
   */
  private static final int MAC_DIALOG_MIN_HEIGHT = 300;
  
  /**
   * Top inset.
   */
  private static final int TOP_INSET = 10;
  
  /**
   * The default inset.
   */
  private static final int DEFAULT_INSET = 5;

  /**
   * Dialog width.
   */
  private static final int DIALOG_WIDTH = 470;

  /**
   * Dialog width as on MAC OS.
   */
  private static final int MAC_DIALOG_WIDTH = 570;
  
  /**
   * Number of grid columns
   */
  private static final int GRID_COLUMNS_NUMBER = 3;
  
  /**
   * Generated serial version UID.
   */
  private static final long serialVersionUID = 8662819458785990538L;

  
  /**
   * Translation support.
   */
  private static MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * All the sites retrieved from the server.
   */
  private transient List<Site> sites;
  
  /**
   * Combo box for published location.
   */
  private CoalescingEditableCombobox<String> publishedLocationsCombobox = new CoalescingEditableCombobox<String>() {
  
    private static final long serialVersionUID = 1L;

    @Override
    protected void coalescingEdit(String value) {
      // Typing in the editor also refreshes the detected sites panel, not only picking an item
      // from the list.
      publishedLocationChanged(value);
    }
  };
  
  /**
   * Provider for the source location
   */
  private transient InputUrlComponentProvider sourceLocationInputProvider;
  
  /**
   * Area to show the retrieved sites.
   */
  private JEditorPane sitesArea;
  
  /**
   * Card layout which shows the sites area, the progress panel or the error panel.
   */
  private CardLayout detectedSitesZoneLayout;
  
  /**
   * Workspace utilities.
   */
  private transient WorkspaceUtilities workspaceUtil;
  
  /**
   * URL provider for the server.
   */
  private transient ServerUrlProvider serverUrlProvider;
  
  /**
   * Corresponds to the panel where automatically detected sites are shown.
   */
  private JPanel detectedSitesPanel;

  /**
   * Text area containing the error description.
   */
  private JTextArea errorContent;

  /**
   * Icon at the left of the error content.
   */
  private JLabel errorIconLabel;

  /**
   * The already added resource locations
   */
  private List<ResourceLocationPO> currentResourceLocationPOs;

  /**
   * Info for the resource location we want to edit.
   */
  private transient PublishedAndResourceDialogInfo editInfo;
  
  /**
   * Constructor.
   * 
   * @param workspaceUtil Workspace utilities.
   */
  public PublishedAndSourceLocationDialog(WorkspaceUtilities workspaceUtil) {
    super(null, messages.getMessage("Oxygen_feedback_mapping"), true);
    
    this.workspaceUtil = workspaceUtil;
    
    createMainPanel();

    super.setResizable(true);
    super.pack();
    
    int width = DIALOG_WIDTH;
    int height = DIALOG_MIN_HEIGHT;
    
    if (IS_MAC_LF) {
      width = MAC_DIALOG_WIDTH;
      height = MAC_DIALOG_MIN_HEIGHT;
    }
    
    // Sizes are scaled by hand only when the platform does not scale implicitly; otherwise the
    // base sizes are kept.
    if (retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) {
      width = (int) (retinaDetector.getScalingFactor() * width);
      height = (int) (retinaDetector.getScalingFactor() * height);
    }
    
    // pack() only builds the layout. These fixed sizes then replace its result: 470x250, or
    // 570x300 with the Mac look and feel. The preferred size is set too, so a later pack() keeps
    // it.
    super.setSize(width, height);
    super.setPreferredSize(new Dimension(width, height));
  }

  /**
   * Create the main panel in the dialog.
   */
  private void createMainPanel() {
    JLabel descrLabel = createDescriptionLabel();

    // Create main panel
    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = getInitialConstraints();
    
    mainPanel.add(descrLabel, constraints);
    
    // Text field for source location
    constraints.gridy++;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.NONE;
    // Label and input each take one cell from here on, until the sites panel spans all columns
    // again.
    constraints.gridwidth = 1;
    constraints.insets = new Insets(DEFAULT_INSET, 0, 0, 0);
    
    JLabel sourceLocationLabel = new JLabel(messages.getMessage("Root_map_location") + ":");
    mainPanel.add(sourceLocationLabel, constraints);

    constraints.gridx++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(DEFAULT_INSET, DEFAULT_INSET, 0, DEFAULT_INSET);

    URL contextMapURL = MapContext.computeContextMapURL();
    sourceLocationInputProvider = OxygenUIComponentsFactory.createInputURLPanelProvider(
          new String[] { "ditamap" },
          messages.getMessage("Ditamap_files"),
          contextMapURL != null ? new String[] { contextMapURL.toString() } : null,
          false,
          null,
          LocalFileBrowseType.OPEN_FILE);
    // Don't show the label.
    sourceLocationInputProvider.setUrlLabel(null);
    
    
    JComponent jComponent = sourceLocationInputProvider.getJComponent();
    mainPanel.add(jComponent, constraints);

    // Text field for published location
    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.insets = new Insets(DEFAULT_INSET, 0, 0, 0);
    
    JLabel comboLabel = new JLabel(messages.getMessage("Site_base_url") + ":");
    comboLabel.setLabelFor(publishedLocationsCombobox);
    mainPanel.add(comboLabel, constraints);

    constraints.gridx++;
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(DEFAULT_INSET, DEFAULT_INSET, 0, DEFAULT_INSET);
    customizePublishedLocationsCombobox();
    mainPanel.add(publishedLocationsCombobox, constraints);

    // Detected sites panel.
    constraints.gridx = 0;
    constraints.gridy++;
    // Only this row has vertical weight, so the sites panel takes all extra height when the dialog
    // is resized.
    constraints.gridwidth = GRID_COLUMNS_NUMBER;
    constraints.weighty = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 0, DEFAULT_INSET);
    
    createDetectedSitesPanel();
    mainPanel.add(detectedSitesPanel, constraints);

    Container contentPane = super.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(mainPanel, BorderLayout.CENTER);
  }

  /**
   * @return The info label for the dialog.
   */
  private static JLabel createDescriptionLabel() {
    JLabel label = new JLabel("<html><body><p>" + messages.getMessage("Specify_base_url_and_root_map_for_site")
        + "</p></body></html>") {


      private static final long serialVersionUID = 1L;

      @Override
      public JToolTip createToolTip() {
        return OxygenUIComponentsFactory.installMultilineTooltip(this);
      }
    };
    label.setIcon(IconsProvider.getIcon(IconsProvider.INFO));
    label.setToolTipText(OptionsUtil.getPublishingTableExplanation());
    label.setHorizontalTextPosition(SwingConstants.LEFT);
    label.setVerticalTextPosition(SwingConstants.TOP);
    return label;
  }

  /**
   * Customize the combo box containing the published locations.
   */
  private void customizePublishedLocationsCombobox() {
    publishedLocationsCombobox.setEditable(true);
    
    publishedLocationsCombobox.addItemListener(event -> {
      // Only selection events count. Each change also fires a DESELECTED event for the old item,
      // which would refresh the panel twice.
      if (event.getStateChange() == ItemEvent.SELECTED) {
        publishedLocationChanged((String) publishedLocationsCombobox.getSelectedItem());
      }
    });
    
    publishedLocationsCombobox.setRenderer(new DefaultListCellRenderer(){
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // The tooltip is built per rendered item, from that item's URL. It lists the sites
        // published there, or a "no sites" note.
        label.setToolTipText(computePublishedLocationsComboTooltipContent((String) value));
        return label;
      }
    });
  }

  /**
   * @param url Combo box item.
   * 
   * @return the tooltip for the received URL from the published location combo box.
   */
  private String computePublishedLocationsComboTooltipContent(String url) {
    StringBuilder sb = new StringBuilder();
    // Uses the sites from the last retrieval, so the tooltip reflects what the server returned
    // when the dialog opened.
    List<Site> locationSites = OptionsUtil.getLocationSites(sites, url);
    sb.append("<html><body>");
    
    if (locationSites.isEmpty()) {
      sb.append("<p>").append(messages.getMessage("No_sites_available")).append("</p>");
    } else {
      sb.append("<p>").append(messages.getMessage("Detected_sites")).append(":</p>");
      sb.append(getSitesString(locationSites, url));
    }
    
    sb.append("</body></html>");
    
    return sb.toString();
  }

  /**
   * Create detected sites panel.
   */
  private void createDetectedSitesPanel() {
    // One card area holds three cards: detected sites, progress spinner and error. Exactly one is
    // visible at a time.
    detectedSitesZoneLayout = new CardLayout();
    detectedSitesPanel = new JPanel(detectedSitesZoneLayout);
    
    createSitesPanel();
    
    JPanel progressPanel = new JPanel(new BorderLayout());
    progressPanel.add(new JLabel(IconsProvider.getAnimatedIcon(IconsProvider.SPINNER_ICON)), BorderLayout.CENTER);
    detectedSitesPanel.add(progressPanel, PROGRESS_PANEL);
    
    JPanel errorPanel = new JPanel(new BorderLayout());
    errorPanel.setBorder(BorderFactory.createEmptyBorder(TOP_INSET, 0, 0, 0));
    
    JPanel innerPanel = new JPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    // Anchored to the top with a 1px offset so the icon stays beside the first line when the
    // message wraps.
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.insets = LayoutUtil.getNoInsets();
    constraints.insets.top = 1;
    
    errorIconLabel = new JLabel(ERROR_ICON);
    innerPanel.add(errorIconLabel, constraints);

    constraints.gridx++;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = LayoutUtil.getNoInsets();
    constraints.insets.left = DEFAULT_INSET;
    
    errorContent = new JTextArea("");
    // Word wrapping lets long server error messages fit the dialog width without a horizontal
    // scroll bar.
    errorContent.setLineWrap(true);
    errorContent.setWrapStyleWord(true);
    errorContent.setEditable(false);

    innerPanel.add(errorContent, constraints);

    // Placed at NORTH so the message keeps its natural height instead of stretching over the whole
    // card.
    errorPanel.add(innerPanel, BorderLayout.NORTH);
    
    detectedSitesPanel.add(errorPanel, ERROR_SITES_PANEL);
  }

  /**
   * @return The initial constraints of the main panel.
   */
  private static GridBagConstraints getInitialConstraints() {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = GRID_COLUMNS_NUMBER;
    constraints.gridheight = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    // The description spans all three columns, with a bottom gap of 15 (5 + 10) before the input
    // rows.
    constraints.insets = new Insets(0, 0, DEFAULT_INSET + TOP_INSET, DEFAULT_INSET);
    return constraints;
  }

  /**
   * Create the sites panel.
   */
  private void createSitesPanel() {
    JPanel sitesPanel = new JPanel(new GridBagLayout());
    sitesPanel.setBorder(BorderFactory.createEmptyBorder(TOP_INSET, 0, DEFAULT_INSET, DEFAULT_INSET));
    
    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.gridy = 0;
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.weightx = 1;
    constr.weighty = 0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.anchor = GridBagConstraints.NORTHWEST;
    constr.insets = LayoutUtil.getNoInsets();
    
    JLabel detectedSitesLabel = new JLabel(messages.getMessage("Detected_sites") + ":");
    sitesPanel.add(detectedSitesLabel, constr);
    
    constr.gridy ++;
    constr.weightx = 1;
    constr.weighty = 1;
    constr.fill = GridBagConstraints.BOTH;
    constr.insets = new Insets(0, 0, DEFAULT_INSET, 0);
    
    sitesArea = new JEditorPane();
    sitesArea.setEditable(false);
    HTMLEditorKit kit = new HTMLEditorKit();
    sitesArea.setEditorKit(kit);
    // Use html text properties.
    sitesArea.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
    sitesArea.setFont(detectedSitesLabel.getFont());
    sitesArea.setBorder(null);
    
    JScrollPane pane = new JScrollPane(sitesArea);
    pane.setBorder(BorderFactory.createEmptyBorder());
    pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    sitesPanel.add(pane, constr);

    detectedSitesPanel.add(sitesPanel, DETECTED_SITES);
    
    detectedSitesLabel.setLabelFor(sitesArea);
  }

  /**
   * @param serverUrlProvider URL provider for the server.
   * @param editInfo When editing a location, this structure contains the initial location. When adding a new location, this is <code>null</code>.
   * @param currentResourceLocationPOs The current list of resource location POs.
   * 
   * @return A resource location PO if a location for adding/editing was specified.
   */
  public ResourceLocationPO showDialog(
      ServerUrlProvider serverUrlProvider, 
      PublishedAndResourceDialogInfo editInfo, 
      List<ResourceLocationPO> currentResourceLocationPOs) {
    this.serverUrlProvider = serverUrlProvider;
    this.editInfo = editInfo;
    this.currentResourceLocationPOs = currentResourceLocationPOs;
    initializeDialog(editInfo);

    super.setVisible(true);

    ResourceLocationPO toRet = null;
    // Null is returned on cancel or when no source URL was given. The published location is taken
    // as currently selected, typed text included.
    if (getResult() == RESULT_OK) {
      try {
        URL url = sourceLocationInputProvider.getUrl();
        if (url != null) {
          toRet = new ResourceLocationPO((String) publishedLocationsCombobox.getSelectedItem(), url.toExternalForm());
        }
      } catch (MalformedURLException e) {
        // Should not happen.
      }
    }

    return toRet;
  }

  @Override
  protected void doOK() {
    Object selectedItem = publishedLocationsCombobox.getSelectedItem();
    String errMsg = null;
    URL url = null;
    
    try {
      url = sourceLocationInputProvider.getUrl();
    } catch (MalformedURLException e) {
      errMsg = messages.getMessage("Information_not_provided_error_msg");
    }
    
    // A malformed URL leaves url null, so this branch falls to the same "information not provided"
    // message.
    if (selectedItem != null && url != null && !url.toExternalForm().isEmpty()) {
      ResourceLocationPO po = new ResourceLocationPO((String) publishedLocationsCombobox.getSelectedItem(), url.toExternalForm());

      // When editing, the pair equal to the one being edited is not a duplicate, so confirming an
      // unchanged entry is allowed.
      boolean isDuplicate = false;
      if (editInfo != null) {
        ResourceLocationPO editedResourcePO = new ResourceLocationPO(editInfo.getPublishedLocation(), editInfo.getSourceLocation());
        isDuplicate = !po.equals(editedResourcePO) && currentResourceLocationPOs.contains(po);
      } else {
        isDuplicate = currentResourceLocationPOs.contains(po);
      }
      
      if (isDuplicate) {
        errMsg = messages.getMessage("Duplicated_locations");
      } else {
        // OK closes the dialog only for a complete, non-duplicate pair. Otherwise the dialog stays
        // open with an error.
        super.doOK();
      }
    } else {
      errMsg = messages.getMessage("Information_not_provided_error_msg");
    }
    
    if (errMsg != null) {
      // With no workspace utilities the error is not shown, but the dialog still stays open.
      if (workspaceUtil != null) {
        workspaceUtil.showErrorMessage(errMsg);
      }
    }
  }
  
  /**
   * Initialize all UI components.
   * 
   * @param editInfo Contains all attributes of a published location and source location
   *                 pair which need to be set in the Options dialog.
   */
  private void initializeDialog(PublishedAndResourceDialogInfo editInfo) {
    // Inputs are disabled and the spinner card is shown until the sites arrive or the retrieval
    // fails.
    updateInputComponentsState(false);
    detectedSitesZoneLayout.show(detectedSitesPanel, PROGRESS_PANEL);
    
    SessionManager sessionManager = SessionManager.getInstance();
    // Without a session no task is submitted. The inputs stay disabled and the progress card stays
    // shown.
    if (sessionManager.hasSession()) {
      
      ErrorHandler errorHandler = e -> {
        // The error callback may come from the task's thread, so UI updates are posted to the
        // event thread.
        SwingUtilities.invokeLater(() -> {
          updateInputComponentsState(true);
          
          String errorMessage = ErrorsUtil.getErrorMessage(e, serverUrlProvider, messages.getMessage("Could_not_retrieve_sites"));
          showErrorPanel(errorMessage, false);
        });
      };
      
      TaskListener<List<Site>> taskListener = s -> {
        // This must stay before setModel and setSelectedItem. Selecting an item fires the item
        // listener, and publishedLocationChanged reads sites.
        sites = s;
        
        // Building a new model from the base URLs selects the first one, if any. When editing, the
        // stored published location then replaces that selection.
        DefaultComboBoxModel<String> publishedLocationsModel = 
            new DefaultComboBoxModel<>(computeBaseUrls().toArray(new String[0]));
        publishedLocationsCombobox.setModel(publishedLocationsModel);
        
        if (editInfo != null) {
          publishedLocationsCombobox.setSelectedItem(editInfo.getPublishedLocation());

          sourceLocationInputProvider.setUrlText(editInfo.getSourceLocation());
        }
        
        String currentLocation = (String) publishedLocationsCombobox.getSelectedItem();
        List<Site> locationSites = OptionsUtil.getLocationSites(s, currentLocation);

        if (locationSites.isEmpty()) {
          showErrorPanel(messages.getMessage("No_sites_available"), true);
        } else {
          sitesArea.setText(getSitesString(locationSites, currentLocation));
          // After setText the list is scrolled back to the top, so a long list starts at its first
          // site.
          scrollSitesAreaToTop();

          detectedSitesZoneLayout.show(detectedSitesPanel, DETECTED_SITES);
        }
        
        updateInputComponentsState(true);
        
        // Deferred so focus and select-all run after the enable and model changes above have been
        // processed. The cast holds because the combo was made editable.
        SwingUtilities.invokeLater(new Runnable() {
          
          @Override
          public void run() {
            JTextField comboEditor = (JTextField) publishedLocationsCombobox.getEditor().getEditorComponent();
            comboEditor.requestFocusInWindow();
            comboEditor.selectAll();
          }
        });
      };
      
      TaskExecutor.getInstance().submitTask(new RetrieveSitesTask(serverUrlProvider, sessionManager, taskListener, errorHandler));
    }
  }

  /**
   * Enable/disable components when retrieving the sites.
   *  
   * @param enabled <code>true</code> to enable the combo box and the input provider.
   */
  private void updateInputComponentsState(boolean enabled) {
    publishedLocationsCombobox.setEnabled(enabled);
    sourceLocationInputProvider.setEnabled(enabled);
  }

  /**
   * Show the error message
   * @param text Text to show.
   * @param isWarn <code>true</code> to show a warning icon.
   */
  private void showErrorPanel(String text, boolean isWarn) {
    errorIconLabel.setIcon(isWarn ? WARN_ICON : ERROR_ICON);
    errorContent.setText(text);
    detectedSitesZoneLayout.show(detectedSitesPanel, ERROR_SITES_PANEL);
  }

  /**
   * Scroll the text area to the top.
   */
  private void scrollSitesAreaToTop() {
    sitesArea.setCaretPosition(0);
  }
  
  /**
   * @return The set of all base URLs from the retrieved sites.
   */
  private LinkedHashSet<String> computeBaseUrls() {
    // Duplicates are dropped but first-seen order is kept. Versions with base URLs [a, b] and [b,
    // c] give {a, b, c}. Must only run after sites is assigned.
    List<String> urls = new ArrayList<>();
    
    sites.stream().forEach(site -> site.getVersions().stream().forEach(version -> {
      urls.addAll(version.getBaseURLs());
    }));
    
    return urls.stream().distinct().collect(
        Collectors.toCollection(LinkedHashSet<String>::new));
  }

  /**
   * Filter sites that have at least one version published at given location and
   * display them in the sites area.
   * 
   * @param publishedLocation Published location on server.
   */
  private void publishedLocationChanged(String publishedLocation) {
    // Shared by typing and selection. An empty match shows the warning card rather than an empty
    // list.
    List<Site> locationSites = OptionsUtil.getLocationSites(sites, publishedLocation);
    if (locationSites.isEmpty()) {
      showErrorPanel(messages.getMessage("No_sites_available"), true);
    } else {
      sitesArea.setText(getSitesString(locationSites, publishedLocation));
      scrollSitesAreaToTop();
      detectedSitesZoneLayout.show(detectedSitesPanel, DETECTED_SITES);
    }
  }

  /**
   * Construct an html string containing the provided sites.
   * 
   * @param sites Sites to display.
   * @param location Selected location.
   * 
   * @return HTML string containing the sites, each site in a line tag.
   * Also the versions are displayed for each site.
   */
  private static String getSitesString(List<Site> sites, String location) {
    // Null or empty input gives an empty div instead of an empty list.
    if (sites != null && !sites.isEmpty()) {
      StringBuilder sb = new StringBuilder("<div>").append(HTMLUtils.UL_START_TAG);
      
      for (Site site : sites) {
        List<Version> versions = OptionsUtil.getVersionsForLocation(site, location);
        // A site with versions at the location renders as "Name, versions: 1.0, 2.0". Without
        // matching versions only the name is shown.
        if (versions.isEmpty()) {
          sb.append("<li>").append(site.getName()).append("</li>");
        } else {
          sb.append("<li>").append(site.getName()).append(", versions: ");
          String versionsString = 
              versions.stream().map(Version::getName).collect(Collectors.joining(", "));
          sb.append(versionsString).append("</li>");
        }
      }
      
      sb.append("</ul></div>");
      
      return sb.toString();
    } else {
      return "<div></div>";
    }
  }

  /**
   * @return the retinaDetector
   */
  public RetinaDetector getRetinaDetector() {
    return retinaDetector;
  }
  
  /**
   * @return the sites
   */
  public List<Site> getSites() {
    return sites;
  }
  /**
   * @return the publishedLocationsCombobox
   */
  public CoalescingEditableCombobox<String> getPublishedLocationsCombobox() {
    return publishedLocationsCombobox;
  }
  /**
   * @return the sourceLocationInputProvider
   */
  public InputUrlComponentProvider getSourceLocationInputProvider() {
    return sourceLocationInputProvider;
  }
  /**
   * @return the sitesArea
   */
  public JEditorPane getSitesArea() {
    return sitesArea;
  }
  /**
   * @return the detectedSitesZoneLayout
   */
  public CardLayout getDetectedSitesZoneLayout() {
    return detectedSitesZoneLayout;
  }
  /**
   * @return the workspaceUtil
   */
  public WorkspaceUtilities getWorkspaceUtil() {
    return workspaceUtil;
  }
  /**
   * @return the serverUrlProvider
   */
  public ServerUrlProvider getServerUrlProvider() {
    return serverUrlProvider;
  }
  /**
   * @return the detectedSitesPanel
   */
  public JPanel getDetectedSitesPanel() {
    return detectedSitesPanel;
  }
  /**
   * @return the errorContent
   */
  public JTextArea getErrorContent() {
    return errorContent;
  }
  /**
   * @return the errorIconLabel
   */
  public JLabel getErrorIconLabel() {
    return errorIconLabel;
  }
  /**
   * @return the currentResourceLocationPOs
   */
  public List<ResourceLocationPO> getCurrentResourceLocationPOs() {
    return currentResourceLocationPOs;
  }
  /**
   * @return the editInfo
   */
  public PublishedAndResourceDialogInfo getEditInfo() {
    return editInfo;
  }
}
