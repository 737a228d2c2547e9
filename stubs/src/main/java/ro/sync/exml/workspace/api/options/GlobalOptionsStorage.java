/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.options;

import java.io.IOException;

import ro.sync.ecss.extensions.api.OptionListener;

public interface GlobalOptionsStorage {
  Object getGlobalObjectProperty(String key);

  void setGlobalObjectProperty(String key, Object value);

  Object deserializePersistentObject(String serializedObject) throws IOException;

  String serializePersistentObject(Object object) throws IOException;

  void addGlobalOptionListener(OptionListener listener);

  void removeGlobalOptionListener(OptionListener listener);
}
