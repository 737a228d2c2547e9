/*
 * Stand-in for the host XML editor's API, written from the plug-in's calls. Not the host's code.
 */
package ro.sync.ecss.extensions.api.highlights;

import ro.sync.exml.view.graphics.Color;

public class RectangleHighlightPainter {
  private final Color color;

  public RectangleHighlightPainter(Color color) {
    this.color = color;
  }
}
