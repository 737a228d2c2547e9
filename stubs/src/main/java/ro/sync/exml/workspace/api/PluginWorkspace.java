/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api;

import java.net.URL;

import ro.sync.exml.workspace.api.application.ApplicationType;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

public interface PluginWorkspace extends WorkspaceUtilities {
  int MAIN_EDITING_AREA = 0;
  int DITA_MAPS_EDITING_AREA = 1;
  String AUTHOR_EDITOR_PAGE_ID = "Author";

  ApplicationType getApplicationType();

  WSEditor getCurrentEditorAccess(int editingArea);

  void addEditorChangeListener(WSEditorChangeListener listener, int editingArea);

  boolean open(URL url);

  XMLUtilAccess getXMLUtilAccess();

  void showPreferencesPages(String[] pageKeys, String pageKeyToSelect, boolean showChildrenPages);
}
