package com.valtevik.feedback.oauth.token;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The refresh token.
 * 
 * 
 */
@lombok.AllArgsConstructor

@lombok.NoArgsConstructor

@lombok.Getter

@lombok.ToString
public class OAuthRefreshToken {

	/**
	 * The token's value.
	 */
	@JsonValue
	private String value;
	
}
