/*
 * Builds the HTML tooltip texts that say who changed a comment's state or edited it and when, and
 * moves the caret to the block element a comment is attached to. A comment's block element ID is
 * split into a topic ID and an element ID, and selectElement then acts on the editor currently
 * open in the main editing area. In the Author page, the element is selected and highlighted by a
 * task on a shared timer, which hands the UI work to UiUtilities.invokeLater. In the XML text
 * page, the element is found by XPath and the caret is moved to it right away. Both message
 * builders return null when there is nothing to report.
 */
package com.valtevik.feedback.view.util;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.time.TimeUtil;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.actions.RemoveHighlightCaretListener;
import com.valtevik.feedback.view.components.CommentState;
import com.valtevik.feedback.view.theme.ColorConstants;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

import ro.sync.ecss.extensions.api.AuthorElementBaseInterface;
import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.ecss.extensions.api.highlights.RectangleHighlightPainter;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;
import ro.sync.exml.workspace.api.editor.page.text.xml.XPathException;

public class CommentUtil {

  /**
   * Delay in milliseconds before the Author page selection runs; it is passed to Timer.schedule.
   */
  private static final int DELAY = 1000;
  protected static final MessageProvider messages = MessageProvider.getInstance();

  /**
   * Attribute used to identify element in the DITA document.
   */
  private static final String ID_ATTRIBUTE_NAME = "id";
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = Logger.getLogger(CommentUtil.class.getName());
  
  /**
   * Delimiter for topic id and element id coming from parentElementId.
   */
  private static final String BLOCK_LEVEL_ID_DELIM = "__";

  /**
   * XPath pattern locating the element with the given ID inside the topic with the given ID.
   */
  private static final String ELEMENT_TO_SELECT_XPATH_PATTERN = "/node()[@id=\"{0}\"]//node()[@id=\"{1}\"]";
  
  /**
   * Timer used to delay the selection and highlight of the element.
   */
  private static final Timer highlightTimer = new Timer(false);
  
  /**
   * Constructor.
   */
  private CommentUtil() {
    // Nothing
  }

  /**
   * Compute history state details message.
   * @param stateAlterationDetails The state alteration details.
   * @param state The new comment state.
   * 
   * @return The state details message.
   */
  public static String computeHistoryStateDetails(Comment.AlterationDetails stateAlterationDetails, CommentState state) {
    // Stays null for null details or for the OPEN and NEW states, so the method returns null for
    // them. Any other state outside REJECTED, DELETED and RESOLVED still gets the HTML wrapper,
    // with only the line break and the date.
    StringBuilder moderatedByMessage = null;
    if (stateAlterationDetails != null && state != CommentState.OPEN && state != CommentState.NEW) {
      moderatedByMessage = new StringBuilder("<html><body>");
      if (stateAlterationDetails.getName() != null) {
        if (state == CommentState.REJECTED) {
          moderatedByMessage.append(MessageFormat.format(messages.getMessage("Rejected_by"), stateAlterationDetails.getName()));
        } else if (state == CommentState.DELETED) {
          moderatedByMessage.append(MessageFormat.format(messages.getMessage("Deleted_by"), stateAlterationDetails.getName()));
        } else if(state == CommentState.RESOLVED) {
          moderatedByMessage.append(MessageFormat.format(messages.getMessage("Resolved_by"), stateAlterationDetails.getName()));
        }
      } else {
        // With no name recorded, the moderator wording is used and no name is filled into the
        // message.
        if (state == CommentState.REJECTED) {
          moderatedByMessage.append(messages.getMessage("Rejected_by_moderator"));
        } else if (state == CommentState.DELETED) {
          moderatedByMessage.append(messages.getMessage("Deleted_by_moderator"));
        } else if(state == CommentState.RESOLVED) {
          moderatedByMessage.append(messages.getMessage("Resolved_by_moderator"));
        }
      }
      moderatedByMessage.append("<br>");
      // The date comes from the alteration timestamp formatted by TimeUtil, and it is followed by
      // the closing HTML tags.
      moderatedByMessage.append(messages.getMessage("Date")).append(": ").append(TimeUtil.formatDate(stateAlterationDetails.getTimestamp()))
          .append("</body></html>");
    }

    return moderatedByMessage != null ? moderatedByMessage.toString() : null;
  }

  /**
   * Compute edit details message.
   * @param editAlterationDetails The edit details of the comment.
   * 
   * @return The edit details message.
   */
  public static String computeEditDetails(Comment.AlterationDetails editAlterationDetails) {
    // Stays null when there are no edit details, so the caller receives null rather than an empty
    // tooltip.
    StringBuilder editedByMessage = null;
    if (editAlterationDetails != null) {
      editedByMessage = new StringBuilder("<html><body>");
      if (editAlterationDetails.getName() != null) {
        editedByMessage.append(MessageFormat.format(messages.getMessage("Edited_by"), editAlterationDetails.getName()));
      } else {
        editedByMessage.append(messages.getMessage("Edited_by_moderator"));
      }
      editedByMessage.append("<br>");
      editedByMessage.append(messages.getMessage("Date")).append(": ").append(TimeUtil.formatDate(editAlterationDetails.getTimestamp()));
      editedByMessage.append("</body></html>");
    }
    return editedByMessage != null ? editedByMessage.toString() : null;
  }

  /**
   * Selects the parent element corresponding to the comment given as parameter.
   * 
   * @param comment The comment.
   */
  public static void selectParentElement(Comment comment) {
    if(comment != null && comment.getBlockElementId() != null){
      // The ID is split on "__": "intro__p1" gives topic "intro" and element "p1". With no
      // delimiter there is only one part, so both IDs stay null and nothing is selected. With
      // extra parts, as in "a__b__c", only the first two are used.
      String[] split = comment.getBlockElementId().split(BLOCK_LEVEL_ID_DELIM);
      String topicID = null, elementID = null;
      if(split.length > 1) {
        topicID = split[0];
        elementID = split[1];
      }
      
      if(topicID != null && elementID != null) {
        selectElement(topicID, elementID);
      }
    }
  }

  /**
   * Selects the element with the given ID.
   * 
   * @param topicID The ID of the topic wherein the element is.
   * @param elementID The ID of the element.
   */
  private static void selectElement(String topicID, String elementID) {
    if (topicID == null || elementID == null) {
      return;
    }

    // Works only on the editor currently open in the main editing area, whatever document the
    // comment came from.
    WSEditor editor = WorkspaceProvider.getInstance().getPluginWorkspace()
        .getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA);
    // With no editor open there is nothing to select.
    if (editor == null) {
      return;
    }
    if (PluginWorkspace.AUTHOR_EDITOR_PAGE_ID.equals(editor.getCurrentPageID())) {
      WSAuthorEditorPage currentPage = (WSAuthorEditorPage) editor.getCurrentPage();

      // Navigate to the element with the given id
      AuthorElement rootElement = currentPage.getDocumentController().getAuthorDocumentNode().getRootElement();
      // Selection goes ahead only when the root element's id attribute equals the topic ID, so a
      // comment from another topic never moves the caret.
      if (rootElement == null || !topicID.equals(rootElement.getAttribute(ID_ATTRIBUTE_NAME).getRawValue())) {
        // Not the same topic
        return;
      }
      AuthorElementBaseInterface nodeToSelect = currentPage.getDocumentController().getAuthorDocumentNode()
          .getElementById(elementID);
      if (nodeToSelect != null) {
        // The timer runs its tasks on a single non-daemon thread that is shared by every call. The
        // caret and highlight changes are passed on to UiUtilities.invokeLater rather than done on
        // that thread.
        highlightTimer.schedule(new TimerTask() {
          @Override
          public void run() {
            UiUtilities.invokeLater(() -> {
              // The caret goes to one past the element's start offset.
              currentPage.setCaretPosition(nodeToSelect.getStartOffset() + 1);
              try {
                // The highlight covers the element from its start offset to its end offset, in the
                // block-level comment colour. The page and the new highlight are then handed to a
                // RemoveHighlightCaretListener registered on the page.
                Highlight currentHighlight = currentPage.getHighlighter().addHighlight(nodeToSelect.getStartOffset(),
                    nodeToSelect.getEndOffset(),
                    new RectangleHighlightPainter(ColorConstants.AUTHOR_PAGE_BLOCK_LEVEL_COMMENT_HIGHLIGHT), null);
                currentPage.addAuthorCaretListener(new RemoveHighlightCaretListener(currentPage, currentHighlight));
              } catch (BadLocationException e1) {
                // If the offsets are rejected, the failure is only logged at debug level; the
                // caret has already been moved by then.
                if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug("A highlight for topic ID " + topicID + " and element ID: " + elementID + " could not be add.", e1);
                }
              }
            });
          }
        }, DELAY);
      }
    } else if (editor.getCurrentPage() instanceof WSXMLTextEditorPage) {
      WSXMLTextEditorPage page = (WSXMLTextEditorPage) editor.getCurrentPage();
      try {
        // The pattern is filled as in topic "t1" and element "p1", giving
        // /node()[@id="t1"]//node()[@id="p1"], which finds the element only inside the topic with
        // that id.
        WSXMLTextNodeRange[] result = page
            .findElementsByXPath(MessageFormat.format(ELEMENT_TO_SELECT_XPATH_PATTERN, topicID, elementID));
        if (result.length > 0) {
          // Only the first match is used when several elements share the ID.
          WSXMLTextNodeRange nodeRange = result[0];
          // Adds the column to the offset where the start line begins, treating the column as
          // 1-based. For a line starting at offset 120 and column 5, the caret goes to 124.
          int startOffset = page.getOffsetOfLineStart(nodeRange.getStartLine()) + nodeRange.getStartColumn() - 1;
          page.setCaretPosition(startOffset);
          page.scrollCaretToVisible();
        }
      } catch (XPathException e) {
        // An XPath or offset failure is only logged at debug level, and the caret is left where it
        // was.
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("A node for topic ID " + topicID + " and element ID: " + elementID + " could not be found.", e);
        }
      } catch (BadLocationException e) {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("An offset for node could not be determined.", e);
        }
      }
    }
  }
}
