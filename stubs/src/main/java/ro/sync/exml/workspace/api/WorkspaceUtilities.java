/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api;

import java.net.URL;

public interface WorkspaceUtilities {
  Object getParentFrame();

  void showErrorMessage(String message);

  void showErrorMessage(String message, Exception cause);

  void openInExternalApplication(URL url, boolean isFile);

  ImageUtilities getImageUtilities();
}
