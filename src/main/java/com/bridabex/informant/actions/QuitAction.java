package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFloat;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Save the open files, close all tabs and floating windows and dispose of the main window
 * 
 */
public class QuitAction extends BaseAction {

  protected QuitAction() {
    super("Quit",
          "Exit Informant",
          KeyEvent.VK_Q,
          getShortcut(KeyEvent.VK_Q, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame tf = TailFrame.getInstance();
    // dispose sends no window-closing event, so the open files are saved here as closing does.
    tf.saveOpenFiles();
    // Tabs are closed before the window is disposed, so each view's close handling still runs.
    tf.getTabPane().closeAll();
    // A floating window is a window of its own; disposed, it stops its tailer.
    for (Frame f : Frame.getFrames()) {
      if (f instanceof TailFloat) {
        f.dispose();
      }
    }
    tf.dispose();
  }
}
