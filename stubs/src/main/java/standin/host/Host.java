/*
 * Host stand-in: not the host's code. A small host program that does the host's part for the
 * plug-in: loads it from its descriptor, shows its view beside the editors, the DITA maps area and
 * a Results list, keeps options in a file and opens URLs.
 */
package standin.host;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.extensions.api.OptionChangedEvent;
import ro.sync.ecss.extensions.api.OptionListener;
import ro.sync.exml.plugin.PluginDescriptor;
import ro.sync.exml.plugin.option.OptionPagePluginExtension;
import ro.sync.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.sync.exml.workspace.api.ImageUtilities;
import ro.sync.exml.workspace.api.PluginResourceBundle;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.XMLUtilAccess;
import ro.sync.exml.workspace.api.application.ApplicationType;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.options.WSOptionsStorage;
import ro.sync.exml.workspace.api.results.ResultsManager;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.standalone.ViewComponentCustomizer;
import ro.sync.exml.workspace.api.standalone.ViewInfo;
import ro.sync.exml.workspace.api.util.ColorTheme;
import ro.sync.exml.workspace.api.util.UtilAccess;

public class Host implements StandalonePluginWorkspace {
  /**
   * The plug-in's descriptor and messages, on the class path.
   */
  private static final String DESCRIPTOR = "plugin.xml";
  private static final String MESSAGES = "messages.properties";
  private static final String PLUGIN_PACKAGE = "com.valtevik.";

  private final ApplicationType applicationType;
  private final JFrame frame = new JFrame("XML editor host stand-in");
  private final EditorArea mainArea = new EditorArea();
  private final EditorArea mapsArea = new EditorArea();
  private final DefaultListModel<String> results = new DefaultListModel<>();
  private final JPanel viewHolder = new JPanel(new BorderLayout());
  private final OptionsFile options;
  private final HostUtilAccess utilAccess = new HostUtilAccess();
  private final Map<String, Object> globalOptions = new HashMap<>();
  private final List<OptionListener> globalListeners = new CopyOnWriteArrayList<>();
  private final List<ViewComponentCustomizer> customizers = new ArrayList<>();
  private final List<URL> openedInBrowser = new CopyOnWriteArrayList<>();
  private final Properties messages = new Properties();
  private final Map<String, OptionPagePluginExtension> optionPages = new HashMap<>();
  private final List<String> viewIds = new ArrayList<>();
  private ViewInfo viewInfo;
  private ClassLoader pluginLoader;

  /**
   * @param optionsFile      Where the options are kept.
   * @param keysContext      The keys.context global option, or null.
   * @param applicationType  The application type.
   */
  public Host(Path optionsFile, String keysContext, ApplicationType applicationType) {
    this.applicationType = applicationType;
    this.options = new OptionsFile(optionsFile);
    globalOptions.put("ui.dark.theme", Boolean.FALSE);
    globalOptions.put("keys.context", keysContext);
  }

  /**
   * Starts the host on the Swing thread: loads the plug-in, opens the files and shows the window
   * with the plug-in's view.
   *
   * @param files The files to open: a DITA map goes to the DITA maps area, the rest to the editors.
   */
  public void start(List<URL> files) throws Exception {
    HostHttpHandlers.install();
    PluginWorkspaceProvider.setPluginWorkspace(this);
    loadPlugin();
    for (URL file : files) {
      open(file);
    }
    // Each declared view replaces viewInfo, so every view is customized, but only the last one in
    // the descriptor is laid out and checked by isViewShowing.
    for (String viewId : viewIds) {
      viewInfo = new ViewInfo(viewId);
      customizers.forEach(c -> c.customizeView(viewInfo));
    }
    layout();
    frame.setVisible(true);
  }

  private void loadPlugin() throws Exception {
    URL descriptorURL = Host.class.getClassLoader().getResource(DESCRIPTOR);
    pluginLoader = new PluginClassLoader(new URL(descriptorURL, "."), PLUGIN_PACKAGE, Host.class.getClassLoader());
    try (InputStream in = pluginLoader.getResourceAsStream(MESSAGES)) {
      messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(descriptorURL.toExternalForm()).getDocumentElement();
    pluginLoader.loadClass(plugin.getAttribute("class")).getConstructor(PluginDescriptor.class)
        .newInstance(new PluginDescriptor(plugin.getAttribute("name")));
    NodeList views = plugin.getElementsByTagName("view");
    for (int i = 0; i < views.getLength(); i++) {
      viewIds.add(((Element) views.item(i)).getAttribute("id"));
    }
    NodeList extensions = plugin.getElementsByTagName("extension");
    for (int i = 0; i < extensions.getLength(); i++) {
      Element extension = (Element) extensions.item(i);
      Object instance = pluginLoader.loadClass(extension.getAttribute("class")).getConstructor().newInstance();
      // Only WorkspaceAccess and OptionPage extensions are used; others are built and then
      // dropped. applicationStarted runs before start opens the files, so any listeners it
      // registers are in place for them.
      if ("WorkspaceAccess".equals(extension.getAttribute("type"))) {
        ((WorkspaceAccessPluginExtension) instance).applicationStarted(this);
      } else if ("OptionPage".equals(extension.getAttribute("type"))) {
        optionPages.put(extension.getAttribute("key"), (OptionPagePluginExtension) instance);
      }
    }
  }

  private void layout() {
    JPanel view = new JPanel(new BorderLayout());
    JLabel title = new JLabel(viewInfo == null ? "" : viewInfo.getTitle());
    if (viewInfo != null) {
      title.setIcon(viewInfo.getIcon());
      viewHolder.add(viewInfo.getComponent(), BorderLayout.CENTER);
    }
    view.add(title, BorderLayout.NORTH);
    view.add(viewHolder, BorderLayout.CENTER);
    view.setPreferredSize(new Dimension(420, 600));

    JPanel maps = new JPanel(new BorderLayout());
    maps.add(new JLabel("DITA Maps"), BorderLayout.NORTH);
    maps.add(mapsArea.getComponent(), BorderLayout.CENTER);
    maps.setPreferredSize(new Dimension(240, 600));
    JPanel resultsPanel = new JPanel(new BorderLayout());
    resultsPanel.add(new JLabel("Results"), BorderLayout.NORTH);
    resultsPanel.add(new JScrollPane(new JList<>(results)), BorderLayout.CENTER);
    resultsPanel.setPreferredSize(new Dimension(600, 120));
    mainArea.getComponent().setPreferredSize(new Dimension(500, 480));

    JSplitPane editorsAndResults = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainArea.getComponent(), resultsPanel);
    JSplitPane left = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, maps, editorsAndResults);
    JSplitPane all = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, view);
    all.setResizeWeight(1);
    frame.getContentPane().add(all);
    JMenu optionsMenu = new JMenu("Options");
    JMenuItem preferences = new JMenuItem("Preferences...");
    // One modal dialog per option page, each after the previous one closes, in the map's unordered
    // key order.
    preferences.addActionListener(e -> optionPages.keySet()
        .forEach(key -> showPreferencesPages(new String[] {key}, key, false)));
    optionsMenu.add(preferences);
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(optionsMenu);
    frame.setJMenuBar(menuBar);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.pack();
    frame.setSize(1260, 760);
  }

  public void dispose() {
    frame.dispose();
  }

  public JFrame getFrame() {
    return frame;
  }

  public ViewInfo getViewInfo() {
    return viewInfo;
  }

  public EditorArea getMainArea() {
    return mainArea;
  }

  public DefaultListModel<String> getResults() {
    return results;
  }

  public List<URL> getOpenedInBrowser() {
    return openedInBrowser;
  }

  private EditorArea area(int editingArea) {
    return editingArea == DITA_MAPS_EDITING_AREA ? mapsArea : mainArea;
  }

  // The workspace.

  @Override
  public ApplicationType getApplicationType() {
    return applicationType;
  }

  @Override
  public WSEditor getCurrentEditorAccess(int editingArea) {
    return area(editingArea).getSelected();
  }

  @Override
  public void addEditorChangeListener(WSEditorChangeListener listener, int editingArea) {
    area(editingArea).addListener(listener);
  }

  @Override
  public boolean open(URL url) {
    // The path ending picks the area: a.ditamap goes to the DITA maps area, a.dita to the editors.
    // True is returned even when the open is only queued.
    Runnable open = () -> area(url.getPath().endsWith(".ditamap") ? DITA_MAPS_EDITING_AREA : MAIN_EDITING_AREA).open(url);
    if (SwingUtilities.isEventDispatchThread()) {
      open.run();
    } else {
      SwingUtilities.invokeLater(open);
    }
    return true;
  }

  @Override
  public XMLUtilAccess getXMLUtilAccess() {
    return utilAccess;
  }

  @Override
  public void showPreferencesPages(String[] pageKeys, String pageKeyToSelect, boolean showChildrenPages) {
    // Only pageKeyToSelect is shown; pageKeys and showChildrenPages are ignored, and an unknown
    // key shows nothing.
    OptionPagePluginExtension page = optionPages.get(pageKeyToSelect);
    if (page == null) {
      return;
    }
    JDialog dialog = new JDialog(frame, "Preferences - " + page.getTitle(), true);
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    JButton restore = new JButton("Restore Defaults");
    ok.addActionListener(e -> {
      page.apply(this);
      dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    restore.addActionListener(e -> page.restoreDefaults());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(restore);
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(page.init(this), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    // A host's preferences dialog has a size of its own; the page fills it.
    dialog.setMinimumSize(new Dimension(700, 500));
    dialog.pack();
    dialog.setLocationRelativeTo(frame);
    dialog.setVisible(true);
  }

  @Override
  public Object getParentFrame() {
    return frame;
  }

  @Override
  public void showErrorMessage(String message) {
    showErrorMessage(message, null);
  }

  @Override
  public void showErrorMessage(String message, Exception cause) {
    System.err.println("Error: " + message);
    // The cause is neither shown nor logged.
    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE));
  }

  /**
   * The browser: logs the URL and fetches the URLs of this machine, following redirects, as a
   * browser would. No other address is contacted.
   */
  @Override
  public void openInExternalApplication(URL url, boolean isFile) {
    System.err.println("Browser: " + url);
    openedInBrowser.add(url);
    String host = url.getHost();
    if ("localhost".equals(host) || "127.0.0.1".equals(host)) {
      new Thread(() -> {
        try {
          HostHttpHandlers.CLIENT.send(HttpRequest.newBuilder(URI.create(url.toExternalForm())).build(), HttpResponse.BodyHandlers.discarding());
        } catch (IOException e) {
          System.err.println("Browser: " + e);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }, "Browser").start();
    }
  }

  @Override
  public ImageUtilities getImageUtilities() {
    return ImageIcon::new;
  }

  // The standalone workspace.

  @Override
  public WSOptionsStorage getOptionsStorage() {
    return options;
  }

  @Override
  public ColorTheme getColorTheme() {
    // Each query answers false, so the plug-in always sees a light, normal-contrast theme.
    return new ColorTheme() {
      @Override
      public boolean isDarkTheme() {
        return false;
      }

      @Override
      public boolean isHighContrastWhiteTheme() {
        return false;
      }

      @Override
      public boolean isHighContrastTheme() {
        return false;
      }
    };
  }

  @Override
  public UtilAccess getUtilAccess() {
    return utilAccess;
  }

  @Override
  public ResultsManager getResultsManager() {
    // Key Check, message Broken link and system ID file:/a.dita give the line Check: Broken link
    // (file:/a.dita); resultType and showView are ignored, and append false clears the list first.
    return (key, result, resultType, append, showView) -> {
      String line = key + ": " + result.getMessage() + " (" + result.getSystemID() + ")";
      System.err.println("Result: " + line);
      SwingUtilities.invokeLater(() -> {
        if (!append) {
          results.clear();
        }
        results.addElement(line);
      });
    };
  }

  @Override
  public PluginResourceBundle getResourceBundle() {
    // A key with no message comes back unchanged.
    return key -> messages.getProperty(key, key);
  }

  @Override
  public void addViewComponentCustomizer(ViewComponentCustomizer customizer) {
    customizers.add(customizer);
  }

  @Override
  public boolean isViewShowing(String viewId) {
    return viewInfo != null && viewInfo.getViewID().equals(viewId) && viewInfo.getComponent() != null
        && viewInfo.getComponent().isShowing();
  }

  // The global options.

  @Override
  public Object getGlobalObjectProperty(String key) {
    return globalOptions.get(key);
  }

  @Override
  public void setGlobalObjectProperty(String key, Object value) {
    globalOptions.put(key, value);
    // Listeners run after the value is stored, and only those whose option key equals the changed
    // key.
    globalListeners.stream().filter(l -> key.equals(l.getOptionKey()))
        .forEach(l -> l.optionValueChanged(new OptionChangedEvent()));
  }

  @Override
  public Object deserializePersistentObject(String serializedObject) throws IOException {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(serializedObject))) {
      @Override
      protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // Classes resolve through the plug-in's loader, so serialized plug-in objects are found.
        return Class.forName(desc.getName(), false, pluginLoader);
      }
    }) {
      return in.readObject();
    } catch (ClassNotFoundException e) {
      throw new IOException(e);
    }
  }

  @Override
  public String serializePersistentObject(Object object) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    }
    // The text is Base64 of Java serialization, the form deserializePersistentObject reads back.
    return Base64.getEncoder().encodeToString(bytes.toByteArray());
  }

  @Override
  public void addGlobalOptionListener(OptionListener listener) {
    globalListeners.add(listener);
  }

  @Override
  public void removeGlobalOptionListener(OptionListener listener) {
    globalListeners.remove(listener);
  }
}
