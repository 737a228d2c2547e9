/*
 * Callbacks for fetching comment pages: a fetch starting, finishing with an optional error, and
 * the comments being discarded.
 */
package com.valtevik.feedback.view;

import com.valtevik.feedback.entities.CommentsPage;

public interface CommentsListener {
	
	void fetchStarted(int page);
	
	void fetchFinished(CommentsPage commentsPage, String... errorMessage);
	
	void commentsDiscarded();
}
