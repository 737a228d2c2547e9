package com.valtevik.feedback.view;

import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.Session;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.oauth.session.SessionStateListener;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.util.IconsProvider;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ro.sync.exml.workspace.api.standalone.ui.Button;

/**
 * The panel used to manage the login session. It shows either the current user
 * panel or a progress panel while a connection is in progress.
 * The panel displays information about the current user status.
 */
public class SessionPanel extends JPanel implements SessionStateListener {
  
  /**
   * The constant used to give insets to a component.
   */
  private static final int INSET = 2;
  
  /**
   * Provider for common human interface content resource.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();
  
  /**
   * Panel's serial ID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The progress panel identifier.
   */
  private static final String PROGRESS_PANEL_ID = "progress-panel";
  
  /**
   * The user panel identifier.
   */
  private static final String USER_PANEL_ID = "user-panel";
  
  /**
   * Button for canceling the connection to the server.
   */
  private Button cancelButton;
  
  /**
   * The progress panel, used to display the progress associated with a connection attempt to the server. It contains
   * a message with a spinner, {@link #progressLabel}, and {@link #cancelButton}.
   */
  private JPanel progressPanel;
  
  /**
   * Panel showing the user preferences icon and some info about the logged in user.
   */
  private UserPanel userPanel;

  /**
   * The card layout for the session panel.
   */
  private CardLayout cardLayout;
  
  /**
   * Message with a spinner displayed while connecting.
   */
  private JLabel progressLabel;

  /**
   * The action provider.
   */
  private transient ActionsProvider actionsProvider;
  
  /**
   * Constructor.
   * @param actionsProvider Action provider.
   * @param useSmallAvatar <code>true</code> if a small avatar should be used.
   */
  public SessionPanel(ActionsProvider actionsProvider, boolean useSmallAvatar) {
    // Must be set before createProgressPanel, which builds the cancel action from it.
    this.actionsProvider = actionsProvider;
    userPanel = new UserPanel(actionsProvider, useSmallAvatar);
    // No user is shown until a CONNECTED state arrives.
    userPanel.setUser(null);
    progressPanel = createProgressPanel();
    
    // The layout must exist before layoutComponents installs it and showPanel uses it.
    cardLayout = new CardLayout();
   
    // Layout the top badge.
    layoutComponents();
    // Register as a user listener to refresh the UI.
    SessionManager.getInstance().addSessionStateListener(this);
  }

  /**
   * Creates the layout.
   */
  private void layoutComponents() {
    setLayout(cardLayout);
    add(progressPanel, PROGRESS_PANEL_ID);
    add(userPanel, USER_PANEL_ID);
    
    // Starts on the user card whatever the current state; only later state changes move it.
    showPanel(USER_PANEL_ID);
  }
  
  /**
   * @return The panel displaying a spinner while the login is in progress.
   */
  private JPanel createProgressPanel() {
    // Used to add components on a single line.
    GridBagConstraints c = new GridBagConstraints();
    // Progress row: a glue takes all extra width, so the label and cancel button sit at the
    // trailing end.
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    c.insets = new Insets(0, 0, 0, 0);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    c.gridx = 0;
    c.gridy = 0;
    
    
    JPanel panel = new JPanel(new GridBagLayout());
    // Add an horiz glue which catches the extra space.
    panel.add(Box.createHorizontalGlue(), c);

    // Add the progress label
    c.gridx++;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    // A 2 px gap on each side of the boundary gives 4 px between the label and the button.
    c.insets.right = INSET;
    progressLabel = new JLabel(I18N.getMessage("Connecting") + "...",
        IconsProvider.getAnimatedIcon(IconsProvider.SPINNER_SMALL_ICON), SwingConstants.LEFT);
    panel.add(progressLabel, c);

    // Add the cancel button.
    c.gridx++;
    c.insets.right = 0;
    c.insets.left = INSET;
    c.fill = GridBagConstraints.NONE;
    
    cancelButton = new Button(actionsProvider.createCancelConnectToServerAction());
    panel.add(cancelButton, c);

    return panel;
  }
  
  @Override
  public void sessionStateChanged(SessionState sessionState) {
    // States not listed here leave the panel as it is.
    switch (sessionState) {
    case DISCONNECTED:
      UiUtilities.invokeSynchronously(() -> {
        userPanel.setUser(null);
        showPanel(USER_PANEL_ID);
      });
      break;
    case CONNECTED:
      // The session and user are read on the calling thread, and only the captured user is handed
      // to the UI task.
      Session session = SessionManager.getInstance().getSession();
      if (session != null) {
        User user = session.getCurrentUser();
        UiUtilities.invokeSynchronously(() -> {
          userPanel.setUser(user);
          showPanel(USER_PANEL_ID);
        });
      } else {
        // CONNECTED without a session object shows the same empty user card as DISCONNECTED.
        UiUtilities.invokeSynchronously(() -> {
          userPanel.setUser(null);
          showPanel(USER_PANEL_ID);
        });
      }
      break;
    case CONNECTING:
    case REFRESHING_ACCESS_TOKEN:
      // While connecting or refreshing, the progress card is shown and the user is cleared, so no
      // stale identity appears.
      UiUtilities.invokeSynchronously(() -> {
        showPanel(PROGRESS_PANEL_ID);
        userPanel.setUser(null);
      });
      break;
    default:
      break;
    }    
  }
  
  /**
   * Show the specified panel.
   * 
   * @param panelID Panel id.
   */
  private void showPanel(String panelID) {
    // The label and cancel button are made visible only together with the progress card.
    boolean isProgressPanel = PROGRESS_PANEL_ID.equals(panelID);
    progressLabel.setVisible(isProgressPanel);
    cancelButton.setVisible(isProgressPanel);
    
    cardLayout.show(this, panelID);
  }
  
  /**
   * @return The user panel.
   */
  public UserPanel getUserPanel() {
    return userPanel;
  }
}
