/*
 * Reads the feedback server URL from the plugin options, using the option's default value when
 * none is stored, and normalizes it through the workspace URL correction.
 */
package com.valtevik.feedback.connection;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;

public class OptionsServerUrlProvider implements ServerUrlProvider {


  /**
   * @see com.valtevik.feedback.connection.ServerUrlProvider#getServerUrlAsString()
   */
  @Override
  public String getServerUrlAsString() {
    String serverUrl = OptionsManager.getInstance().getPluginOption(PluginOptionTags.SERVER_URL.getTag(),
        (String) PluginOptionTags.SERVER_URL.getDefaultValue());

    // Relies on the UtilAccess having been set on WorkspaceProvider beforehand; if it is still
    // null, this call throws.
    return WorkspaceProvider.getInstance().getUtilAcces().correctURL(serverUrl);

  }

}
