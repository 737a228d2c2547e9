/*
 * Callback for code that must react when filters or display mode change.
 */
package com.valtevik.feedback.view.ui.filter;

public interface FiltersListener {

  void filtersChanged(FiltersChangedEvent filtersChangedEvent);
  
}
