/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.util;

import java.net.URL;

public interface UtilAccess {
  String correctURL(String url);

  String expandEditorVariables(String text, URL currentEditedURL);

  String makeRelative(URL baseURL, URL childURL);

  String encrypt(String text);

  String decrypt(String text);

  String getExtension(URL url);
}
