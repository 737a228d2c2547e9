package com.valtevik.feedback.connection;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valtevik.feedback.oauth.HttpHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP client performing HTTP REQUESTS
 * 
 * 
 *
 */
public class FeedbackRequestManager {

	/**
	 * The "ABOUT" end point
	 */
	private static final String API_ABOUT = "/api/about";

	/**
	 * Object mapper for parsing JSON responses
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Execute a REST HTTP request.
	 * 
	 * @param <T>         Generic response
	 * @param url         {@link URL} the server URL.
	 * @param requestType {@link HTTPRequestType} HTTP request method.
	 * @param requestBody {@link String} Request message body. Could be null.
	 * @param headers     {@link Map< HttpHeader, String >} Map of {@link HttpHeader}
	 *                    to send headers.Could be null.
	 * @param type        Response type reference.
	 * 
	 * @throws IOException when executing the request fails, but not due to a server
	 *                     error.
	 * @return Object of type the response type.
	 */
	public static <T> T executeRequest(URL url, HTTPRequestType requestType, String requestBody,
			Map<HttpHeader, String> headers, JavaType type) throws IOException {
		HttpURLConnection conn = null;
		try {

			// A server response outside 2xx makes getInputStream throw IOException, so error
			// bodies are never parsed as type.
			conn = getConnection(url, requestType, requestBody, headers);
			return new ObjectMapper().readValue(conn.getInputStream(), type);

		} finally {
			// The connection is released whether parsing succeeds or throws. The null check covers
			// a failure inside getConnection.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Get connection to server.
	 * 
	 * @param url     {@link URL} the connection URL.
	 * @param reqType {@link HTTPRequestType} HTTP method type .
	 * @param body    {@link String} Request body.
	 * @param headers {@link Map < HttpHeader, String >} Map of {@link HttpHeader} to
	 *                send headers.
	 * @return {@link HttpURLConnection} the new connection.
	 * 
	 * @throws IOException if connection fails.
	 */
	private static HttpURLConnection getConnection(URL url, HTTPRequestType reqType, String body,
			Map<HttpHeader, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The enum constant names match the HTTP method tokens, so name() can be passed as the
		// method.
		conn.setRequestMethod(reqType.name());
		if (headers != null) {
			// setRequestProperty replaces any earlier value for the same header name.
			headers.keySet().forEach(header -> conn.setRequestProperty(header.getHeaderName(), headers.get(header)));
		}

		// For POST and PUT the body must be non-null, because it is encoded right away. For GET
		// the body is ignored.
		if (HTTPRequestType.POST == reqType || HTTPRequestType.PUT == reqType) {
			conn.setDoOutput(true);
			// Closing the output stream finishes the request body before the caller reads the
			// response.
			try (OutputStream os = conn.getOutputStream()) {
				// The body is always sent as UTF-8 bytes.
				byte[] input = body.getBytes(StandardCharsets.UTF_8);
				os.write(input, 0, input.length);
			}
		}
		return conn;
	}

	/**
	 * Check if the server is unreachable and throw error.
	 * 
	 * @param serverUrl URL of the server to make the request to
	 * @throws ServerError if it cannot establish a connection
	 * @throws IOException when executing the request fails, but not due to a server
	 *                     error.
	 */
	public static void checkServerConnection(final URL serverUrl) throws ServerError, IOException {
		HttpURLConnection conn = null;
		try {
			final URL aboutServerURL = new URL(serverUrl, API_ABOUT);
			conn = (HttpURLConnection) aboutServerURL.openConnection();
			conn.setRequestMethod(HTTPRequestType.GET.name());
			conn.connect();

			// Check for server problems
			switch (conn.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				return;
			default:
				throw new ServerError();
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Execute a REST HTTP request.
	 * 
	 * @param                     <T> Generic response.
	 * @param url         {@link URL} the server URL.
	 * @param requestType {@link HTTPRequestType} HTTP request method.
	 * @param requestBody {@link String} Request message body. Could be null.
	 * @param headers     {@link Map < HttpHeader, String>} Map of {@link HttpHeader}
	 *                    to send headers. Could be null.
	 * @param type        Response type.
	 * 
	 * @return Object of type the response type.
	 * @throws IOException when executing the request fails, but not due to a server
	 *                     error.
	 */
	public static <T> T executeRequest(URL url, HTTPRequestType requestType, String requestBody,
			Map<HttpHeader, String> headers, Class<T> type) throws IOException {
		HttpURLConnection conn = null;
		try {

			conn = getConnection(url, requestType, requestBody, headers);

			// This overload uses the shared mapper and a Class target. The JavaType overload
			// serves generic types such as lists.
			return mapper.readValue(conn.getInputStream(), type);

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	/**
	 * Private constructor.
	 */
	private FeedbackRequestManager() {

	}
}
