package com.valtevik.feedback.i18n;

import ro.sync.exml.workspace.api.PluginResourceBundle;

/**
 * Provide messages to be displayed to the user.
 *
 */
public class MessageProvider {
  /**
   * i18n bundle.
   */
  private PluginResourceBundle resourceBundle;

  /**
   * No create from outside.
   */
  private MessageProvider() {}
  
  /**
   * Singleton's lazy loading.
   *
   */
  private static class LazyLoader {
    /**
     * The JVM initializes LazyLoader once, on the first getInstance call, so the instance is
     * created lazily and concurrent first callers get the same object.
     */
    private static MessageProvider instance = new MessageProvider();
  }
  
  /**
   * Getter for singleton. 
   * 
   * @return A provider of messages.
   */
  public static MessageProvider getInstance() {
    return LazyLoader.instance;
  }

  /**
   * Set up the i18n bundle.
   * 
   * @param resourceBundle The Oxygen i18n bundle.
   */
  public void setResourceBundle(PluginResourceBundle resourceBundle) {
    this.resourceBundle = resourceBundle;
  }

  /**
   * Find the message corresponding to a tag.
   * If the bundle was not initialized, the default message is returned,
   * or the tag when no default message is given.
   * @param tag     Tag searched.
   * @param defaultMessage Optional message used when the bundle was not initialized.
   * @return    The message.
   */
  public String getMessage(String tag, String ... defaultMessage) {
    // The defaults apply only while no bundle is set. Once a bundle is set, its answer wins even
    // when a default is given. Only the first default is used.
    String message = defaultMessage.length > 0 ? defaultMessage[0] : tag;
    if (resourceBundle != null) {
      message = resourceBundle.getMessage(tag);
    }
    return message;
  }
}
