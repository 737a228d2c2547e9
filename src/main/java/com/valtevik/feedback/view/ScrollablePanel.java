package com.valtevik.feedback.view;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.Scrollable;

/**
 * Panel that fills the width of its viewport, so the comments wrap to the view. The scroll
 * increments are the tree's.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

  private static final long serialVersionUID = 1L;

  /**
   * The tree giving the scroll increments.
   */
  private final JTree tree;

  /**
   * Constructor.
   * 
   * @param layout The layout.
   * @param tree The tree giving the scroll increments.
   */
  public ScrollablePanel(LayoutManager layout, JTree tree) {
    super(layout);
    this.tree = tree;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return getPreferredSize();
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    return tree.getScrollableUnitIncrement(visibleRect, orientation, direction);
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    return tree.getScrollableBlockIncrement(visibleRect, orientation, direction);
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }
}
