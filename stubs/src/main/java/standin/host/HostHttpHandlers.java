/*
 * Host stand-in: not the host's code. The host's HTTP layer: an error status on an http or https
 * connection is raised as an HttpException whose reason is the response body.
 */
package standin.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.sync.basic.net.http.HttpException;

final class HostHttpHandlers {
  static final HttpClient CLIENT = HttpClient.newBuilder()
      .followRedirects(HttpClient.Redirect.NORMAL).build();
  /**
   * Headers the client sets itself.
   */
  private static final Set<String> RESTRICTED = Set.of("connection", "content-length", "expect", "host", "upgrade");
  private static boolean installed;

  private HostHttpHandlers() {
  }

  static synchronized void install() {
    // The JVM accepts a URL stream handler factory only once and throws an Error on a second call,
    // hence the flag.
    if (!installed) {
      URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol)
          ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
              return new Connection(url);
            }
          } : null);
      installed = true;
    }
  }

  private static class Connection extends HttpURLConnection {
    private ByteArrayOutputStream body;
    private HttpResponse<byte[]> response;

    Connection(URL url) {
      super(url);
    }

    @Override
    public void connect() throws IOException {
      if (response != null) {
        return;
      }
      try {
        HttpRequest.Builder request = HttpRequest.newBuilder(url.toURI());
        for (Map.Entry<String, List<String>> header : getRequestProperties().entrySet()) {
          // HttpClient rejects restricted headers such as Host with IllegalArgumentException, so
          // they are dropped.
          if (header.getKey() != null && !RESTRICTED.contains(header.getKey().toLowerCase())) {
            header.getValue().forEach(value -> request.header(header.getKey(), value));
          }
        }
        request.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
            : HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()));
        response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        responseCode = response.statusCode();
        connected = true;
      } catch (URISyntaxException e) {
        throw new IOException(e);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IOException(e);
      }
    }

    @Override
    public OutputStream getOutputStream() {
      if (body == null) {
        body = new ByteArrayOutputStream();
      }
      return body;
    }

    @Override
    public InputStream getInputStream() throws IOException {
      connect();
      // Unlike the JDK's HttpURLConnection, which throws a plain IOException
      // (FileNotFoundException for 404), this makes the error body the HttpException reason.
      if (responseCode >= HTTP_BAD_REQUEST) {
        throw new HttpException("Server returned HTTP response code: " + responseCode + " for URL: " + url,
            new String(response.body(), StandardCharsets.UTF_8));
      }
      return new ByteArrayInputStream(response.body());
    }

    @Override
    public InputStream getErrorStream() {
      return response != null && responseCode >= HTTP_BAD_REQUEST ? new ByteArrayInputStream(response.body()) : null;
    }

    @Override
    public int getResponseCode() throws IOException {
      connect();
      return responseCode;
    }

    @Override
    public String getHeaderField(String name) {
      return response == null ? null : response.headers().firstValue(name).orElse(null);
    }

    @Override
    public void disconnect() {
      // Nothing is kept open.
    }

    @Override
    public boolean usingProxy() {
      return false;
    }
  }
}
