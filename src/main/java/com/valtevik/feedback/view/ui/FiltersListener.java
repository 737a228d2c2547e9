/*
 * Callback that receives a FiltersChangedEvent when the panel's selections change.
 */
package com.valtevik.feedback.view.ui;

public interface FiltersListener {

  void filtersChanged(FiltersChangedEvent event);

}
