/*
 * Prompts for a search string and highlights it in the current view using the view's TextFinder.
 * It pauses the view first; on a match the view stays paused, while on cancel or no match its
 * earlier pause state is restored. FindNextAction is enabled only after a match.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

/**
 * Find a string in the file monitored in the current view.
 * Enables FindNextAction if results are found.
 * @see com.bridabex.informant.actions.FindNextAction
 *
 */
public class FindAction extends BaseAction {
  protected FindAction() {
    super("Find",
          "Search for and highlight a string in the file",
          KeyEvent.VK_F,
          getShortcut(KeyEvent.VK_F, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame tf = TailFrame.getInstance();
    TailView tab = getCurrentView();
    // Remembered so a view the user had already paused is not unpaused afterwards.
    boolean wasPaused = tab.isPaused();
    boolean found = true;
    tab.pause();

    String search = JOptionPane.showInputDialog(tf, "Search string:", "Find", JOptionPane.PLAIN_MESSAGE);
    // find resets earlier highlights and returns -1 for an empty string, so empty input also
    // counts as no match and beeps.
    if (search == null || tab.getSearch().find(search) == -1) {
      if (!wasPaused) {
        tab.unpause();
      }

      found = false;
      if (search != null) {
        Toolkit.getDefaultToolkit().beep();
      }
    }

    // getAction creates the instance on first use; its enabled state is shared by everything using
    // this manager.
    getOwner().getAction(FindNextAction.class).setEnabled(found);
    tf.updateStatus();
  }
}
