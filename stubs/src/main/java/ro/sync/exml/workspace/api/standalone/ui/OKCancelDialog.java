/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.standalone.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog with OK and Cancel buttons.
 */
public class OKCancelDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  public static final int RESULT_OK = 1;
  public static final int RESULT_CANCEL = 0;
  private final JButton okButton = new JButton("OK");
  private final JButton cancelButton = new JButton("Cancel");
  private final JPanel contentPane = new JPanel();
  private int result = RESULT_CANCEL;

  public OKCancelDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    okButton.addActionListener(e -> doOK());
    cancelButton.addActionListener(e -> doCancel());
    super.getContentPane().add(contentPane, BorderLayout.CENTER);
    super.getContentPane().add(buttons, BorderLayout.SOUTH);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Dialog add and setLayout calls go through getContentPane, so the caller's components land in
   * this panel above the buttons.
   */
  @Override
  public Container getContentPane() {
    return contentPane;
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      // Closing from the title bar thus reports RESULT_CANCEL.
      result = RESULT_CANCEL;
    }
    super.setVisible(visible);
  }

  protected void doOK() {
    result = RESULT_OK;
    dispose();
  }

  protected void doCancel() {
    result = RESULT_CANCEL;
    dispose();
  }

  public int getResult() {
    return result;
  }

  public void setOkButtonText(String text) {
    okButton.setText(text);
  }

  public void setCancelButtonText(String text) {
    cancelButton.setText(text);
  }
}
