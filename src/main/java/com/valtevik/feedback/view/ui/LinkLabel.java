/*
 * Provides a label that behaves like a clickable link: non-blank text is drawn underlined in the
 * theme's link color, and each subclass supplies performAction. Both constructors finish with
 * init. init makes a left click, Enter or Space call performAction, but only while the label is
 * enabled. It also makes the label focusable and swaps its border whenever focus changes.
 */
package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.basic.util.accessibility.AccessibilityUtil;

/**
 * Abstract class used to replace html links.
 *
 */
public abstract class LinkLabel extends JLabel {
  /**
   * The serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  /**
   * Map with text attributes to create an underlined text.
   */
  protected static final transient Map<AttributedCharacterIterator.Attribute, Integer> UNDERLINED_TEXT_ATTRIBUTES_MAP = new HashMap<AttributedCharacterIterator.Attribute, Integer>();
  /**
   * Default empty border, used when the label is not focused.
   */
  private static final Border DEFAULT_NO_FOCUS_BORDER;

  static {
    // Single-entry map that deriveFont uses to add a one-pixel low underline to the current font.
    UNDERLINED_TEXT_ATTRIBUTES_MAP.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    DEFAULT_NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
  }

  /**
   * Constructor.
   * 
   * @param text The text.
   */
  public LinkLabel(String text) {
    super(text);
    // Text must be non-null, or trim throws. Blank text such as "" keeps the plain font and
    // foreground.
    if(!text.trim().isEmpty()) {
      super.setFont(super.getFont().deriveFont(UNDERLINED_TEXT_ATTRIBUTES_MAP));
      super.setForeground(ThemeColorsProvider.getInstance().getLinkColor());
    }
    this.init();
  }

  private void init() {
    super.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Ignore popup triggers and right clicks.
        if (isEnabled() && !e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)) {
          // Popup triggers and right clicks are filtered out first, so a context menu gesture
          // never fires the link.
          performAction();
        }
      }
    });
    super.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Keys fire the link only when this label owns focus. Consuming the event keeps other key
        // listeners from handling the same Enter or Space.
        if ((e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) && LinkLabel.this.isFocusOwner() && LinkLabel.this.isEnabled()) {
          e.consume();
          performAction();
        }
      }
    });
    super.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Focus is required here, because the key listener and updateFocusBorder both depend on
    // isFocusOwner.
    super.setFocusable(true);
    // Update border for focus
    super.addFocusListener(new FocusListener() {
      @Override
      public void focusLost(FocusEvent e) {
        updateFocusBorder();
      }
      @Override
      public void focusGained(FocusEvent e) {
        updateFocusBorder();
      }
    });
    // The label starts with the one-pixel empty border. A focused dashed border also has one-pixel
    // thickness, so switching between them does not shift the text.
    super.setBorder(DEFAULT_NO_FOCUS_BORDER);
  }
  
  /**
   * Constructor.
   * 
   * @param icon The icon.
   */
  public LinkLabel(Icon icon) {
    super(icon);
    this.init();
  }
  
  
  /**
   * Update the border for enabled focus.
   */
  private void updateFocusBorder() {
    // Without focus the empty border is kept. A missing "Button.focus" color also leaves it in
    // place.
    Border border = DEFAULT_NO_FOCUS_BORDER;
    if(isFocusOwner()) {
      // Use a dashed border on Windows or when accessibility is enabled
      if(PlatformDetector.isWinXPOrLater() || AccessibilityUtil.isJavaAccessBridgeEnabled()) {
        Color focusColor = UIManager.getColor("Button.focus", this.getLocale());
        if(focusColor != null) {
          border = BorderFactory.createDashedBorder(focusColor);
        }
      }
      
      if (border == null) {
        border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder", this.getLocale());
        if (border == null) {
          border = UIManager.getBorder("Table.focusCellHighlightBorder", this.getLocale());
        }
      }
    }
    
    this.setBorder(border);
  }
  
  /**
   * Action performed on click.
   */
  protected abstract void performAction();

  /**
   * Runs the inherited processMouseEvent on the given event, which reaches the click listener
   * added in init.
   */
  public void proccessClickEvent(MouseEvent e){
    super.processMouseEvent(e);
  }
  
}
