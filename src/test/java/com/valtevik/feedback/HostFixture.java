package com.valtevik.feedback;

import static org.junit.jupiter.api.Assertions.fail;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.application.ApplicationType;
import ro.sync.exml.workspace.api.standalone.ui.SplitMenuButton;
import standin.host.Host;
import standin.host.HostUtilAccess;
import standin.server.FeedbackServer;

/**
 * Starts the plug-in in the host stand-in, optionally against the feedback server stand-in, and
 * finds and drives the components of its windows.
 */
class HostFixture implements AutoCloseable {
  static final String PREFIX = "oxygen.feedback.plugin.";
  static final File DITA = new File("stubs/data/dita");
  static final File MAP = new File(DITA, "userguide.ditamap");
  static final File DATA = new File("stubs/data/feedback-data.json");
  static final String PUBLISHED = "https://docs.example.com/userguide/";
  private static final ObjectMapper MAPPER = new ObjectMapper();

  final Path options;
  FeedbackServer server;
  Host host;

  HostFixture(Path folder) {
    options = folder.resolve("options.json");
  }

  /**
   * Starts the server stand-in and writes the options a user would have set: its URL and the
   * mapping of the DITA project's map to its published location.
   */
  HostFixture withServer(int accessTokenSeconds) throws Exception {
    server = new FeedbackServer(0, DATA, accessTokenSeconds);
    server.start();
    ObjectNode values = MAPPER.createObjectNode().put(PREFIX + "feedback.server.url", serverUrl());
    values.putArray(PREFIX + "source.locations.mapping").add("<resourceLocationPO><publishedLocation>" + PUBLISHED
        + "</publishedLocation><sourceLocation>" + url(MAP) + "</sourceLocation></resourceLocationPO>");
    MAPPER.writeValue(options.toFile(), values);
    return this;
  }

  /**
   * Starts the server stand-in again on its port: it forgets the sessions it gave.
   */
  void restartServer() throws Exception {
    int port = server.getPort();
    server.stop();
    server = new FeedbackServer(port, DATA, 3600);
    server.start();
  }

  String serverUrl() {
    return "http://127.0.0.1:" + server.getPort() + "/";
  }

  static String url(File file) throws Exception {
    return HostUtilAccess.toURL(file).toExternalForm();
  }

  HostFixture start(ApplicationType type, File... files) throws Exception {
    if (host != null) {
      onEdt(() -> {
        host.dispose();
        return null;
      });
    }
    List<URL> urls = new ArrayList<>();
    for (File file : files) {
      urls.add(new URL(url(file)));
    }
    host = new Host(options, null, type);
    onEdt(() -> {
      host.start(urls);
      return null;
    });
    return this;
  }

  String option(String key) throws Exception {
    JsonNode value = Files.exists(options) ? MAPPER.readTree(options.toFile()).path(PREFIX + key) : null;
    return value == null || value.isMissingNode() ? null : value.isTextual() ? value.asText() : value.toString();
  }

  static <T> T onEdt(Callable<T> task) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      return task.call();
    }
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = task.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!onEdt(condition)) {
      if (System.currentTimeMillis() > end) {
        fail("Timed out waiting for " + what);
      }
      Thread.sleep(100);
    }
  }

  /**
   * Waits for the condition to hold once the plug-in's delayed reloads (300 ms timers) have run.
   */
  static void waitForSettled(String what, Callable<Boolean> condition) throws Exception {
    waitFor(what, condition);
    Thread.sleep(1500);
    waitFor(what, condition);
  }

  /**
   * @return The showing components of all windows that pass the test.
   */
  static List<Component> findAll(Predicate<Component> test) {
    List<Component> found = new ArrayList<>();
    for (Window window : Window.getWindows()) {
      if (window.isShowing()) {
        collect(window, test, found);
      }
    }
    return found;
  }

  private static void collect(Component component, Predicate<Component> test, List<Component> found) {
    if (component.isShowing() && test.test(component)) {
      found.add(component);
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        collect(child, test, found);
      }
    }
  }

  static Predicate<Component> named(String simpleClassName) {
    return c -> c.getClass().getSimpleName().equals(simpleClassName);
  }

  static Predicate<Component> button(String text) {
    return c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText());
  }

  /**
   * Waits for the one showing component that passes the test.
   */
  static Component find(String what, Predicate<Component> test) throws Exception {
    waitFor(what, () -> !findAll(test).isEmpty());
    return onEdt(() -> findAll(test).get(0));
  }

  static void click(String text) throws Exception {
    click(find("button " + text, button(text)));
  }

  /**
   * Clicks later: a click that opens a modal dialog returns when the dialog closes.
   */
  static void click(Component button) {
    SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
  }

  /**
   * @return The showing dialog whose title starts so.
   */
  static Container dialog(String title) throws Exception {
    return (Container) find("the dialog " + title, c -> c instanceof JDialog && ((JDialog) c).getTitle().startsWith(title));
  }

  /**
   * Waits for the showing component inside the container that passes the test.
   */
  static Component findIn(Container root, String what, Predicate<Component> test) throws Exception {
    waitFor(what, () -> {
      List<Component> found = new ArrayList<>();
      collect(root, test, found);
      return !found.isEmpty();
    });
    return onEdt(() -> {
      List<Component> found = new ArrayList<>();
      collect(root, test, found);
      return found.get(0);
    });
  }

  /**
   * Clicks an item of the user menu in the window.
   */
  static void clickUserMenu(Container window, String item) throws Exception {
    SplitMenuButton userMenu = (SplitMenuButton) findIn(window, "the user menu", c -> c instanceof SplitMenuButton);
    JMenuItem menuItem = onEdt(() -> Arrays.stream(userMenu.getPopupMenu().getSubElements())
        .map(e -> (JMenuItem) e).filter(i -> item.equals(i.getText())).findFirst().get());
    click(menuItem);
  }

  /**
   * Clicks a link label.
   */
  static void clickLink(String text) throws Exception {
    Component link = find("the link " + text, c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
    onEdt(() -> {
      link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1,
          false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /**
   * Calls a plug-in object's method: the plug-in's classes live in the host's plug-in class loader.
   */
  static Object call(Object target, String method) throws Exception {
    return target.getClass().getMethod(method).invoke(target);
  }

  @Override
  public void close() throws Exception {
    if (host != null) {
      onEdt(() -> {
        host.dispose();
        for (Window window : Window.getWindows()) {
          window.dispose();
        }
        return null;
      });
    }
    if (server != null) {
      server.stop();
    }
  }
}
