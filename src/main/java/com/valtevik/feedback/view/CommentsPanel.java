/*
 * Shows fetched comments in a tree inside a card layout with three cards: the scrollable tree with
 * a "load more" button, a no-comments panel linking to preferences, and an error panel. As a
 * comments listener it clears the tree when page 0 starts, appends each finished page, picks the
 * card to show and shows the button only for pages that are not last. As a filters listener it
 * swaps between a topic model and a map model when the display mode changes and applies the
 * filters to the active model. The tree, both models, the card layout and the button are shared by
 * these callbacks.
 */
package com.valtevik.feedback.view;

import com.valtevik.feedback.ICommentsManager;
import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.ui.UiUtilities;
import com.valtevik.feedback.view.components.ICommentsTreeModel;
import com.valtevik.feedback.view.components.MapCommentsTreeModel;
import com.valtevik.feedback.view.components.TopicCommentsTreeModel;
import com.valtevik.feedback.view.theme.ColorConstants;
import com.valtevik.feedback.view.theme.ThemeColorsProvider;
import com.valtevik.feedback.view.ui.CommentsTree;
import com.valtevik.feedback.view.ui.CommentsTreeUI;
import com.valtevik.feedback.view.ui.filter.Filters;
import com.valtevik.feedback.view.ui.filter.FiltersChangedEvent;
import com.valtevik.feedback.view.ui.filter.FiltersListener;
import com.valtevik.feedback.view.util.ViewUtils;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import ro.sync.ui.application.HelpPageProvider;
import ro.sync.ui.hidpi.RetinaDetector;

public class CommentsPanel extends JPanel implements HelpPageProvider, CommentsListener, FiltersListener{
	
	/**
	 * Default insets for component.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(10, 5, 5, 5);
	
	/**
	 * Card names; each must match between the add call that registers a card and the show calls
	 * that select it.
	 */
	private static final String COMMENTS_NOT_AVAILABLE_PANEL_ID = "comments-not-available-panel";

	private static final String COMMENTS_AVAILABLE_PANEL_ID = "comments-available-panel";
	
	private static final String ERROR_PANEL_ID = "error-panel";
	    
	/**
	 * Provides translations for an locale.
	 */
	private transient MessageProvider messages = MessageProvider.getInstance();
	
	/**
	 * Minimum width of the tree panel in Oxygen XML.
	 */
	private static final int MIN_WIDTH = 300;
	
	/**
	 * Messages provider.
	 */
	private static final MessageProvider I18N = MessageProvider.getInstance();

	/**
	 * Generated SUID
	 */
	private static final long serialVersionUID = 172331441323125835L;

	/**
	 * The comments tree.
	 */
	private CommentsTree tree;
	
	/**
	 * Topic view model of the tree
	 */
	private transient TopicCommentsTreeModel topicModel;
	
	/**
	 * Map view model of the tree.
	 */
	private transient MapCommentsTreeModel mapModel;
	
	/**
	 * The scroll pane that includes the tree.
	 */
	private JScrollPane scrollPane;
	
	/**
	 * The card layout of this panel.
	 */
	private CardLayout cardLayout = new CardLayout();

	/**
	 * Used by the load more button to request the next page.
	 */
	private transient ICommentsManager commentsManager;
	
	/**
	 * The load more button.
	 */
	private JButton loadMoreButton;
	
	/**
	 * The current display mode.
	 */
	private FeedbackDisplayMode currentDisplayMode;
	
	/**
	 * Error panel for situations when comments cannot be fetched.
	 */
	private NoCommentsPanel errorPanel;

	public CommentsPanel(ICommentsManager commentsManager) {
		super();		
		this.commentsManager = commentsManager;
		super.setBackground(ColorConstants.VIEW_CONTAINER_BACKGROUND);
		// The card layout must be set before layoutComponents, because add with a name only
		// registers a card when CardLayout is the layout; otherwise show would not find the cards.
		super.setLayout(cardLayout);		
		layoutComponents();
	}
  
	/**
	 * Create the layout of the panel.
	 */
	private void layoutComponents() {
	  
		// Card shown when no comments are found; its button opens the plugin preferences.
		JPanel noCommentsFoundPanel = new NoCommentsPanel(
				messages.getMessage("No_comments_found_message"), 
				messages.getMessage("Configure_mappings"),
				event -> ViewUtils.openPluginPreferencesPage());
		add(noCommentsFoundPanel, COMMENTS_NOT_AVAILABLE_PANEL_ID);
		
		// Kept in a field so fetchFinished can set the error text before showing it.
		errorPanel = new NoCommentsPanel(I18N.getMessage("Cannot_retrieve_comments"));
		add(errorPanel, ERROR_PANEL_ID);

		// Creates scrollPane, which is still null until this call, so it must come before the add
		// below.
		configureCommentsTree();
		
    add(scrollPane, COMMENTS_AVAILABLE_PANEL_ID);
    // The tree card is shown first, before any fetch has run.
    cardLayout.show(CommentsPanel.this, COMMENTS_AVAILABLE_PANEL_ID);
	}

  private void configureCommentsTree() {
    // tree
    scrollPane = new JScrollPane();
    tree = new CommentsTree(scrollPane);
    
    ScrollablePanel scrollablePanel = new ScrollablePanel(new  GridBagLayout(), tree);
    
    scrollPane.setViewportView(scrollablePanel);
    
    // Row 0 holds the tree, with weights of 1 so it takes all extra space.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 0, 0);
    tree.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, ThemeColorsProvider.getInstance().getSeparatorColor()));
    scrollablePanel.add(tree, constraints);
    
    // Row 1 holds the button, centered and not stretched, with DEFAULT_INSETS giving a 10-pixel
    // gap above it.
    constraints.gridy ++;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = DEFAULT_INSETS;
    
    // Hidden at first; only fetchFinished shows it, and only for a page that is not the last.
    loadMoreButton = new JButton(new FeedbackAction(
    		I18N.getMessage("Load_more_comments"), 
    		() -> commentsManager.fetchNextCommentsPage()));
    scrollablePanel.add(loadMoreButton, constraints);
    loadMoreButton.setVisible(false);
    
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, ThemeColorsProvider.getInstance().getSeparatorColor()));
    
    // Topic display mode 
    topicModel = new TopicCommentsTreeModel();
    
    // Map display mode
    mapModel = new MapCommentsTreeModel();
    
    // Initial tree model.
    String currentDisplayModeKey = OptionsManager.getInstance().getPluginOption(
    		PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(), 
    		(String) PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue());
    // valueOf throws IllegalArgumentException if the stored option is not the exact name of a
    // FeedbackDisplayMode constant.
    currentDisplayMode = FeedbackDisplayMode.valueOf(currentDisplayModeKey);
    // Only CONTEXT_DITA_MAP selects the map model; every other mode uses the topic model.
    if (currentDisplayMode == FeedbackDisplayMode.CONTEXT_DITA_MAP) {
    	tree.setModel(mapModel);
    } else {
    	tree.setModel(topicModel);
    }
    int scrollPaneWidth = MIN_WIDTH;
    RetinaDetector retinaDetector = RetinaDetector.getInstance();
    // Scale the minimum width when the HiDPI scaling is not handled implicitly.
    if (retinaDetector.isRetina() && retinaDetector.isRetinaNoImplicitSupport()) {
    	// A factor of 1.5 gives 450, and 2.0 gives 600.
    	scrollPaneWidth = (int) (retinaDetector.getScalingFactor() * MIN_WIDTH);
    }
    // Only the width is raised; the height stays the panel's current minimum height.
    scrollPane.setMinimumSize(new Dimension(scrollPaneWidth, super.getMinimumSize().height));
  }


  @Override
  public void fetchStarted(final int pageNumber) {
    UiUtilities.invokeSynchronously(new Runnable() {
      
      @Override
      public void run() {
        // Only page 0 clears the tree, so later pages are added after the comments already shown.
        if (pageNumber == 0) {
          // First page is fetched, so clear the tree
          ((ICommentsTreeModel) tree.getModel()).clear();
        }
        // The button stays hidden while a fetch runs and is set again by fetchFinished.
        loadMoreButton.setVisible(false);
      }
    });
  }

  @Override
  public final void fetchFinished(
      final CommentsPage commentsPage, 
      final String... errorMessage) {
    UiUtilities.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        List<Comment> commentsList = null;
        // A null page adds nothing and leaves the model unchanged.
        if (commentsPage != null) {
          commentsList = commentsPage.getFlatCommentsList();
          addComments(commentsList);
        }

        // Checked after addComments, which may already have shown the tree card; an empty root
        // switches to the no-comments card.
        if (commentsPage == null || tree.getModel().getChildCount(tree.getModel().getRoot()) == 0) {
          cardLayout.show(CommentsPanel.this, COMMENTS_NOT_AVAILABLE_PANEL_ID);
        }
        // Checked last, so an error overrides both other cards; only the first message is shown.
        // For fetchFinished(null, "x") the no-comments card is shown, then replaced by the error
        // card with text "x", and the button stays hidden.
        if (errorMessage != null && errorMessage.length > 0) {
        	errorPanel.setContent(errorMessage[0]);
        	cardLayout.show(CommentsPanel.this, ERROR_PANEL_ID);
        }

        // For example, a page with isLast false shows the button; a null page or the last page
        // hides it.
        loadMoreButton.setVisible(commentsPage != null && !commentsPage.isLast());
      }
    });
  }
  
	/**
	 * Adds to whichever model is active; it switches to the tree card when the root has children,
	 * but never switches away from it.
	 */
	public void addComments(List<Comment> comments) {
    ((ICommentsTreeModel) tree.getModel()).addComments(comments);
	  resetTreeLayoutCache();
    boolean commentsFound = ((ICommentsTreeModel) tree.getModel())
          .getChildCount(((ICommentsTreeModel) tree.getModel()).getRoot()) > 0;
    if (commentsFound) {
      cardLayout.show(CommentsPanel.this, COMMENTS_AVAILABLE_PANEL_ID);
    }
  }

  /**
   * The tree height cache of the rows is not correctly recalculated. 
   * Resetting it ensures optimal height for the rows.
   */
  private void resetTreeLayoutCache() {
    // The listener removes itself after its first resize, so each call recomputes the layout cache
    // once; a show event is treated as a resize.
    tree.resetRowHeightCache();
    // The panel does not have a size yet. Wait until it gets one, and then recompute the layout cache.
    tree.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        invalidateLayoutCache();
        tree.removeComponentListener(this);
      }
      @Override
      public void componentShown(ComponentEvent e) {
        componentResized(e);
      }
      protected void invalidateLayoutCache() {
        // The cache is only recomputed when the tree uses CommentsTreeUI; any other UI is left
        // alone.
        if (tree.getUI() instanceof CommentsTreeUI) {
          CommentsTreeUI ui = (CommentsTreeUI) tree.getUI();
          ui.configureLayoutCache();
        }
      }
    });
  }
	
	public CommentsTree getTree() {
		return tree;
	}

	@Override
	public String getHelpPageID() {
		// No help page is given for this view.
		return null;
	}

	@Override
	public void commentsDiscarded() {
	  // Clears only the active model and hides the button; the shown card is not changed.
	  UiUtilities.invokeSynchronously(new Runnable() {
      @Override
      public void run() {
        // Discard previous comments
        ((ICommentsTreeModel) tree.getModel()).clear();
        loadMoreButton.setVisible(false);
      }
    });
	}

	@Override
	public void filtersChanged(FiltersChangedEvent event) {
		// Check if the view mode was changed.

		FeedbackDisplayMode displayMode = event.getDisplayMode();
		Filters filters = event.getFilters();
		
		// On a mode change the model being left is cleared, and the model switched to keeps
		// whatever it already held.
		if (currentDisplayMode != displayMode) {
			currentDisplayMode = displayMode;
			// Value is different
			// Switch tree model
			if (currentDisplayMode == FeedbackDisplayMode.CONTEXT_DITA_MAP) {
				topicModel.clear();
				tree.setModel(mapModel);
			} else {
				mapModel.clear();
				tree.setModel(topicModel);
			}
		} 
		
		((ICommentsTreeModel) tree.getModel()).setFilter(filters);
	}
	
	public CardLayout getCardLayout() {
		return cardLayout;
	}
	
	public ICommentsManager getCommentsManager() {
		return commentsManager;
	}
	
	public JButton getLoadMoreButton() {
		return loadMoreButton;
	}
	
	public FeedbackDisplayMode getCurrentDisplayMode() {
		return currentDisplayMode;
	}
}
