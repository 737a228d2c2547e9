/*
 * Host stand-in: not the host's code. An editor with an XML text page only: it shows the file's
 * text and evaluates XPath on it.
 */
package standin.host;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.WSEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;
import ro.sync.exml.workspace.api.editor.page.text.xml.XPathException;

public class TextEditor implements WSEditor, WSXMLTextEditorPage {
  private static final String DITA_ARCHITECTURE_NS = "http://dita.oasis-open.org/architecture/2005/";
  /**
   * Where each element's start tag ends in the text, kept on the element.
   */
  private static final String END_OF_START_TAG = "endOfStartTag";
  private final URL location;
  private final JTextArea textArea = new JTextArea();
  private final JScrollPane component = new JScrollPane(textArea);

  public TextEditor(URL location) {
    this.location = location;
    try (java.io.InputStream in = location.openStream()) {
      textArea.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    textArea.setCaretPosition(0);
  }

  public JScrollPane getComponent() {
    return component;
  }

  public JTextArea getTextArea() {
    return textArea;
  }

  @Override
  public URL getEditorLocation() {
    return location;
  }

  @Override
  public String getCurrentPageID() {
    return "Text";
  }

  @Override
  public WSEditorPage getCurrentPage() {
    return this;
  }

  @Override
  public Object[] evaluateXPath(String xpath) throws XPathException {
    return evaluate(xpath).toArray();
  }

  @Override
  public WSXMLTextNodeRange[] findElementsByXPath(String xpath) throws XPathException {
    List<WSXMLTextNodeRange> ranges = new ArrayList<>();
    String text = textArea.getText();
    for (Node node : evaluate(xpath)) {
      if (node instanceof Element) {
        int end = (Integer) node.getUserData(END_OF_START_TAG);
        int start = text.lastIndexOf("<" + ((Element) node).getTagName(), end);
        try {
          int line = textArea.getLineOfOffset(start);
          ranges.add(new WSXMLTextNodeRange(line + 1, start - textArea.getLineStartOffset(line) + 1));
        } catch (BadLocationException e) {
          throw new XPathException("No position for " + node, e);
        }
      }
    }
    return ranges.toArray(new WSXMLTextNodeRange[0]);
  }

  private List<Node> evaluate(String expression) throws XPathException {
    try {
      XPath xpath = XPathFactory.newInstance().newXPath();
      xpath.setNamespaceContext(new NamespaceContext() {
        @Override
        public String getNamespaceURI(String prefix) {
          return "ditaarch".equals(prefix) ? DITA_ARCHITECTURE_NS : XMLConstants.NULL_NS_URI;
        }

        @Override
        public String getPrefix(String namespaceURI) {
          return null;
        }

        @Override
        public java.util.Iterator<String> getPrefixes(String namespaceURI) {
          return null;
        }
      });
      // Only XPath 1.0 through the JDK's XPathFactory is used here, and the result is always read
      // as a node set. An expression that yields a string, number or boolean ends in an
      // XPathException, while oXygen's text page also returns such atomic values.
      NodeList nodes = (NodeList) xpath.evaluate(expression, parse(), XPathConstants.NODESET);
      List<Node> result = new ArrayList<>();
      for (int i = 0; i < nodes.getLength(); i++) {
        result.add(nodes.item(i));
      }
      return result;
    } catch (XPathExpressionException e) {
      throw new XPathException(e.getMessage(), e);
    } catch (Exception e) {
      throw new XPathException("The document is not well-formed: " + e.getMessage(), e);
    }
  }

  /**
   * Parses the shown text, namespace-aware, keeping where each start tag ends.
   */
  private Document parse() throws Exception {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    String text = textArea.getText();
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.newSAXParser().parse(new InputSource(new StringReader(text)), new DefaultHandler() {
      private Locator locator;
      private Node current = document;

      @Override
      public void setDocumentLocator(Locator locator) {
        this.locator = locator;
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes attributes) {
        Element element = document.createElementNS(uri.isEmpty() ? null : uri, qName);
        for (int i = 0; i < attributes.getLength(); i++) {
          String attributeUri = attributes.getURI(i);
          element.setAttributeNS(attributeUri.isEmpty() ? null : attributeUri, attributes.getQName(i),
              attributes.getValue(i));
        }
        try {
          element.setUserData(END_OF_START_TAG, textArea.getLineStartOffset(locator.getLineNumber() - 1)
              + locator.getColumnNumber() - 1, null);
        } catch (BadLocationException e) {
          element.setUserData(END_OF_START_TAG, text.length(), null);
        }
        current.appendChild(element);
        current = element;
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        current = current.getParentNode();
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        current.appendChild(document.createTextNode(new String(ch, start, length)));
      }
    });
    return document;
  }

  @Override
  public int getOffsetOfLineStart(int line) throws BadLocationException {
    return textArea.getLineStartOffset(line - 1);
  }

  @Override
  public void setCaretPosition(int offset) {
    textArea.setCaretPosition(offset);
  }

  @Override
  public void scrollCaretToVisible() {
    // A tab opened just now is laid out later.
    javax.swing.SwingUtilities.invokeLater(() -> {
      try {
        java.awt.geom.Rectangle2D caret = textArea.modelToView2D(textArea.getCaretPosition());
        if (caret != null) {
          textArea.scrollRectToVisible(caret.getBounds());
        }
      } catch (BadLocationException e) {
        // The caret is always inside the text.
      }
    });
  }
}
