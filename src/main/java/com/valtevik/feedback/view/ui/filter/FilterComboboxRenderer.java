package com.valtevik.feedback.view.ui.filter;

import com.valtevik.feedback.entities.DBEntity;
import com.valtevik.feedback.i18n.MessageProvider;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Custom renderer for the filter combo box.
 */
public class FilterComboboxRenderer implements ListCellRenderer<DBEntity> {

  /**
   * Delegated renderer-.
   */
  private ListCellRenderer renderer;

  /**
   * The message provider for localization.
   */
  private static final MessageProvider I18N = MessageProvider.getInstance();

  /**
   * Ctor. the default render
   *
   * @param defaultRenderer Default renderer.
   */
  FilterComboboxRenderer(ListCellRenderer defaultRenderer) {
    renderer = defaultRenderer;
  }

  public Component getListCellRendererComponent(JList<? extends DBEntity> list, DBEntity value,
      int index, boolean isSelected, boolean cellHasFocus) {
    String name = null;
    // A null entry stands for no filter and is shown as the localized "All" label.
    if (value == null) {
      name = I18N.getMessage("All");
    } else {
      name = value.getName();
    }
    // The delegate gets the name string, not the entity itself.
    return renderer.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
  }

}
