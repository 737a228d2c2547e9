/*
 * Value holder for one filter choice: a state name, a site id and a version name, with getters,
 * equality, hashing and text from Lombok.
 */
package com.valtevik.feedback.view.ui.filter;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Filters {
  
  private String selectedState;
  
  private Integer siteId;
  
  private String versionName;
  
}
