package com.valtevik.feedback.view.components;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.ui.filter.FilterValues;
import com.valtevik.feedback.view.ui.filter.Filters;
import com.valtevik.feedback.view.ui.tree.AbstractTreeModel;

import java.util.List;

public abstract class TreeModelBase extends AbstractTreeModel implements ICommentsTreeModel {

	protected static final String RESOLVED_STATE = "resolved";
	/**
	 * Plain string sentinel for the root, compared with equals.
	 */
	protected static final String ROOT = "ROOT";

	/**
	 * The filters associated to this model.
	 */
	protected Filters filters = FilterValues.getFiltersFromOptions();

	/**
	 * Evaluates if the given comment needs to be filtered. Only top level
	 * comments that have the state resolved are filtered, unless the selected
	 * state filter is "All".
	 * 
	 * @param comment the comment to be evaluated.
	 * 
	 * @return {@code true} if the comment needs to be filtered.
	 */
	protected boolean shouldFilter(Comment comment) {
		// "All" is matched ignoring case, but the state must equal "resolved" exactly.
		return comment.getParentCommentId() == null
				&& !"All".equalsIgnoreCase(filters.getSelectedState())
				&& comment.getState().equals(RESOLVED_STATE);
	}

	@Override
	public void setFilter(Filters newFilters) {
		// Only stores the filters. Nothing is re-filtered or fired here; the new filters apply to
		// later updates.
		if (filters == null || !filters.equals(newFilters)) {
			this.filters = newFilters;
		}
	}

	/**
	 * Computes the list of comments that need to be removed when updating a comment
	 * that is hidden based on the selected state filter.
	 * 
	 * @param comment          the comment that is going to be updated.
	 * @param commentsList     the list of comments to remove, initially empty.
	 * @param indexesToRemove  the list of comment indexes to remove from the
	 *                         comments list, initially empty.
	 * @param comments         the parent comments list of the given comment.
	 */
	protected static void computeCommentsToRemove(Comment comment, List<Comment> commentsList,
			List<Integer> indexesToRemove, List<Comment> comments) {
		// A reply absent from the list is skipped together with its own replies. Collected indexes
		// are positions before any removal.
		int indexOf = comments.indexOf(comment);
		if (indexOf != -1) {
			commentsList.add(comment);
			indexesToRemove.add(indexOf);
			List<Comment> replies = comment.getReplies();
			if (replies != null) {
				for (Comment reply : replies) {
					computeCommentsToRemove(reply, commentsList, indexesToRemove, comments);
				}
			}
		}
	}
}
