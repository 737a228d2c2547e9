package com.valtevik.feedback;

import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.tasks.CommentsForContextMapTask;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Fetches the comments for all DITA maps the current {@link MapContext}
 * instance, by adding a filter based on the {@link MapContext#getPublishedLocations()}
 *
 */
public class MapCommentsManager extends CommentsManagerBase<MapContext>{
 
  /**
   * Constructor.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public MapCommentsManager(StandalonePluginWorkspace pluginWorkspaceAccess) {
    super(pluginWorkspaceAccess);
  }

  @Override
  protected MapContext createContext() {
    // Returns null while the view is hidden or there is no session. The base class then reports an
    // empty result and starts no timer.
    SessionManager sessionManager = SessionManager.getInstance();
    // The feedback plugin must be shown and we must have
    // a session to proceed.
    if (isViewShowing() && sessionManager.hasSession()) {
      return new MapContext(pluginWorkspaceAccess);
    }
    return null;
  }

  @Override
  protected CommentsForContextMapTask createCommentsTask(int pageNumber) {
    // The context here is not null, because fetchCommentsPage checks it before creating the task.
    return new CommentsForContextMapTask(serverUrlProvider, pageNumber, context.getPublishedLocations(), filters, SessionManager.getInstance(), this,
        errorHandler);
  }
}
