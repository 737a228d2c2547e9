/*
 * Carries the locations, filter and paging values for a topic comments request. They are set only
 * in the constructor and read through getters.
 */
package com.valtevik.feedback.tasks;

import com.valtevik.feedback.view.ui.filter.Filters;

import java.util.List;
import java.util.Map;

public class TopicCommentsRequestDTO {
  private Map<String, List<String>> locations;
  
  private Filters filter;

  private int pageNumber;

  private int pageSize;
  
  public Map<String, List<String>> getLocations() {
    return locations;
  }

  public Filters getFilter() {
    return filter;
  }
  
  public int getPageNumber() {
    return pageNumber;
  }
  
  public int getPageSize() {
    return pageSize;
  }

  public TopicCommentsRequestDTO(Map<String, List<String>> locations, Filters filter, int pageNumber, int pageSize) {
    // The map is stored by reference, so later changes by the caller show through.
    this.locations = locations;
    this.filter = filter;
    this.pageNumber = pageNumber;
    this.pageSize = pageSize;
  }
}
