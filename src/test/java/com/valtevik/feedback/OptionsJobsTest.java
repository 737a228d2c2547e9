/*
 * Configures the plug-in through its Preferences dialog from a state with no saved options: the
 * test enters the server URL, connects from inside the dialog, and creates a published location
 * mapping. The detected sites shown must follow the chosen published location, narrow for one
 * version and wider for the whole guide. After both dialogs are accepted, options.json must hold
 * the URL and the mapping, and the comments tree must appear.
 */
package com.valtevik.feedback;

import static com.valtevik.feedback.HostFixture.button;
import static com.valtevik.feedback.HostFixture.click;
import static com.valtevik.feedback.HostFixture.clickUserMenu;
import static com.valtevik.feedback.HostFixture.dialog;
import static com.valtevik.feedback.HostFixture.find;
import static com.valtevik.feedback.HostFixture.findIn;
import static com.valtevik.feedback.HostFixture.onEdt;
import static com.valtevik.feedback.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.exml.workspace.api.application.ApplicationType;
import ro.sync.exml.workspace.api.standalone.ui.TextField;

class OptionsJobsTest {
  @TempDir
  Path folder;

  @Test
  void preferencesConnectMapToADetectedSiteAndSave() throws Exception {
    try (HostFixture run = new HostFixture(folder).withServer(3600)) {
      // Deleting the options written by withServer leaves the server running but the preferences
      // empty.
      Files.delete(run.options);
      run.start(ApplicationType.XML_EDITOR, HostFixture.MAP);
      clickUserMenu(run.host.getFrame(), "Preferences");
      Container preferences = dialog("Preferences");
      // The host's TextField class tells the URL field apart from other text fields.
      JTextField url = (JTextField) findIn(preferences, "the server URL", c -> c instanceof TextField);
      onEdt(() -> {
        url.setText(run.serverUrl());
        return null;
      });
      clickUserMenu(preferences, "Connect");
      Container newButton = (Container) findIn(preferences, "New", button("New"));
      // New is enabled only once the dialog is signed in, so waiting for it waits for the
      // connection.
      waitFor("the signed-in preferences", newButton::isEnabled);
      click(newButton);

      Container mapping = dialog("Published location mapping");
      JEditorPane sites = (JEditorPane) findIn(mapping, "the detected sites", c -> c instanceof JEditorPane);
      // The combo is recognised by its first detected location, the 1.0 version.
      JComboBox<?> location = (JComboBox<?>) findIn(mapping, "the published location", c -> c instanceof JComboBox
          && ((JComboBox<?>) c).getItemCount() > 0 && "https://docs.example.com/userguide/1.0/".equals(((JComboBox<?>) c).getItemAt(0)));
      waitFor("the site of the first location", () -> sites.getText().contains("User Guide")
          && !sites.getText().contains("Beta"));
      onEdt(() -> {
        location.setSelectedItem(HostFixture.PUBLISHED);
        return null;
      });
      // The whole guide also covers the Beta site, but still not the Admin one.
      waitFor("the sites under the whole guide", () -> sites.getText().contains("User Guide Beta")
          && !sites.getText().contains("Admin"));
      click(findIn(mapping, "OK", button("OK")));
      waitFor("the mapping dialog to close", () -> !mapping.isShowing());
      click(findIn(preferences, "OK", button("OK")));

      // Waits on the file, since the options may be saved after the dialog closes.
      waitFor("the saved options", () -> run.option("source.locations.mapping") != null);
      assertEquals(run.serverUrl(), run.option("feedback.server.url"));
      assertTrue(run.option("source.locations.mapping").contains(HostFixture.PUBLISHED));
      find("the comments the saved mapping brings", c -> c.getClass().getSimpleName().equals("CommentsTree"));
    }
  }
}
