/*
 * Docks a floating window back into the main window, reusing CloseAction's mnemonic and menu key+W
 * shortcut.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFloat;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Return a floating tab to its main window */
public class UnfloatAction extends CloseAction {
  protected UnfloatAction() {
    super("Dock",
            "Dock with Main Window",
            KeyEvent.VK_C,
            getShortcut(KeyEvent.VK_W, false, false));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The cast assumes the owner's container is a TailFloat; any other container throws
    // ClassCastException.
    TailFloat container = (TailFloat)getContainer();
    container.land();
  }
}
