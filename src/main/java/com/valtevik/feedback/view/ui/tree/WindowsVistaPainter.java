package com.valtevik.feedback.view.ui.tree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import ro.sync.basic.util.LFDetector;
import ro.sync.basic.util.PlatformDetector;

/**
 * Painter for selections on Windows Vista or later.
 */
public abstract class WindowsVistaPainter {  
  /**
   * Provides the colors used in the component.
   */
  private SelectionPainterColorProvider colorProvider;
  
  public WindowsVistaPainter() {// NOSONAR
    this.colorProvider = new SelectionPainterColorProvider();
  }
	
	/**
	 * Paints the rectangle with the selection color.
	 * 
	 * @param g graphics context.
	 * @param x x position.
	 * @param y y position.
	 * @param w width of the rectangle.
	 * @param h height of the rectangle.
	 */
	public void paint(Graphics g, int x, int y, int w, int h) {
		paint(g, x, y, w, h, true);
	}
	
	/**
	 * Paints the rectangle with the selection color.
	 * 
	 * @param g graphics context.
	 * @param x x position.
	 * @param y y position.
	 * @param w width of the rectangle.
	 * @param h height of the rectangle.
	 * @param paintBorder indicates if the border is painted or not
	 */
	public void paint(Graphics g, int x, int y, int w, int h, boolean paintBorder) {
    // The check runs on every call. On any other look and feel or platform, nothing is painted.
    if (LFDetector.isWindowsLF() && PlatformDetector.isWinVistaOrLater()) {
      Graphics2D g2d = (Graphics2D) g;
      // The caller's color is restored in the finally block, so later painting keeps it even if a
      // color lookup throws.
      Color oldColor = g2d.getColor();
      
      try {
        // Compute the fill color according to the current theme.
        g.setColor(colorProvider.getColor(isActive()));
        g.fillRect(x, y, w, h);
        
        // Draw the outer border.
        if (paintBorder) {
          Color borderColor = colorProvider.getOuterBorderColor(isActive());
          // On dark themes the provider returns null, and only the fill is drawn.
          if (borderColor != null) {
            g.setColor(borderColor);
            // drawRect covers w + 1 pixels. For example, with w = 100 it draws columns x through x
            // + 99, the same span that fillRect filled.
            g.drawRect(x, y, w - 1, h - 1);
          }
        } 
      } finally {
        g.setColor(oldColor);
      }
	  }
	}
	
	/**
	 * Indicates if the painter is active or not.
	 * 
	 * @return <code>true</code> if the painter is active.
	 */
	abstract protected boolean isActive();
}
