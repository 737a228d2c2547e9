/*
 * Carries a display mode and its Filters to FiltersListener callbacks; Lombok generates a getter
 * and a setter for both fields.
 */
package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.options.FeedbackDisplayMode;

import lombok.Getter;
import lombok.Setter;

@Getter
public class FiltersChangedEvent {
  @Setter
  private FeedbackDisplayMode displayMode;
  @Setter
  private Filters filters;

  public FiltersChangedEvent(FeedbackDisplayMode displayMode, Filters filters) {
    this.displayMode = displayMode;
    this.filters = filters;
  }
}
