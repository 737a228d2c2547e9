package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Oxygen feedback entity. 
 * 
 * DTO type for a version.
 *
 */
@Getter
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Version implements DBEntity {
 
  /**
   * The version id.
   * 
   * @return Version id.
   */
  @JsonProperty("versionId")
  private int versionId;
  
  /**
   * The site id, current version belongs to.
   * 
   * @return Site id.
   */
  @JsonProperty("siteId")
  private int siteId;
  
  /**
   * The version name.
   * 
   * @return Version name.
   */
  @JsonProperty("version")
  private String name;
 
  /**
   * Base URLs for this version.
   * 
   * @return The base URLs.
   */
  @JsonProperty("baseURLs")
  private List<String> baseURLs;
  
  /**
   * Version constructor.
   * 
   * @param version Copy this version.
   */
  public Version(Version version) {
    // A null source leaves versionId and siteId at 0 and the other fields null.
    if(version != null) {
      this.versionId = version.getVersionId();
      this.siteId = version.getSiteId();
      this.name = version.getName();
      // The list is copied, so later changes to the source's list do not reach this version.
      this.baseURLs = version.getBaseURLs() != null ? new ArrayList<>(version.getBaseURLs()) : null;
    }
  }

  @Override
  public Integer getId() {
    // Exposes versionId as the DBEntity id; boxed, so never null.
    return versionId;
  }

  @Override
  public List<Version> getChildren() {
    // A version has no children; always null rather than an empty list.
    return null;
  }
}
