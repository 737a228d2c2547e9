/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.options;

public interface WSOptionsStorage {
  void setOptionsDoctypePrefix(String prefix);

  String getOption(String key, String defaultValue);

  String[] getStringArrayOption(String key, String[] defaultValue);

  void setOption(String key, String value);

  void setStringArrayOption(String key, String[] value);
}
