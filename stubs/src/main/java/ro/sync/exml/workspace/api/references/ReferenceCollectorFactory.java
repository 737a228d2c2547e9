/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.references;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Collects the local references (href attributes) of a map.
 */
public final class ReferenceCollectorFactory {
  private ReferenceCollectorFactory() {
  }

  public static ReferenceCollector getCollector(URL mapURL) {
    return () -> {
      Set<Reference> references = new LinkedHashSet<>();
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        NodeList elements = factory.newDocumentBuilder().parse(mapURL.toExternalForm())
            .getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
          Element element = (Element) elements.item(i);
          String href = element.getAttribute("href");
          if (!href.isEmpty() && !"external".equals(element.getAttribute("scope"))) {
            int hash = href.indexOf('#');
            String url = new URL(mapURL, hash >= 0 ? href.substring(0, hash) : href).toExternalForm();
            references.add(() -> url);
          }
        }
      } catch (MalformedURLException e) {
        // A reference that is not a URL is left out.
      } catch (Exception e) {
        // An unreadable map has no references.
      }
      return references;
    };
  }
}
