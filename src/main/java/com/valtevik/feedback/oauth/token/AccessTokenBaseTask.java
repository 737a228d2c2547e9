package com.valtevik.feedback.oauth.token;

import com.valtevik.feedback.connection.FeedbackRequestManager;
import com.valtevik.feedback.connection.FeedbackServiceUtil;
import com.valtevik.feedback.connection.HTTPRequestType;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.connection.UriQueryBuilder;
import com.valtevik.feedback.oauth.AuthorizationUtil;
import com.valtevik.feedback.oauth.HttpHeader;
import com.valtevik.feedback.oauth.OAuthClientDetails;
import com.valtevik.feedback.oauth.QueryParam;
import com.valtevik.feedback.oauth.session.SessionUtil;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.Task;
import com.valtevik.feedback.tasks.TaskListener;

import java.io.IOException;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Task used to get an access token or to refresh an existing one. 
 *
 */
public abstract class AccessTokenBaseTask extends Task<OAuthAccessToken>{

	private static final String TOKEN_ENDPOINT = "/oauth/token";

	/**
	 * Constructor.
	 * 
	 * @param serverUrlProvider          The server URL provider.
	 * @param resultListener             The result listener.
	 * @param errorHandler              Exception handler.
	 */
	public AccessTokenBaseTask(ServerUrlProvider serverUrlProvider, TaskListener<OAuthAccessToken> resultListener,
			ErrorHandler errorHandler) {
		super(serverUrlProvider, resultListener, errorHandler);
	}

	@Override
	public void run() {
		try {
			URL hostURL = serverUrlProvider.getServerUrl();

			// With no server URL nothing is sent, and the listener is called with neither a result
			// nor an error.
			if (hostURL != null) {
				// The credentials to use.
				OAuthClientDetails clientDetails = FeedbackServiceUtil.getClientDetails();

				// Configure.
				Map<HttpHeader, String> headers = new EnumMap<>(HttpHeader.class);
				// The client credentials are sent both in this Basic header and in the request
				// body built by getRequestBody.
				headers.put(HttpHeader.AUTHORIZATION, 
						AuthorizationUtil.getBasicAuthorizationValue(clientDetails.getClientID(), clientDetails.getClientSecret()));

				URL url = new URL(hostURL, TOKEN_ENDPOINT);
				// Obtain the token.
				OAuthAccessToken token = FeedbackRequestManager.executeRequest(url, HTTPRequestType.POST,
						getRequestBody(), headers, OAuthAccessToken.class);

				// Deliver it.
				listener.taskFinished(token);
			}
		} catch (IOException e) {
			// Any IOException, including a malformed token URL, clears the persisted refresh token
			// before the error is reported.
			SessionUtil.saveRefreshTokenToOptions(null);
			// Err! Handle.
			handleException(e);
		}
	}

	/**
	 * Provide the request body for the access token request.
	 * 
	 * @return The request.
	 */
	protected String getRequestBody() {

		// EnumMap iterates in QueryParam declaration order, so the query order does not depend on
		// the order of the puts. A subclass that puts the same key overwrites the client entry.
		Map<QueryParam, String> body = new EnumMap<>(QueryParam.class);

		OAuthClientDetails clientDetails = FeedbackServiceUtil.getClientDetails();

		// Add client id and client secret to the request's body.
		body.put(QueryParam.CLIENT_ID, clientDetails.getClientID());
		body.put(QueryParam.CLIENT_SECRET, clientDetails.getClientSecret());

		// Configure.
		configureRequestBody(body);

		return new UriQueryBuilder().addQueryParams(body).buildQuery();
	}

	/**
	 * Configure the request parameters.
	 * 
	 * @param body The request parameters.
	 */
	protected abstract void configureRequestBody(Map<QueryParam, String> body);


}
