/*
 * Holds the selected status filter value, with equality and hash code based on it.
 */
package com.valtevik.feedback.view.ui;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class Filters {
  private String selectedState;
}
