/*
 * Closes every tab of the main frame's tab pane, found through TailFrame.getInstance rather than
 * through the owner's container.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Close all monitor tabs */
public class CloseAllAction extends BaseAction {
  protected CloseAllAction() {
    super("Close All",
        "Close all open tabs",
        KeyEvent.VK_A,
        getShortcut(KeyEvent.VK_W, true, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame.getInstance().getTabPane().closeAll();
  }
}
