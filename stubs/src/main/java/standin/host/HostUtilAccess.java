/*
 * Host stand-in: not the host's code. The host's URL, text and XML utilities.
 */
package standin.host;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.sync.exml.workspace.api.XMLUtilAccess;
import ro.sync.exml.workspace.api.util.UtilAccess;

public class HostUtilAccess implements UtilAccess, XMLUtilAccess {
  /**
   * Marks the text that encrypt made. The stand-in only encodes: it keeps no secret.
   */
  private static final String ENCRYPTED_PREFIX = "enc:";
  private static final Pattern VARIABLE = Pattern.compile("\\$\\{(home|env\\(([^)]*)\\)|system\\(([^)]*)\\))\\}");
  private static final Pattern ENTITY = Pattern.compile("&(lt|gt|amp|quot|apos|#x[0-9a-fA-F]+|#[0-9]+);");

  /**
   * @return The URL of a local path, or the URL itself; file URLs in the form editors use.
   */
  @Override
  public String correctURL(String url) {
    try {
      URI uri = new URI(url);
      if (uri.getScheme() != null && uri.getScheme().length() > 1) {
        return "file".equals(uri.getScheme()) ? toURL(new File(uri)).toExternalForm() : url;
      }
    } catch (URISyntaxException | IllegalArgumentException e) {
      // A local path.
    }
    return toURL(new File(url)).toExternalForm();
  }

  /**
   * @return The URL of a local file, in the form editors and references use.
   */
  public static URL toURL(File file) {
    try {
      return file.getAbsoluteFile().toPath().normalize().toUri().toURL();
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Only ${home}, ${env(name)} and ${system(name)} are expanded here, and an unset variable or
   * property becomes an empty string. currentEditedURL is ignored, so the oXygen editor variables
   * that depend on the edited file, such as ${cfd}, stay in the text as written.
   */
  @Override
  public String expandEditorVariables(String text, URL currentEditedURL) {
    if (text == null) {
      return null;
    }
    Matcher matcher = VARIABLE.matcher(text);
    StringBuilder sb = new StringBuilder();
    while (matcher.find()) {
      String value;
      if (matcher.group(2) != null) {
        value = System.getenv(matcher.group(2));
      } else if (matcher.group(3) != null) {
        value = System.getProperty(matcher.group(3));
      } else {
        value = System.getProperty("user.home");
      }
      matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
    }
    matcher.appendTail(sb);
    return sb.toString();
  }

  /**
   * @return The child's path relative to the base's folder, or its external form when there is none.
   */
  @Override
  public String makeRelative(URL baseURL, URL childURL) {
    try {
      URI base = baseURL.toURI();
      URI child = childURL.toURI();
      if (base.getScheme().equals(child.getScheme()) && String.valueOf(base.getAuthority())
          .equals(String.valueOf(child.getAuthority())) && base.getPath() != null && child.getPath() != null) {
        Path baseFolder = Paths.get(base.getPath()).getParent();
        if (baseFolder != null) {
          return baseFolder.relativize(Paths.get(child.getPath())).toString().replace(File.separatorChar, '/');
        }
      }
    } catch (URISyntaxException | IllegalArgumentException e) {
      // No relative path.
    }
    return childURL.toExternalForm();
  }

  @Override
  public String encrypt(String text) {
    return ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String decrypt(String text) {
    if (text == null || !text.startsWith(ENCRYPTED_PREFIX)) {
      return null;
    }
    try {
      return new String(Base64.getDecoder().decode(text.substring(ENCRYPTED_PREFIX.length())), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  @Override
  public String getExtension(URL url) {
    String path = url.getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  @Override
  public String unescapeAttributeValue(String value) {
    if (value == null) {
      return null;
    }
    Matcher matcher = ENTITY.matcher(value);
    StringBuilder sb = new StringBuilder();
    while (matcher.find()) {
      String entity = matcher.group(1);
      String replacement;
      switch (entity) {
        case "lt": replacement = "<"; break;
        case "gt": replacement = ">"; break;
        case "amp": replacement = "&"; break;
        case "quot": replacement = "\""; break;
        case "apos": replacement = "'"; break;
        default:
          int codePoint = entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16)
              : Integer.parseInt(entity.substring(1));
          replacement = new String(Character.toChars(codePoint));
      }
      matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(sb);
    return sb.toString();
  }
}
