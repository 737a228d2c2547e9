package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.ui.UiUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.sync.exml.workspace.api.WorkspaceUtilities;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Dialog to show a comment.
 *
 */
public class ShowCommentDialog extends OKCancelDialog {
  /**
   * The serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  /**
   * The dialog min height.
   */
  private static final int DIALOG_MIN_HEIGHT = 250;
  /**
   * The dialog min width.
   */
  private static final int DIALOG_WIDTH = 450;
  /**
   * Message provider.
   */
  private static final MessageProvider messages = MessageProvider.getInstance();

  /**
   * The text area used to display the message.
   */
  private JTextArea mainTextArea;

  /**
   * Constructor.
   *
   * @param workspaceUtil The feedback plugin workspace utilities.
   */
  public ShowCommentDialog(WorkspaceUtilities workspaceUtil) {
    // The parent frame must be a JFrame, or this cast throws ClassCastException.
    super((JFrame) workspaceUtil.getParentFrame(), messages.getMessage("Show_comment"), true);

    JScrollPane scrollPane = new JScrollPane();
    // Long lines wrap at word boundaries instead of scrolling sideways.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    mainTextArea = new JTextArea();
    mainTextArea.setLineWrap(true);
    mainTextArea.setWrapStyleWord(true);
    mainTextArea.setEditable(false);
    scrollPane.setViewportView(mainTextArea);


    Container contentPane = super.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(scrollPane, BorderLayout.CENTER);
    // pack sizes to the preferred size but not below 450x250.
    super.setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_MIN_HEIGHT));
    super.setResizable(true);
    // OK is relabeled Copy; doOK puts the text on the system clipboard.
    super.setOkButtonText(messages.getMessage("Copy"));
    super.setCancelButtonText(messages.getMessage("Close"));

    super.pack();
  }

  @Override
  protected void doOK() {
    UiUtilities.invokeSynchronously(new Runnable() {

      @Override
      public void run() {
        Clipboard clipboard = mainTextArea.getToolkit().getSystemClipboard();
        // Copies the whole text, not just the selection.
        StringSelection contents = new StringSelection(mainTextArea.getText());
        // Passing a null owner means nothing is notified when other content replaces this on the
        // clipboard.
        clipboard.setContents(contents, null);
      }
    });
  }


  /**
   *
   * Show the dialog with the given content.
   *
   * @param commentContent The text to be added to the dialog.
   */
  public void showDialog(String commentContent) {
    // Text is replaced on each call, so one dialog can be shown again with other content.
    mainTextArea.setText(commentContent);

    // The dialog is modal, so this blocks until it is closed and getResult runs afterwards.
    super.setVisible(true);
    getResult();
  }


  /**
   * @return The main text area.
   */
  public JTextArea getMainTextArea() {
    return mainTextArea;
  }

}
