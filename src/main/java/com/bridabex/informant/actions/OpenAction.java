/*
 * Opens one or more chosen files, each in its own new tab, in selection order. The chooser starts
 * at the saved last path and hides hidden files unless the preference shows them.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Open files in new tabs of the tab pane
 * 
 */
public class OpenAction extends BaseAction {
  protected OpenAction() {
    super("Open",
          "Open file for monitoring",
          KeyEvent.VK_O,
          getShortcut(KeyEvent.VK_O, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    PrefsManager prefs = PrefsManager.getInstance();
    TailFrame tf = TailFrame.getInstance();

    JFileChooser fc = new JFileChooser(prefs.getLastPath());
      fc.setMultiSelectionEnabled(true);
      fc.setFileHidingEnabled( !prefs.isShowHiddenFiles() );
      int returnVal = fc.showOpenDialog(tf);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File[] files = fc.getSelectedFiles();
        // Guards files[0]. The parent directory of the first file is saved as the starting point
        // for the next open.
        if (files.length > 0) {
          prefs.setLastPath(files[0].getParent());

          for (File f : files) {
            tf.newTab(f);
          }
        }
      }
  }
}
