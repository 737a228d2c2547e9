/*
 * Event that pairs a display mode with the filters in effect and is passed to
 * FiltersListener.filtersChanged.
 */
package com.valtevik.feedback.view.ui.filter;

import com.valtevik.feedback.options.FeedbackDisplayMode;

public class FiltersChangedEvent {
  
  /**
   * The display mode.
   */
  private FeedbackDisplayMode displayMode;
  
  /**
   * The filters.
   */
  private Filters filters;

  public void setDisplayMode(FeedbackDisplayMode displayMode) {
    this.displayMode = displayMode;
  }

  public void setFilters(Filters filters) {
    this.filters = filters;
  }
  
  public FeedbackDisplayMode getDisplayMode() {
    return displayMode;
  }

  public Filters getFilters() {
    return filters;
  }

  /**
   * Neither argument is checked, so null values are kept as given, and the setters let either
   * value be replaced after construction.
   */
  public FiltersChangedEvent(FeedbackDisplayMode displayMode, Filters filters) {
    super();
    this.displayMode = displayMode;
    this.filters = filters;
  }
  
  
  
}
