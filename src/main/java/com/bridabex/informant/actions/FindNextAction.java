/*
 * Steps to the next match of the current view's TextFinder. It beeps once the last match is
 * reached, since findNext returns -1 there and does not wrap.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.TextFinder;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Scroll the text according to results of FindAction
 * @see com.bridabex.informant.actions.FindAction
 */
public class FindNextAction extends BaseAction {
  protected FindNextAction() {
    super("Find Next",
          "Find next occurrance of current search string",
          KeyEvent.VK_N,
          KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    // Starts disabled until FindAction finds a match.
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    TextFinder search = getCurrentView().getSearch();
    if (search.findNext() == -1) {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
