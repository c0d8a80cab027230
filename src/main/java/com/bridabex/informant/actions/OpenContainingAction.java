/*
 * Shows the directory holding the current view's file in the desktop file browser. An IOException
 * from the desktop call is logged and not reported to the user.
 */
package com.bridabex.informant.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Open the containing directory in the Desktop's file browser
 * 
 */
public class OpenContainingAction extends BaseAction {
  private static final Logger LOG = Logger.getLogger(OpenContainingAction.class);

  protected OpenContainingAction() {
    super("Show in File Browser",
          "Show the location of the current file in the Desktop",
          KeyEvent.VK_S,
          getShortcut(KeyEvent.VK_F, true, false));
  }

  public void actionPerformed(ActionEvent e) {
    try {
      Desktop.getDesktop().open(getOwner().getCurrentView().getTail().getFile().getParentFile());

    } catch (IOException ex) {
      LOG.error("Unable to open file browser: " + ex.getMessage(), ex);
    }
  }
}
