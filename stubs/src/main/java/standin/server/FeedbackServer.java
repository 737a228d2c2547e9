/*
 * Feedback server stand-in: not the real server. A small HTTP server on this machine that answers
 * the plug-in's calls from a data file: sign-in (a plain stand-in of the sign-in service), the
 * signed-in user, the sites, the comments and their moderation.
 */
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class FeedbackServer {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final HttpServer server;
  private final ObjectNode data;
  /**
   * The access token lifetime, in seconds.
   */
  private final int accessTokenSeconds;
  /**
   * Authorization code to the redirect URI it was issued for.
   */
  private final Map<String, String> codes = new HashMap<>();
  /**
   * Access token to the time it expires at.
   */
  private final Map<String, Long> accessTokens = new HashMap<>();
  private final Map<String, String> refreshTokens = new HashMap<>();

  /**
   * @param port               The port, 0 for a free one.
   * @param dataFile           The data file.
   * @param accessTokenSeconds The access token lifetime.
   */
  public FeedbackServer(int port, File dataFile, int accessTokenSeconds) throws IOException {
    this.data = (ObjectNode) MAPPER.readTree(dataFile);
    this.accessTokenSeconds = accessTokenSeconds;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", exchange -> {
      try {
        handle(exchange);
      } catch (RuntimeException e) {
        send(exchange, 500, apiError("500", "api_generic_error", String.valueOf(e)));
      } finally {
        exchange.close();
      }
    });
  }

  public static void main(String[] args) throws IOException {
    FeedbackServer server = new FeedbackServer(Integer.parseInt(args[0]), new File(args[1]),
        args.length > 2 ? Integer.parseInt(args[2]) : 3600);
    server.start();
    System.out.println("Feedback server stand-in on http://127.0.0.1:" + server.getPort() + "/");
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * @return The state of a comment, as the later requests see it.
   */
  public synchronized String getCommentState(long id) {
    return comment(id).path("state").asText();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String method = exchange.getRequestMethod();
    if ("/api/about".equals(path)) {
      send(exchange, 200, MAPPER.createObjectNode().put("name", "Feedback server stand-in"));
    } else if ("/oauth/authorize".equals(path)) {
      authorize(exchange);
    } else if ("/oauth/complete".equals(path)) {
      byte[] page = "<html><body>Signed in. You can close this page.</body></html>".getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html");
      exchange.sendResponseHeaders(200, page.length);
      exchange.getResponseBody().write(page);
    } else if ("/oauth/token".equals(path) && "POST".equals(method)) {
      token(exchange);
    } else if (path.startsWith("/api/")) {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      String token = auth != null && auth.startsWith("Bearer ") ? auth.substring("Bearer ".length()) : null;
      Long expires = token == null ? null : accessTokens.get(token);
      if (expires == null || expires < System.currentTimeMillis()) {
        send(exchange, 401, oauthError("invalid_token", "The access token is missing, unknown or expired."));
        return;
      }
      // Any request with a live access token is answered as the user named by signedInUser in the
      // data file. A token is not tied to the user it was granted for.
      JsonNode user = user(data.get("signedInUser").asText());
      if ("/api/me".equals(path)) {
        send(exchange, 200, userJson(user));
      } else if ("/api/plugin/site".equals(path)) {
        send(exchange, 200, data.get("sites"));
      } else if ("/api/plugin/comments/all".equals(path) && "POST".equals(method)) {
        JsonNode request = MAPPER.readTree(exchange.getRequestBody());
        List<String> locations = strings(request.get("locations"));
        send(exchange, 200, page(request, c -> publishedUnder(c, locations)));
      } else if ("/api/plugin/comments".equals(path) && "POST".equals(method)) {
        JsonNode request = MAPPER.readTree(exchange.getRequestBody());
        JsonNode locations = request.get("locations");
        send(exchange, 200, page(request, c -> {
          String relPath = topicPath(c);
          return relPath != null && locations.has(relPath) && publishedUnder(c, strings(locations.get(relPath)));
        }));
      } else if ("/api/comments/moderate".equals(path) && "PUT".equals(method)) {
        moderate(exchange, user);
      } else {
        send(exchange, 404, apiError("404", "api_generic_error", "No such resource: " + path));
      }
    } else {
      send(exchange, 404, apiError("404", "api_generic_error", "No such resource: " + path));
    }
  }

  private void authorize(HttpExchange exchange) throws IOException {
    Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
    String redirectUri = query.get("redirect_uri");
    String missing = query.get("client_id") == null ? "client_id"
        : redirectUri == null ? "redirect_uri" : !"code".equals(query.get("response_type")) ? "response_type=code" : null;
    if (missing == null) {
      String code = UUID.randomUUID().toString();
      codes.put(code, redirectUri);
      // A code is issued at once, with no sign-in page. The redirect carries only code, or error
      // and error_description. A state parameter sent with the request is not passed back,
      // although OAuth 2.0 (RFC 6749) requires the server to return it whenever the client sent
      // one.
      redirect(exchange, redirectUri + "?code=" + code);
    } else if (redirectUri != null) {
      redirect(exchange, redirectUri + "?error=invalid_request&error_description="
          + URLEncoder.encode("The request lacks " + missing, StandardCharsets.UTF_8));
    } else {
      send(exchange, 400, oauthError("invalid_request", "The request lacks " + missing));
    }
  }

  private void token(HttpExchange exchange) throws IOException {
    Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    // Only the presence of a Basic Authorization header is checked. The client id and secret in it
    // are never compared with anything, so any client credentials are accepted.
    if (auth == null || !auth.startsWith("Basic ")) {
      send(exchange, 401, oauthError("invalid_client", "The client is not authenticated."));
      return;
    }
    String grantType = String.valueOf(form.get("grant_type"));
    boolean granted;
    if ("authorization_code".equals(grantType)) {
      String redirectUri = codes.get(String.valueOf(form.get("code")));
      granted = redirectUri != null && redirectUri.equals(form.get("redirect_uri"));
      codes.remove(form.get("code"));
    } else if ("refresh_token".equals(grantType)) {
      granted = refreshTokens.remove(String.valueOf(form.get("refresh_token"))) != null;
    } else {
      send(exchange, 400, oauthError("unsupported_grant_type", "Unknown grant type " + grantType));
      return;
    }
    if (!granted) {
      send(exchange, 400, oauthError("invalid_grant", "The " + grantType.replace('_', ' ') + " is not valid."));
      return;
    }
    String accessToken = UUID.randomUUID().toString();
    String refreshToken = UUID.randomUUID().toString();
    accessTokens.put(accessToken, System.currentTimeMillis() + accessTokenSeconds * 1000L);
    refreshTokens.put(refreshToken, data.get("signedInUser").asText());
    send(exchange, 200, MAPPER.createObjectNode().put("access_token", accessToken).put("token_type", "bearer")
        .put("refresh_token", refreshToken).put("expires_in", accessTokenSeconds).put("scope", "read write")
        .put("jti", UUID.randomUUID().toString()));
  }

  private void moderate(HttpExchange exchange, JsonNode user) throws IOException {
    JsonNode request = MAPPER.readTree(exchange.getRequestBody());
    ObjectNode comment = comment(request.path("commentId").asLong());
    if (comment == null) {
      send(exchange, 404, apiError("404", "comment_not_found", "The comment does not exist."));
    } else if (!user.path("hasSiteRole").asBoolean()) {
      send(exchange, 403, apiError("403", "moderation_not_allowed", "Only a site moderator can change a comment's state."));
    } else {
      String newState = request.path("newState").asText();
      comment.put("reopened", "open".equals(newState) && "resolved".equals(comment.path("state").asText()));
      // Moderation changes only the in-memory tree read from the data file, and the file is never
      // written back. State changes therefore last only while this server runs.
      comment.put("state", newState);
      comment.set("stateAlterationDetails", MAPPER.createObjectNode().put("name", user.get("name").asText())
          .put("timestamp", System.currentTimeMillis()));
      send(exchange, 200, commentJson(comment));
    }
  }

  /**
   * The requested page of the top-level comments that pass the filter.
   */
  private ObjectNode page(JsonNode request, java.util.function.Predicate<ObjectNode> selected) {
    JsonNode filter = request.path("filter");
    List<ObjectNode> matching = comments().stream()
        .filter(c -> !c.has("parentId") && selected.test(c) && passes(c, filter))
        .sorted(Comparator.comparing((ObjectNode c) -> c.path("page").asText()).thenComparing(c -> c.path("date").asLong()))
        .collect(Collectors.toList());
    int size = Math.max(1, request.path("pageSize").asInt(20));
    int number = request.path("pageNumber").asInt();
    int totalPages = (matching.size() + size - 1) / size;
    ArrayNode content = MAPPER.createArrayNode();
    matching.stream().skip((long) number * size).limit(size).forEach(c -> content.add(commentJson(c)));
    ObjectNode page = MAPPER.createObjectNode();
    page.set("content", content);
    return page.put("first", number == 0).put("last", number >= totalPages - 1).put("number", number)
        .put("numberOfElements", content.size()).put("size", size).put("totalElements", matching.size())
        .put("totalPages", totalPages);
  }

  private boolean passes(ObjectNode comment, JsonNode filter) {
    JsonNode version = version(comment.path("versionId").asInt());
    String state = comment.path("state").asText();
    String versionName = filter.path("versionName").asText(null);
    boolean stateMatches;
    switch (filter.path("selectedState").asText("All")) {
      case "Not_resolved": stateMatches = !"resolved".equals(state); break;
      case "Pending": stateMatches = "new".equals(state); break;
      case "Open": stateMatches = "open".equals(state); break;
      case "Resolved": stateMatches = "resolved".equals(state); break;
      case "Reopened": stateMatches = "open".equals(state) && comment.path("reopened").asBoolean(); break;
      default: stateMatches = true;
    }
    return stateMatches
        && (filter.path("siteId").isNull() || filter.path("siteId").isMissingNode()
            || filter.path("siteId").asInt() == version.path("siteId").asInt())
        && (versionName == null || "All".equals(versionName) || versionName.equals(version.path("version").asText()));
  }

  private boolean publishedUnder(ObjectNode comment, List<String> locations) {
    return strings(version(comment.path("versionId").asInt()).get("baseURLs")).stream()
        .anyMatch(baseUrl -> locations.stream().anyMatch(baseUrl::startsWith));
  }

  /**
   * @return The topic path relative to its map: the source path, or the page with a dita extension.
   */
  private static String topicPath(ObjectNode comment) {
    if (comment.hasNonNull("wh_sourceRelPath")) {
      return comment.get("wh_sourceRelPath").asText();
    }
    String page = comment.path("page").asText(null);
    return page == null ? null : page.replaceFirst("\\.html$", ".dita");
  }

  private ObjectNode commentJson(ObjectNode comment) {
    ObjectNode json = MAPPER.createObjectNode();
    JsonNode version = version(comment.path("versionId").asInt());
    json.put("id", comment.get("id").asLong());
    json.set("user", userJson(user(comment.path("author").asText())));
    json.put("text", comment.path("text").asText());
    if (comment.has("parentId")) {
      json.put("referedComment", comment.get("parentId").asLong());
    }
    json.put("state", comment.path("state").asText());
    json.set("stateAlterationDetails", comment.get("stateAlterationDetails"));
    if (comment.has("editedBy")) {
      json.set("lastEditUser", userJson(user(comment.get("editedBy").asText())));
      json.set("editAlterationDetails", MAPPER.createObjectNode()
          .put("name", user(comment.get("editedBy").asText()).path("name").asText())
          .put("timestamp", comment.path("editDate").asLong()));
    }
    json.put("date", comment.path("date").asLong());
    for (String field : new String[] {"page", "wh_sourceRelPath", "title", "blockElementId"}) {
      json.set(field, comment.get(field));
    }
    json.set("version", version);
    json.put("siteName", site(version.path("siteId").asInt()).path("name").asText());
    json.put("baseUrlToOpen", strings(version.get("baseURLs")).get(0) + comment.path("page").asText());
    ArrayNode replies = json.putArray("replies");
    comments().stream().filter(c -> c.path("parentId").asLong(-1) == comment.get("id").asLong())
        .sorted(Comparator.comparing(c -> c.path("date").asLong())).forEach(c -> replies.add(commentJson(c)));
    return json;
  }

  private static ObjectNode userJson(JsonNode user) {
    ObjectNode json = MAPPER.createObjectNode();
    json.putObject("avatar").put("color", user.path("color").asText()).putNull("url");
    return json.put("email", user.path("email").asText()).put("name", user.path("name").asText())
        .put("hasSiteRole", user.path("hasSiteRole").asBoolean());
  }

  private List<ObjectNode> comments() {
    List<ObjectNode> comments = new ArrayList<>();
    data.get("comments").forEach(c -> comments.add((ObjectNode) c));
    return comments;
  }

  private ObjectNode comment(long id) {
    return comments().stream().filter(c -> c.get("id").asLong() == id).findFirst().orElse(null);
  }

  private JsonNode user(String email) {
    for (JsonNode user : data.get("users")) {
      if (user.path("email").asText().equals(email)) {
        return user;
      }
    }
    return MAPPER.createObjectNode().put("email", email).put("name", email);
  }

  private JsonNode site(int siteId) {
    for (JsonNode site : data.get("sites")) {
      if (site.path("siteId").asInt() == siteId) {
        return site;
      }
    }
    return MAPPER.createObjectNode();
  }

  private JsonNode version(int versionId) {
    for (JsonNode site : data.get("sites")) {
      for (JsonNode version : site.get("versions")) {
        if (version.path("versionId").asInt() == versionId) {
          return version;
        }
      }
    }
    throw new IllegalStateException("No version " + versionId);
  }

  private static List<String> strings(JsonNode array) {
    List<String> strings = new ArrayList<>();
    if (array != null) {
      array.forEach(s -> strings.add(s.asText()));
    }
    return strings;
  }

  private static Map<String, String> form(String encoded) {
    Map<String, String> values = new LinkedHashMap<>();
    if (encoded != null && !encoded.isEmpty()) {
      for (String pair : encoded.split("&")) {
        int eq = pair.indexOf('=');
        String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
        values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  private static ObjectNode oauthError(String error, String description) {
    return MAPPER.createObjectNode().put("error", error).put("error_description", description);
  }

  private static ObjectNode apiError(String code, String messageId, String content) {
    ObjectNode error = MAPPER.createObjectNode().put("internalErrorCode", code);
    error.putObject("message").put("messageID", messageId).put("messageContent", content).putArray("params");
    return error.put("errorTimeStamp", System.currentTimeMillis());
  }

  private static void redirect(HttpExchange exchange, String location) throws IOException {
    exchange.getResponseHeaders().set("Location", location);
    exchange.sendResponseHeaders(302, -1);
  }

  private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
    byte[] bytes = MAPPER.writeValueAsBytes(body);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
