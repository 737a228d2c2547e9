/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.listeners;

import java.net.URL;

public class WSEditorChangeListener {
  public void editorOpened(URL editorLocation) {
  }

  public void editorSelected(URL editorLocation) {
  }
}
