package com.valtevik.feedback.oauth;

import com.valtevik.feedback.oauth.token.OAuthAccessToken;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;

/**
 * Information used in any authorization protocol.
 *
 */
public class AuthorizationUtil {
  /**
   * Authorization header pattern.
   */
  private static final String AUTHORIZATION_VALUE_PATTERN = "{0} {1}";
  
  /**
   * Compute the authorization header value.
   * 
   * @param token Token to include in the header.
   * @return The header value.
   */
  public static String getBearerAuthorizationValue(OAuthAccessToken token) {
    // Pattern "{0} {1}" gives, for a token value "abc", the header value "Bearer abc".
    return MessageFormat.format(AUTHORIZATION_VALUE_PATTERN, AuthorizationType.BEARER.getType(), token.getValue());
  }
  
  /**
   * Create a Basic Authentication Header  
   * Base64 Encode UserName:Password and set the Authorization header with the value.
   * @param userName User name.
   * @param pass Password.
   * @return The header value.
   */
  public static String getBasicAuthorizationValue(String userName, String pass) {
    // Credentials are encoded as UTF-8 bytes. For example, "user" and "pw" become "user:pw" and
    // then "dXNlcjpwdw==", giving the header value "Basic dXNlcjpwdw==".
    byte[] toEncode = (userName + ":" + pass).getBytes(StandardCharsets.UTF_8);
    byte[] encodedBytes = Base64.getEncoder().encode(toEncode);
    // Base64 output is pure ASCII, so reading it back as UTF-8 loses nothing.
    String encodedCredentials = new String(encodedBytes, StandardCharsets.UTF_8);
    return MessageFormat.format(AUTHORIZATION_VALUE_PATTERN, AuthorizationType.BASIC.getType(), encodedCredentials);
  }
  
  /**
   * No instances.
   */
  private AuthorizationUtil() {
    // No instances.
  }
}
