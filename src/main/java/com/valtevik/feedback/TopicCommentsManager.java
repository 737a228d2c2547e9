/*
 * Supplies the topic-specific parts of the base comments workflow: a context built from the editor
 * in the main editing area, and a task that fetches one page of comments. createContext has to run
 * before createCommentsTask, because the task reads the relative-path-to-published-location map
 * held by that context.
 */
package com.valtevik.feedback;

import com.valtevik.feedback.entities.CommentsPage;
import com.valtevik.feedback.oauth.session.SessionManager;
import com.valtevik.feedback.tasks.CommentsTask;
import com.valtevik.feedback.tasks.OAuthTask;
import com.valtevik.feedback.view.util.TopicUtil;

import java.util.List;
import java.util.Map;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Manages the fetching of comments for the published topic view.
 */
public class TopicCommentsManager extends CommentsManagerBase<TopicContext> {

  /**
   * Constructor.
   * 
   * @param pluginWorkspaceAccess Workspace access.
   */
  public TopicCommentsManager(StandalonePluginWorkspace pluginWorkspaceAccess) {
    super(pluginWorkspaceAccess);
  }

  /**
   * @see com.valtevik.feedback.CommentsManagerBase#createContext()
   */
  @Override
  protected TopicContext createContext() {
    WSEditor editorAccess = pluginWorkspaceAccess.getCurrentEditorAccess(PluginWorkspace.MAIN_EDITING_AREA);
    SessionManager sessionManager = SessionManager.getInstance();
    // All four checks must pass or null is returned and no context is built. The null test on the
    // editor comes first so that the later checks never receive a null editor.
    if (editorAccess != null
        && isViewShowing()
        && TopicUtil.retrieveCommentsFor(editorAccess)
        && sessionManager.hasSession()) {
      return new TopicContext(editorAccess.getEditorLocation());
    }

    return null;
  }

  /**
   * @see com.valtevik.feedback.CommentsManagerBase#createCommentsTask(int)
   */
  @Override
  protected OAuthTask<CommentsPage> createCommentsTask(int pageNumber) {
    // This map is empty when no configured source location contains the topic, which is the case
    // TopicContext.isValid reports as invalid.
    Map<String, List<String>> locationsMap = context.getRelPaths2PublishedLocations();
    return new CommentsTask(serverUrlProvider, locationsMap, pageNumber, filters, SessionManager.getInstance(),
        this, errorHandler);
  }

}
