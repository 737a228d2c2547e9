package com.valtevik.feedback.oauth.token;

import com.valtevik.feedback.connection.ServerUrlProvider;

/**
 * Provides an access token.
 *
 */
public interface OAuthAccessTokenProvider {

	/**
	 * Get an access token.
	 * 
	 * @param serverUrlProvider        The server URL provider.
	 * @param tokenCallback            Callback invoked when the token is ready.
	 */
	public void getAccessToken(ServerUrlProvider serverUrlProvider, Callback<OAuthAccessToken> tokenCallback);
}
