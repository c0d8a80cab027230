/*
 * Moves the current view into a separate floating window, with the main frame passed to
 * TailFloat.floatTab. It has no accelerator.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFloat;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Float current view
 *
 */
public class FloatAction extends BaseAction {
  protected FloatAction() {
    super("Float Tab",
          "Open tab in a separate floating monitor window",
          KeyEvent.VK_F,
          null);
  }

  public void actionPerformed(ActionEvent e) {
    TailFloat.floatTab(getCurrentView(), TailFrame.getInstance());
  }
}
