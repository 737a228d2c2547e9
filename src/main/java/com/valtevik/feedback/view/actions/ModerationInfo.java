package com.valtevik.feedback.view.actions;

/**
 * Holds details about a comment that must be moderated.
 */
public class ModerationInfo {

  /**
   * The server id for the comment that will be moderated.
   */
  private Long commentId;

  /**
   * The new state value.
   */
  private String newState;
  
  public Long getCommentId() {
    return commentId;
  }

  public String getNewState() {
    return newState;
  }

  public void setCommentId(Long commentId) {
    this.commentId = commentId;
  }

  public void setNewState(String newState) {
    this.newState = newState;
  }

  /**
   * With this constructor both fields stay null until their setters are called.
   */
  public ModerationInfo() {
    super();
  }

  /**
   * newState is the lowercase state name, for example "resolved".
   */
  public ModerationInfo(Long commentId, String newState) {
    super();
    this.commentId = commentId;
    this.newState = newState;
  }
}
