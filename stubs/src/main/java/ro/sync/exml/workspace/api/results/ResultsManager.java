/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.results;

import ro.sync.document.DocumentPositionedInfo;

public interface ResultsManager {
  enum ResultType {
    PROBLEM
  }

  void addResult(String key, DocumentPositionedInfo result, ResultType resultType, boolean append,
      boolean showView);
}
