/*
 * Menu action that builds a new BookmarksDialog owned by the TailFrame singleton and shows it each
 * time it fires, so no dialog instance is kept between uses.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.gui.windows.BookmarksDialog;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/** Open the dialog that renames and removes bookmarks */
public class ManageBookmarksAction extends BaseAction {
  protected ManageBookmarksAction() {
    super("Manage Bookmarks", null, KeyEvent.VK_M, null);
  }

  public void actionPerformed(ActionEvent e) {
    new BookmarksDialog(TailFrame.getInstance()).setVisible(true);
  }
}
