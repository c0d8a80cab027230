/*
 * Switches the main frame's tab pane to the next tab, with menu key+Tab as the shortcut.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Switch to the next tab */
public class NextTabAction extends BaseAction {

  protected NextTabAction() {
    super("Next Tab",
        null,
        KeyEvent.VK_N,
        getShortcut(KeyEvent.VK_TAB, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame.getInstance().getTabPane().nextTab();
  }
}
