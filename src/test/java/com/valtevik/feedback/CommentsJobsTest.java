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
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.application.ApplicationType;
import standin.host.TextEditor;

class CommentsJobsTest {
  /**
   * Each test gets a fresh folder, so its options.json is never shared with another test.
   */
  @TempDir
  Path folder;

  /**
   * @return The top-level comments shown in the tree, under their topic nodes or at its root.
   */
  private static List<Object> topLevel(JTree tree) throws Exception {
    // The model is walked on the event dispatch thread, where Swing expects it to be read.
    return onEdt(() -> {
      List<Object> comments = new ArrayList<>();
      collectTopLevel(tree.getModel(), tree.getModel().getRoot(), comments);
      return comments;
    });
  }

  /**
   * @return The top-level comment with the id in the tree.
   */
  private static Object comment(JTree tree, long id) throws Exception {
    // The get throws NoSuchElementException when no shown comment has the id, so callers first
    // wait for the comment to appear.
    return topLevel(tree).stream().filter(c -> id(c) == id).findFirst().get();
  }

  private static void collectTopLevel(TreeModel model, Object parent, List<Object> comments) throws Exception {
    for (int i = 0; i < model.getChildCount(parent); i++) {
      Object child = model.getChild(parent, i);
      // Non-leaf nodes are treated as topic groups and searched; leaves are comment nodes.
      if (model.isLeaf(child)) {
        // Only level 0 comments count, so a node at a deeper level never adds to the page size
        // checked by the tests.
        if ((int) call(child, "getLevel") == 0) {
          comments.add(child);
        }
      } else {
        collectTopLevel(model, child, comments);
      }
    }
  }

  /**
   * Starts the host with the files, signs in and waits for the first page of the map's comments.
   */
  private static JTree signInToTheFirstPage(HostFixture run, File... files) throws Exception {
    run.start(ApplicationType.XML_EDITOR, files);
    click("Connect");
    JTree tree = (JTree) find("the comments tree", named("CommentsTree"));
    // The settled wait guards against delayed reloads replacing the tree right after the first 20
    // appear.
    waitForSettled("the first page", () -> topLevel(tree).size() == 20);
    return tree;
  }

  /**
   * Hovers a comment's row and clicks one of its hover actions, as a user does.
   */
  private static void clickHoverAction(JTree tree, Object comment, String action) throws Exception {
    onEdt(() -> {
      TreePath path = findPath(tree, comment);
      int row = tree.getRowForPath(path);
      tree.setSelectionPath(path);
      Rectangle cell = tree.getRowBounds(row);
      // The move lands 5 pixels inside the row, so the tree treats this row as hovered before the
      // click.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 5, 0, false));
      // The renderer is asked for this row's component as a focused leaf, giving the same layout
      // that was painted.
      Object renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, comment, false, false, true, row, true);
      JComponent commentPanel = (JComponent) call(renderer, "getCommentPanel");
      Container actions = (Container) call(commentPanel, "getActionsPanel");
      Container links = (Container) call(actions, "getActionsPanel");
      // Laying out both panels sets the link's bounds, which the point conversion below depends
      // on.
      actions.doLayout();
      links.doLayout();
      JLabel link = (JLabel) Arrays.stream(links.getComponents())
          .filter(c -> c instanceof JLabel && action.equals(((JLabel) c).getText())).findFirst().get();
      Insets insets = commentPanel.getBorder().getBorderInsets(commentPanel);
      Point inActions = SwingUtilities.convertPoint(link, link.getWidth() / 2, link.getHeight() / 2, actions);
      // The point assumes the actions panel sits at the bottom of the row, 2 pixels above its
      // edge; for example a row at y 100 with height 80, actions 20 high and the link's centre at
      // 8 gives y = 100 + 80 - 20 - 2 + 8 = 166.
      int x = cell.x + actions.getX() + insets.left + insets.right + inActions.x;
      int y = cell.y + cell.height - actions.getPreferredSize().height - 2 + inActions.y;
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
          false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /**
   * Clicks the link icon of a comment's row.
   */
  private static void clickPublishedLink(JTree tree, Object comment) throws Exception {
    onEdt(() -> {
      TreePath path = findPath(tree, comment);
      int row = tree.getRowForPath(path);
      tree.setSelectionPath(path);
      Rectangle cell = tree.getRowBounds(row);
      // Rendered as selected without focus to match the row selected just above.
      Object renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, comment, true, false, true, row, false);
      JComponent commentPanel = (JComponent) call(renderer, "getCommentPanel");
      JComponent link = (JComponent) call(commentPanel, "getLinkLabel");
      Container linkParent = link.getParent();
      // Places the link's container at the comment panel's right edge, 5 pixels in, then aims at
      // the link's centre.
      int x = cell.x + commentPanel.getWidth() - linkParent.getWidth() - 5 + link.getX() + link.getWidth() / 2;
      int y = cell.y + linkParent.getY() + link.getY() + link.getHeight() / 2;
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
          false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /**
   * Right-clicks a comment's row and clicks an item of its context menu.
   */
  private static void contextMenu(JTree tree, Object comment, String item) throws Exception {
    onEdt(() -> {
      Rectangle cell = tree.getRowBounds(tree.getRowForPath(findPath(tree, comment)));
      // Both press and release carry the popup trigger flag and button 3, so the menu opens
      // whichever of the two the look and feel treats as the trigger.
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
        tree.dispatchEvent(new MouseEvent(tree, id, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true,
            MouseEvent.BUTTON3));
      }
      return null;
    });
    // The find waits until the popup's item is showing before clicking it.
    click(find("the menu item " + item, c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())));
  }

  /**
   * Searches only two levels, root children and their children, so a deeper node ends in
   * IllegalArgumentException.
   */
  private static TreePath findPath(JTree tree, Object node) {
    TreeModel model = tree.getModel();
    for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
      Object child = model.getChild(model.getRoot(), i);
      if (child == node) {
        return new TreePath(new Object[] {model.getRoot(), child});
      }
      for (int j = 0; j < model.getChildCount(child); j++) {
        if (model.getChild(child, j) == node) {
          return new TreePath(new Object[] {model.getRoot(), child, node});
        }
      }
    }
    throw new IllegalArgumentException("Not in the tree: " + node);
  }

  @Test
  void resolveAndReopenChangeTheStateOnTheServer() throws Exception {
    // A one-hour access token keeps any token refresh out of this test.
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      JTree tree = signInToTheFirstPage(run, HostFixture.MAP);
      // Ids 13 and 21 are comments that the server data shows as open on the first page.
      long id = 13;
      long other = 21;
      // The second comment is resolved before the reply for the first arrives.
      onEdt(() -> {
        clickHoverAction(tree, comment(tree, id), "Resolve");
        clickHoverAction(tree, comment(tree, other), "Resolve");
        return null;
      });
      waitFor("the resolved comments to leave the Not resolved list",
          () -> topLevel(tree).stream().noneMatch(c -> id(c) == id || id(c) == other));
      assertEquals("resolved", run.server.getCommentState(id));

      click("Filters: ");
      // The status filter is told apart from the other combo boxes by having 6 items.
      JComboBox<?> status = (JComboBox<?>) find("the status filter", c -> c instanceof JComboBox
          && ((JComboBox<?>) c).getItemCount() == 6);
      onEdt(() -> {
        status.setSelectedItem("Resolved");
        return null;
      });
      waitForSettled("the resolved comments", () -> topLevel(tree).stream().anyMatch(c -> id(c) == id));
      clickHoverAction(tree, comment(tree, id), "Reopen");
      // Unlike the wait above, this one also checks the state the tree now shows for the comment.
      waitFor("the reopened comment", () -> topLevel(tree).stream().anyMatch(c -> id(c) == id && "open".equals(state(c))));
      assertEquals("open", run.server.getCommentState(id));

      contextMenu(tree, comment(tree, id), "Open topic");
      waitFor("the topic with the commented element selected", () -> caretAt(run, "installing", "<p id=\"disk_space\""));
    }
  }

  @Test
  void theContextMenuCopiesShowsAndOpensAComment() throws Exception {
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      JTree tree = signInToTheFirstPage(run, HostFixture.MAP);
      Object blockComment = comment(tree, 1);
      // The content is read up front so the clipboard and the dialog can both be compared with it.
      String text = (String) call(blockComment, "getContent");

      clickPublishedLink(tree, blockComment);
      // The expected URL joins the mapped published location with the comment's page and its id 1
      // as a query parameter.
      waitFor("the published page", () -> run.host.getOpenedInBrowser().stream().anyMatch(url -> url.toExternalForm()
          .equals("https://docs.example.com/userguide/2.0/topics/installing.html?commentId=1")));

      contextMenu(tree, blockComment, "Copy content");
      waitFor("the copied text", () -> text.equals(Toolkit.getDefaultToolkit().getSystemClipboard()
          .getData(DataFlavor.stringFlavor)));

      contextMenu(tree, blockComment, "Show comment");
      // The modal dialog does not block here because contextMenu clicks the item later on the
      // event queue.
      Container dialog = HostFixture.dialog("Show comment");
      JTextArea shown = (JTextArea) HostFixture.findIn(dialog, "the comment text", c -> c instanceof JTextArea);
      assertEquals(text, onEdt(shown::getText));
      click(HostFixture.findIn(dialog, "Close", HostFixture.button("Close")));

      contextMenu(tree, blockComment, "Open topic");
      waitFor("the topic with the commented element selected", () -> caretAt(run, "installing", "<p id=\"disk_space\""));
    }
  }

  private static boolean caretAt(HostFixture run, String topic, String element) {
    TextEditor editor = run.host.getMainArea().getSelected();
    // indexOf gives -1 when the element text is absent, and no caret sits at -1, so a missing
    // element yields false.
    return editor != null && editor.getEditorLocation().getPath().endsWith("topics/" + topic + ".dita")
        && editor.getTextArea().getCaretPosition() == editor.getTextArea().getText().indexOf(element);
  }

  @Test
  void currentEditorShowsTheCommentsOfItsTopic() throws Exception {
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      // The topic is opened with the map, so the Current editor mode has an editor to follow.
      JTree tree = signInToTheFirstPage(run, HostFixture.MAP, new File(HostFixture.DITA, "topics/installing.dita"));
      // The display mode combo is recognised by its first item.
      JComboBox<?> mode = (JComboBox<?>) find("the display mode", c -> c instanceof JComboBox
          && "Context DITA map".equals(((JComboBox<?>) c).getItemAt(0)));
      onEdt(() -> {
        mode.setSelectedItem("Current editor");
        return null;
      });
      // allOn alone also holds for an empty tree, so the count of 7 is checked as well.
      waitForSettled("the topic comments", () -> topLevel(tree).size() == 7 && allOn(tree, "installing"));

      // Opening another topic must switch the list to that topic's comments without touching the
      // mode.
      run.host.open(new URL(HostFixture.url(new File(HostFixture.DITA, "topics/configuring.dita"))));
      waitForSettled("the comments of the opened topic", () -> topLevel(tree).size() == 7 && allOn(tree, "configuring"));
    }
  }

  @Test
  void anExpiredTokenIsRefreshedAndAServerErrorShowsTheErrorCard() throws Exception {
    // Access tokens expire after 8 seconds here, so the sleep of 8.5 seconds below forces the next
    // refresh to use the refresh token.
    try (HostFixture run = new HostFixture(folder).withServer(8)) {
      JTree tree = signInToTheFirstPage(run, HostFixture.MAP);
      String refreshToken = run.option("auth.refresh.token");
      Thread.sleep(8500);

      HostFixture.clickUserMenu(run.host.getFrame(), "Refresh");
      waitFor("a new refresh token", () -> !refreshToken.equals(run.option("auth.refresh.token")));
      waitForSettled("the comments with the new token", () -> topLevel(tree).size() == 20);

      // The restarted server no longer knows the session, so the next refresh must end on the
      // error card.
      run.restartServer();
      HostFixture.clickUserMenu(run.host.getFrame(), "Refresh");
      find("the error card", c -> c instanceof JLabel
          && String.valueOf(((JLabel) c).getText()).contains("The session is no longer valid."));

      // The restarted server does not know the refresh token either.
      Thread.sleep(8500);
      HostFixture.clickUserMenu(run.host.getFrame(), "Refresh");
      click("Connect");
      // Seeing the user's name again proves a fresh sign-in worked after the failed session.
      find("the user signed in again", HostFixture.button("Ana Moderator"));
    }
  }

  /**
   * Compares each top-level comment's page with the topic's HTML path, for example
   * topics/installing.html.
   */
  private static boolean allOn(JTree tree, String topic) throws Exception {
    for (Object comment : topLevel(tree)) {
      if (!("topics/" + topic + ".html").equals(call(comment, "getPage"))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checked reflection failures are wrapped so this helper can be used inside stream lambdas.
   */
  private static String state(Object comment) {
    try {
      return (String) call(comment, "getState");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static long id(Object comment) {
    try {
      // The cast needs getId to return a Long; any other boxed type throws ClassCastException.
      return (long) call(comment, "getId");
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Test
  void contextMapCommentsArriveByTopicAndPage() throws Exception {
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      JTree tree = signInToTheFirstPage(run, HostFixture.MAP);
      TreeModel model = tree.getModel();
      // The first root child is a topic node, which the data orders with the configuring topic
      // first.
      Object firstTopic = onEdt(() -> model.getChild(model.getRoot(), 0));
      assertEquals(HostFixture.url(new File(HostFixture.DITA, "topics/configuring.dita")),
          call(firstTopic, "getTopicUrl").toString());

      click("Load more comments");
      // The second page adds 4 comments to the first 20.
      waitFor("the second page", () -> topLevel(tree).size() == 24);
      HostFixture.clickUserMenu(run.host.getFrame(), "Refresh");
      // Refresh resets the list to only the first page.
      waitForSettled("the first page again", () -> topLevel(tree).size() == 20);

      // Resolving four of the shown comments moves the last four up into the first page on the server.
      List<Object> open = new ArrayList<>();
      topLevel(tree).stream().filter(c -> "open".equals(state(c))).limit(4).forEach(open::add);
      // All four resolves are clicked in one event-queue task, before any reply can be handled.
      onEdt(() -> {
        for (Object comment : open) {
          clickHoverAction(tree, comment, "Resolve");
        }
        return null;
      });
      // 20 shown minus the 4 resolved leaves 16.
      waitFor("the resolved comments to leave the list", () -> topLevel(tree).size() == 16);

      click("Load more comments");
      // After the server's pages shift, loading more must keep the 16 rows and keep the tree
      // showing.
      waitForSettled("the comments still shown", () -> topLevel(tree).size() == 16 && tree.isShowing());
    }
  }
}
