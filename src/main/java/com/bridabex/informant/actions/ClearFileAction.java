/*
 * Empties the current view's monitored file. It then refreshes the container's status so the
 * display matches the emptied file.
 */
package com.bridabex.informant.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Erase the contents of the current monitored file
 */
public class ClearFileAction extends BaseAction {
  protected ClearFileAction() {
    super("Clear File",
          "Trunace the current file and save to disk",
          KeyEvent.VK_L,
          getShortcut(KeyEvent.VK_L, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    getCurrentView().getTail().clearFile();
    getContainer().updateStatus();
  }
}
