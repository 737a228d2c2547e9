package com.valtevik.feedback.view.actions;

import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;

/**
 * Removes the highlight associated with a comment when the caret is moved.
 */
public class RemoveHighlightCaretListener implements AuthorCaretListener {

  /**
   * The page containing the highlight.
   */
  private WSAuthorEditorPage authorPage;
  /**
   * Highlight associated with a comment.
   */
  private Highlight currentHighlight;
  
  public RemoveHighlightCaretListener(WSAuthorEditorPage authorPage, Highlight currentHighlight) {
    this.authorPage = authorPage;
    this.currentHighlight = currentHighlight;
  }

  /**
   * This listener fires once. The first caret move removes the highlight and unregisters it, so it
   * must be registered on the same page it was given.
   */
  @Override
  public void caretMoved(AuthorCaretEvent caretEvent) {
    authorPage.getHighlighter().removeHighlight(currentHighlight);
    authorPage.removeAuthorCaretListener(this);
  }
}
