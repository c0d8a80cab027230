/*
 * Menu action that, each time it fires, builds a new AboutDialog owned by the TailFrame singleton
 * and shows it.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.AboutDialog;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Show the About dialog */
public class AboutAction extends BaseAction {
  protected AboutAction() {
    super("About", null, KeyEvent.VK_A, null);
  }

  public void actionPerformed(ActionEvent e) {
    new AboutDialog(TailFrame.getInstance(), true).setVisible(true);
  }
}
