package com.valtevik.feedback;

import ro.sync.exml.plugin.Plugin;
import ro.sync.exml.plugin.PluginDescriptor;

/**
 * The Feedback plugin, created by Oxygen with the plugin descriptor.
 */
public class OxygenFeedbackPlugin extends Plugin {
  /**
   * The plugin instance.
   */
  private static OxygenFeedbackPlugin instance;

  /**
   * Constructor.
   * 
   * @param descriptor The plugin descriptor.
   */
  public OxygenFeedbackPlugin(PluginDescriptor descriptor) {
    super(descriptor);
    instance = this;
  }

  /**
   * @return The plugin instance.
   */
  public static OxygenFeedbackPlugin getInstance() {
    return instance;
  }
}
