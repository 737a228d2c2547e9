/*
 * Covers the session life cycle. One test signs in under a Turkish locale, checks the refresh
 * token is saved with an enc: prefix, restores the user on a new host start and removes the token
 * on disconnect. The other points the plug-in at a port with nothing listening and checks the
 * failure is reported in the host's results while the Connect card stays.
 */
package com.valtevik.feedback;

import static com.valtevik.feedback.HostFixture.click;
import static com.valtevik.feedback.HostFixture.find;
import static com.valtevik.feedback.HostFixture.button;
import static com.valtevik.feedback.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;


import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.application.ApplicationType;

class SessionJobsTest {
  @TempDir
  Path folder;

  @Test
  void signInRestoreAndDisconnect() throws Exception {
    // The default locale is global, so it is saved here and put back in the finally block.
    Locale locale = Locale.getDefault();
    // Under a Turkish locale "I" lowers to a dotless i.
    Locale.setDefault(new Locale("tr", "TR"));
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      click("Connect");
      find("the signed-in user", button("Ana Moderator"));
      assertTrue(run.option("auth.refresh.token").startsWith("enc:"));

      // Starting again disposes the old host and reads the same options file, so the user must
      // come back from the stored token.
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      find("the restored user", button("Ana Moderator"));
      HostFixture.clickUserMenu(run.host.getFrame(), "Disconnect");
      find("the not connected card", button("Connect"));
      assertNull(run.option("auth.refresh.token"));
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  void anUnreachableServerIsReportedInTheResults() throws Exception {
    int closedPort;
    // The socket is closed at once, so nothing of this test listens on the port when the plug-in
    // connects.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    Files.writeString(folder.resolve("options.json"),
        "{\"" + HostFixture.PREFIX + "feedback.server.url\": \"http://127.0.0.1:" + closedPort + "/\"}");
    try (HostFixture run = new HostFixture(folder)) {
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      click("Connect");
      waitFor("a result", () -> !run.host.getResults().isEmpty());
      assertTrue(run.host.getResults().get(0).startsWith("Feedback: Connection failed."), run.host.getResults().get(0));
      find("the not connected card", button("Connect"));
    }
  }
}
