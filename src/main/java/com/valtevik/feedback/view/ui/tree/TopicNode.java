package com.valtevik.feedback.view.ui.tree;

import com.valtevik.feedback.entities.Comment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TopicNode {
	private String topicRelPath;
	private String topicTitle;
	private URL topicUrl;
	private List<Comment> comments = new ArrayList<Comment>();
	
	/**
	 * Append the speicified elements in the tail of this comment list.
	 * @param list The list.
	 */
	public boolean add(List<Comment> list) {
	  return comments.addAll(list);
	}

}
