package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFloat;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Close the current view
 *
 */
public class CloseAction extends BaseAction {
  protected CloseAction() {
    super("Close",
          "Close the current tab",
          KeyEvent.VK_C,
          getShortcut(KeyEvent.VK_W, false, false));
  }

  /**
   * Public so subclasses such as UnfloatAction can reuse the Close key binding under their own
   * label.
   */
  public CloseAction(String name, String description, Integer mnemonic,
      KeyStroke shortcut) {
    super(name, description, mnemonic, shortcut);
  }

  public void actionPerformed(ActionEvent e) {
    // A floating window closes, which stops its tailer; in the main window the tab closes.
    if (getContainer() instanceof TailFloat) {
      ((TailFloat) getContainer()).dispose();
    } else {
      TailFrame.getInstance().getTabPane().closeTab(getCurrentView());
    }
  }
}
