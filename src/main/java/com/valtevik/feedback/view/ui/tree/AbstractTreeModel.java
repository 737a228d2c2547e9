package com.valtevik.feedback.view.ui.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <code>TreeModel</code> base class
 */
public abstract class AbstractTreeModel implements TreeModel {
	/**
	 * {@link TreeModelListener}s
	 */
	private final List<TreeModelListener> modelListeners = new ArrayList<TreeModelListener>();
	
	@Override
	public void addTreeModelListener(TreeModelListener treeModelListener) {
		// A listener already registered is not added again, so it gets each event once and a
		// single remove call detaches it.
		if (!modelListeners.contains(treeModelListener))
			modelListeners.add(treeModelListener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener treeModelListener) {
		modelListeners.remove(treeModelListener);
	}
	
	/**
	 * Notifies all listeners that have registered interest for notification on this event type.
	 * <p>
	 * The event path contains only the root of the model.
	 * 
	 */
	public void fireStructureChanged() {
		// Listeners must not add or remove listeners from inside a callback, because the ArrayList
		// iterator would then throw ConcurrentModificationException.
		for (Iterator<TreeModelListener> iter = modelListeners.iterator(); iter.hasNext(); ) {
			// The path holds only the root, so listeners reload the whole tree.
			iter.next().treeStructureChanged(new TreeModelEvent(this, new Object[] { getRoot() }));
		}
	}

	public void fireStructureChanged(Object[] path) {
		for (Iterator<TreeModelListener> iter = modelListeners.iterator(); iter.hasNext(); ) {
			iter.next().treeStructureChanged(new TreeModelEvent(this, path));
		}
	}

	/**
	 * The childIndices and children arrays are parallel: the child at position i sat at index
	 * childIndices[i] under the parent at path.
	 */
	public void fireTreeNodesRemoved(Object[] path, int[] childIndices, Object[] children) {
		for (Iterator<TreeModelListener> iter = modelListeners.iterator(); iter.hasNext(); ) {
			iter.next().treeNodesRemoved(new TreeModelEvent(this, path, childIndices, children));
		}
	}

	/**
	 * The childIndices and children arrays are parallel, and the indices are those the children
	 * hold after insertion.
	 */
	public void fireTreeNodesInserted(Object[] path, int[] childIndices, Object[] children) {
		for (Iterator<TreeModelListener> iter = modelListeners.iterator(); iter.hasNext(); ) {
			iter.next().treeNodesInserted(new TreeModelEvent(this, path, childIndices, children));
		}
	}
	
	/**
	 * Called when a tree node path has been edited
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// Not implemented. The tree is not editable.
	}

	/**
	 * Notifies all listeners that the given children of the node at the given path have changed.
	 */
	public void fireNodesChanged(Object[] pathToParent, int[] childIndices, Object[] children) {
		for (Iterator<TreeModelListener> iter = modelListeners.iterator(); iter.hasNext(); ) {
			iter.next().treeNodesChanged(new TreeModelEvent(this, pathToParent, childIndices, children));
		}
	}
}
