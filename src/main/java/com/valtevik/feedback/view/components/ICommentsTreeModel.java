/*
 * Declares a Swing tree model of comments that accepts appended comments, a state filter, in-place
 * comment updates, clearing and lookup by id.
 */
package com.valtevik.feedback.view.components;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.ui.filter.Filters;

import java.util.List;

import javax.swing.tree.TreeModel;

public interface ICommentsTreeModel extends TreeModel {
	public void addComments(List<Comment> comments);

	void setFilter(Filters filters);

	void updateComment(Comment currentComment, Comment updatedComment);

	void clear();

	Comment getElementById(Long commentId);
}
