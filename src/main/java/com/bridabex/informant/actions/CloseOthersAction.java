/*
 * Closes all main-frame tabs but one, with menu key+Alt+W as the shortcut. The tab kept is the tab
 * pane's own current view, not the owner container's.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.TailTabPane;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Close all monitor tabs aside from the currently active tab */
public class CloseOthersAction extends BaseAction {
  protected CloseOthersAction() {
    super("Close Others",
          "Close all but the active tab",
          KeyEvent.VK_T,
          getShortcut(KeyEvent.VK_W, false, true));
  }

  public void actionPerformed(ActionEvent e) {
    TailTabPane ttp = TailFrame.getInstance().getTabPane();
    ttp.closeAllExcept(ttp.getCurrentView());
  }
}
