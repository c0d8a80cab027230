/*
 * Checks the About dialog and the Preferences dialog of the main frame. Both are opened by running
 * their action later on the event queue, because they are modal, and are then located by title.
 * Edited preferences take effect and persist only when OK is pressed. The Clear Recent Files and
 * Clear Recent Filters buttons act at once and are not undone by Cancel.
 */
package com.bridabex.informant.gui.windows;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.RecentFilterStore;
import com.bridabex.informant.actions.AboutAction;
import com.bridabex.informant.actions.PreferencesAction;
import com.bridabex.informant.gui.TailView;

import java.awt.EventQueue;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JSpinner;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreferencesTest {
    private static PrefsManager prefs;
    private static TailFrame frame;

    @BeforeClass
    public static void startFrame() throws Exception {
        frame = start();
        prefs = PrefsManager.getInstance();
    }

    private static JDialog openDialog(Class<?> action, String title) {
        EventQueue.invokeLater(() -> frame.getActionManager().getAction(action).actionPerformed(null));
        return dialog(title);
    }

    private static JSpinner spinner(JDialog d, String label) {
        // A spinner is reached through the label whose labelFor points at it.
        return (JSpinner) find(d, JLabel.class, l -> label.equals(l.getText())).getLabelFor();
    }

    private static JCheckBox box(JDialog d, String text) {
        return find(d, JCheckBox.class, c -> text.equals(c.getText()));
    }

    @Test
    public void aboutShowsTheVersionAndClosesWithOk() {
        JDialog about = openDialog(AboutAction.class, "About Informant");
        assertNotNull(find(about, JLabel.class, l -> "v1.5.0-a5".equals(l.getText())));
        click(about, "OK");
        waitFor("About to close", () -> !about.isShowing());
    }

    @Test
    public void preferencesAreShownSavedAndAppliedOnOkOnly() throws Exception {
        File f = file("1\n2\n3\n4\n5\n");
        TailView v = open(frame, f);
        JDialog d = openDialog(PreferencesAction.class, "Preferences");
        onEdt(() -> {
            spinner(d, "Font size:").setValue(20);
            // The scrollback of 3 is checked below: once a sixth line arrives, only the last
            // three, 4 to 6, are kept.
            spinner(d, "Scrollback lines:").setValue(3);
            box(d, "Wrap text").setSelected(true);
            box(d, "Confirm Clear All Open Files").setSelected(false);
        });
        click(d, "OK");

        waitFor("the dialog to close", () -> !d.isShowing());
        assertEquals(20, v.getTextPane().getFont().getSize());
        assertTrue(v.getTextPane().getLineWrap());
        assertFalse(prefs.isConfirmClearAll());
        append(f, "6\n");
        waitFor("three lines", () -> text(v).equals("4\n5\n6\n"));

        JDialog again = openDialog(PreferencesAction.class, "Preferences");
        // Reopening the dialog shows the values saved by OK.
        assertEquals(20, spinner(again, "Font size:").getValue());
        assertTrue(box(again, "Wrap text").isSelected());
        // Counts the items in the submenu that is the first menu's second component; the file
        // opened above is its one entry until Clear Recent Files.
        Callable<Integer> recentCount = () -> ((JMenu) frame.getTailMenuBar().getMenu(0).getMenuComponent(1)).getItemCount();
        assertEquals(1, (int) onEdt(recentCount));
        // This font size change stays pending and is dropped by Cancel, so the stored size remains
        // 20.
        onEdt(() -> spinner(again, "Font size:").setValue(9));
        click(again, "Clear Recent Files");
        click(again, "Clear Recent Filters");
        assertEquals(0, RecentFilterStore.getInstance().getSize());
        click(again, "Cancel");
        waitFor("the dialog to close", () -> !again.isShowing());
        assertEquals(20, prefs.getFontSize());
        assertEquals(0, (int) onEdt(recentCount));
    }
}
