package com.valtevik.feedback.tasks;

import com.valtevik.feedback.view.ui.filter.Filters;

import java.util.List;

/**
 * The request body to get comments for the published topic location passed as parameter.
 */
public class ContextMapCommentsRequestDTO {
  
  /**
   * List containing the published locations to which the get comments are related.
   */
  private List<String> locations;
  /**
   * The filter to apply on comments.
   */
  private Filters filter;
  /**
   * The requested page number.
   */
  private int pageNumber;
  /**
   * The page size.
   */
  private int pageSize;
  
  /**
   * @return The published locations.
   */
  public List<String> getLocations() {
    // Jackson serializes through these getters, so the JSON field names are locations, filter,
    // pageNumber and pageSize. Renaming a getter renames the field sent.
    return locations;
  }

  /**
   * @return The filter to apply on comments.
   */
  public Filters getFilter() {
    return filter;
  }

  /**
   * @return The requested page number.
   */
  public int getPageNumber() {
    return pageNumber;
  }

  /**
   * @return The page size.
   */
  public int getPageSize() {
    return pageSize;
  }

  /**
   * Constructor.
   * 
   * @param locations List containing the published locations to which the get comments are related.
   * @param filter The filter to apply on comments.
   * @param pageNumber The requested page number.
   * @param pageSize The page size.
   */
  public ContextMapCommentsRequestDTO(List<String> locations, 
      Filters filter, int pageNumber, int pageSize) {
    // Keeps the caller's list reference. Changes made to it before serialization are sent.
    this.locations = locations;
    this.filter = filter;
    this.pageNumber = pageNumber;
    this.pageSize = pageSize;
  }
}
