/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.options;

import java.io.Serializable;

/**
 * An object the host keeps in its options.
 */
public interface PersistentObject extends Serializable, Cloneable {
  void checkValid();

  String[] getNotPersistentFieldNames();

  Object clone();
}
