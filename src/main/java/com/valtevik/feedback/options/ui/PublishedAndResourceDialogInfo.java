package com.valtevik.feedback.options.ui;

/**
 * Object specific to serialize the information from the dialog which maps URLs
 * to source pages from the server to files from the local file system.
 *
 */
public class PublishedAndResourceDialogInfo {
  
  /**
   * URL on the publishing server.
   */
  private String publishedLocation;
  
  /**
   * File in the local filesystem.
   */
  private String sourceLocation;

  /**
   * @return the publishedLocation
   */
  public String getPublishedLocation() {
    return publishedLocation;
  }

  /**
   * @return the sourceLocation
   */
  public String getSourceLocation() {
    return sourceLocation;
  }

  /**
   * Constructor.
   * @param publishedLocation URL on the publishing server. 
   * @param sourceLocation File in the local filesystem.
   */
  public PublishedAndResourceDialogInfo(String publishedLocation, String sourceLocation) {
    // Values are kept as passed, with no checks, so nulls are accepted. There are no setters, so
    // an instance never changes after construction.
    this.publishedLocation = publishedLocation;
    this.sourceLocation = sourceLocation;
  }
}
