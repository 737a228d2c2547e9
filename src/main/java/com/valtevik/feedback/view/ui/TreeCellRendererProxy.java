package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.actions.FeedbackPanelActionsProvider;
import com.valtevik.feedback.view.ui.tree.TopicNode;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class forwards to the right renderers, depending on the type of the object being rendered.
 */
public class TreeCellRendererProxy extends DefaultTreeCellRenderer implements ITreeCellRenderer{
  
 /**
   * The serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * A map between the types of the tree nodes and the renderers for them.
   */
  private transient Map<Class, ITreeCellRenderer> renderers = new HashMap<>();

  /**
   * Constructor.
   * 
   * @param actionsProvider Action provider used by comments panel.
   * @param parentPane The scroll pane in which the comments panel is displayed.
   */
  public TreeCellRendererProxy (FeedbackPanelActionsProvider actionsProvider, JScrollPane parentPane) {
    CommentsTreeCellRenderer commentsRenderer = new CommentsTreeCellRenderer(actionsProvider, parentPane);
    // Renderers are keyed by exact class.
    renderers.put(Comment.class, commentsRenderer);
    
    TopicNodeTreeCellRenderer topicNodesRenderer = new TopicNodeTreeCellRenderer();
    renderers.put(TopicNode.class, topicNodesRenderer);
  }
  
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {
   
    // Lookup uses the exact runtime class, so subclasses of Comment or TopicNode don't match and
    // fall back to default rendering. A null value throws NullPointerException.
    TreeCellRenderer treeCellRenderer = getTreeCellRenderer(value.getClass());
    if (treeCellRenderer != null) {
      return treeCellRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
    
    // Other node types are drawn as plain DefaultTreeCellRenderer cells.
    return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
  }
  
  /**
   * Retrieves the renderer for the given class.
   * @param clazz The class.
   * @return A tree cell renderer for this class. Can be <code>null</code> if unavailable for the given class. 
   */
  public TreeCellRenderer getTreeCellRenderer(Class<?> clazz) {
    return renderers.get(clazz);
  }

  @Override
  public void setHoveredIndex(int hoveredIndex) {
    // Every renderer receives the hover index; the topic renderer ignores it.
    renderers.entrySet().forEach(r -> r.getValue().setHoveredIndex(hoveredIndex));    
  }
}
