/*
 * Holds comments as a flat Swing tree in which each comment is a leaf directly under the ROOT
 * string, in list order. Adding, updating, removing and clearing change the list and fire the
 * matching insert, change or remove event with the affected indices.
 */
package com.valtevik.feedback.view.components;

import com.valtevik.feedback.entities.Comment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public class TopicCommentsTreeModel extends TreeModelBase {
	private List<Comment> comments = new ArrayList<>();

	@Override
	public Object getRoot() {
		return ROOT;
	}

	@Override
	public Object getChild(Object parent, int index) {
		if (ROOT.equals(parent)) {
			return comments.get(index);
		}
		return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if (ROOT.equals(parent)) {
			return comments.size();
		}
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return node instanceof Comment;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (ROOT.equals(parent)) {
			return comments.indexOf(child);
		}
		return -1;
	}

	/**
	 * New comments are reported at indices from the old size to the new size minus one, e.g. 2
	 * existing plus 3 new give 2, 3 and 4; an empty list fires nothing.
	 */
	@Override
	public void addComments(List<Comment> newComments) {
		int index = comments.size();
		boolean addAll = comments.addAll(newComments);
		if (addAll) {
			int[] indices = IntStream.rangeClosed(index, comments.size() - 1).boxed().mapToInt(Integer::intValue)
					.toArray();
			fireTreeNodesInserted(new Object[] { ROOT }, indices, newComments.toArray(new Comment[0]));
		}
	}

	@Override
	public void updateComment(Comment oldComment, Comment newComment) {
		int index = comments.indexOf(oldComment);
		if (index >= 0) {
			// When the updated comment falls under the state filter, it and any of its replies
			// present in this list are removed, with indices taken before removal.
			if (shouldFilter(newComment)) {
				List<Integer> indexesToRemove = new ArrayList<>();
				List<Comment> commentsToRemove = new ArrayList<>();
				computeCommentsToRemove(oldComment, commentsToRemove, indexesToRemove, comments);
				comments.removeAll(commentsToRemove);
				int[] indices = indexesToRemove.stream().mapToInt(Integer::intValue).toArray();
				fireTreeNodesRemoved(new Object[] { ROOT }, indices, commentsToRemove.toArray());
			} else {
				comments.set(index, newComment);
				fireNodesChanged(new Object[] { ROOT }, new int[] { index }, new Comment[] { oldComment });
			}
		}
	}

	/**
	 * Adds a comment at the last index to the tree model.
	 * 
	 * @param comment the comment to be added.
	 */
	public void addComment(Comment comment) {
		boolean add = comments.add(comment);
		if (add) {
			int index = comments.size() - 1;
			fireTreeNodesInserted(new Object[] { ROOT }, new int[] { index }, new Comment[] { comment });
		}
	}

	/**
	 * Removes a comment from the tree model.
	 * 
	 * @param comment the comment to be removed.
	 */
	public void removeComment(Comment comment) {
		// The index is read before removal, since afterwards indexOf would return -1; removeIf
		// drops every equal entry but the event names only this index.
		int index = comments.indexOf(comment);
		boolean remove = comments.removeIf(c -> c.equals(comment));
		if (remove) {
			fireTreeNodesRemoved(new Object[] { ROOT }, new int[] { index }, new Comment[] { comment });
		}
	}

	@Override
	public void clear() {
		if (!comments.isEmpty()) {
			ArrayList<Comment> children = new ArrayList<>(comments);
			// The event lists all current comments at indices 0 to size-1 before the list is
			// emptied.
			int[] indices = IntStream.rangeClosed(0, comments.size() - 1).boxed().mapToInt(Integer::intValue).toArray();
			fireTreeNodesRemoved(new Object[] { ROOT }, indices, children.toArray(new Comment[0]));
			comments.clear();
		}
	}

	@Override
	public Comment getElementById(Long commentId) {
		Comment comment = null;
		if (commentId != null) {
			// Keeps the first comment with this id, leaving null when none matches.
			Optional<Comment> commentOpt = comments.stream().filter(c -> c.getId() == commentId.longValue())
					.findFirst();
			comment = commentOpt.isPresent() ? commentOpt.get() : null;
		}
		return comment;
	}

	/**
	 * Returns the live list; changes made through it fire no events.
	 */
	public List<Comment> getComments() {
		return comments;
	}
}
