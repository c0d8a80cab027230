/*
 * Lets the user pick a character set for the current view's file from every charset the running
 * Java runtime offers.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.charset.Charset;

import javax.swing.JOptionPane;

/** Allow the user to specify the encoding of the current view's file */
public class SpecifyEncodingAction extends BaseAction {

  protected SpecifyEncodingAction() {
    super("Specify Encoding",
          "Specify the encoding to use for current tab",
          KeyEvent.VK_D,
          getShortcut(KeyEvent.VK_E, false, false));
  }

  public void actionPerformed(ActionEvent e) {

    // availableCharsets is a sorted map keyed by canonical name, so the list is alphabetical and
    // each entry is a valid argument to Charset.forName.
    Object[] options = Charset.availableCharsets().keySet().toArray();

    // "UTF-8" is preselected; cancelling returns null.
    String enc = (String) JOptionPane.showInputDialog(TailFrame.getInstance(),
                                            "Select an encoding:",
                                            "Specify Encoding",
                                            JOptionPane.PLAIN_MESSAGE,
                                            null,
                                            options,
                                            "UTF-8");

    // On null or empty input the tail's encoding is left as it was.
    if (enc != null && enc.length() > 0) {
      getCurrentView().getTail().setEncoding(Charset.forName(enc));
    }
  }
}
