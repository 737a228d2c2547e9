/*
 * Builds a two-row panel with a display-mode combo and a status combo, restores both selections
 * from the saved plugin options, and enables them only while the session is connected. Each user
 * selection is saved back to the options and wrapped, together with the other combo's current
 * value, in a FiltersChangedEvent. That event goes first to the registered FiltersListener
 * instances and then to the CommentsController passed to the constructor.
 */
package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.CommentsController;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.oauth.session.SessionState;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.StatusFilterValues;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * Filters panel.
 */
public class FiltersPanel extends JPanel {

  /**
   * Translation manager.
   */
  protected static final MessageProvider messages = MessageProvider.getInstance();

  /**
   * Insets to use for sub components.
   */
  private static final int INSET = 5;

  /**
   * Serial ID.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Border used for the entire panel.
   */
  private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(4, 2, 5, 2);

  /**
   * Collection of listeners.
   */
  private transient List<FiltersListener> listeners = new ArrayList<>();

  /**
   * Comments display mode
   */
  private JComboBox<String> feedbackDisplayModeCombobox = new JComboBox<>(new String[] {
      messages.getMessage("Context_dita_map"),
      messages.getMessage("Current_editor")});
  /**
   * Comments filtering criteria - STATUS
   */
  private JComboBox<String> statusCombobox = new JComboBox<>(new String[] {
      StatusFilterValues.ALL,
      StatusFilterValues.NOT_RESOLVED});

  /**
   * Layout and restored selections come before the item listeners are added, so restoring saved
   * values neither re-saves options nor fires filter events.
   */
  public FiltersPanel(CommentsController commentsController) {
    layoutComponents();
    initComponents();

    feedbackDisplayModeCombobox.addItemListener(event -> {
      // A selection change fires DESELECTED for the old item and SELECTED for the new one;
      // reacting only to SELECTED gives one event per change.
      if (event.getStateChange() == ItemEvent.SELECTED) {
        String selectedItem = (String) feedbackDisplayModeCombobox.getSelectedItem();

        // The combo holds display strings, so the enum is looked up from the selected text, while
        // the option stores the constant's name, which initComponents reads back with valueOf.
        FeedbackDisplayMode displayMode = FeedbackDisplayMode.getEnumValue(selectedItem);
        OptionsManager.getInstance().savePluginOption(PluginOptionTags.FEEDBACK_DISPLAY_MODE, displayMode.name());

        FiltersChangedEvent filtersEvent = new FiltersChangedEvent(displayMode, new Filters((String) statusCombobox.getSelectedItem()));
        // Registered listeners are notified before the controller, and all of them receive the
        // same event instance.
        listeners.forEach(l -> l.filtersChanged(filtersEvent));
        commentsController.filtersChanged(filtersEvent);
      }
    });

    statusCombobox.addItemListener(event -> {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        // Status items are untranslated values such as StatusFilterValues.ALL ("All"); that value
        // is what gets saved and put in Filters, while the renderer only shows a translated
        // message for it.
        String status = (String) statusCombobox.getSelectedItem();
        OptionsManager.getInstance().savePluginOption(PluginOptionTags.FEEDBACK_FILTERS_STATUS, status);

        FeedbackDisplayMode displayMode = FeedbackDisplayMode.getEnumValue((String) feedbackDisplayModeCombobox.getSelectedItem());
        FiltersChangedEvent filtersEvent = new FiltersChangedEvent(displayMode, new Filters(status));

        listeners.forEach(l -> l.filtersChanged(filtersEvent));
        commentsController.filtersChanged(filtersEvent);
      }
    });
    
    // Only CONNECTED enables the filters; any other state disables both combos.
    SessionManager.getInstance().addSessionStateListener(state -> {
      updateFiltersState(state == SessionState.CONNECTED);
    });
  }
  
  /**
   * Add a new listener.
   * 
   * @param listener New listener.
   */
  public void addListener(FiltersListener listener) {
    this.listeners.add(listener);
  }
  
  /**
   * Remove a listener.
   * 
   * @param listener Listener to remove.
   */
  public void removeListener(FiltersListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Layout the components for this view.
   */
  private void layoutComponents() {
    // Two rows of label plus combo: the label column keeps its preferred width, and weightx 1.0
    // gives all extra width to the combo column.
    super.setLayout(new GridBagLayout());
    setBorder(EMPTY_BORDER);
    setBackground(ColorConstants.VIEW_CONTAINER_BACKGROUND);

    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.gridy = 0;
    constr.fill = GridBagConstraints.NONE;
    constr.anchor = GridBagConstraints.WEST;
    // Five pixels separate each label from its combo; the combo cell sets the right inset back to
    // 0.
    constr.insets.right = INSET;

    // Comments filtering criteria - DISPLAY MODE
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
    constr.weightx = 0.0;
    constr.fill = GridBagConstraints.NONE;
    constr.anchor = GridBagConstraints.WEST;
    constr.insets.right = INSET;
    // The top inset applies only to the second row, placing it five pixels below the first.
    constr.insets.top = INSET;

    // Comments filtering criteria - STATUS
    JLabel statusComboLabel = new JLabel(messages.getMessage("Status") + ":");
    statusComboLabel.setLabelFor(statusCombobox);
    super.add(statusComboLabel, constr);

    constr.gridx++;
    constr.weightx = 1.0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.insets.right = 0;
    // The existing renderer is wrapped rather than replaced, so the look-and-feel styling stays
    // and only the shown text changes.
    statusCombobox.setRenderer(new StatusComboboxRenderer(statusCombobox.getRenderer())); 
    super.add(statusCombobox, constr);
    
    // Sets the enabled state from the session present at construction; the session listener added
    // in the constructor handles later changes.
    updateFiltersState(SessionManager.getInstance().hasSession());
  }

  /**
   * Init action, and UI components.
   */
  private void initComponents() {
    // FEEDBACK DISPLAY MODE
    String currentDisplayMode = OptionsManager.getInstance().getPluginOption(
        PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
        (String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
    // The saved option is an enum constant name, converted to its descriptive text so that it
    // matches one of the combo's items.
    this.feedbackDisplayModeCombobox.setSelectedItem(FeedbackDisplayMode.getDescriptiveName(FeedbackDisplayMode.valueOf(currentDisplayMode)));

    // STATUS COMBOBOX
    String currentStatus = OptionsManager.getInstance().getPluginOption(PluginOptionTags.FEEDBACK_FILTERS_STATUS.getTag(),
        (String) PluginOptionTags.FEEDBACK_FILTERS_STATUS.getDefaultValue());
    statusCombobox.setSelectedItem(currentStatus);
  }
  
  /**
   * Update state of filters.
   * 
   * @param enable if enabled, otherwise not.
   */
  private void updateFiltersState(boolean enable) {
    // Both combos change together, so neither filter can be changed while the other is disabled.
    feedbackDisplayModeCombobox.setEnabled(enable);
    statusCombobox.setEnabled(enable);
  }
  
  /**
   * @return Reference to the Feedback Display Mode Combobox.
   */
  public JComboBox<String> getFeedbackDisplayModeCombobox() {
    return feedbackDisplayModeCombobox;
  }

  /**
   * @return Reference to the Status Combobox.
   */
  public JComboBox<String> getStatusCombobox() {
    return statusCombobox;
  }
  
  /**
   * Status Combobox rendered, wrapping another renderer. 
   */
  private static class StatusComboboxRenderer implements ListCellRenderer<String> {
    private ListCellRenderer renderer;

    StatusComboboxRenderer(ListCellRenderer renderer) {
      this.renderer = renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
        boolean isSelected, boolean cellHasFocus) {
      // Passes messages.getMessage(value) in place of the raw status, so list cells and the
      // selected cell show translated text; index, selection and focus flags are forwarded
      // unchanged.
      return this.renderer.getListCellRendererComponent(list, messages.getMessage(value), index, isSelected, cellHasFocus);
    }

  }
}
