package com.valtevik.feedback;

import com.valtevik.feedback.connection.OptionsServerUrlProvider;
import com.valtevik.feedback.connection.ServerUrlProvider;
import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.i18n.MessageProvider;
import com.valtevik.feedback.options.ui.BaseErrorHandler;
import com.valtevik.feedback.tasks.ErrorHandler;
import com.valtevik.feedback.tasks.OAuthTask;
import com.valtevik.feedback.tasks.TaskExecutor;
import com.valtevik.feedback.tasks.TaskListener;
import com.valtevik.feedback.view.CommentsListener;
import com.valtevik.feedback.view.ui.filter.Filters;

import javax.swing.Timer;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Base class for comments managers. A "comments manager" decides when it to retrieve the
 * comments for the current context, retrieves them and notifies its listener.
 * 
 * @param <T> The type of context for which the comments are retrieved.
 */
public abstract class CommentsManagerBase<T extends ICommentsContext> implements TaskListener<CommentsPage>, ICommentsManager {
  /**
   * Internationalization
   */
  protected static final MessageProvider I18N = MessageProvider.getInstance();
  /**
   * The delay, in milliseconds, before the first page of comments is fetched.
   */
  public static final int SLEEP_TIME = 300;
  /**
   * Fetches the first page of comments once the delay has passed.
   */
  protected Timer timer;
  /**
   * Basic implementation for accessing the URL values. 
   */
  protected ServerUrlProvider serverUrlProvider = new OptionsServerUrlProvider();

  /**
   * Error handler.
   */
  protected ErrorHandler errorHandler = new BaseErrorHandler(serverUrlProvider, I18N.getMessage("Cannot_retrieve_comments")) {
    @Override
    protected void showErrorMessage(Exception e, String errorMessage) {
      // When this manager is inactive its listener is null, and the error is dropped without being
      // shown.
      if (commentsListener != null) {
        commentsListener.fetchFinished(null, errorMessage);
      }
    }
  };
  
  /**
   * The current context
   */
  protected T context;
  /**
   * Listener for comments-related events.
   */
  protected CommentsListener commentsListener;
  /**
   * The last retrieved comments page. Used to follow on with the pagination of
   * comments, if necessary.
   */
  protected CommentsPage lastCommentsPage;

  // Workspace access
  protected StandalonePluginWorkspace pluginWorkspaceAccess;
  // Task manager
  private TaskExecutor taskExecutor = TaskExecutor.getInstance();
  /**
   * Filters for comments
   */
  protected Filters filters;

  /**
   * Constructor.
   * 
   * Creates a timer which is configured to fetch the comments for the current
   * context when it fires.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public CommentsManagerBase(StandalonePluginWorkspace pluginWorkspaceAccess) {
    this.pluginWorkspaceAccess = pluginWorkspaceAccess;
    
    // The Swing timer fires on the event dispatch thread and always asks for page 0. Restarting it
    // on every init merges calls that come within 300 ms into one fetch.
    timer = new Timer(SLEEP_TIME, e -> 
    fetchCommentsPage(0));
    // Single-shot: one start gives at most one fetch.
    timer.setRepeats(false);
  }

  /**
   * Create the task that fetches the comments.
   * 
   * @param pageNumber The number of the page we want.
   * 
   * @return The task that fetches the comments
   */
  protected abstract OAuthTask<CommentsPage> createCommentsTask(int pageNumber);

  /**
   * Compute and return the context.
   * 
   * @return the computed context
   */
  protected abstract T createContext();
  
  /**
   * The order matters: stop any pending fetch, drop the old page and context, then store the
   * filters that createCommentsTask will read when the timer fires.
   */
  @Override
  public void initComments(Filters filters) {
    // Dismiss any previous request
    timer.stop();
    // Discard any previous comments
    clearComments();

    this.filters = filters;
    // Compute the content again
    context = createContext();
    
    // With no context, no timer is started and the listener is told at once that the fetch
    // finished with no page.
    if (context != null) {
      timer.start();
    } else {
      fireFetchFinished(null);
    }
  }

  @Override
  public void taskFinished(CommentsPage commentsPage) {
    // Kept so that fetchNextCommentsPage can ask for getNumber() + 1.
    lastCommentsPage = commentsPage;
    fireFetchFinished(commentsPage);
  }

  /**
   * Fetch a page with comments.
   * 
   * @param pageNumber The number of the page to fetch 
   */
  private void fetchCommentsPage(int pageNumber) {
    // The context may have been cleared or may hold nothing to query by the time the timer fires.
    // Either way the listener gets a finished event with a null page.
    if (context != null && context.isValid()) {
      fireFetchStarted(pageNumber);
      
      // The result comes back through taskFinished, and an error goes to errorHandler.
      taskExecutor.submitTask(createCommentsTask(pageNumber));
    } else {
      fireFetchFinished(null);
    }
  }

  /* (non-Javadoc)
   * @see com.valtevik.feedback.ICommentsManager#fetchNextCommentsPage()
   */
  @Override
  public void fetchNextCommentsPage() {
    // No call happens before the first page arrives or after the last one, and no event is sent.
    // For example, if page 2 is not the last, page 3 is requested.
    if (lastCommentsPage != null) {
      if (!lastCommentsPage.isLast()) {
        fetchCommentsPage(lastCommentsPage.getNumber() + 1);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.valtevik.feedback.ICommentsManager#refreshComments()
   */
  @Override
  public void refreshComments() {
    // Unlike clearComments, this keeps the context. Restarting the timer schedules page 0 again
    // 300 ms from now, even if a fetch was already pending.
    clearCommentsInternal(false);
    // Bring back the comments
    timer.stop();
    timer.start();
  }

  /**
   * Notify the listener that the comments have been discarded.
   */
  private void fireCommentsDiscarded() {
    if (commentsListener != null) {
      commentsListener.commentsDiscarded();
    }
  }

  /* (non-Javadoc)
   * com.valtevik.feedback.ICommentsManager#clearComments()
   */
  @Override
  public void clearComments() {
    clearCommentsInternal(true);
  }

  /**
   * Clear the current instance of {@link CommentsPage} and, if requested, the
   * current context. Notifies the listener that the comments were discarded.
   * 
   * @param resetContext <code>true</code> to also clear the current context.
   */
  private void clearCommentsInternal(boolean resetContext) {
    if (resetContext) {
      // With a null context, a timer that is still pending reports a finished fetch with no page.
      context = null;
    }
    lastCommentsPage = null;

    fireCommentsDiscarded();
  }

  /**
   * Notify the listener that we've started to retrieve the comments.
   */
  private void fireFetchStarted(int pageNumber) {
    if (commentsListener != null) {
      commentsListener.fetchStarted(pageNumber);
    }
  }

  /**
   * Notify the listener that the comments have been retrieved.
   */
  private void fireFetchFinished(CommentsPage commentsPage) {
    if (commentsListener != null) {
      commentsListener.fetchFinished(commentsPage);
    }
  }

  /**
   * Check if the Oxygen Feedback view is showing.
   * 
   * @return <code>true</code> if the view is currently showing
   */
  protected boolean isViewShowing() {
    return pluginWorkspaceAccess.isViewShowing(PluginConstants.VIEW_ID);
  }
  
  @Override
  public void setCommentsListener(CommentsListener commentsListener) {
    this.commentsListener = commentsListener;
  }
}
