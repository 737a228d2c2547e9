/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.extensions.api;

public class AuthorOperationException extends Exception {
  private static final long serialVersionUID = 1L;

  public AuthorOperationException(String message) {
    super(message);
  }
}
