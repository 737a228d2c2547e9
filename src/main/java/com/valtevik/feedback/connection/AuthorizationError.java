package com.valtevik.feedback.connection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * An OAuth error sent by the server.
 */
@Getter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizationError extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * The error code.
   */
  @JsonProperty("error")
  private String error;

  /**
   * The error description.
   */
  @JsonProperty("error_description")
  private String errorDescription;
}
