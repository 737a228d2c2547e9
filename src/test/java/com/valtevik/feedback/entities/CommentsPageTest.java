/*
 * Checks that CommentsPage, read from JSON with Jackson, flattens nested replies depth-first into
 * one list and gives each comment its depth as its level.
 */
package com.valtevik.feedback.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CommentsPageTest {

  @Test
  void repliesFollowTheirParentWithTheirLevel() throws Exception {
    CommentsPage page = new ObjectMapper().readValue("{\"content\":["
        + "{\"id\":1,\"replies\":[{\"id\":2,\"referedComment\":1,\"replies\":[{\"id\":3,\"referedComment\":2}]},"
        + "{\"id\":4,\"referedComment\":1}]},"
        + "{\"id\":5}],\"totalElements\":2,\"last\":true}", CommentsPage.class);

    List<Comment> flat = page.getFlatCommentsList();

    assertEquals(List.of(1L, 2L, 3L, 4L, 5L), flat.stream().map(Comment::getId).collect(Collectors.toList()));
    // Level counts reply depth: 3 answers 2, which answers 1, so 3 is at level 2, while top-level
    // 5 is at 0.
    assertEquals(List.of(0, 1, 2, 1, 0), flat.stream().map(Comment::getLevel).collect(Collectors.toList()));
  }
}
