/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.exml.workspace.api.references;

import java.util.Set;

public interface ReferenceCollector {
  Set<Reference> collectReferences();
}
