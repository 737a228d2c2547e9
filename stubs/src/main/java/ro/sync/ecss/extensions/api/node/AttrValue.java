/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.extensions.api.node;

public interface AttrValue {
  String getRawValue();
}
