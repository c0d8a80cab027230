/*
 * An action built at run time for one file path, such as a bookmark. Triggering it opens that path
 * in a new tab of the main frame.
 */
package com.bridabex.informant.actions;

import com.bridabex.informant.Bookmark;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Pre-built action for files that are loaded dynamically at run-time instead of in a class definition.
 * 
 */
public class DynamicFileAction extends BaseAction {
  private static final int MAX_FILE_LABEL = 45;
  
  private String path;

  public DynamicFileAction(String path) {
    // Long paths keep only their last 45 characters. Example: a 60-character path becomes "..."
    // plus substring(15), a 48-character label.
    this((path.length() > MAX_FILE_LABEL
            ? "..." + path.substring(path.length() - MAX_FILE_LABEL)
            : path),
          path);
  }

  public DynamicFileAction(String name, String path) {
    // The full path becomes the tooltip; no mnemonic or accelerator is set.
    super(name, path, null, null);

    this.path = path;
  }

  public DynamicFileAction(Bookmark bookmark) {
    this(bookmark.getName(), bookmark.getPath());
  }

  public void actionPerformed(ActionEvent e) {
    TailFrame.getInstance().newTab(new File(path));
  }
}
