package com.valtevik.feedback.view.ui;

import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The UI of the comments tree. Its layout cache can be rebuilt from outside, once the scroll pane
 * has its size.
 */
public class CommentsTreeUI extends BasicTreeUI {
  /**
   * The scroll pane of the tree.
   */
  private JScrollPane parentPane;

  /**
   * Constructor.
   * 
   * @param parentPane The scroll pane of the tree.
   */
  public CommentsTreeUI(JScrollPane parentPane) {
    this.parentPane = parentPane;
  }

  /**
   * Rebuild the layout cache, so the rows take their heights for the current width.
   */
  @Override
  public void configureLayoutCache() {
    super.configureLayoutCache();
    tree.revalidate();
    parentPane.repaint();
  }
}
