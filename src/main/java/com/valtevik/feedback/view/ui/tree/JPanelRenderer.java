package com.valtevik.feedback.view.ui.tree;

import com.valtevik.feedback.view.theme.ThemeColorsProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

import ro.sync.basic.util.LFDetector;
import ro.sync.basic.util.PlatformDetector;

/**
 * Custom tree cell renderer.
 */
public abstract class JPanelRenderer extends JPanel implements TreeCellRenderer {

	/**
	 * Logger for error reporting.
	 */
	private static final Logger log = Logger.getLogger(JPanelRenderer.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The font property ID.
	 */
	protected static final int PROPERTY_FONT = 0;

	/**
	 * The foreground property ID.
	 */
	protected static final int PROPERTY_FOREGROUND = 1;

	/**
	 * The background property ID.
	 */
	protected static final int PROPERTY_BACKGROUND = 2;

	/**
	 * The enablement property ID.
	 */
	protected static final int PROPERTY_ENABLED = 3;

	/**
	 * <code>true</code> if the system look and feel is Windows and the platform is Windows Vista or later.
	 */
	private static final boolean IS_WIN_VISTA_OR_LATER = 
			LFDetector.isWindowsLF() && PlatformDetector.isWinVistaOrLater();

	/**
	 * <code>true</code> if the system look and feel is GTK or Windows on Vista or later.
	 */
	protected static final boolean IS_GTK_OR_WIN_VISTA_OR_LATER =
			IS_WIN_VISTA_OR_LATER || LFDetector.isGTKLF();

	/**
	 * <code>true</code> if the system look and feel is MAC LF.
	 */
	private static final boolean IS_MAC_LF = LFDetector.isMacLF();

	/**
	 * The selection color used on MAC LF if tree doesn't have focus.
	 */
	private static final Color MAC_INACTIVE_SELECTION_COLOR = 
			ThemeColorsProvider.getInstance().getInactiveSelectionBackground();

	/**
	 * The text selection color.
	 */
	protected Color textSelectionColor;

	/**
	 * The text non-selection color.
	 */
	protected Color textNonSelectionColor;

	/**
	 * The cell selection color.
	 */
	protected Color backgroundSelectionColor;

	/**
	 * The cell non-selection color.
	 */
	protected Color backgroundNonSelectionColor;

	/**
	 * <code>true</code> if the row that is being drawn is selected.
	 */
	protected boolean selected = false;

	/**
	 * <code>true</code> if the tree has focus.
	 */
	protected boolean active = true;

	/**
	 * Constructor.
	 */
	public JPanelRenderer() {
		// GTK look and feel also paints the selection itself, so it needs the same transparent
		// panel.
		if (IS_GTK_OR_WIN_VISTA_OR_LATER) {
			// Windows Renderer draws background directly. So if that is true let's set opaque to false.
			super.setOpaque(false);
		}
	}

	/**
	 * Set text selection color.
	 * @param newColor Text selection color to be applied.
	 */
	public final void setTextSelectionColor(Color newColor) {
		textSelectionColor = newColor;
	}

	/**
	 * Set the text non-selecion color.
	 * @param newColor Text non-selection color to be applied.
	 */
	public final void setTextNonSelectionColor(Color newColor) {
		textNonSelectionColor = newColor;
	}

	/**
	 * Set the background selection color.
	 * @param newColor Background selection color to be applied.
	 */
	public final void setBackgroundSelectionColor(Color newColor) {
		backgroundSelectionColor = newColor;
	}

	/**
	 * Set background non-selection color.
	 * @param newColor Background non-selection color to be applied.
	 */
	public void setBackgroundNonSelectionColor(Color newColor) {
		backgroundNonSelectionColor = newColor;
	}

	/**
	 * Set the font for renderer;
	 * @param font The font to be applied.
	 */
	public void setFont(Font font) {
		// Update font. Override.
		updateComponentProperty(this, PROPERTY_FONT, font);
	}

	/**
	 * Set the background for this renderer.
	 * @param color The background color to be applied.
	 */
	public void setBackground(Color color) {
		// Update background. Override.
		updateComponentProperty(this, PROPERTY_BACKGROUND, color);
	}

	/**
	 * Set the foreground color for this renderer.
	 * @param color The foreground color to be applied.
	 * @param selected <code>true</code> if row is selected.
	 */
	public void setForeground(Color color, boolean selected) {
		// Update foreground. Override.
		updateComponentProperty(this, PROPERTY_FOREGROUND, color);
	}

	/**
	 * Update component property.
	 * @param component Component to be updated.
	 * @param propID Component property ID.
	 * @param value Object the will be set on the component.
	 */
	protected void updateComponentProperty(JComponent component, int propID, Object value) {
		// For this renderer the super setter is called, because the overridden setFont,
		// setBackground and setEnabled route back here and would recurse without end.
		switch (propID) {
		case PROPERTY_FONT: 
			// Set font.
			if (component == this) {
				super.setFont((Font)value);
			} else {
				component.setFont((Font)value);
			}
			break;
		case PROPERTY_FOREGROUND: 
			// Set foreground.
			if (component != this) {
				component.setForeground((Color)value);
			} else {
				super.setForeground((Color)value);
			}
			break;
		case PROPERTY_BACKGROUND: 
			// Non-opaque components get no background, so on GTK and Vista or later the selection
			// painted by the look and feel shows through.
			if (component.isOpaque()) {
				// Set background.
				if (component != this) {
					component.setBackground((Color)value);
				} else {
					super.setBackground((Color)value);
				}
			}
			break;
		case PROPERTY_ENABLED:
			// Set enabled.
			if (component != this) {
				// The value must be a Boolean. setEnabled passes the autoboxed flag.
				component.setEnabled((Boolean)value);
			} else {
				super.setEnabled((Boolean)value);
			}
			break;
		default: 
			// Should be a programming error.
			log.warn("Unknown property " + propID);
			// Returns before the child loop, so an unknown id is never pushed down to the
			// children.
			return;
		}

		// Update inner components.
		int componentCount = component.getComponentCount();
		// The loop walks every JComponent descendant so that nested labels and panels get the same
		// value. Plain AWT children are skipped.
		for (int i = 0; i < componentCount; i++) {
			Component childComponent = component.getComponent(i);
			if (childComponent instanceof JComponent) {
				updateComponentProperty((JComponent) childComponent, propID, value);
			}			
		}
	}

	/**
	 * Set the enable property.
	 * @param enabled The <code>enable</code> property.
	 */
	public void setEnabled(boolean enabled) {
		// Override.
		updateComponentProperty(this, PROPERTY_ENABLED, enabled);
	}

	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) 
	{	
		// A single renderer instance draws every row, so all state is reset on each call.
		// Otherwise the colors or enablement of the previous row would carry over.
		this.selected = sel;
		// By "active" we mean the focus owner.
		this.active = tree != null && tree.isFocusOwner();

		// Set the text non-selection color.
		setTextNonSelectionColor(UIManager.getColor("Tree.textForeground"));
		// On GTK, on Windows Vista or later, and on Mac when the tree is unfocused, selected text
		// keeps the normal foreground color.
		if (IS_GTK_OR_WIN_VISTA_OR_LATER 
				|| (!this.active && IS_MAC_LF)) {
			// If renderer is on GTK or it is on Mac but focus is not on the current tree
			// it seems that we should set the text foreground color because because Tree.textForeground returns
			// the color corresponding to the normal (non-selected) background even if
			// the current node is selected. In the case of Mac the effect is that if the tree is unfocused
			// labels get illegible.
			setTextSelectionColor(UIManager.getColor("Tree.textForeground"));
		} else {
			// In any othe case set the Tree.selectionForeground color.
			setTextSelectionColor(UIManager.getColor("Tree.selectionForeground"));
		}

		// Set background selection color.
		if (IS_MAC_LF && !this.active) {
			// Tree without focus on MAC LF.
			setBackgroundSelectionColor(MAC_INACTIVE_SELECTION_COLOR);
		} else if (active) {
			// Current tree and tree on GTK, Windows or MAC LF.
			if (IS_MAC_LF) {
				// Current tree is MAC LF.
				setBackgroundSelectionColor(ThemeColorsProvider.getInstance().getMacBackgroundSelectionColor());
			} else {
				// This is a focused tree on a look and feel other than Mac.
				setBackgroundSelectionColor(UIManager.getColor("Tree.selectionBackground"));
			}		
		} else {
			// Some other tree, not the current tree.
			setBackgroundSelectionColor(ThemeColorsProvider.getInstance().getInactiveSelectionBackground());
		}
		// Set background non-selection color.
		setBackgroundNonSelectionColor(UIManager.getColor("Tree.textBackground"));

		// Set the selected background.
		if (sel) {
			// This goes through updateComponentProperty, so it has no effect while the panel is
			// non-opaque.
			setBackground(backgroundSelectionColor);
		} else {
			setBackground(backgroundNonSelectionColor);
		}
		// Enablement
		if (tree != null && !tree.isEnabled()) {
			// Both branches set the flag explicitly, because the same instance is reused for the
			// next row.
			setEnabled(false);
		} else {
			setEnabled(true);
		}

		// Set component orientation.
		if (tree != null) {
			setComponentOrientation(tree.getComponentOrientation());
		}

		// Let the sub-class update the inner components.
		updateInnerComponents(tree, value, sel, expanded, leaf, row, hasFocus);

		// This is the same component for every row. Subclasses fill in its children in
		// updateInnerComponents.
		return this;
	}

	/**
	 * Update the inner components.
	 *
	 * @param tree The tree.
	 * @param value The value to be displayed
	 * @param sel <code>true</code> if the node is selected.
	 * @param expanded <code>true</code> if the node is expanded.
	 * @param leaf  <code>true</code> if the node is a leaf.
	 * @param row The row index.
	 * @param hasFocus  <code>true</code> if the node has focus.
	 */
	protected abstract void updateInnerComponents(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus);

	/**
	 * Only children added through these two overloads are made non-opaque. Children added to a
	 * nested panel afterwards keep their own opacity.
	 */
	@Override
	public Component add(Component comp) {
		// Adding a component.
		setChildOpaque(comp);
		return super.add(comp);
	}

	@Override
	public void add(Component comp, Object constraints) {
		setChildOpaque(comp);
		super.add(comp, constraints);
	}

	/**
	 * If {@link #IS_GTK_OR_WIN_VISTA_OR_LATER} is <code>true</code> we will want the inner
	 * components to be non opaque.
	 * Recursive set 'opaque' on children.
	 */
	private static void setChildOpaque(Component comp) {
		if (IS_GTK_OR_WIN_VISTA_OR_LATER && comp instanceof JComponent) {
			// Take care when add non JComponent.
			JComponent jComp = (JComponent) comp;
			jComp.setOpaque(false);
			jComp.setFocusable(false);

			// Only JPanel children are walked. The children of other containers keep their
			// opacity.
			if (jComp instanceof JPanel) {
				// Scroll through sub-components.
				JPanel panel = (JPanel) jComp;
				Component[] children = panel.getComponents();
				if (children != null) {
					for (Component child : children) {
						setChildOpaque(child);
					}
				}
			}
		}
	}
}
