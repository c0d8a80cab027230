/*
 * Switches the main frame's tab pane to the previous tab, with menu key+Shift+Tab as the shortcut.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Switch to the previous tab */
public class PreviousTabAction extends BaseAction {

  protected PreviousTabAction() {
    super("Previous Tab",
          null,
          KeyEvent.VK_P,
          getShortcut(KeyEvent.VK_TAB, true, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame.getInstance().getTabPane().prevTab();
  }
}
