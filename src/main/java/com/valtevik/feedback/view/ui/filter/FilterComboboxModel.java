/*
 * Combo box model whose items are DBEntity values, built from a set, from an array or empty.
 */
package com.valtevik.feedback.view.ui.filter;

import com.valtevik.feedback.entities.DBEntity;

import java.util.Set;

import javax.swing.DefaultComboBoxModel;

/**
 * ComboBoxModel.
 */
public class FilterComboboxModel extends DefaultComboBoxModel<DBEntity> {

  private static final long serialVersionUID = 1L;

  public FilterComboboxModel(Set<DBEntity> values) {
    // The set's iteration order becomes the item order, and an empty set gives an empty model.
    super(values.toArray(new DBEntity[] {}));
  }

  public FilterComboboxModel(DBEntity[] values) {
    super(values);
  }

  public FilterComboboxModel() {}

}
