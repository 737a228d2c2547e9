/*
 * Host stand-in: not the host's code. The plug-in's options, kept in a JSON file so they survive a
 * restart.
 */
package standin.host;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ro.sync.exml.workspace.api.options.WSOptionsStorage;

public class OptionsFile implements WSOptionsStorage {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final Path file;
  private String prefix = "";
  /**
   * Option values: a String or a list of Strings, by prefixed key.
   */
  private final Map<String, Object> values;

  @SuppressWarnings("unchecked")
  public OptionsFile(Path file) {
    this.file = file;
    try {
      values = Files.exists(file) ? MAPPER.readValue(file.toFile(), TreeMap.class) : new TreeMap<>();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void setOptionsDoctypePrefix(String prefix) {
    this.prefix = prefix + ".";
  }

  @Override
  public synchronized String getOption(String key, String defaultValue) {
    Object value = values.get(prefix + key);
    return value instanceof String ? (String) value : defaultValue;
  }

  @Override
  public synchronized String[] getStringArrayOption(String key, String[] defaultValue) {
    Object value = values.get(prefix + key);
    return value instanceof List ? ((List<?>) value).toArray(new String[0]) : defaultValue;
  }

  @Override
  public void setOption(String key, String value) {
    put(key, value);
  }

  @Override
  public void setStringArrayOption(String key, String[] value) {
    put(key, value == null ? null : List.of(value));
  }

  private synchronized void put(String key, Object value) {
    if (value == null) {
      values.remove(prefix + key);
    } else {
      values.put(prefix + key, value);
    }
    try {
      MAPPER.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), values);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
