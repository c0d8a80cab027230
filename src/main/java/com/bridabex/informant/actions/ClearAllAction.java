package com.bridabex.informant.actions;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

/** Erase the contents of all monitored files */
public class ClearAllAction extends BaseAction {

  protected ClearAllAction() {
    super("Clear All Open Files",
          null,
          KeyEvent.VK_E,
          getShortcut(KeyEvent.VK_L, true, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame tf = TailFrame.getInstance();
    // Erase all tabs!
    boolean clearAll = false;
    if (PrefsManager.getInstance().isConfirmClearAll()) {
      // The option index is 0 for "Yes Always", 1 for "Yes" and 2 for "Cancel", -1 for a dialog
      // closed without a choice. The default button is Cancel.
      Object[] options = {"Yes Always", "Yes", "Cancel"};
      int opt = JOptionPane.showOptionDialog(tf,
          "Are you sure you want to erase ALL files in open tabs?",
          "Confirmation",
          JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          options,
          options[2]);

      if (opt == 0 || opt == 1) {
        clearAll = true;
        // "Yes Always" turns off this confirmation for later Clear All requests.
        if (opt == 0) {
          PrefsManager.getInstance().setConfirmClearAll(false);
        }
      }

    } else {
      clearAll = true;
    }

    if (clearAll) {
      for (TailView tab : getContainer().getViews()) {
        tab.getTail().clearFile();
      }

      // The status is refreshed once, after every open file has been cleared.
      getContainer().updateStatus();
    }
  }
}
