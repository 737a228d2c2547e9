package com.valtevik.feedback.oauth.session;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;

/**
 * Utility class for storing and retrieving the refresh token that can be used for re-connecting at the next startup of Oxygen, without
 * having to go through the process of granting permission to Oxygen within the browser.
 * 
 *
 */
public class SessionUtil {

  /**
   * Stores the refresh token value in Preferences. If the refreshTokenValue is null, it discards the currently stored value.
   * 
   * @param refreshTokenValue Refresh token value to store or <code>null</code>.
   */
  public static void saveRefreshTokenToOptions(String refreshTokenValue) {
    
    // Both null and empty values clear the stored token by writing the option's default, so an
    // empty value is never encrypted or stored.
    if(refreshTokenValue != null && !refreshTokenValue.isEmpty()) {
      String encryptedToken = WorkspaceProvider.getInstance().getUtilAcces().encrypt(refreshTokenValue);
      OptionsManager.getInstance().savePluginOption(PluginOptionTags.AUTH_REFRESH_TOKEN, encryptedToken);
    } else {
      //clean up
      OptionsManager.getInstance().savePluginOption(PluginOptionTags.AUTH_REFRESH_TOKEN, (String)PluginOptionTags.AUTH_REFRESH_TOKEN.getDefaultValue());
    }
  }

  /**
   * Returns the refresh token stored in persistence if one exists.
   * 
   * @return The refresh token value or <code>null</code>.
   */
  public static String getRefreshTokenFromOptions() {
    String value = null;
    // When only the default is stored and it is null, this returns null without calling decrypt.
    // Otherwise the result is whatever decrypt returns, which callers must be ready to get as
    // null.
    String pluginOption = OptionsManager.getInstance().getPluginOption(PluginOptionTags.AUTH_REFRESH_TOKEN.getTag(),  (String)PluginOptionTags.AUTH_REFRESH_TOKEN.getDefaultValue());
    if (pluginOption != null) {
      value = WorkspaceProvider.getInstance().getUtilAcces().decrypt(pluginOption);
    }
    return value;
  }
  
  /**
   * Constructor.
   */
  private SessionUtil() {}
}
