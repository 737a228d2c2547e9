package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Oxygen feedback entity. 
 * 
 * DTO type for a site.
 *
 */
@Getter
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Site implements DBEntity {

  /**
   * The site id.
   * 
   * @return Site id.
   */
  @JsonProperty("siteId")
  private int siteId;

  /**
   * The site name.
   * 
   * @return Site name.
   */
  @JsonProperty("name")
  private String name;

  /**
   * The versions of this site.
   * 
   * @return The versions.
   */
  @JsonProperty("versions")
  private List<Version> versions;

  @Override
  public Integer getId() {
    return siteId;
  }

  @Override
  public List<Version> getChildren() {
    return versions;
  }
}
