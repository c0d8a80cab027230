/*
 * Checks a remote XML descriptor for a newer release and reacts to the result. checkUpdate parses
 * the descriptor at VERSION_URL with SAXHandler: startElement notes a "latestversion" element and
 * its "int" attribute, and characters then reads the version text and compares it with the build
 * number and the ignore preferences. When the release is newer, characters sets update and calls
 * triggerUpdateAlert, which queues an UpdateDialog on the event thread. Only a forced check
 * reports "no update" or a failure in a dialog; a non-forced failure is only logged.
 */
package com.bridabex.informant;

import com.bridabex.informant.gui.DialogHelper;
import com.bridabex.informant.gui.windows.UpdateDialog;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateChecker {
  private static final Logger LOG = Logger.getLogger(UpdateChecker.class);

  /** The system property informant.versionUrl replaces the descriptor's address. */
  private static final String VERSION_URL = System.getProperty("informant.versionUrl",
                                                   "http://www.product-site.example/app/update.xml");

  public static final String UPDATE_URL = "http://www.product-site.example/app/";

  /**
   * Owner frame for the message dialogs and the update dialog.
   */
  private final Frame parent;

  public UpdateChecker(Frame parent) {
    this.parent = parent;
  }

  /**
   * Parses synchronously on the calling thread, so it waits on the network fetch. With force true
   * the ignore preferences are bypassed and every outcome is shown to the user.
   */
  public void checkUpdate(boolean force) {
    PrefsManager prefs = PrefsManager.getInstance();

    LOG.info("Checking for updates, current version: 1.5.0-a5 (10500005)");

    LOG.debug("Ignored version: "
                + prefs.getIgnoreVersion() + " until "
                + prefs.getIgnoreVersionTime() + " (currently "
                + new Date().getTime() + ")");

    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setValidating(true);
      // External general and parameter entities are switched off, so entities in the downloaded
      // descriptor are not fetched from other locations.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      SAXParser parser = factory.newSAXParser();
      SAXHandler handler = new SAXHandler(force);
      // A missing or non-numeric "int" attribute makes Integer.valueOf throw
      // NumberFormatException, which the catch below logs like any network or parse failure.
      parser.parse(VERSION_URL, handler);

      // handler.update is only set by characters, so it can be read once parse has returned. A
      // forced check that finds nothing newer also clears any ignored version and its snooze time.
      if (force && !handler.update) {
        prefs.setIgnoreVersion(-1);
        prefs.setIgnoreVersionTime(-1L);
        DialogHelper.showMessageDialog(parent, "No updates available.", "Update", JOptionPane.INFORMATION_MESSAGE);
      }

    } catch (Exception ex) {
      LOG.warn("Unable to update from " + VERSION_URL + ": " + ex.getMessage(), ex);
      if (force) {
        DialogHelper.showMessageDialog(parent, "An error has occurred while checking for updates. "
                                    + "Please visit the Rogue Informant website for the latest release.",
                                      "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Called from inside parsing, so invokeLater builds and shows the dialog on the event dispatch
   * thread instead.
   */
  public void triggerUpdateAlert(final String newVersion, final int newVersionInt) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        new UpdateDialog(parent, newVersion, newVersionInt).setVisible(true);
      }
    });
  }


  /**
   * Holds per-parse state, so a new handler is needed for each check.
   */
  private final class SAXHandler extends DefaultHandler {
    private boolean versionInfo = false;
    /**
     * Set on the first characters call after the element starts; only that first chunk of text is
     * taken as the version string.
     */
    private boolean found = false;
    private boolean force = false;
    private boolean update = false;

    private int newVersionInt;

    private final PrefsManager prefs = PrefsManager.getInstance();

    protected SAXHandler(boolean force) {
      this.force = force;
    }

    public void characters(char ch[], int start, int length) throws SAXException {
      if (versionInfo && !found) {
        found = true;
        String newVersion = new String(ch, start, length);
        LOG.debug("Latest version: " + newVersion + " (" + newVersionInt + ")");
        // 10500005 is this build's number, as logged in checkUpdate. The alert shows on a forced
        // check, for a version above the ignored one, or when a snooze time has passed. A time of
        // -1 ignores the version for good.
        if (10500005 < newVersionInt) {
          // Example: new 10500006, ignored version 10500006, time -1. The first two tests fail and
          // the third needs a positive time, so no alert is shown. With a positive time already in
          // the past, the alert shows.
          if (force || prefs.getIgnoreVersion() < newVersionInt
                    || (prefs.getIgnoreVersionTime() > 0
                        && prefs.getIgnoreVersionTime() < new Date().getTime())) {
            // New update!
            LOG.info("Found newer version: " + newVersion + " (" + newVersionInt + ")");
            update = true;
            triggerUpdateAlert(newVersion, newVersionInt);
          }
        }
      }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
                                throws SAXException {
      if ("latestversion".equals(qName)) {
        versionInfo = true;
        newVersionInt = Integer.valueOf(attributes.getValue("int"));
      }
    }
  }

}
