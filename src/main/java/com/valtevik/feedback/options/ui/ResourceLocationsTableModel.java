package com.valtevik.feedback.options.ui;

import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.ResourceLocationPO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table model for the published location and source location mapping
 * table.
 */
public class ResourceLocationsTableModel extends AbstractTableModel {
  
  private static final MessageProvider messages = MessageProvider.getInstance();
  
  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * Two columns to represent published path and resource path.
   */
  private static final int NUMBER_OF_COLUMNS = 2;
  
  /**
   * The mappings.
   */
  private final List<ResourceLocationPO> resources = new ArrayList<>();

  /**
   * Add new row.
   */
  public int addNewRow(ResourceLocationPO location) {
    // Returns -1 and adds nothing when location is null; otherwise the row is always appended
    // last, so the returned index is the old row count.
    int toRet = -1;
    if (location != null) {
      resources.add(location);
      toRet = resources.size() - 1;
      fireTableRowsInserted(toRet, toRet);
    }
    return toRet;
  }

  @Override
  public int getRowCount() {
    return resources.size();
  }

  @Override
  public int getColumnCount() {
    return NUMBER_OF_COLUMNS;
  }

  @Override
  public String getValueAt(int rowIndex, int columnIndex) {
    String value;
    // Column 0 is the source location and any other index is the published location, matching the
    // headers in getColumnName.
    if (columnIndex == 0) {
      value = resources.get(rowIndex).getSourceLocation();
    } else {
      value = resources.get(rowIndex).getPublishedLocation();
    }
    return value;
  }

  @Override
  public String getColumnName(int column) {
    String name;
    if (column == 0) {
      name = messages.getMessage("Root_map_location");
    } else {
      name = messages.getMessage("Site_base_url");
    }
    return name;
  }
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
      return String.class;
  }

  /**
   * Remove mapping at row with index <code>rowIndex</code>.
   * 
   * @param rowIndex The row index.
   */
  public void removeRow(int rowIndex) {
    // Later rows shift up by one. The event reports only the removed index.
    resources.remove(rowIndex);
    fireTableRowsDeleted(rowIndex, rowIndex);
  }

  /**
   * Update the row at index <code>rowIndex</code>.
   * 
   * @param rowIndex The row index to update.
   * @param row The new row. 
   */
  public void setRow(int rowIndex, ResourceLocationPO row) {
    resources.set(rowIndex, row);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }
  
  /**
   * Set the table mappings.
   * 
   * @param locations The mappings.
   */
  public void setLocations(List<ResourceLocationPO> locations) {
    // A null list leaves the model empty. Otherwise the elements are copied into the model's own
    // list.
    resources.clear();
    if (locations != null) {
      resources.addAll(locations);
    }
    fireTableDataChanged();
  }

  /**
   * @return The list of mappings. 
   */
  public List<ResourceLocationPO> getLocations() {
    // Returns the backing list itself, not a copy. Edits made through it reach the table without
    // any table event.
    return resources;
  }
  
  /**
   * @return <code>true</code> if the table contains the supplied location.
   */
  public boolean contains(ResourceLocationPO location) {
    // Matching relies on ResourceLocationPO.equals, so two rows are duplicates only when equals
    // says so.
    return resources.stream().anyMatch(resource -> resource.equals(location));
  }
}
