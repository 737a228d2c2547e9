/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.plugin;

/**
 * The base of a plug-in class, created by the host with its descriptor.
 */
public class Plugin {
  private final PluginDescriptor descriptor;

  public Plugin(PluginDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public PluginDescriptor getDescriptor() {
    return descriptor;
  }
}
