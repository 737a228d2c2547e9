package com.valtevik.feedback.view.ui;

import com.valtevik.feedback.WorkspaceProvider;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.view.actions.CopyContentAction;
import com.valtevik.feedback.view.actions.FeedbackPanelActionsProvider;
import com.valtevik.feedback.view.actions.OpenTopicAction;
import com.valtevik.feedback.view.components.ICommentsTreeModel;
import com.valtevik.feedback.view.theme.ColorConstants;
import com.valtevik.feedback.view.ui.tree.TopicNode;
import com.valtevik.feedback.view.util.CommentUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

import ro.sync.exml.workspace.api.WorkspaceUtilities;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.exml.workspace.api.standalone.ui.PopupMenu;
import ro.sync.exml.workspace.api.standalone.ui.Tree;

/**
 * Tree containing comments
 * <br/><br/>
 * <b>Note:</b> The methods of this class are executed on the Event Dispatch
 * Thread.
 *
 */
public class CommentsTree extends Tree {

	private static final Logger log = Logger.getLogger(CommentsTree.class);
	
	/**
	 * Message provider
	 */
	protected static final MessageProvider messages = MessageProvider.getInstance();
	
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Comment list cell renderer
	 */
	private TreeCellRendererProxy commentsTreeCellRenderer;
	
	/**
	 * Copy content action
	 */
	private CopyContentAction copyContentAction;
	
	/**
	 * Open topic action
	 */
	private OpenTopicAction openParentFileAction;
	
	/**
     * List popup menu. Used to show available actions on the selected comment.
     */
    private final PopupMenu listPopupMenu = OxygenUIComponentsFactory.createPopupMenu();
	
	
	/**
	 * Constructor.
	 * 
	 * @param parentPane the parent pane of the tree
	 */
	public CommentsTree(final JScrollPane parentPane) {
		super();
		
	    this.commentsTreeCellRenderer =  new TreeCellRendererProxy(new FeedbackPanelActionsProvider(CommentsTree.this), parentPane);
		super.setCellRenderer(commentsTreeCellRenderer);
		
		// The renderer lays comments out to the viewport width, so a shown or resized pane must
		// remeasure every row. Otherwise rows keep the heights computed for the old width.
		parentPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				resetRowHeightCache();
			}
			@Override
			public void componentResized(ComponentEvent e) {
			  resetRowHeightCache();
			}
		});
		
		// The casts below rely on the UI installed here. Zero indents keep every row at the left
		// edge regardless of depth.
		super.setUI(new CommentsTreeUI(parentPane));
		((CommentsTreeUI)super.getUI()).setLeftChildIndent(0);
		((CommentsTreeUI)super.getUI()).setRightChildIndent(0);
		parentPane.getViewport().setBackground(getBackground());
		
		super.setRootVisible(false);
		super.setShowsRootHandles(false);
		// Row height 0 lets each row take its height from the renderer's preferred size, which is
		// why resetRowHeightCache exists.
		super.setRowHeight(0);
		
		 MouseAdapter mouseHandler = new MouseHandler(CommentsTree.this);
		    super.addMouseListener(mouseHandler);
		    super.addMouseMotionListener(mouseHandler);
		    
		    // Remove the default copy action from the UI action map.
		    SwingUtilities.getUIActionMap(this).put(
		            TransferHandler.getCopyAction().getValue(Action.NAME) , null);
		    copyContentAction = new CopyContentAction(CommentsTree.this);
		    openParentFileAction = new OpenTopicAction(CommentsTree.this);
		    super.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		    super.setBackground(ColorConstants.TEXT_COMPONENTS_BACKGROUND);
		    
		    // JTree asks getToolTipText(MouseEvent) only once it is registered with the
		    // ToolTipManager.
		    ToolTipManager.sharedInstance().registerComponent(CommentsTree.this);
	}
	
	/**
	 * Always false; rows already size themselves because the row height is 0.
	 */
	public boolean isRowHeightUpdateNeeded() {
		// We use dynamic row height
		return false;
	}
	
	/**
	 * Reset row height cache
	 */
	public void resetRowHeightCache() {
		// Row height is 0, so the UI caches each row's height taken from the renderer. Setting the
		// same renderer again fires no property change, so it is cleared first and then restored.
		// The two changes make the UI drop its cached sizes and measure every row again.
		setCellRenderer(null);
		setCellRenderer(commentsTreeCellRenderer);
	}
	
	/**
	 * Only delegates; the override makes the method public.
	 */
	@Override
	public void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
	}
	
	/**
	 * Custom tooltip handling.
	 */
	@Override
	public String getToolTipText(MouseEvent event) {
		String toRet = null;
		if (event != null) {
			Point p = event.getPoint();
			int index = getRowForLocation( p.x, p.y );
			if (index != -1) {
				TreePath pathForRow = getPathForRow(index);
				if (pathForRow != null) {
					Rectangle cellBounds = getPathBounds(pathForRow);
					// Only points inside the cell bounds get a cell tooltip; otherwise the tree's
					// default tooltip is used.
					if ((commentsTreeCellRenderer != null) && (cellBounds != null) && (cellBounds.contains(p.x, p.y))) {
					    toRet = getTooltip(event, p, index, pathForRow, cellBounds);
					}
				}
			}
		}
		if (toRet == null){
				toRet = super.getToolTipText(event);
		}
		return toRet;
	}

    private String getTooltip(MouseEvent event, Point p, int index, TreePath pathForRow, Rectangle cellBounds) {
        String toRet = null;
        TreeSelectionModel lsm = getSelectionModel();
          // Stamps the shared renderer with this row's real selection and focus state so its
          // children's bounds match what is painted there.
          Component currentRenderer = commentsTreeCellRenderer.getTreeCellRendererComponent(this, pathForRow.getLastPathComponent(),
				  lsm.isRowSelected(index), false, true, index,  hasFocus() && (lsm.getLeadSelectionRow() == index));
          // p is now relative to the cell's top-left corner. MouseEvent.getPoint returns a copy,
          // so the event is unchanged.
          p.translate( -cellBounds.x,  -cellBounds.y );
          if (currentRenderer instanceof CommentsTreeCellRenderer) {
              CommentPanel commentPanel = ((CommentsTreeCellRenderer)currentRenderer).getCommentPanel();
              JPanel panel = commentPanel.getMainPanel();
              // The search gets a copy, as it moves the point; the direct children are tested with p.
              Component hoveredLabelChild = computeHoveredLabelChild(panel, new Point(p));
              if(hoveredLabelChild instanceof JLabel) {
                toRet = ((JComponent)hoveredLabelChild).getToolTipText();
              } else{
                  toRet = getDirectChildrenTooltip(event, panel, p);
              }
          } else if (currentRenderer instanceof TopicNodeTreeCellRenderer) {
              TopicNodeTreeCellRenderer.TopicLinkLabel topicLabel = ((TopicNodeTreeCellRenderer)currentRenderer).getTopicLabel();
              if(topicLabel.getBounds().contains(p)) {
                  toRet = topicLabel.getToolTipText();
              }
          }
        return toRet;
    }
    
    /**
     * Returns the JLabel under point, searching down from component. point must be in the
     * coordinates of component's parent and is translated in place at each level. Only the first
     * child containing the point is followed; if that branch has no label, the result is null and
     * siblings are not tried.
     */
    private  Component computeHoveredLabelChild(Component component, Point point) {      
      if (component instanceof JLabel
          &&  component.getBounds().contains(point)) {
        return component;
      }
      if (component instanceof Container) {
        point.translate(-component.getBounds().x, -component.getBounds().y);
        Component[] children = ((Container)component).getComponents();
        for (Component child : children) {
          if (child.getBounds().contains(point)) {
            return computeHoveredLabelChild(child, point);
          }
        }
      }
      
      return null;
    }
    
    /**
     * Get the tooltip from the panel components.
     * 
     * @param event The mouse event.
     * @param panel The panel.
     * @param point The point.
     * 
     * @return The tooltip.
     */
    private static String getDirectChildrenTooltip(MouseEvent event, JPanel panel, Point point) {
        String toRet = null;
        Component[] children = panel.getComponents();
      if (children != null) {
          Component hoveredChild = null;
          // Each child is tested with its own copy of the point in that child's coordinates, so
          // point stays in panel coordinates.
          for(int i = 0; i < children.length; i++) {
              Point newP = new Point(point);
              newP.translate(-children[i].getX(), -children[i].getY());
              if(children[i].contains(newP)) {
                  hoveredChild = children[i];
                  break;
              }
          }
          
          if(hoveredChild instanceof JComponent) {
              toRet = ((JComponent)hoveredChild).getToolTipText();
          }
          // A missing or empty child tooltip falls back to the panel's own tooltip.
          if(toRet != null && !"".equals(toRet)) {
              return toRet;
          } else {
              return panel.getToolTipText();
          }
      } else {
          return panel.getToolTipText(event);
      }
    }


    @Override
	public void treeDidChange() {
		super.treeDidChange();
		// Every change to a comments model re-expands all rows.
		if (getModel() instanceof ICommentsTreeModel) {
		    expandAllNodes(0, getRowCount());
		}
	}

	/**
	 * Expand the nodes contained on the given tree starting from the given 
	 * staring index.
	 * 
	 * @param startingIndex <code>int</code> index to start from
	 * @param rowCount <code>int</code> row count
	 */
	private void expandAllNodes(int startingIndex, int rowCount){
	    // Expanding a row inserts its children right after it and pushes later rows past rowCount.
	    // Each pass therefore stops at the old count, and the recursion resumes there until the
	    // count stops growing. Example: topics T1..T3 with two comments each start as 3 rows. Pass
	    // (0,3) expands T1 and ends with 5 rows, (3,5) expands T2 to 7, (5,7) expands T3 to 9, and
	    // (7,9) adds nothing, so it stops.
	    for(int i = startingIndex; i < rowCount; ++i){
	        expandRow(i);
	    }
	    if(getRowCount() != rowCount){
	        expandAllNodes(rowCount, getRowCount());
	    }
	}

    /**
     * Get the tree's popup menu. 
     * 
     * @return the popup menu
     */
    public PopupMenu getListPopupMenu() {
        return listPopupMenu;
    }
    
    /**
     * Handler for custom events on this component.
     *
     */
    private class MouseHandler extends MouseAdapter{
      
     
      /**
       * Right inset of the link label parent and the click count of a double click.
       */
      private static final int RIGHT_INSET = 5;
      private static final int DOUBLE_CLICK = 2;
      
      /**
       * true if the popup menu trigger was pressed (mouse or keyboard).
       */
      private boolean isPopupTriggerOnPressed;
      /**
       * The JTree.
       */
      private CommentsTree tree;
      
      
      /**
       * Create a handler for mouse events.
       * 
       * @param tree Current Tree.
       */
      MouseHandler(CommentsTree tree){
        this.tree = tree;
      }
      
      
      @Override
      public void mouseMoved(MouseEvent e) {
        process(e, false);
      }
      

      /**
       * Handle the mouse exited event.
       * 
       * @param e mouse event
       */
      @Override
      public void mouseExited(MouseEvent e) {
        this.process(e, false);
      }
      
      /**
       * Handle the mouse clicked event and it will call the process method.
       * 
       * @param e mouse event.
       */
      @Override
      public void mouseClicked(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e)) {

          this.process(e, true);
          // Both clicks also went through process with isClick, so a link under the pointer gets
          // the click before the topic opens.
          if (e.getClickCount() == DOUBLE_CLICK) {
              openCommentTopicURL(e);
          }
        }
      }
      

      /**
       * Handle the mouse entered event.
       * 
       * @param e mouse event.
       */
      @Override
      public void mouseEntered(MouseEvent e) {
          this.process(e, false);
      }
      
      
      /**
       * Handle the mouse pressed event to detect the popup menu trigger.
       */
      @Override
      public void mousePressed(MouseEvent e) {
          isPopupTriggerOnPressed = e.isPopupTrigger();
      }
      
      
      /**
       * Handle the mouse released event to detect the popup menu trigger.
       */
      @Override
      public void mouseReleased(MouseEvent e) {
          // Platforms differ on whether the popup trigger arrives on press or on release, so
          // either counts. The flag is overwritten on every press.
          if (e.isPopupTrigger() || isPopupTriggerOnPressed) {
              
              // The menu is rebuilt and shown after the current event is handled, at the event's
              // point in tree coordinates.
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  TreePath pathForLocation = getPathForLocation(e.getX(), e.getY());
                  addActionsToContextualMenu(pathForLocation);
	            
                  listPopupMenu.show(MouseHandler.this.tree, e.getX(), e.getY());
                }
                
              });
	      
              e.consume();
          }
      }
 
      /**
       * This method should be used via the other method that handle mouse events.
       * 
       * @param e event 
       * @param isClick if the current mouse event is a click.
       */
      private void process(MouseEvent e, boolean isClick){
        
        Point p = e.getPoint();
        int hoveredIndex = tree.getRowForLocation(p.x, p.y);
        // Set before rendering so the renderer paints the hover background on this row; -1 marks
        // no hovered row.
        commentsTreeCellRenderer.setHoveredIndex(hoveredIndex);
        Cursor cursor = Cursor.getDefaultCursor();
        // If there is at least a cell.
        if(hoveredIndex != -1) {
          TreePath pathForRow = tree.getPathForRow(hoveredIndex);
          if(pathForRow != null) {
            
            // The renderer is one shared component. Stamping it for the hovered row lays out its
            // children for that row, so the bounds tested below belong to it.
            Component cellRendererComponent = commentsTreeCellRenderer.getTreeCellRendererComponent(tree,
                pathForRow.getLastPathComponent(), false, false, true, hoveredIndex, true);
            if(cellRendererComponent instanceof CommentsTreeCellRenderer) {
              cursor = processCommentObjectMouseEvent(e, isClick, p, hoveredIndex, cellRendererComponent);
            } else if(cellRendererComponent instanceof TopicNodeTreeCellRenderer) {
              cursor = processTopicNodeObjectMouseEvent(e, isClick, p, hoveredIndex, (TopicNodeTreeCellRenderer) cellRendererComponent);
            }
            tree.setCursor(cursor);
     
            // JTree does not repaint automatically at every move, repaint manually.
            tree.repaint();
          }
        }
      }
      
      /**
       * Process mouse event on Comment object.
       * 
       * @param e Mouse event.
       * @param isClick if it is a click event.
       * @param p Point where the event has taken place.
       * @param hoveredIndex Hovered cell index.
       * @param cellRendererComponent Current viewport track component.
       * @return Cursor that should applied to the tree.
       */
      private Cursor processCommentObjectMouseEvent(MouseEvent e, boolean isClick, Point p,
          int hoveredIndex, Component cellRendererComponent) {
        CommentsTreeCellRenderer commentsRenderer = (CommentsTreeCellRenderer) cellRendererComponent;
        CommentPanel commentPanel = commentsRenderer.getCommentPanel();
        double h = commentPanel.getActionsPanel().getPreferredSize().getHeight();
        Rectangle rowBounds = tree.getRowBounds(hoveredIndex);
        
        // Translate p to the inner coordinates system of the panel.
        int borderInsets = 0;
        if(commentPanel.getBorder() != null && commentPanel.getBorder().getBorderInsets(commentPanel) != null) {
          borderInsets = commentPanel.getBorder().getBorderInsets(commentPanel).left +
              commentPanel.getBorder().getBorderInsets(commentPanel).right;
        }
  
        Rectangle cellBounds = tree.getRowBounds(hoveredIndex);
        
        p.translate( -cellBounds.x, -cellBounds.y );
        
        Dimension commentPanelPreferredSize = commentPanel.getSize();
        
        LinkLabel linkLabel = commentPanel.getLinkLabel();
        
        Container linkParent = linkLabel.getParent();
        
        // Pins the link's parent so its right edge sits RIGHT_INSET pixels inside the comment
        // panel's right edge. With a 400 px panel and a 60 px parent, x becomes 335. The hit test
        // below uses these bounds.
        linkParent.setBounds(commentPanelPreferredSize.width - 
            linkParent.getBounds().width - RIGHT_INSET, linkParent.getBounds().y, 
            linkParent.getBounds().width, linkParent.getBounds().height);
        
        Rectangle linkLabelParentBounds = linkParent.getBounds();
        
        Cursor cursor = Cursor.getDefaultCursor();
        if(linkLabelParentBounds.contains(p)) {
          p.translate(-linkLabelParentBounds.x, -linkLabelParentBounds.y);
          Rectangle linkBounds = linkLabel.getBounds();
          if(linkBounds.contains(p)) {
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            if(isClick) {
              linkLabel.proccessClickEvent(e);
            }
          }
          
        } else {
          // The actions panel is hit-tested at the bottom of the row, 2 px above its lower edge:
          // for a 120 px row and a 20 px panel, y is 98. x is shifted by the comment panel's left
          // plus right border insets.
          int x = commentPanel.getActionsPanel().getBounds().x + borderInsets;
          int y = (int)(rowBounds.getHeight() - h - 2);
          
          Dimension panelPreferredSize = commentPanel.getActionsPanel().getSize();
          
          HoveredActionsPanel actionsPanel = commentPanel.getActionsPanel();
          
          actionsPanel.setBounds(x, y, panelPreferredSize.width, panelPreferredSize.height);
          
          Component hoveredChild = null;
          if(actionsPanel.getBounds().contains(p)) {
            hoveredChild = computeHoveredChild(actionsPanel, p);
          }
          
          if(hoveredChild instanceof LinkLabel && ((LinkLabel)hoveredChild).getText() != null) {            
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            if(isClick) {
              ((LinkLabel)hoveredChild).proccessClickEvent(e);
            }
          }
        }
        
        return cursor;
      }
      
      /**
       * Same descent as computeHoveredLabelChild but matching LinkLabel; point is translated in
       * place.
       */
      private  Component computeHoveredChild(Component component, Point point) {      
        if (component instanceof LinkLabel
            &&  component.getBounds().contains(point)) {
          return component;
        }
        if (component instanceof Container) {
          point.translate(-component.getBounds().x, -component.getBounds().y);
          Component[] children = ((Container)component).getComponents();
          for (Component child : children) {
            if (child.getBounds().contains(point)) {
              return computeHoveredChild(child, point);
            }
          }
        }
      
      return null;
    }
      
      /**
       * Process mouse event on TopicNode object.
       * 
       * @param e Mouse event.
       * @param isClick if it is a click event.
       * @param p Point where the event has taken place.
       * @param hoveredIndex Hovered cell index.
       * @param topicCellRendererComponent Current viewport track component.
       * @return Cursor that should applied to the tree.
       */
      private Cursor processTopicNodeObjectMouseEvent(MouseEvent e, boolean isClick, 
          Point p, int hoveredIndex, TopicNodeTreeCellRenderer topicCellRendererComponent) {
        Cursor cursor = Cursor.getDefaultCursor();
        
        TreePath pathForRow = tree.getPathForRow(hoveredIndex);
        
        if(pathForRow != null) {
          
          Object lastPathComponent = pathForRow.getLastPathComponent();
          
          // Only topic nodes with a URL react to hover and clicks.
          if(lastPathComponent instanceof TopicNode && 
              ((TopicNode)lastPathComponent).getTopicUrl() != null) {
            TopicNodeTreeCellRenderer.TopicLinkLabel topicLabel = topicCellRendererComponent.getTopicLabel();
            
            Rectangle cellBounds = tree.getRowBounds(hoveredIndex);
            
            p.translate( -cellBounds.x, -cellBounds.y);
            if(topicLabel.getBounds().contains(p)) {
              cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
              if(isClick) {
                topicLabel.proccessClickEvent(e);
              }
            }
          }
        }
        
        return cursor;
      }
      
      /**
       * Open the topic of the selected comment in a new tab in the oXygen main 
       * window.
       *  
       * @param evt Mouse event information.
       */
      public void openCommentTopicURL(MouseEvent evt) {
        // Uses the row under the pointer, not the tree selection.
        TreePath selectionPath = getPathForLocation(evt.getX(), evt.getY());
        if(selectionPath != null &&
            selectionPath.getLastPathComponent() instanceof Comment) {
          Comment comment = (Comment)selectionPath.getLastPathComponent();
          URL url = comment.getTopicURL();
          // A comment without a topic URL only gets its parent element selected. With a URL, the
          // selection happens only if the workspace opened it.
          if (url != null) {
            boolean open = WorkspaceProvider.getInstance().getPluginWorkspace().open(url);
            if (open) {
                CommentUtil.selectParentElement(comment);
            }
          } else {
            CommentUtil.selectParentElement(comment);
          }
        }

        // Consumed even when no comment is under the pointer.
        evt.consume();
      }
      
  /**
   * Add actions to the pop-up menu.
   */
    private void addActionsToContextualMenu(TreePath pathForLocation) {
	    
	    // Remove old items
	    listPopupMenu.removeAll();
	    
	    // The menu is cleared on every trigger, so on empty space or a non-comment row it is shown
	    // empty.
	    if(pathForLocation != null && pathForLocation.getLastPathComponent() instanceof Comment) {
	      final Comment selectedItem = (Comment) pathForLocation.getLastPathComponent();
          // Add new items to the pop-up
          if(selectedItem != null){
            // If there is no topic URL associated with the comment the open
        	// topic action must be disabled
            openParentFileAction.setComment(selectedItem);
            // setComment decides whether the action is enabled; the open item and its separator
            // are added only then.
            if(openParentFileAction.isEnabled()){
              JMenuItem openParentFileItem = OxygenUIComponentsFactory.createMenuItem(openParentFileAction);
              listPopupMenu.add(openParentFileItem);
              listPopupMenu.addSeparator();
            }
            copyContentAction.setComment(selectedItem);
            JMenuItem copyContentItem = OxygenUIComponentsFactory.createMenuItem(copyContentAction);
            
            // The action acts on the path that was right-clicked, not on the current selection.
            JMenuItem showCommentItem = OxygenUIComponentsFactory.createMenuItem(new AbstractAction(messages.getMessage("Show_comment")) {
              private static final long serialVersionUID = 1L;

              @Override
              public void actionPerformed(ActionEvent e) {
                showComment(pathForLocation);
              }
            });
            
            listPopupMenu.add(copyContentItem);
            listPopupMenu.addSeparator();
            listPopupMenu.add(showCommentItem);
          }
	    }
	  }


    /**
     * Shows the selected comment in a dialog.
     * 
     * @param pathForLocation
     */
    private void showComment(TreePath pathForLocation) {
      // Callers pass only paths ending in a Comment; any other node would fail this cast.
      final Comment selectedItem = (Comment) pathForLocation.getLastPathComponent();
      
      if(selectedItem != null) {
        // The content is unescaped as an XML attribute value before it is shown.
        WorkspaceUtilities workspaceUtilities = WorkspaceProvider.getInstance().getWorkspaceUtilities();
        // Create the dialog.
        ShowCommentDialog showCommentDialog = new ShowCommentDialog(workspaceUtilities);

        // Configure the dialog.
        showCommentDialog.setLocationRelativeTo((Component)workspaceUtilities.getParentFrame());

        // Make the dialog visible.
        showCommentDialog.showDialog(WorkspaceProvider.getInstance().getPluginWorkspace().getXMLUtilAccess().unescapeAttributeValue(selectedItem.getContent()));
      }
    }
   
    }

}
