package com.valtevik.feedback.options.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An Editable combobox that triggers the action only after a delay.
 * This is helpful for actions that are time consuming and
 * are triggered from the combobox editor, because we want to wait for
 * a short time until the editing process is complete.
 *
 */
public abstract class CoalescingEditableCombobox<E> extends JComboBox<E> {
  
  private static final long serialVersionUID = 1L;
  /**
   * Time in ms, until an update is applied.
   */
  public static final int SLEEP_TIME = 400;
  /**
   * Timer used to delay refresh.
   */
  private Timer timer = new Timer(SLEEP_TIME, new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      // Uses the text captured at the last document change, not the editor's text at firing time.
      coalescingEdit(lastFieldValue);
    }
  });
  /**
   * Document listener.
   */
  private transient DocumentListener docListener;
  /**
   * The last field value.
   */
  private String lastFieldValue;

  /**
   * Constructor.
   */
  public CoalescingEditableCombobox() {
    // Non-repeating, so a burst of edits fires coalescingEdit once, SLEEP_TIME (400 ms) after the
    // last change.
    timer.setRepeats(false);
    final JTextField comboEditor = (JTextField) editor.getEditorComponent();
    docListener = new DocumentListener() {

      @Override
      public void removeUpdate(DocumentEvent e) {
        // Removals are treated exactly like insertions. The event argument is not used.
        insertUpdate(null);
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        // Restarting on every change pushes the deadline back. Typing a character every 100 ms
        // fires only once, 400 ms after the final one.
        timer.stop();
        lastFieldValue = comboEditor.getText();
        timer.start();
      }
      
      @Override
      public void changedUpdate(DocumentEvent e) {
        
      }
    };
    comboEditor.getDocument().removeDocumentListener(docListener);
    comboEditor.getDocument().addDocumentListener(docListener);
    super.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.isConsumed()) {
          return;
        }
        
        int modifiers = e.getModifiers();
        // Only a bare Enter commits at once, and events already consumed elsewhere are ignored.
        // Stopping the timer keeps the same text from being delivered a second time.
        if (modifiers == 0 && e.getKeyCode() == KeyEvent.VK_ENTER) {
          timer.stop();
          lastFieldValue = ((JTextField) editor.getEditorComponent()).getText();
          coalescingEdit(lastFieldValue);
        }
      }
    });
  }
  
  /**
   * Invoked after the editing is completed, with the edited text.
   */
  protected abstract void coalescingEdit(String text);
}
