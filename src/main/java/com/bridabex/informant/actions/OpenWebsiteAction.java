/*
 * Opens the product website in the default browser. It does nothing when the Desktop API is
 * unsupported.
 */
package com.bridabex.informant.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

/** Open the product website in a browser window */
public class OpenWebsiteAction extends BaseAction {
  private static final Logger LOG = Logger.getLogger(OpenWebsiteAction.class);

  protected OpenWebsiteAction() {
    super("Visit the Informant Website", null, KeyEvent.VK_W, null);
  }

  public void actionPerformed(ActionEvent e) {
    // Checked first because getDesktop and browse need desktop support.
    if (Desktop.isDesktopSupported()) {
      try {
        Desktop.getDesktop().browse(new URI("http://www.product-site.example/app"));

      } catch (URISyntaxException ex) {
        // URI and browser failures are only logged.
        LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);

      } catch (IOException ex) {
        LOG.error("Unable to open hyperlink: " + ex.getMessage(), ex);
      }
    }
  }
}
