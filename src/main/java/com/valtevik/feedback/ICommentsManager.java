package com.valtevik.feedback;

import com.valtevik.feedback.view.CommentsListener;
import com.valtevik.feedback.view.ui.filter.Filters;

/**
 * Interface for comments manager. Use to setup the comments and filters and access the basic
 * operations.
 */
public interface ICommentsManager {

  /**
   * Attempt to fetch comments using current filters.
   * 
   * @param filters Current applied filters.
   */
  void initComments(Filters filters);

  /**
   * Fetch comments from next page.
   */
  void fetchNextCommentsPage();

  /**
   * Set the comments listener.
   * 
   * @param commentsListener Comments listener.
   */
  void setCommentsListener(CommentsListener commentsListener);

  /**
   * Discard the current comments and fetch them again.
   */
  void refreshComments();

  /**
   * Discard the current comments.
   */
  void clearComments();

}
