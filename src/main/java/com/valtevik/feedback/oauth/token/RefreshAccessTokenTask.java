package com.valtevik.feedback.oauth.token;

import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.oauth.GrantType;
import com.valtevik.feedback.oauth.QueryParam;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.TaskListener;

import java.util.Locale;
import java.util.Map;

/**
 * Task used to refresh an access token.
 *
 */
public class RefreshAccessTokenTask extends AccessTokenBaseTask {

	/**
	 * The refresh token.
	 */
	private OAuthRefreshToken refreshToken;
	
	/**
	 * Constructor.
	 * 
	 * @param refreshToken               The refresh token.
	 * @param serverUrlProvider          The server URL provider.
	 * @param resultListener             The result listener.
	 * @param errorHandler               Exception handler.
	 */
	public RefreshAccessTokenTask(OAuthRefreshToken refreshToken,	ServerUrlProvider serverUrlProvider, TaskListener<OAuthAccessToken> resultListener,
			ErrorHandler errorHandler) {
		super(serverUrlProvider, resultListener, errorHandler);

		// Must be non-null; configureRequestBody dereferences it when the task runs.
		this.refreshToken = refreshToken;
	}

	/**
	 * Locale.ENGLISH keeps the lower-casing independent of the default locale, so the grant type
	 * is always sent as refresh_token.
	 */
	@Override
	protected void configureRequestBody(Map<QueryParam, String> body) {
		// We want an access token using the refresh token.
		body.put(QueryParam.GRANT_TYPE, GrantType.REFRESH_TOKEN.name().toLowerCase(Locale.ENGLISH));
		// The refresh token.
		body.put(QueryParam.REFRESH_TOKEN, refreshToken.getValue());
	}

}
