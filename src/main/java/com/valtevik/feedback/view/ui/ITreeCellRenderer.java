package com.valtevik.feedback.view.ui;

import javax.swing.tree.TreeCellRenderer;

/**
 * This interface represents the renderer of a tree component that tracks the hovered row.
 */
public interface ITreeCellRenderer extends TreeCellRenderer {
    
    /**
     * Set the index of the hovered component.
     * @param hoveredIndex Index of the component.
     */
    void setHoveredIndex(int hoveredIndex);
}
