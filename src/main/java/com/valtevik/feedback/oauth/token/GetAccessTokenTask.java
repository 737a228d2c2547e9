package com.valtevik.feedback.oauth.token;

import com.valtevik.feedback.connection.FeedbackServiceUtil;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.oauth.GrantType;
import com.valtevik.feedback.oauth.QueryParam;
import com.valtevik.feedback.oauth.authcode.OAuthAuthorizationCode;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.TaskListener;

import java.util.Locale;
import java.util.Map;

/**
 * Task used to obtain an access token after an authorization code has been obtained.
 *
 */
public class GetAccessTokenTask extends AccessTokenBaseTask {

	/**
	 * The authorization code.
	 */
	private OAuthAuthorizationCode authorizationCode;
	
	/**
	 * Constructor.
	 * 
	 * @param authorizationCode          The authorization code.
	 * @param serverUrlProvider          The server URL provider.
	 * @param resultListener             The result listener.
	 * @param errorHandler               Exception handler.
	 */
	public GetAccessTokenTask(OAuthAuthorizationCode authorizationCode,	ServerUrlProvider serverUrlProvider, TaskListener<OAuthAccessToken> resultListener,
			ErrorHandler errorHandler) {
		super(serverUrlProvider, resultListener, errorHandler);
		
		// Must be non-null; configureRequestBody dereferences it when the task runs.
		this.authorizationCode = authorizationCode;
	}

	/**
	 * The grant type is the enum name in lower case, so AUTHORIZATION_CODE is sent as
	 * authorization_code.
	 */
	@Override
	protected void configureRequestBody(Map<QueryParam, String> body) {
		// We want an access token using the code we have.
		body.put(QueryParam.GRANT_TYPE, GrantType.AUTHORIZATION_CODE.name().toLowerCase(Locale.ENGLISH));
		// The code.
		body.put(QueryParam.CODE, authorizationCode.getValue());
		// The redirect URI.
		String redirectUri = 
				FeedbackServiceUtil.getClientDetails().getRedirectUri(authorizationCode.getRedirectURIPort());
		// OAuth 2 requires this to be identical to the redirect URI used when the code was
		// requested. That is why it is rebuilt from the port stored with the code.
		body.put(QueryParam.REDIRECT_URI, redirectUri);
	}
}
