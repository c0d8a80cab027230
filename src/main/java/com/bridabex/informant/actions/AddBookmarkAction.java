/*
 * Bookmarks the current view's file by its absolute path, adding it to the stored list only when
 * it is not already there.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.Bookmark;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

/** Add a bookmark for the current file */
public class AddBookmarkAction extends BaseAction {
  protected AddBookmarkAction() {
    super("Add Bookmark",
          null,
          KeyEvent.VK_A,
          getShortcut(KeyEvent.VK_B, false, false));
  }

  public void actionPerformed(ActionEvent e) {
    PrefsManager prefs = PrefsManager.getInstance();
    List<Bookmark> bookmarks = prefs.getBookmarks();
    Bookmark bmark = new Bookmark(getCurrentView().getTail().getFile().getAbsolutePath());

    // Relies on Bookmark equality. A duplicate leaves the preferences and the menu untouched;
    // otherwise the list is saved back and the bookmarks menu is rebuilt so the entry appears.
    if (!bookmarks.contains(bmark)) {
      bookmarks.add(bmark);
      prefs.setBookmarks(bookmarks);
      TailFrame.getInstance().getTailMenuBar().rebuildBookmarksMenu();
    }
  }
}
