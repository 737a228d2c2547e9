/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ui.application;

public interface HelpPageProvider {
  String getHelpPageID();
}
