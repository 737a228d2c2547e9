/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui.urlpanel;

import java.awt.BorderLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * An editable URL field with a Browse button.
 */
public class InputUrlComponentProvider {
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JLabel label = new JLabel("URL:");
  private final JComboBox<String> urlField = new JComboBox<>();
  private final JButton browseButton = new JButton("Browse...");

  public InputUrlComponentProvider(String[] extensions, String description, String[] initialUrls) {
    urlField.setEditable(true);
    if (initialUrls != null) {
      for (String url : initialUrls) {
        urlField.addItem(url);
      }
    }
    browseButton.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      if (extensions != null) {
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
      }
      if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
        setUrlText(chooser.getSelectedFile().toURI().toString());
      }
    });
    panel.add(label, BorderLayout.WEST);
    panel.add(urlField, BorderLayout.CENTER);
    panel.add(browseButton, BorderLayout.EAST);
  }

  public void setUrlLabel(String text) {
    // A null label text hides the label instead of showing an empty one.
    label.setVisible(text != null);
    label.setText(text);
  }

  public JComponent getJComponent() {
    return panel;
  }

  private String getUrlText() {
    Object text = urlField.getEditor().getItem();
    return text == null ? "" : text.toString().trim();
  }

  /**
   * @return The URL in the field; a local path becomes a file URL.
   * @throws MalformedURLException when the text is no URL.
   */
  public URL getUrl() throws MalformedURLException {
    String text = getUrlText();
    if (text.isEmpty()) {
      throw new MalformedURLException("No URL");
    }
    // An absolute path becomes a file URL; relative text without a protocol, such as docs/a.xml,
    // makes the URL constructor throw MalformedURLException.
    File file = new File(text);
    if (file.isAbsolute()) {
      return file.toURI().toURL();
    }
    return new URL(text);
  }

  public void setUrlText(String text) {
    urlField.setSelectedItem(text);
  }

  public void setEnabled(boolean enabled) {
    urlField.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }
}
