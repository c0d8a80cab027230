/*
 * Toggles pausing of the current view and keeps the action's label in step with the view's state.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;

/** Pause/unpause the current tail view */
public class PauseAction extends BaseAction {
  protected PauseAction() {
    super("Pause", "Pause/unpause scrolling in the current view", KeyEvent.VK_P, null);
  }

  public void actionPerformed(ActionEvent e) {
    getCurrentView().togglePaused();
    updateState();
    TailFrame.getInstance().updateStatus();
  }

  /**
   * Also copes with no current view: the label is reset to "Pause" and the action is disabled.
   */
  public void updateState() {
    if (getCurrentView() == null) {
      putValue(Action.NAME, "Pause");
      setEnabled(false);

    } else {
      // Example: a paused view shows "Unpause" and a running view shows "Pause".
      putValue(Action.NAME, getCurrentView().isPaused() ? "Unpause" : "Pause");
      setEnabled(true);
    }
  }
}
