package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.ResourceLocationPO;
import com.valtevik.feedback.view.util.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.WorkspaceUtilities;
import ro.sync.exml.workspace.api.standalone.ui.Button;
import ro.sync.exml.workspace.api.standalone.ui.Table;

/**
 * Panel that contains a {@link Table} with published and source locations. 
 */
public class ResourceLocationsTablePanel extends JPanel {
  
  /**
   * The color used to paint the table text when the table is disabled.
   */
  private static final Color TABLE_DISABLED_FG_COLOR = new Color(170, 170, 170);

  /**
   * Number of clicks that opens the selected row for editing.
   */
  private static final int CLICK_COUNT = 2;

  /**
   * Extra top gap, in pixels, between the table and the button row.
   */
  private static final int TOP_INSET = 3;

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = Logger.getLogger(ResourceLocationsTablePanel.class.getName());
  
  /**
   * Message provider.
   */
  private static MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * Table model.
   */
  private ResourceLocationsTableModel model;
  
  /**
   * The table with source and published location mapping.
   */
  private Table table;
  
  /**
   * Scroll pane on the table.
   */
  private JScrollPane scrollPane;
  
  /**
   * Button to delete an existing mapping.
   */
  private Button deleteRowButton;

  /**
   * Button to edit an existing mapping.
   */
  private Button editRowButton;

  /**
   * Button to add a new mapping.
   */
  private Button addRowButton;

  /**
   * Dialog to input/edit mapping.
   */
  private PublishedAndSourceLocationDialog dialog;

  /**
   * Ignore selection events when this flag is <code>false</code>.
   */
  private boolean tableSelectionListenerEnabled = true;

  /**
   * Constructor.
   * 
   * @param workspaceUtilities Access utilities from the workspace.
   * @param serverProvider Used to provide the URL of the server with which we are associated.
   */
  public ResourceLocationsTablePanel(WorkspaceUtilities workspaceUtilities, 
      ServerUrlProvider serverProvider) {
    // Row 0 holds the scroll pane and takes all extra space (weights 1, fill BOTH). Row 1 holds
    // the buttons at their natural height.
    super.setLayout(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();
    constr.gridx = 0;
    constr.gridy = 0;
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.weightx = 1;
    constr.weighty = 1;
    constr.fill = GridBagConstraints.BOTH;
    constr.anchor = GridBagConstraints.NORTHWEST;
    constr.insets = LayoutUtil.getNoInsets();
    
    createMappingLocationsTable();
    scrollPane = new JScrollPane(table);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    super.add(scrollPane, constr);
    
    JPanel buttonsPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(buttonsPanel, BoxLayout.X_AXIS);
    buttonsPanel.setLayout(boxLayout);
    
    // The leading glue pushes the buttons to the right edge.
    buttonsPanel.add(Box.createHorizontalGlue());
    
    addRowButton = new Button(messages.getMessage("New"));
    addRowButton.addActionListener(e -> addNewRow(workspaceUtilities, serverProvider));
    
    buttonsPanel.add(addRowButton);

    editRowButton = new Button(messages.getMessage("Edit"));
    editRowButton.addActionListener(e -> editSelectedRow(workspaceUtilities, serverProvider));
    
    buttonsPanel.add(editRowButton);

    deleteRowButton = new Button(messages.getMessage("Delete"));
    deleteRowButton.addActionListener(e -> removeSelectedRow());
    
    buttonsPanel.add(deleteRowButton);
      
    constr.gridy++;
    constr.weighty = 0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    
    constr.insets = LayoutUtil.getNoInsets();
    // The extra top inset applies to the button row only, since the scroll pane was already added
    // with its own constraints.
    constr.insets.top += TOP_INSET;
    super.add(buttonsPanel, constr);
    
    // Runs after all buttons exist, because updateButtonsState dereferences them. No row is
    // selected yet, so Edit and Delete start disabled.
    addTableListeners();
    updateButtonsState();
  }

  /**
   * Create the table with published and resource location.
   */
  private void createMappingLocationsTable() {
    model = new ResourceLocationsTableModel();
    
    // Overriding getForeground makes a disabled table paint its text in TABLE_DISABLED_FG_COLOR.
    table = new Table(model) {
      
      /**
       * Serialization UID.
       */
      private static final long serialVersionUID = 1L;

      @Override
      public Color getForeground() {
        if (isEnabled()) {
          return super.getForeground();
        }
        return TABLE_DISABLED_FG_COLOR;      
      }
    };
    
    JTableHeader tableHeader = table.getTableHeader();
    tableHeader.setDefaultRenderer(new ResourceLocationTableHeaderRenderer());
    // Headers cannot be dragged, so the columns stay in model order: source first, then published.
    tableHeader.setReorderingAllowed(false);
    
    // Single selection: edit and delete always act on the one row from getSelectedRow.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setShowGrid(true);
  }
  
  /**
   * Add listeners to the table.
   */
  private void addTableListeners() {
    // While the panel is disabled the flag is false, so selection changes leave the buttons as
    // setEnabled set them.
    table.getSelectionModel().addListSelectionListener(e -> {
      // Update the buttons once the selection settles or when the event concerns the selected row.
      if (tableSelectionListenerEnabled && (!e.getValueIsAdjusting() || (e.getFirstIndex() == table.getSelectedRow()))
      ) {
          updateButtonsState();
      }
    });
    
    table.addMouseListener(new MouseAdapter() {
      /**
       * Called when a double click is performed on a table row.
       * 
       * @param e The mouse event.
       */
      @Override
      public void mouseClicked(MouseEvent e) {
        if (tableSelectionListenerEnabled && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == CLICK_COUNT) {
          // A double click goes through the Edit button, so it follows the same path as pressing
          // it.
          editRowButton.doClick();
        }
      }
    });
  }

  /**
   * Remove the selected table row.
   */
  private void removeSelectedRow() {
    // After removal, the same index stays selected, now holding the row that moved up. If the last
    // row was removed, the new last row is selected instead. Example: removing index 4 of 5
    // selects index 3. An empty table ends with no selection.
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      model.removeRow(selectedRow);
      int rowCount = model.getRowCount();
      if (selectedRow < rowCount) {
        table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
      } else if (rowCount > 0) {
        table.getSelectionModel().setSelectionInterval(rowCount - 1, rowCount - 1);
      }
    }
  }

  /**
   * Edit the selected table row.
   * 
   * @param workspaceUtilities Access utilities from the workspace.
   * @param serverProvider Used to provide the URL of the server with which we are associated.
   */
  private void editSelectedRow(WorkspaceUtilities workspaceUtilities, 
      ServerUrlProvider serverProvider) {
    int selectedRow = table.getSelectedRow();
    if (selectedRow != -1) {
      // Column 0 is the source and column 1 the published location. The dialog info takes them in
      // the opposite order: published first.
      String sourceLocation = model.getValueAt(selectedRow, 0);
      String publishedLocation = model.getValueAt(selectedRow, 1);
      PublishedAndResourceDialogInfo editInfo = new PublishedAndResourceDialogInfo(publishedLocation, sourceLocation);
      // A new dialog is made for every edit. The field keeps the latest one for getDialog.
      dialog = new PublishedAndSourceLocationDialog(workspaceUtilities);
      dialog.setLocationRelativeTo((Component) workspaceUtilities.getParentFrame());
      // The current mappings are passed along, including the row being edited. A null result
      // leaves the row unchanged.
      ResourceLocationPO resource = dialog.showDialog(serverProvider, editInfo, model.getLocations());
      if (resource != null) {
        model.setRow(selectedRow, resource);
      }
    }
  }

  /**
   * Add a new mapping.
   * 
   * @param workspaceUtilities Access utilities from the workspace.
   * @param serverProvider Used to provide the URL of the server with which we are associated.
   */
  private void addNewRow(WorkspaceUtilities workspaceUtilities, ServerUrlProvider serverProvider) {
    // A new dialog is made for every add. The field keeps the latest one for getDialog.
    dialog = new PublishedAndSourceLocationDialog(workspaceUtilities);
    dialog.setLocationRelativeTo((Component) workspaceUtilities.getParentFrame());
    ResourceLocationPO newResource = dialog.showDialog(serverProvider, null, model.getLocations());
    int addedRow = -1;
    if (newResource != null) {
      addedRow = model.addNewRow(newResource);
    }
    
    // The new row is selected and scrolled into view only when its index falls inside the table
    // model.
    if (addedRow >= 0 && addedRow < table.getModel().getRowCount()) {
      table.getSelectionModel().setSelectionInterval(addedRow, addedRow);
      scrollToRow(addedRow);
    } else if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Added row index is larger than the model");
    }
  }
 
  /**
   * Scroll to the table row with index <code>rowIndex</code>.
   * 
   * @param rowIndex The row index.
   */
  private void  scrollToRow(int rowIndex) {
    table.invalidate();
    table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
  }
  
  /**
   * Update the state of the buttons below the table.
   */
  private void updateButtonsState() {
    // Edit and Delete need a selected row. Add never depends on the selection.
    boolean isRowSelected = table.getSelectedRow() != -1;
    editRowButton.setEnabled(isRowSelected);
    deleteRowButton.setEnabled(isRowSelected);
  }

  public void setLocations(List<ResourceLocationPO> locations) {
    model.setLocations(locations);
    // The first row is selected only while the table is enabled, because a disabled panel keeps no
    // selection (see setEnabled).
    if (table.isEnabled() && table.getRowCount() > 0) {
      table.setRowSelectionInterval(0, 0);
    }
  }
  
  /**
   * Enable or disable the table, the table header, 
   * and buttons below the table.
   * 
   */
  @Override
  public void setEnabled(boolean enabled) {
    // The flag is set first, so clearing the selection below cannot re-enable Edit and Delete
    // through the selection listener.
    tableSelectionListenerEnabled = enabled;
    if (enabled) {
      updateButtonsState();
    } else {
      editRowButton.setEnabled(false);
      deleteRowButton.setEnabled(false);
    }
    super.setEnabled(enabled);
    addRowButton.setEnabled(enabled);
    // Disabling drops the current selection, so the grey table shows no highlighted row.
    int selectedRow = table.getSelectedRow();
    if (!enabled && selectedRow != -1) {
      table.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);
    }
    table.setEnabled(enabled);
    table.getTableHeader().setEnabled(enabled);
  }
  
  /**
   * Get the published and resource location mapping.
   */
  public List<ResourceLocationPO> getLocations() {
    return model.getLocations();
  }
  
  /**
   * @return The table model.
   */
  public ResourceLocationsTableModel getModel() {
    return model;
  }

  /**
   * @return The mapping table.
   */
  public Table getTable() {
    return table;
  }

  /**
   * @return The scroll pane on the table.
   */
  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * @return The delete row button.
   */
  public Button getDeleteRowButton() {
    return deleteRowButton;
  }

  /**
   * @return The edit row button.
   */
  public Button getEditRowButton() {
    return editRowButton;
  }

  /**
   * @return The add row button.
   */
  public Button getAddRowButton() {
    return addRowButton;
  }

  /**
   * @return Used to input edit mapping.
   */
  public PublishedAndSourceLocationDialog getDialog() {
    return dialog;
  }

  /**
   * @return <code>true</code> if the listener is enabled.
   */
  public boolean isTableSelectionListenerEnabled() {
    return tableSelectionListenerEnabled;
  }
}
