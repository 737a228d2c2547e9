package com.valtevik.feedback.view.util;

import com.valtevik.feedback.WorkspaceProvider;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

import ro.sync.ecss.extensions.api.AuthorOperationException;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.XPathException;

/**
 * Maps topic paths to their published form and decides which editors get comments.
 */
public class TopicUtil {
  /**
   * The DITA XPath expression used to find out if the edited document is DITA.
   */
  private static final String DITAARCH_XPATH_EXPRESSION = "/*/@ditaarch:DITAArchVersion";
  /**
   * Logger for logging information.
   */
  private static final Logger LOGGER = Logger.getLogger(TopicUtil.class.getName());
  /**
   * Default file extension.
   */
  public static final String DEFAULT_FILE_EXTENSION = ".html";

  /**
   * Extensions to retrieve comments for.
   */
  public static final String EXTENSIONS_TO_RETRIEVE_COMMENTS_FOR = "dita, xml, html, md";

  /**
   * Private constructor.
   */
  private TopicUtil() {
    // Nothing
  }

  /**
   * Compute the path for the topic.
   * 
   * @param topicPath          The topic path.
   * @param publishedExtension The extension to apply.
   * 
   * @return The published topic path..
   */
  public static String getPublishedTopicPath(Path topicPath, String publishedExtension) {
    if (topicPath == null) {
      return null;
    }
    // The extension is applied as given, so it must include its leading dot, like the default.
    if (publishedExtension == null || publishedExtension.isEmpty()) {
      publishedExtension = DEFAULT_FILE_EXTENSION;
    }
    String toRet = null;
    Path pathName = topicPath.getFileName();
    if (pathName != null) {
      String fileName = pathName.toString();

      // The extension keeps its dot, e.g. "t1.dita" gives ".dita". A file name without a dot, or a
      // path without a file name, returns null.
      Optional<String> extensionOptional = Optional.ofNullable(fileName).filter(file -> file.contains(".")).map(
          file -> file.substring(file.lastIndexOf('.')));
      if (extensionOptional.isPresent()) {
        String extension = extensionOptional.get();
        // String.replace swaps every occurrence of the extension text in the whole path, then
        // backslashes become "/", e.g. "docs\t1.dita" gives "docs/t1.html".
        toRet = topicPath.toString().replace(extension, publishedExtension).replace('\\', '/');
      }
    }
    return toRet;
  }

  /**
   * Determines if comments should be retrieved for the opened file.
   * 
   * @param editor The WSEditor of the opened file.
   * @return true if the file is DITA or has one of the supported extensions, false otherwise.
   */
  public static boolean retrieveCommentsFor(WSEditor editor) {
    String extension = WorkspaceProvider.getInstance().getUtilAcces().getExtension(editor.getEditorLocation());
    // Entries are split on commas and trimmed before a case-insensitive compare, so they match
    // only an extension given without a leading dot.
    List<String> extensions = Arrays.asList(EXTENSIONS_TO_RETRIEVE_COMMENTS_FOR.split(","));
    boolean anyMatch = extensions.stream().anyMatch(e -> extension != null && extension.equalsIgnoreCase(e.trim()));
    // isDITA is evaluated on every call, because it comes first in the condition.
    return isDITA(editor) || anyMatch;
  }

  /**
   * Checks if the opened editor is DITA or not.
   * 
   * @param editor The editor to check.
   * @return true if the editor is DITA, false otherwise.
   */
  public static boolean isDITA(WSEditor editor) {
    Object[] result = null;
    // Only the Author and XML text pages are checked; any other page counts as not DITA.
    if (PluginWorkspace.AUTHOR_EDITOR_PAGE_ID.equals(editor.getCurrentPageID())) {
      WSAuthorEditorPage page = (WSAuthorEditorPage) editor.getCurrentPage();
      try {
        result = page.getDocumentController().evaluateXPath(DITAARCH_XPATH_EXPRESSION, true, true, true);
      } catch (AuthorOperationException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not check if editor is DITA document.", e);
        }
      }
    } else if (editor.getCurrentPage() instanceof WSXMLTextEditorPage) {
      WSXMLTextEditorPage page = (WSXMLTextEditorPage) editor.getCurrentPage();
      try {
        result = page.evaluateXPath(DITAARCH_XPATH_EXPRESSION);
      } catch (XPathException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Could not check if editor is DITA document.", e);
        }
      }
    }
    // An XPath failure is only logged and counts as not DITA.
    return result != null && result.length > 0;
  }

  /**
   * Change extension for a topic.
   * 
   * @param filePath  The file path.
   * @param newExtension The extension to apply.
   * @return The file path with the new extension.
   */
  public static String changeExtension(String filePath, String newExtension) {
    String toRet = null;
    
    if (filePath != null) {
      if (newExtension != null && !newExtension.isEmpty()) {
        // Unlike getPublishedTopicPath, the extension here excludes the dot, e.g. ("a/t.dita",
        // "html") gives "a/t.html". The last dot is searched in the whole path, so a dot in a
        // folder name counts when the file has none. A path without any dot returns null.
        Optional<String> extensionOptional = Optional.ofNullable(filePath).filter(file -> file.contains(".")).map(
            file -> file.substring(file.lastIndexOf('.') + 1));
        if (extensionOptional.isPresent()) {
          String extension = extensionOptional.get();
          toRet = filePath.substring(0, filePath.length() - extension.length()) + newExtension;
        }
      } else {
        // A null or empty new extension returns the path unchanged.
        toRet = filePath;
      }
    }
    
    return toRet;
  }
}
