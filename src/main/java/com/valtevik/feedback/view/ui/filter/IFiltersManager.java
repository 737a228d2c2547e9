package com.valtevik.feedback.view.ui.filter;

/**
 * Initializes the filters and, through them, the comments.
 */
public interface IFiltersManager {

  /**
   * Fetch the filters values and the comments for the current context.
   */
  void initializeFilters();
}
