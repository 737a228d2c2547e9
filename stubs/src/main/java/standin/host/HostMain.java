/*
 * Host stand-in: not the host's code. Starts the host stand-in with the plug-in.
 */
package standin.host;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ro.sync.exml.workspace.api.application.ApplicationType;

public final class HostMain {
  private HostMain() {
  }

  /**
   * Arguments: [--options FILE] [--keys-context URL] [--app-type TYPE] FILE...
   */
  public static void main(String[] args) throws Exception {
    // As a host does, the plug-in's log is kept: here it is printed to stderr.
    Logger.getRootLogger().addAppender(
        new ConsoleAppender(new PatternLayout(PatternLayout.TTCC_CONVERSION_PATTERN), ConsoleAppender.SYSTEM_ERR));
    String optionsFile = Paths.get(System.getProperty("user.home"), ".feedback-host-options.json").toString();
    String keysContext = null;
    ApplicationType type = ApplicationType.XML_EDITOR;
    List<URL> files = new ArrayList<>();
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "--options": optionsFile = args[++i]; break;
        case "--keys-context": keysContext = args[++i]; break;
        case "--app-type": type = ApplicationType.valueOf(args[++i]); break;
        default: files.add(HostUtilAccess.toURL(new File(args[i])));
      }
    }
    Host host = new Host(Paths.get(optionsFile), keysContext, type);
    SwingUtilities.invokeAndWait(() -> {
      try {
        host.start(files);
      } catch (Exception e) {
        throw new IllegalStateException("The plug-in could not be started", e);
      }
    });
  }
}
