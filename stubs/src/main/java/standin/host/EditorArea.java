/*
 * Host stand-in: not the host's code. An editing area: one tab per opened file, with its editor
 * change listeners.
 */
package standin.host;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;

import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

public class EditorArea {
  private final JTabbedPane tabs = new JTabbedPane();
  private final List<TextEditor> editors = new CopyOnWriteArrayList<>();
  private final List<WSEditorChangeListener> listeners = new CopyOnWriteArrayList<>();
  private volatile TextEditor selected;
  private boolean opening;

  public EditorArea() {
    tabs.addChangeListener(e -> {
      int index = tabs.getSelectedIndex();
      selected = index < 0 ? null : editors.get(index);
      if (selected != null && !opening) {
        listeners.forEach(l -> l.editorSelected(selected.getEditorLocation()));
      }
    });
  }

  public JTabbedPane getComponent() {
    return tabs;
  }

  public void addListener(WSEditorChangeListener listener) {
    listeners.add(listener);
  }

  public TextEditor getSelected() {
    return selected;
  }

  /**
   * Opens the file in a new tab, or selects the tab that shows it.
   */
  public void open(URL location) {
    for (int i = 0; i < editors.size(); i++) {
      if (editors.get(i).getEditorLocation().toExternalForm().equals(location.toExternalForm())) {
        // Selecting the tab that is already selected fires no change, so no editorSelected is
        // sent.
        tabs.setSelectedIndex(i);
        return;
      }
    }
    TextEditor editor = new TextEditor(location);
    editors.add(editor);
    String path = location.getPath();
    // The flag keeps the tab-change listener quiet while the tab is added, so listeners hear
    // editorOpened before editorSelected.
    opening = true;
    try {
      tabs.addTab(path.substring(path.lastIndexOf('/') + 1), editor.getComponent());
      tabs.setSelectedIndex(editors.size() - 1);
    } finally {
      opening = false;
    }
    listeners.forEach(l -> l.editorOpened(location));
    listeners.forEach(l -> l.editorSelected(location));
  }
}
