package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Avatar of a {@link User}.
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class Avatar {
  
  /**
   * The avatar url.
   */
  @JsonProperty("url")
  @Getter
  private String url;
  
  /**
   * The avatar color.
   */
  @JsonProperty("color")
  @Getter
  private String color;
  
  /**
   * Constructor.
   * 
   * @param avatarData Avatar data.
   */
  public Avatar(Avatar avatarData) {
    // A null source leaves both url and color null, so copying a missing avatar still gives an
    // Avatar object rather than null.
    if(avatarData != null) {
      this.url = avatarData.url;
      this.color = avatarData.color;
    }
  }
}
