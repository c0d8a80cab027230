/*
 * Exercises bookmarks through the frame's menu bar and the Bookmarks dialog: adding the current
 * file, opening bookmarked files, and removing and renaming entries. Bookmark entries are read
 * from the third menu, from its fourth component on. Clicking an entry opens that file's tab, or
 * selects the tab if the file is already open. Done in the dialog updates both the menu and the
 * stored preferences, including an edit still open in the table.
 */
package com.bridabex.informant.gui.windows;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bridabex.informant.Bookmark;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.actions.AddBookmarkAction;
import com.bridabex.informant.actions.ManageBookmarksAction;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class BookmarksTest {
    private static TailFrame frame;

    @BeforeClass
    public static void startFrame() throws Exception {
        frame = start();
    }

    private static List<JMenuItem> entries() {
        return onEdt(() -> {
            JMenu menu = frame.getTailMenuBar().getMenu(2);
            List<JMenuItem> items = new ArrayList<>();
            // The menu's first three components are skipped, as they are not bookmark entries.
            for (int i = 3; i < menu.getMenuComponentCount(); i++) {
                items.add((JMenuItem) menu.getMenuComponent(i));
            }
            return items;
        });
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        entries().forEach(item -> names.add(item.getText()));
        return names;
    }

    @Test
    public void bookmarksAreAddedOnceOpenedRemovedAndRenamedByAnEditInProgress() throws Exception {
        File a = file("a\n");
        File b = file("b\n");
        open(frame, a, b);
        // b is current after opening a and then b, so the first add bookmarks b; selecting a and
        // adding twice leaves a single entry for a.
        Runnable add = () -> frame.getActionManager().getAction(AddBookmarkAction.class).actionPerformed(null);
        onEdt(add);
        onEdt(() -> frame.newTab(a));
        onEdt(add);
        onEdt(add);
        assertEquals(Arrays.asList(b.getName(), a.getName()), names());

        onEdt(() -> frame.getTabPane().closeAll());
        // With every tab closed, a's entry opens a and b's entry adds a second tab; a's entry then
        // only selects the tab already open.
        onEdt(() -> entries().get(1).doClick());
        assertEquals(a, frame.getCurrentView().getTail().getFile());
        onEdt(() -> entries().get(0).doClick());
        assertEquals(2, frame.getTabPane().getTabCount());
        onEdt(() -> entries().get(1).doClick());
        assertEquals(2, frame.getTabPane().getTabCount());
        assertEquals(a, frame.getCurrentView().getTail().getFile());

        // Started later on the event queue because the dialog is modal and would otherwise block
        // the test thread.
        EventQueue.invokeLater(() -> frame.getActionManager().getAction(ManageBookmarksAction.class).actionPerformed(null));
        JDialog d = dialog("Bookmarks");
        JTable table = find(d, JTable.class, t -> true);
        assertEquals(b.getAbsolutePath(), table.getValueAt(0, 1));
        // No row is selected yet, so this Remove leaves both rows.
        click(d, "Remove");
        assertEquals(2, (int) onEdt(table::getRowCount));
        onEdt(() -> table.setRowSelectionInterval(1, 1));
        click(d, "Remove");
        onEdt(() -> {
            // The cell edit is still uncommitted when Done is pressed, yet the name must change to
            // renamed.
            table.editCellAt(0, 0);
            ((JTextField) table.getEditorComponent()).setText("renamed");
        });
        click(d, "Done");

        assertEquals(Arrays.asList("renamed"), names());
        List<Bookmark> stored = PrefsManager.getInstance().getBookmarks();
        assertEquals("renamed", stored.get(0).getName());
        // This passes even though the stored name is renamed, so Bookmark equality does not take
        // the name into account.
        assertEquals(Arrays.asList(new Bookmark(b.getAbsolutePath())), stored);
        assertSame(frame, d.getOwner());
    }
}
