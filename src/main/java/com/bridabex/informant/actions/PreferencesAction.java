/*
 * Menu action that builds a new PreferencesDialog for the TailFrame singleton on each firing, so
 * the dialog always starts from the values PrefsManager holds at that moment.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.PreferencesDialog;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Show the preferences window */
public class PreferencesAction extends BaseAction {
  protected PreferencesAction() {
    super("Preferences", null, KeyEvent.VK_P, null);
  }

  public void actionPerformed(ActionEvent e) {
    new PreferencesDialog(TailFrame.getInstance()).setVisible(true);
  }
}
