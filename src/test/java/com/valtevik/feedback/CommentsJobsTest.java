package com.valtevik.feedback;

import static com.valtevik.feedback.HostFixture.call;
import static com.valtevik.feedback.HostFixture.click;
import static com.valtevik.feedback.HostFixture.find;
import static com.valtevik.feedback.HostFixture.named;
import static com.valtevik.feedback.HostFixture.onEdt;
import static com.valtevik.feedback.HostFixture.waitFor;
import static com.valtevik.feedback.HostFixture.waitForSettled;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.application.ApplicationType;

class CommentsJobsTest {
  @TempDir
  Path folder;

  /**
   * @return The top-level comments shown in the tree, by topic node.
   */
  private static List<Object> topLevel(JTree tree) throws Exception {
    return onEdt(() -> {
      TreeModel model = tree.getModel();
      List<Object> comments = new ArrayList<>();
      for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
        Object topic = model.getChild(model.getRoot(), i);
        for (int j = 0; j < model.getChildCount(topic); j++) {
          Object comment = model.getChild(topic, j);
          if ((int) call(comment, "getLevel") == 0) {
            comments.add(comment);
          }
        }
      }
      return comments;
    });
  }

  @Test
  void contextMapCommentsArriveByTopicAndPage() throws Exception {
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      click("Connect");
      JTree tree = (JTree) find("the comments tree", named("CommentsTree"));
      waitForSettled("the first page", () -> topLevel(tree).size() == 20);
      TreeModel model = tree.getModel();
      Object firstTopic = onEdt(() -> model.getChild(model.getRoot(), 0));
      assertEquals(HostFixture.url(new File(HostFixture.DITA, "topics/configuring.dita")),
          call(firstTopic, "getTopicUrl").toString());

      click("Load more comments");
      waitFor("the second page", () -> topLevel(tree).size() == 24);
    }
  }
}
