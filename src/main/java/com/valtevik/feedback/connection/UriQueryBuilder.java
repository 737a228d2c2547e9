package com.valtevik.feedback.connection;

import com.valtevik.feedback.oauth.QueryParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Builds a UTF-8 encoded query URI for GET requests. 
 *
 */
public class UriQueryBuilder {
  /**
   * log4j logger. 
   */
  private static final Logger log = Logger.getLogger(UriQueryBuilder.class);

  private static final String NAME_VALUE_PATTERN = "{0}={1}";

  /**
   * An EnumMap always iterates in enum declaration order, so the query order does not depend on
   * insertion order. Adding the same parameter twice keeps the last value.
   */
  private EnumMap<QueryParam, String> params = new EnumMap<>(QueryParam.class);


  /**
   * Adds one query parameter.
   * 
   * @param param {@link QueryParam}  the query parameter (param=value)
   * @param value {@link String} the string parameter value. 
   * @return The {@link UriQueryBuilder}.
   */
  public UriQueryBuilder addQueryParam(QueryParam param, String value) {
    // A null parameter is silently ignored, and a null value is stored. Values must be non-null by
    // the time buildQuery runs, because encoding rejects null.
    if (param != null) {
      params.put(param, value);
    }
    return this;
  }

  /**
   * Adds query parameters.
   * 
   * @param queryParams {@link Map<QueryParam,String>}  The map containing the query parameters. 
   *               The key is the parameter name (param) and value is the string value of the parameter
   * @return The {@link UriQueryBuilder}.
   */
  public UriQueryBuilder addQueryParams(Map<QueryParam, String> queryParams) {
    // The map and its keys must be non-null, since EnumMap does not accept null keys.
    params.putAll(queryParams);
    return this;
  }

  /**
   * Builds the query URI.
   * 
   * @return The UTF-8 encoded query URI.
   */
  public String buildQuery() {
    return params.entrySet().stream()
        .map(paramEntry -> {
          // Locale.ENGLISH keeps the lowercase result the same in every default locale, for
          // example on Turkish systems. A constant ABC becomes "abc".
          String paramName = paramEntry.getKey().name().toLowerCase(Locale.ENGLISH);
          String value = paramEntry.getValue();
          return MessageFormat.format(NAME_VALUE_PATTERN, encodeQueryParam(paramName), encodeQueryParam(value));
        })
        .collect(Collectors.joining("&"));
  }

  /**
   * Encodes a query parameter.
   * 
   * @param param {@link String} the query parameter to be encoded.
   * @return The encoded parameter.
   */
  private static String encodeQueryParam(String param) {
    try {
      // This uses form encoding, so a space becomes "+" and "&" becomes "%26". For example, "a
      // b&c" is encoded as "a+b%26c".
      return URLEncoder.encode(param, StandardCharsets.UTF_8.name());
    } catch (UnsupportedEncodingException e) {
      log.error(e, e);
      return param;
    }
  }
}
