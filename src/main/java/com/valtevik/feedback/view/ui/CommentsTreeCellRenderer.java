package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.actions.FeedbackPanelActionsProvider;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.ui.tree.JPanelRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * Renderer for a comment tree cell.
 *
 */
public class CommentsTreeCellRenderer extends JPanelRenderer implements ITreeCellRenderer {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The parent pane of the renderer component
	 */
	private JScrollPane parentPane;

	/**
	 * Comment panel on the list
	 */
	private CommentPanel commentPanel;
	
	/**
	 * The hovered index in the tree.
	 */
	private int hoveredIndex = -1;
	
	/**
	 * The tree.
	 */
	private JTree tree;
	
	/**
	 * Constructor with the object representing the provider of actions associated
	 * to a comment panel. 
	 * 
	 * @param actionsProvider - object representing the provider of actions associated
	 * to a comment panel. 
	 * @param parentPane the parent pane of the renderer component
	 */
	public CommentsTreeCellRenderer(FeedbackPanelActionsProvider actionsProvider, JScrollPane parentPane) {
	    this.parentPane = parentPane;
	    commentPanel = new CommentPanel();
	    commentPanel.setActionsProvider(actionsProvider);
	    super.setLayout(new GridBagLayout());
	    
	    // A single cell filling both directions makes the comment panel take the whole renderer
	    // area.
	    GridBagConstraints constraints = new GridBagConstraints();
	    constraints.gridx = 0;
	    constraints.gridy = 0;
	    constraints.gridwidth = 1;
	    constraints.gridheight = 1;
	    constraints.weightx = 1f;
	    constraints.weighty = 1f;
	    constraints.fill = GridBagConstraints.BOTH;
	    constraints.anchor = GridBagConstraints.WEST;
	    super.add(commentPanel, constraints);
  }

	@Override
	protected void updateInnerComponents(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,boolean hasFocus) {
	    // Kept so getTree returns the tree last rendered.
	    this.tree = tree;
		// The comment panel is laid out to the visible viewport width, so row heights depend on it
		// and are reset when the pane is resized.
		int viewportWidth = parentPane.getViewport().getViewRect().width;
        if(value instanceof Comment){
    	    // Color the background
    	    if (sel) {
    	        setBackground(backgroundSelectionColor);
    	    } else if (hoveredIndex >= 0 &&  row == hoveredIndex) {
    	        setBackground(ThemeColorsProvider.getInstance().getHoveredComponentBackground());
    	    } else {
    	        setBackground(backgroundNonSelectionColor);
    	    }
    	    commentPanel.update(tree, (Comment) value, viewportWidth, hoveredIndex, row, sel);
    	    // Laid out at once so the child bounds read by the tree's hit tests and tooltips match
    	    // this row.
    	    commentPanel.doLayout();
        }
	}
	
	@Override
	public void setHoveredIndex(int hoveredIndex) {
	  this.hoveredIndex = hoveredIndex;
  }


    public JScrollPane getParentPane() {
      return parentPane;
    }


    public CommentPanel getCommentPanel() {
      return commentPanel;
    }


    public int getHoveredIndex() {
      return hoveredIndex;
    }


    public JTree getTree() {
      return tree;
    }
}
