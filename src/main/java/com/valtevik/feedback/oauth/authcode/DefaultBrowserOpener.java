/*
 * Opens a URL by passing it to the shared workspace utilities, which show it in an external
 * application.
 */
package com.valtevik.feedback.oauth.authcode;

import com.valtevik.feedback.WorkspaceProvider;

import java.net.URL;

/**
 * Opens the system default browser.
 *
 */
public class DefaultBrowserOpener implements BrowserOpener {

  @Override
  public void browse(URL url) {
    WorkspaceProvider.getInstance().getWorkspaceUtilities().openInExternalApplication(url, false);
  }

}
