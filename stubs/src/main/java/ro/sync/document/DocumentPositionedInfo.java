/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.document;

/**
 * A message about a document, shown in the Results view.
 */
public class DocumentPositionedInfo {
  private final int severity;
  private final String message;
  private final String systemId;

  public DocumentPositionedInfo(int severity, String message, String systemId) {
    this.severity = severity;
    this.message = message;
    this.systemId = systemId;
  }

  public String getMessage() {
    return message;
  }

  public String getSystemID() {
    return systemId;
  }
}
