/*
 * Builds the main window's menu bar from actions held by the frame's ActionManager: File with an
 * Open Recent submenu, Edit, Bookmarks and Help. Quit, Preferences and About are left out when
 * MacAdapter reports a Mac. The recent list and the bookmark entries start empty and are refilled
 * on demand by the two rebuild methods, each turning a path or a Bookmark into a DynamicFileAction
 * item. The frame's ActionManager must therefore exist before a menu bar is created.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.Bookmark;
import com.bridabex.informant.MacAdapter;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.actions.AboutAction;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.AddBookmarkAction;
import com.bridabex.informant.actions.ClearAllAction;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.CloseAllAction;
import com.bridabex.informant.actions.CloseOthersAction;
import com.bridabex.informant.actions.CopyAction;
import com.bridabex.informant.actions.DynamicFileAction;
import com.bridabex.informant.actions.FindAction;
import com.bridabex.informant.actions.FindNextAction;
import com.bridabex.informant.actions.ManageBookmarksAction;
import com.bridabex.informant.actions.NextTabAction;
import com.bridabex.informant.actions.OpenAction;
import com.bridabex.informant.actions.OpenContainingAction;
import com.bridabex.informant.actions.OpenWebsiteAction;
import com.bridabex.informant.actions.PreferencesAction;
import com.bridabex.informant.actions.PreviousTabAction;
import com.bridabex.informant.actions.QuitAction;
import com.bridabex.informant.actions.SpecifyEncodingAction;
import com.bridabex.informant.actions.UpdateAction;
import com.bridabex.informant.gui.windows.TailFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TailMenuBar extends JMenuBar {

    /**
     * Field initialisers run before the constructor body, so this is set before initMenus reads
     * it.
     */
    private final ActionManager actions = TailFrame.getInstance().getActionManager();

    private JMenu fileMenu;
    /**
     * recentMenu and bookmarksMenu are kept so the rebuild methods can refill them after
     * construction.
     */
    private JMenu recentMenu;
    private JMenu editMenu;
    private JMenu bookmarksMenu;
    private JMenu helpMenu;

    /**
     * Creates new form TailMenuBar
     */
    public TailMenuBar() {
        initMenus();
    }

    /**
     * For recentFiles [a, b, c] the menu lists c, b, a, skipping empty strings and paths that do
     * not exist on disk when the rebuild runs.
     */
    public void rebuildRecentMenu(List<String> recentFiles) {
        // Remove all items
        while (recentMenu.getMenuComponentCount() > 0) {
            // Index 0 is removed each time because the remaining components shift down after every
            // removal.
            recentMenu.remove(recentMenu.getMenuComponent(0));
        }

        // Reverse order, so newly added items get popped to top
        List<String> recentFilesReversed = new ArrayList<>(recentFiles);
        // Reversing a copy leaves the caller's list untouched.
        Collections.reverse(recentFilesReversed);

        // Add items out of the history list
        for (String recentFile : recentFilesReversed) {
            // The empty check runs first, so no File is built for an empty entry.
            if (!recentFile.isEmpty() && (new File(recentFile)).exists()) {
                JMenuItem item = new JMenuItem(new DynamicFileAction(recentFile));
                recentMenu.add(item);
            }
        }
    }

    /**
     * The bound 3 must change if fixed items are ever added before the separator. Bookmarks are
     * listed in the order PrefsManager returns them, with no existence check, unlike recent files.
     */
    public final void rebuildBookmarksMenu() {
        // Remove all items except for add, manage and the separator (first three)
        while (bookmarksMenu.getMenuComponentCount() > 3) {
            // With add, manage, separator and two bookmarks, the count falls from 5 to 4 to 3 and
            // the loop stops with the fixed items intact.
            bookmarksMenu.remove(bookmarksMenu.getMenuComponent(3));
        }

        List<Bookmark> bookmarks = PrefsManager.getInstance().getBookmarks();
        for (Bookmark bookmark : bookmarks) {
            JMenuItem item = new JMenuItem(new DynamicFileAction(bookmark));
            bookmarksMenu.add(item);
        }
    }

    /**
     * The order of these calls sets the left-to-right order of menus in the bar.
     */
    private void initMenus() {
        add(buildFileMenu());
        add(buildEditMenu());
        add(buildBookmarksMenu());
        add(buildHelpMenu());
    }

    private JMenu buildFileMenu() {
        fileMenu = new JMenu();
        fileMenu.setMnemonic('f');
        fileMenu.setText("File");

        fileMenu.add(actions.getAction(OpenAction.class));
        // The submenu is added empty; entries appear only after rebuildRecentMenu is called.
        fileMenu.add(buildRecentMenu());

        fileMenu.add(actions.getAction(CloseAction.class));
        fileMenu.add(actions.getAction(CloseAllAction.class));
        fileMenu.add(actions.getAction(CloseOthersAction.class));

        fileMenu.addSeparator();

        fileMenu.add(actions.getAction(SpecifyEncodingAction.class));
        fileMenu.add(actions.getAction(OpenContainingAction.class));
        fileMenu.add(actions.getAction(ClearFileAction.class));
        fileMenu.add(actions.getAction(ClearAllAction.class));

        fileMenu.addSeparator();

        fileMenu.add(actions.getAction(NextTabAction.class));
        fileMenu.add(actions.getAction(PreviousTabAction.class));

        // On a Mac the separator is skipped together with Quit, so the menu does not end on a
        // separator.
        if (!MacAdapter.app.isMac()) {
            fileMenu.addSeparator();
            fileMenu.add(actions.getAction(QuitAction.class));
        }

        return fileMenu;
    }

    private JMenu buildRecentMenu() {
        recentMenu = new JMenu();
        recentMenu.setMnemonic('r');
        recentMenu.setText("Open Recent");
        return recentMenu;
    }

    private JMenu buildEditMenu() {
        editMenu = new JMenu();
        editMenu.setMnemonic('e');
        editMenu.setText("Edit");

        editMenu.add(actions.getAction(CopyAction.class));

        editMenu.addSeparator();

        editMenu.add(actions.getAction(FindAction.class));
        editMenu.add(actions.getAction(FindNextAction.class));

        // As in File, the separator goes only with the item it precedes.
        if (!MacAdapter.app.isMac()) {
            editMenu.addSeparator();
            editMenu.add(actions.getAction(PreferencesAction.class));
        }

        return editMenu;
    }

    private JMenu buildBookmarksMenu() {
        bookmarksMenu = new JMenu();
        bookmarksMenu.setMnemonic('b');
        bookmarksMenu.setText("Bookmarks");

        bookmarksMenu.add(actions.getAction(AddBookmarkAction.class));
        bookmarksMenu.add(actions.getAction(ManageBookmarksAction.class));
        // This separator is the third fixed item; rebuildBookmarksMenu relies on exactly these
        // three items coming first.
        bookmarksMenu.addSeparator();

        return bookmarksMenu;
    }

    private JMenu buildHelpMenu() {
        helpMenu = new JMenu();
        helpMenu.setMnemonic('h');
        helpMenu.setText("Help");

        // Without About on a Mac, Help starts with UpdateAction.
        if (!MacAdapter.app.isMac()) {
            helpMenu.add(actions.getAction(AboutAction.class));
        }
        helpMenu.add(actions.getAction(UpdateAction.class));
        helpMenu.add(actions.getAction(OpenWebsiteAction.class));

        return helpMenu;
    }
}
