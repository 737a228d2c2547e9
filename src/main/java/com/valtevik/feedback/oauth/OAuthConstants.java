package com.valtevik.feedback.oauth;

/**
 * OAuth constants that are common to all OAuth Providers.
 */
public class OAuthConstants {
	/**
	 * Values for the response_mode, response_type and scope parameters. The scope is two
	 * space-separated scopes.
	 */
	public static final String RESPONSE_MODE_QUERY = "query";
	public static final String RESPONSE_TYPE_CODE = "code";
	public static final String OAUTH_SCOPE = "read write";
	
	/**
	 * No instances.
	 */
	private OAuthConstants() {
		// No instances.
	}
}
