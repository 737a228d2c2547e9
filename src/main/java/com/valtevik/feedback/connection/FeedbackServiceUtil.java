package com.valtevik.feedback.connection;

import com.valtevik.feedback.oauth.OAuthClientDetails;
import com.valtevik.feedback.oauth.OAuthConstants;

public class FeedbackServiceUtil {

	/**
	 * The port position holds a {0} placeholder, so the template has to be formatted before it is
	 * a usable URI.
	 */
	private static final String REDIRECT_URI_TEMPLATE = "http://127.0.0.1:{0}/oauth/redirect";

	/**
	 * The OAuth client secret.
	 */
	private static final String OXYGEN_FEEDBACK_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	/**
	 * The OAuth client id.
	 */
	private static final String OXYGEN_FEEDBACK_CLIENT_ID = "YOUR_CLIENT_ID";

	/**
	 * OAuth client details.
	 */
	private static final OAuthClientDetails CLIENT_DETAILS = new OAuthClientDetails(OXYGEN_FEEDBACK_CLIENT_ID,
			OXYGEN_FEEDBACK_CLIENT_SECRET, REDIRECT_URI_TEMPLATE, OAuthConstants.OAUTH_SCOPE);

	/**
	 * Private constructor prevents instantiation.
	 */
	private FeedbackServiceUtil() {

	}

	/**
	 * 
	 * @return The OAuth client details.
	 */
	public static OAuthClientDetails getClientDetails() {
		return CLIENT_DETAILS;
	}
}
