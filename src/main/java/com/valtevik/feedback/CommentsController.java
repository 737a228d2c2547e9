package com.valtevik.feedback;

import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.options.FeedbackDisplayMode;
import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.options.PluginOptionTags;
import com.valtevik.feedback.options.PluginOptionsListenerImpl;
import com.valtevik.feedback.view.CommentsListener;
import com.valtevik.feedback.view.ui.filter.FilterValues;
import com.valtevik.feedback.view.ui.filter.Filters;
import com.valtevik.feedback.view.ui.filter.FiltersChangedEvent;
import com.valtevik.feedback.view.ui.filter.FiltersListener;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Monitor various aspects using the Oxygen workspace in order to get the
 * applicable and up to date {@link ICommentsContext}. Continuously monitors
 * changes to the current context and fetches the current comments if the context
 * is not empty.
 * 
 */
public class CommentsController implements DualCommentsManager, FiltersListener {
  /**
   * Manages the comments for the DITA map context. Keeps track of the latest
   * retrieved {@link CommentsPage}.
   */
  private MapCommentsManager mapCommentsManager;
  /**
   * Manages the comments for the regular topics. Keeps track of the latest
   * retrieved {@link CommentsPage}.
   */
  private TopicCommentsManager topicCommentsManager;
  /**
   * Active manager: decides which comments to to retrieve.
   */
  private ICommentsManager activeManager;
  /**
   * The current feedback display mode. Initialized with configed option on startup and
   * updated ulterior with events sent from View Filters section.
   */
  private FeedbackDisplayMode currentDisplayMode;
  /**
   * The current comments listener.  
   */
  private CommentsListener commentsListener;
  /**
   * Workspace access.
   */
  private StandalonePluginWorkspace pluginWorkspaceAccess;
  /**
   * Comments filters.
   */
  private Filters filters;

  /**
   * Constructor.
   * 
   * Creates the comments managers and chooses the active one based on the
   * configured display mode.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public CommentsController(StandalonePluginWorkspace pluginWorkspaceAccess) {
    // Stored before the managers and listeners are created, because addListeners reads it at the
    // end of this constructor.
    this.pluginWorkspaceAccess = pluginWorkspaceAccess;
    
    topicCommentsManager = new TopicCommentsManager(pluginWorkspaceAccess);
    mapCommentsManager = new MapCommentsManager(pluginWorkspaceAccess);
    
    // The saved option must be the exact name of a FeedbackDisplayMode constant; any other text
    // makes valueOf throw, and the constructor fails.
    currentDisplayMode = FeedbackDisplayMode.
        valueOf(OptionsManager.getInstance().getPluginOption(PluginOptionTags.FEEDBACK_DISPLAY_MODE.getTag(),
            (String)PluginOptionTags.FEEDBACK_DISPLAY_MODE.getDefaultValue()));
    
    // Initialize the active manager
    if(currentDisplayMode == FeedbackDisplayMode.CONTEXT_DITA_MAP){
      activeManager = mapCommentsManager;
    } else {
      // Every mode other than CONTEXT_DITA_MAP, including CURRENT_EDITOR, starts with the topic
      // manager.
      activeManager = topicCommentsManager;
    }
    
    // Called last: editor events call back into getCurrentDisplayMode and initComments, which need
    // currentDisplayMode and activeManager to be set already.
    addListeners();
  }

  /**
   * Add the listeners that will signal us when the context has changed.
   */
  private void addListeners() {
    // When the user opens a topic or switches to another topic we must fetch
    // the comments for it.
    
    OxygenEditorListener editorListener = new OxygenEditorListener(this);
    // Only editor changes in the main editing area reach this controller.
    pluginWorkspaceAccess.addEditorChangeListener(editorListener, PluginWorkspace.MAIN_EDITING_AREA);
    // A session change or a change of the keys context reloads the context map comments.
    OptionsManager.getInstance().addGlobalOptionListener(new KeysContextListener("keys.context", this));
    // A change of the mappings reloads the comments.
    OptionsManager.getInstance().addOptionListener(new PluginOptionsListenerImpl(this));
  }

  @Override
  public void filtersChanged(FiltersChangedEvent event) {
    FeedbackDisplayMode newDisplayMode = event.getDisplayMode();
    
    // Only the active manager holds the shared listener. The other gets null, so a late result or
    // error from it is not shown to the view.
    if(newDisplayMode != currentDisplayMode){
      // The display mode was changed.
      
      currentDisplayMode = newDisplayMode;
      if(currentDisplayMode == FeedbackDisplayMode.CONTEXT_DITA_MAP) {
        // Uninstall the listener for current topic.
        topicCommentsManager.setCommentsListener(null);
        // Install the one for the topic set
        mapCommentsManager.setCommentsListener(commentsListener);
        activeManager = mapCommentsManager;
      } else {
        // Uninstall the listener for topic set
        mapCommentsManager.setCommentsListener(null);
        // Install the one for the current topic
        topicCommentsManager.setCommentsListener(commentsListener);
        
        activeManager = topicCommentsManager;
      }
    }
    
    // The event's filters replace the stored ones whenever the two differ or none were stored.
    if(filters == null || !filters.equals(event.getFilters())) {
      filters = event.getFilters();
    }  
    
    // Proceed to the the initialization of comments
    initComments(filters);
  }
  
  /* (non-Javadoc)
   * @see com.valtevik.feedback.ICommentsManager#fetchNextCommentsPage()
   */
  @Override
  public void fetchNextCommentsPage() {
    // All operations act on the active manager only; the inactive one keeps its own page and
    // context.
    activeManager.fetchNextCommentsPage();
  }
  
  /**
   * Force an attempt to fetch the comments for the current context.
   */
  public void initComments() {
    initComments(FilterValues.getFiltersFromOptions());
  }
  
  @Override
  public void initComments(Filters filters) {
    // The topic info cache is reset on every initialization, whichever manager is active.
    CommentsPage.resetTopicInfoCache();
    
    // A null argument keeps the previously stored filters, so initComments(null) reuses the last
    // filters.
    if(filters != null && !filters.equals(this.filters)){
      this.filters = filters;
    }
    activeManager.initComments(this.filters);
  }
  
  @Override
  public void setCommentsListener(CommentsListener commentsListener) {
    // Kept here so that filtersChanged can move it to the other manager when the mode changes.
    this.commentsListener = commentsListener;
    // Only the active manager gets the listener now. The other one gets it when the display mode
    // switches.
    activeManager.setCommentsListener(commentsListener);
  }

  /* (non-Javadoc)
   * @see com.valtevik.feedback.ICommentsManager#refreshComments()
   */
  @Override
  public void refreshComments() {
    activeManager.refreshComments();
  }

  /* (non-Javadoc)
   * com.valtevik.feedback.ICommentsManager#clearComments()
   */
  @Override
  public void clearComments() {
    activeManager.clearComments();
  }
  
  @Override
  public FeedbackDisplayMode getCurrentDisplayMode() {
   return currentDisplayMode;
  }
}
