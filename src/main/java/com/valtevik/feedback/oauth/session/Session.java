package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.entities.User;
import com.valtevik.feedback.oauth.token.OAuthAccessToken;

import lombok.Getter;
import lombok.ToString;

/**
 * Represents a connection with the Feedback Service.
 */
@Getter
@ToString
public class Session {

  /**
   * The token used for accessing the resources of the Feedback Service.
   */
  private OAuthAccessToken accessToken;
  
  /**
   * The logged in user.
   */
  private User currentUser;
  
  /**
   * Setter for the access token.
   * 
   * @param accessToken the access token.
   */
  public void setAccessToken(OAuthAccessToken accessToken) {
    // Only the token can be replaced, after a refresh; the user stays the one given at
    // construction.
    this.accessToken = accessToken;
  }
  

  /**
   * Constructor.
   * 
   * @param accessToken
   * @param currentUser
   */
  public Session(OAuthAccessToken accessToken, User currentUser) {
    this.accessToken = accessToken;
    this.currentUser = currentUser;
  }

}
