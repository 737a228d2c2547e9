/*
 * Shows comments as a two-level Swing tree: under the fixed ROOT string sit topic nodes, and under
 * each topic node sit its comments as leaves. addComments(List) groups incoming comments by
 * consecutive topic page, merges the first group into the last existing node when their relative
 * paths match, and appends the rest through addNodes. Each method that changes the tree fires the
 * matching insert, remove, change or structure event.
 */
package com.valtevik.feedback.view.components;

import com.valtevik.feedback.entities.Comment;
import com.valtevik.feedback.view.ui.tree.TopicNode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

public class MapCommentsTreeModel extends TreeModelBase {
	private List<TopicNode> nodes = new ArrayList<>();

	@Override
	public Object getRoot() {
		return ROOT;
	}

	/**
	 * Children of ROOT are topic nodes and children of a topic node are its comments; any other
	 * parent yields null.
	 */
	@Override
	public Object getChild(Object parent, int index) {
		Object toRet = null;
		if (ROOT.equals(parent)) {
			toRet = nodes.get(index);
		} else if (parent instanceof TopicNode) {
			toRet = ((TopicNode) parent).getComments().get(index);
		}
		return toRet;
	}

	@Override
	public int getChildCount(Object parent) {
		int count = 0;
		if (ROOT.equals(parent)) {
			count = nodes.size();
		} else if (parent instanceof TopicNode) {
			TopicNode parentNode = (TopicNode) parent;
			count = parentNode.getComments().size();
		}
		return count;
	}

	@Override
	public boolean isLeaf(Object node) {
		return node instanceof Comment;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		int toRet = -1;
		if (ROOT.equals(parent)) {
			toRet = nodes.indexOf(child);
		} else if (parent instanceof TopicNode) {
			toRet = ((TopicNode) parent).getComments().indexOf(child);
		}
		return toRet;
	}

	/**
	 * Reports the appended nodes as inserted under ROOT at the positions they took, e.g. 3
	 * existing plus 2 new give indices 3 and 4; an empty list makes addAll return false, so
	 * nothing fires.
	 */
	public void addNodes(List<TopicNode> nodes) {
		int index = this.nodes.size();
		boolean addAll = this.nodes.addAll(nodes);
		if (addAll) {
			int[] indices = IntStream.rangeClosed(index, this.nodes.size() - 1).boxed().mapToInt(Integer::intValue)
					.toArray();
			fireTreeNodesInserted(new Object[] { ROOT }, indices, nodes.toArray(new TopicNode[0]));
		}
	}

	public void addNode(TopicNode node) {
		boolean add = nodes.add(node);
		if (add) {
			int index = nodes.size() - 1;
			fireTreeNodesInserted(new Object[] { ROOT }, new int[] { index }, new TopicNode[] { node });
		}
	}

	/**
	 * Finds the topic node equal to parentTopic, appends to it and reports a structure change for
	 * that node; null, empty or unknown input changes nothing.
	 */
	public void addComments(TopicNode parentTopic, List<Comment> newComments) {
		if (parentTopic != null && newComments != null && !newComments.isEmpty()) {
			int lastIndexOf = nodes.lastIndexOf(parentTopic);
			if (lastIndexOf != -1) {
				TopicNode topicNode = nodes.get(lastIndexOf);
				topicNode.add(newComments);
				fireStructureChanged(new Object[] { ROOT, topicNode });
			}
		}
	}

	private Optional<TopicNode> getTopicNode(Comment oldComment) {
		return nodes.stream().filter(n -> n.getComments().indexOf(oldComment) != -1).findFirst();
	}

	@Override
	public void updateComment(Comment oldComment, Comment newComment) {
		Optional<TopicNode> topicNode = getTopicNode(oldComment);
		if (topicNode.isPresent()) {
			TopicNode node = topicNode.get();
			List<Comment> comments = node.getComments();
			int index = comments.indexOf(oldComment);
			if (index >= 0) {
				// A comment that now falls under the state filter is removed together with any of
				// its replies held in the same topic node.
				if (shouldFilter(newComment)) {
					List<Integer> indexesToRemove = new ArrayList<>();
					List<Comment> commentsToRemove = new ArrayList<>();
					computeCommentsToRemove(oldComment, commentsToRemove, indexesToRemove, comments);
					comments.removeAll(commentsToRemove);
					if (comments.isEmpty()) {
						// remove the topic node if there are no comments left
						int indexOfParent = nodes.indexOf(node);
						nodes.remove(indexOfParent);
						fireTreeNodesRemoved(new Object[] { ROOT }, new int[] { indexOfParent },
								new TopicNode[] { node });
					} else {
						// These are the indices the comments had before removal, as collected by
						// computeCommentsToRemove.
						int[] indices = indexesToRemove.stream().mapToInt(Integer::intValue).toArray();
						fireTreeNodesRemoved(new Object[] { ROOT, node }, indices, commentsToRemove.toArray());
					}
				} else {
					// Otherwise the comment is replaced at its index and reported as changed
					// there.
					comments.set(index, newComment);
					fireNodesChanged(new Object[] { ROOT, node }, new int[] { index }, new Comment[] { oldComment });
				}

			}
		}
	}

	@Override
	public void clear() {
		if (!nodes.isEmpty()) {
			// The removal event carries a copy of all topic nodes at indices 0 to size-1, and the
			// list is emptied afterwards.
			ArrayList<TopicNode> children = new ArrayList<>(nodes);
			int[] indices = IntStream.rangeClosed(0, nodes.size() - 1).boxed().mapToInt(Integer::intValue).toArray();
			fireTreeNodesRemoved(new Object[] { ROOT }, indices, children.toArray(new TopicNode[0]));
			nodes.clear();
		}
	}

	@Override
	public Comment getElementById(Long commentId) {
		// A one-element array lets the lambda record the match, since lambdas can only use
		// effectively final locals; a null id or no match returns null.
		Comment[] comment = new Comment[1];
		if (commentId != null) {

			nodes.forEach(n -> {

				if (comment[0] == null) {
					Optional<Comment> commentOpt = n.getComments().stream()
							.filter(c -> c.getId() == commentId.longValue()).findFirst();
					comment[0] = commentOpt.isPresent() ? commentOpt.get() : null;
				}
			});

		}
		return comment[0];
	}

	@Override
	public void addComments(List<Comment> comments) {
		if (!comments.isEmpty()) {
			List<TopicNode> newNodes = new ArrayList<>();
			String lastPage = null;
			String lastTitle = null;
			URL lastTopicURL = null;
			List<Comment> groupedComments = new ArrayList<>();
			// Consecutive comments with the same non-null page join one group, and a page change
			// closes the previous group as a TopicNode. Example: pages A, A, B give a node A with
			// two comments and a node B with one; A, B, A give three nodes.
			for (int i = 0; i < comments.size(); i++) {
				Comment comment = comments.get(i);

				String page = comment.getTopicPage();
				String title = comment.getTitle();
				URL topicUrl = comment.getTopicURL();

				if (page != null && page.equals(lastPage)) {
					groupedComments.add(comment);
				} else {
					if (lastPage != null) {
						if (!groupedComments.isEmpty()) {
							newNodes.add(new TopicNode(lastPage, lastTitle, lastTopicURL, groupedComments));
						}
					}
					lastPage = page;
					lastTitle = title;
					lastTopicURL = topicUrl;
					groupedComments = new ArrayList<>();
					groupedComments.add(comment);
				}
				// The last comment closes the open group, using this comment's page, title and
				// URL.
				if (i == comments.size() - 1) {
					newNodes.add(new TopicNode(page, title, topicUrl, groupedComments));
				}
			}
			if (!nodes.isEmpty() && !newNodes.isEmpty()) {
				TopicNode lastTopicNode = nodes.get(nodes.size() - 1);
				TopicNode newFirstTopicNode = newNodes.get(0);
				if (lastTopicNode.getTopicRelPath().equals(newFirstTopicNode.getTopicRelPath())) {
					// if the last topic node in the nodes list has the same page as the first topic
					// node of the new nodes list, add the new comments to the existing node and
					// remove the first node from the nodes to be added
					newNodes.remove(0);
					addComments(lastTopicNode, newFirstTopicNode.getComments());
				}
			}
			// An empty list here fires no event.
			addNodes(newNodes);
		}
	}

	/**
	 * Returns the live list, so changes made through it fire no tree events.
	 */
	public List<TopicNode> getNodes() {
		return nodes;
	}
}
