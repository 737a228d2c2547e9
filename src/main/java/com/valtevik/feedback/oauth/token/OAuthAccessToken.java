package com.valtevik.feedback.oauth.token;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

@lombok.Getter

@lombok.ToString

/**
 * 
 * Access token based on OAuth 2 protocol.
 * 
 */
public class OAuthAccessToken {

	/**
	 * Access token value. 
	 */
	@JsonProperty("access_token")
	private String value;

	/**
	 * JWT, Bearer, MAC
	 */
	@JsonProperty("token_type")
	private String tokenType;

	/**
	 * The refreshtoken
	 */
	@JsonProperty("refresh_token")
	private OAuthRefreshToken refreshToken;

	/**
	 * Time period in seconds
	 */
	@JsonIgnore
	private int expiresIn;

	/**
	 * Scope extended with permissions. In other case all permissions.
	 */
	private String scope;

	/**
	 * Unique access token identifier
	 */
	private String jti;
	
	/**
	 * The expiration time as timestamp in milliseconds, computed from the "expires_in" attribute.  
	 */
	@JsonIgnore
	private long expirationTime;

	/**
	 * Set the expires_in property, and compute the absolute expiration time in milliseconds.
	 * 
	 * @param expiresIn The expires_in value.
	 */
	@JsonProperty("expires_in")
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
		long now = System.currentTimeMillis();
		// The 1000L forces long arithmetic, so large expires_in values cannot overflow int. Expiry
		// counts from deserialization, not issue time: expires_in 3600 read at 1,000,000 ms gives
		// 4,600,000.
		this.expirationTime = now + expiresIn * 1000L;
	}

	/**
	 * Check if the token is expired.
	 * 
	 * @return <code>true</code> if it expired.
	 */
	@JsonIgnore
	public boolean isExpired() {
		// Strictly later, so the token is still valid at exactly expirationTime. Without
		// expires_in, expirationTime stays 0 and the token always counts as expired.
		return System.currentTimeMillis() > expirationTime;
	}
	/**
	 * Constructor.
	 * 
	 * @param value             the token value.
	 * @param tokenType         the token type.
	 * @param refreshToken      the refresh token.
	 * @param expiresIn         the time until expires.
	 * @param scope             the scope of the token.
	 * @param jti               the JTI.
	 * @param expTimestamp      the expiration timestamp. 
	 */
	public OAuthAccessToken(String value, String tokenType, OAuthRefreshToken refreshToken, int expiresIn,
			String scope, String jti, long expTimestamp) {
		// The timestamp is taken as given and is not derived from expiresIn, so the two can
		// disagree.
		super();
		this.value = value;
		this.tokenType = tokenType;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
		this.scope = scope;
		this.jti = jti;
		this.expirationTime = expTimestamp;
	}

	/**
	 * Constructor for Jackson to instantiate.
	 */
	public OAuthAccessToken() {
	}
}
