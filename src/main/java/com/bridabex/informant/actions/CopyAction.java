/*
 * Copies the current view's selected text to the system clipboard; with no selection (null) it
 * does nothing.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Copy the contents of the current view's selection to the clipboard
 * 
 */
public class CopyAction extends BaseAction {
  protected CopyAction() {
    super("Copy", null, KeyEvent.VK_C, getShortcut(KeyEvent.VK_C, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame tf = TailFrame.getInstance();
    TailView tab = getCurrentView();
    String selectedText = tab.getSelectedText();
    if (selectedText != null) {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection stringSelection = new StringSelection(selectedText);
      // The main frame is passed as the clipboard owner, so it is notified when other content
      // later replaces this selection.
      clipboard.setContents(stringSelection, tf);
    }
  }
}
