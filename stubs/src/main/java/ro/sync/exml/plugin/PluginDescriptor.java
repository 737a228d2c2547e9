/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.plugin;

/**
 * What the host read from a plug-in's descriptor.
 */
public class PluginDescriptor {
  private final String name;

  public PluginDescriptor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
