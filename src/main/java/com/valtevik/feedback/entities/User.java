package com.valtevik.feedback.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * DTO type for a simple user (author / participant to a conversation...) instance.
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

  /**
   * The user avatar.
   * 
   * @return The avatar.
   */
  @Getter
  @JsonProperty("avatar")
  private Avatar avatar;
  
  /**
   * The user email.
   * 
   * @return The email.
   */
  @Getter
  @JsonProperty("email")
  private String email;
  
  /**
   * The display name of the user.
   * 
   * @return User display name.
   */
  @Getter
  @JsonProperty("name")
  private String name;
  
  /**
   * if user has role in the current site
   * 
   * @return True if user has site role.
   */
  @Getter
  @JsonProperty("hasSiteRole")
  private boolean hasSiteRole;
  
  /**
   * User constructor.
   * 
   * @param user Copy this user.
   */
  public User(User user) {
    // A null source yields a user with null fields and no site role.
    if(user != null) {
      // Always a new Avatar, empty when the source has none, so a copied user never has a null
      // avatar.
      this.avatar = new Avatar(user.getAvatar());
      this.email = user.getEmail();
      this.name = user.getName();
      this.hasSiteRole = user.isHasSiteRole();
    }
  }
}
