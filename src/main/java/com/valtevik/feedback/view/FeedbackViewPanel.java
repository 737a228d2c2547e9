package com.valtevik.feedback.view;

import com.jidesoft.swing.JideButton;
import com.valtevik.feedback.CommentsController;
import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.connection.OptionsServerUrlProvider;
import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.ResultsManagerErrorHandler;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.theme.ColorConstants;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.ui.filter.FiltersPanel;
import com.valtevik.feedback.view.util.IconsProvider;
import com.valtevik.feedback.view.util.ViewUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.ui.application.HelpPageProvider;

/**
 * This class models the content displayed in the Feedback plugin view.
 */
public class FeedbackViewPanel extends JPanel implements HelpPageProvider {

  /**
   * Logging facility.
   */
  private static final Logger log = Logger.getLogger(FeedbackViewPanel.class);

  /**
   * Fills the home button tooltip: {0} is the localized label and {1} is the server URL, separated
   * by a colon.
   */
  private static final String HOME_BTN_TOOLTIP_PATTERN = "{0}: {1}";

  /**
   * Provider for common human interface content resource.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();

  /**
   * Top, left, bottom and right border property
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  /**
   * Panel's serial ID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Provider for common human interface content resource.
   */
  private transient MessageProvider messages = MessageProvider.getInstance();

  /**
   * Panel containing the identity of the current session user and the options button.
   */
  private SessionPanel authPanel;

  /**
   * Panel containing the list of comments.
   */
  private CommentsPanel commentsPanel;

  /**
   * Comments controller - responsible with retrieving comments from server.
   */
  private transient CommentsController commentsController;

  /**
   * Panel containing filtering options.
   */
  private FiltersPanel filtersPanel;
  
  /**
   * Provides the server URL from the plugin options.
   */
  private transient OptionsServerUrlProvider serverUrlProvider;

  /**
   * Spinner shown while comments are being fetched.
   */
  private JLabel progressLabel;
  
  /**
   * CardLayout of the comments main panel.
   */
  private CardLayout commentsCardLayout = new CardLayout();
  
  /**
   * Content for the comments panel: content for case where app is not configured and case where there is configuration 
   */
  private JPanel commentsMainPanel;
  
  /**
   * Handles connection error.
   */
  private transient ResultsManagerErrorHandler connectionErrorHandler;
  
  /**
   * The id associated with {@link #commentsPanel}.
   */
  private static final String COMMENTS_PANEL_ID = "comments-panel";
  
  
  /**
   * The id associated with the panel shown when no mappings are configured.
   */
  private static final String APP_NOT_CONFIGURED_PANEL_ID = "app-not-configured-panel";
  
    
  /**
   * The id associated with the panel shown when the user is not connected.
   */
  private static final String USER_NOT_CONNECTED_PANEL_ID = "user-not-connected-panel";

  /**
   * Constructor.
   * 
   * @param pluginWorkspaceAccess The plugin workspace.
   */
  public FeedbackViewPanel(
      StandalonePluginWorkspace pluginWorkspaceAccess
      ) 
  {
    // When the plugin cannot be used in the current application, none of these fields are created.
    // They stay null, and the getters return null.
    if (WorkspaceProvider.canUseFeedbackPlugin()) {
      commentsController = new CommentsController(pluginWorkspaceAccess);
      commentsPanel = new CommentsPanel(commentsController);
      
      serverUrlProvider = new OptionsServerUrlProvider();
      
      connectionErrorHandler = new ResultsManagerErrorHandler(
          serverUrlProvider, I18N.getMessage("Connection_failed"));

      ActionsProvider actionsProvider = new ActionsProvider(serverUrlProvider, commentsController, 
          connectionErrorHandler, (action) -> {
            return true;
          }, null);
      // The session panel shares the server URL provider, error handler and controller with the
      // rest of the view.
      authPanel = new SessionPanel(actionsProvider, false);
      filtersPanel = new FiltersPanel();
      // Both the comments list and the controller are told about filter changes.
      filtersPanel.addListener(commentsPanel);
      filtersPanel.addListener(commentsController);
      
      // The listener reads commentsPanel at call time and progressLabel inside a queued task.
      // progressLabel is only created later, in layoutComponents.
      commentsController.setCommentsListener(getCommentsListener());
    }
    layoutComponents();
  }
  
  /**
   * Arrange the top comps horizontally.
   */
  private void layoutComponents() {
    super.setLayout(new BorderLayout());
    
    // Put an empty border around everything.
    this.setBorder(EMPTY_BORDER);
    this.setBackground(ColorConstants.VIEW_CONTAINER_BACKGROUND);

    
    // Grid rows: 0 holds the home button, spinner and session panel; 1 the separator; 2 the
    // filters; 3 the comments cards.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;

    // Same check as in the constructor, so this branch only runs when the fields it uses were
    // created.
    if (WorkspaceProvider.canUseFeedbackPlugin()) {
      //Session panel fields
      c.anchor = GridBagConstraints.EAST;
      c.insets = new Insets(4, 2, 2, 4);
      c.fill = GridBagConstraints.NONE;
      c.weightx = 0;
      
      JButton button = new JideButton(IconsProvider.getIcon(IconsProvider.HOME_ICON));
      // The tooltip is built once here and keeps the server URL that was current at layout time.
      button.setToolTipText(MessageFormat.format(HOME_BTN_TOOLTIP_PATTERN, 
          I18N.getMessage("Oxygen_feedback_home"),
          serverUrlProvider.getServerUrlAsString()));
      button.addActionListener(e -> {
        try {
          // Failures are only logged. browse throws IOException when no browser can be used, and
          // toURI throws URISyntaxException for a URL that is not a valid URI.
          Desktop.getDesktop().browse(serverUrlProvider.getServerUrl().toURI());
        } catch (IOException | URISyntaxException e1) {
          log.error("Cannot open server home URL!", e1);
        }
      });
      
      JPanel mainPanel = new JPanel(new GridBagLayout());
      mainPanel.add(button, c);
      
      c.gridx++;
      progressLabel = new JLabel(IconsProvider.getAnimatedIcon(IconsProvider.SPINNER_ICON), SwingConstants.LEFT);
      mainPanel.add(progressLabel, c);
      // Hidden until a fetch starts; the comments listener toggles it.
      progressLabel.setVisible(false);
      
      c.gridx++;
      // Only the session panel column takes extra width, so the button and spinner keep their
      // natural size.
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(authPanel, c);
      
      //Filters panel fields
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.WEST;
      // The separator and filters span all three columns of the first row.
      c.gridwidth = 3;


      JSeparator separator = new JSeparator();
      separator.setForeground(ThemeColorsProvider.getInstance().getSeparatorColor());
      mainPanel.add(separator, c);
      
      c.gridy++;
      c.anchor = GridBagConstraints.WEST;

      mainPanel.add(filtersPanel, c);
      
      //Comments panel fields
      c.gridy++;
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      // The only row with vertical weight, so the comments cards take all extra height.
      c.weighty = 1.0;
      

      createCommentsMainPanel();
      mainPanel.add(commentsMainPanel, c);
      
      
      add(mainPanel, BorderLayout.CENTER);
      
      // The panel hides itself if the user already closed it; see its setVisible.
      JPanel notificationsPanel = new NotificationsInfoPanel();
      add(notificationsPanel, BorderLayout.SOUTH);
    } else {
      //Plugin not working in the current application
      c.anchor = GridBagConstraints.CENTER;
      c.insets = new Insets(4, 2, 2, 4);
      c.fill = GridBagConstraints.BOTH;
      c.weightx = 1.0;
      c.weighty = 1.0;
      
      // Only a message is shown here; no session or option listeners are registered in this case.
      add(new NoCommentsPanel(messages.getMessage("Plugin_not_working_for_current_app")), BorderLayout.CENTER);
    }
  }
  
  /**
   * Creates the main panel for comments.
   */
  private void createCommentsMainPanel() {
    // Three cards: the comments list, "no mappings configured" and "user not connected". Only one
    // is visible at a time.
    commentsMainPanel = new JPanel(commentsCardLayout);
    
    commentsMainPanel.add(commentsPanel, COMMENTS_PANEL_ID);
    
    JPanel appNotConfiguredPanel = new NoCommentsPanel(
        messages.getMessage("No_mappings_configured_message"),
        messages.getMessage("Configure_mappings"),
        l -> ViewUtils.openPluginPreferencesPage());
    commentsMainPanel.add(appNotConfiguredPanel, APP_NOT_CONFIGURED_PANEL_ID);

    NoCommentsPanel userNotConnectedPanel = new NoCommentsPanel(
        MessageFormat.format(messages.getMessage("User_not_connected_message"), serverUrlProvider.getServerUrlAsString()),
        messages.getMessage("Connect"),
        l -> SessionManager.getInstance().initSession(serverUrlProvider, connectionErrorHandler));
    commentsMainPanel.add(userNotConnectedPanel, USER_NOT_CONNECTED_PANEL_ID);

    // Starts on the comments card whatever the state. updateComponents switches cards once the
    // session settles or the mappings option changes.
    commentsCardLayout.show(commentsMainPanel, COMMENTS_PANEL_ID);
    filtersPanel.setVisible(isUserConnected());

    SessionManager.getInstance().addSessionStateListener(sessionState -> {
      // Transient states are ignored, so the cards do not jump to "not connected" while connecting
      // or refreshing a token.
      if (sessionState != SessionState.CONNECTING && sessionState != SessionState.REFRESHING_ACCESS_TOKEN) {
        // The session state has settled. Update the components.
        updateComponents();
      }
    });
    OptionsManager.getInstance().addOptionListener(e -> {
      // A mappings change can switch cards. A server URL change only rewrites the text of the "not
      // connected" message.
      if (e.getOptionKey() == PluginOptionTags.SOURCE_LOCATIONS_MAPPING) {
        updateComponents();
      } else if (e.getOptionKey() == PluginOptionTags.SERVER_URL) {
        userNotConnectedPanel.setContent(MessageFormat.format(messages.getMessage("User_not_connected_message"), 
            serverUrlProvider.getServerUrlAsString()));
      }
    });
  }
  
  /**
   * Initiate the session.
   */
  public void initSession() {
    // The Connect button on the "not connected" card starts the session the same way.
    SessionManager.getInstance().initSession(serverUrlProvider, connectionErrorHandler);
  }
  
  /**
   * Update comments components based on the plugin session state and options.
   */
  public void updateComponents() {
    UiUtilities.invokeSynchronously(() -> {
      boolean userConnected = isUserConnected();
      // When connected, the mappings check below overrides this. Filters end up visible only when
      // connected and at least one mapping exists.
      filtersPanel.setVisible(userConnected); // show filters panel if the user is connected, hide it otherwise
  
      // Show the panel used to inform the user that he needs to login or that the server is not configured or the main comments panel.
      if (!userConnected) {      
        commentsCardLayout.show(commentsMainPanel, USER_NOT_CONNECTED_PANEL_ID);
      } else {
        String[] mappings = OptionsManager.getInstance().getPluginArrayOption(
            PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getTag(),
            (String[]) PluginOptionTags.SOURCE_LOCATIONS_MAPPING.getDefaultValue());
        // A null or empty array both count as no mappings.
        boolean hasMappingsConfigured = mappings != null && mappings.length > 0;
        filtersPanel.setVisible(hasMappingsConfigured); // show filters panel if the plugin has mappings configured, hide it otherwise
        
        // Show the panel used to inform the user that there are no mappings configured or the main comments panel.
        if (!hasMappingsConfigured) {
          commentsCardLayout.show(commentsMainPanel, APP_NOT_CONFIGURED_PANEL_ID);
        } else {
          commentsCardLayout.show(commentsMainPanel, COMMENTS_PANEL_ID);
        }
      }
    });
  }
  
  /**
   * 
   * @return The comments panel.
   */
  public CommentsPanel getCommentsPanel() {
    return commentsPanel;
  }
  
  @Override
  public String getHelpPageID() {
    return "https://help.example/doc/help.php?product=feedback&pageId=ofb-feedback-comments-manager";
  }
  
  /**
   * @return A listener for when comments are fetched.
   */
  public final CommentsListener getCommentsListener() {
    return new CommentsListener() {
      @Override
      public void fetchStarted(int pageNumber) {
        commentsPanel.fetchStarted(pageNumber);
        // The comments panel is notified first; the spinner change is queued with invokeLater.
        UiUtilities.invokeLater(() -> progressLabel.setVisible(true));
      }

      @Override
      public void fetchFinished(CommentsPage commentsPage, String... errorMessage) {
        commentsPanel.fetchFinished(commentsPage, errorMessage);
        UiUtilities.invokeLater(() -> progressLabel.setVisible(false));
      }
      
      @Override
      public void commentsDiscarded() {
        commentsPanel.commentsDiscarded();
      } 
    };
  }
  
  /**
   * @return <code>true</code> if user is connected.
   */
  private static boolean isUserConnected() {
    SessionManager sessionManager = SessionManager.getInstance();
    // A session flag alone is not enough: there must be a session object with a current user.
    return sessionManager.hasSession()      && 
        sessionManager.getSession() != null &&
        sessionManager.getSession().getCurrentUser() != null;
  }
  
  /**
   * @return The session panel.
   */
  public SessionPanel getAuthPanel() {
    return authPanel;
  }
  
  /**
   * @return The comments controller.
   */
  public CommentsController getCommentsController() {
    return commentsController;
  }
  
  /**
   * @return The filters panel
   */
  public FiltersPanel getFiltersPanel() {
    return filtersPanel;
  }

  /**
   * @return A panel containing the main comment panel, a panel informing the user that he needs to login or a panel informing the
   *   user that there are no mappings configured.
   */
  public JPanel getCommentsMainPanel() {
    return commentsMainPanel;
  }
}
