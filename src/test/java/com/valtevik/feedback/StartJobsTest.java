/*
 * Starts the plug-in in a HostFixture host built on a temporary folder and checks the resulting
 * Swing view by finding components by text, name, tooltip or predicate. One test covers the first
 * start: a Connect card and a notice whose link, like the Help menu, opens a help page; closing
 * the notice stores false in an option, so a second start in the same fixture shows no notice. The
 * other test starts the host as another application type and expects a not-available message in
 * both the view and the Preferences page.
 */
package com.valtevik.feedback;

import static com.valtevik.feedback.HostFixture.button;
import static com.valtevik.feedback.HostFixture.click;
import static com.valtevik.feedback.HostFixture.clickLink;
import static com.valtevik.feedback.HostFixture.find;
import static com.valtevik.feedback.HostFixture.findAll;
import static com.valtevik.feedback.HostFixture.findIn;
import static com.valtevik.feedback.HostFixture.named;
import static com.valtevik.feedback.HostFixture.onEdt;
import static com.valtevik.feedback.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.application.ApplicationType;

class StartJobsTest {
  @TempDir
  Path folder;

  @Test
  void theViewStartsNotConnectedAndTheNoticeCanBeClosed() throws Exception {
    // Both starts below share this fixture, so the option stored during the first start is what
    // the second start reads.
    try (HostFixture run = new HostFixture(folder)) {
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      assertEquals("Feedback Comments Manager", run.host.getViewInfo().getTitle());
      assertNotNull(run.host.getViewInfo().getIcon());
      find("the Connect card", button("Connect"));

      // Kept so its isShowing state can still be checked after the close click.
      Container notice = (Container) find("the notice", named("NotificationsInfoPanel"));
      clickLink("Read more");
      waitFor("the help page", () -> run.host.getOpenedInBrowser().stream()
          .anyMatch(url -> url.toExternalForm().contains("ofb-block-level-comments")));
      HostFixture.clickUserMenu(run.host.getFrame(), "Help");
      waitFor("the help of the view", () -> run.host.getOpenedInBrowser().stream()
          .anyMatch(url -> url.toExternalForm().contains("ofb-feedback-comments-manager")));
      // Searched only inside the notice, matching a JButton by its tooltip.
      click(findIn(notice, "the close button", c -> c instanceof JButton && "Close".equals(((JButton) c).getToolTipText())));
      waitFor("the notice to close", () -> !notice.isShowing());
      assertEquals("false", run.option("show.block.level.comments.info"));

      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      find("the Connect card", button("Connect"));
      assertTrue(findAll(named("NotificationsInfoPanel")).isEmpty());
    }
  }

  @Test
  void anotherApplicationTypeShowsNotAvailable() throws Exception {
    String notAvailable = "The feedback plug-in is not available in this application.";
    try (HostFixture run = new HostFixture(folder)) {
      run.start(ApplicationType.OTHER, HostFixture.MAP);
      // String.valueOf turns a null label text into "null" instead of throwing.
      find("the view's notice", c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(notAvailable));
      assertTrue(findAll(button("Connect")).isEmpty());

      click(onEdt(() -> run.host.getFrame().getJMenuBar().getMenu(0).getItem(0)));
      Container preferences = HostFixture.dialog("Preferences");
      Component notice = findIn(preferences, "the page's notice",
          c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).contains(notAvailable));
      // A zero height would mean the label got no room when the dialog was laid out.
      assertTrue(onEdt(notice::getHeight) > 0, "the notice has room in the dialog");
    }
  }
}
