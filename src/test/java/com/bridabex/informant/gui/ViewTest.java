/*
 * Exercises one view's display controls through the main frame. It covers the toolbar filter with
 * its case, invert and clear controls, the clear icon's painting, the recent-filters list, find
 * and find next, pausing, clearing files and closing the Clear All confirmation. The frame, the
 * preferences and the toolbar's filter combo box are fetched once for the class; the combo is the
 * first JComboBox found in the content pane. Each test opens its own files, and every tab is
 * closed after it. Actions that show a modal dialog are started with EventQueue.invokeLater, so
 * the test thread stays free to find the dialog and answer it.
 */
package com.bridabex.informant.gui;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.actions.BaseAction;
import com.bridabex.informant.actions.ClearAllAction;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.FindAction;
import com.bridabex.informant.actions.FindNextAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ViewTest {
    private static PrefsManager prefs;
    private static TailFrame frame;
    private static JComboBox<?> filter;

    @BeforeClass
    public static void startFrame() throws Exception {
        frame = start();
        prefs = PrefsManager.getInstance();
        filter = find(frame.getContentPane(), JComboBox.class, c -> true);
    }

    @After
    public void closeTabs() {
        onEdt(() -> frame.getTabPane().closeAll());
    }

    private TailView open(File f, String shown) {
        // Opens the file in a new tab on the event thread and waits until the view shows shown;
        // this can differ from the file's contents, because blank lines are left out while
        // skipping empty lines is on.
        TailView v = onEdt(() -> {
            frame.newTab(f);
            return frame.getCurrentView();
        });
        waitFor("the file's lines", () -> text(v).equals(shown));
        return v;
    }

    private static BaseAction action(Class<?> type) {
        return frame.getActionManager().getAction(type);
    }

    private static void select(Object item) {
        onEdt(() -> filter.setSelectedItem(item));
    }

    @Test
    public void toolbarFilterShowsMatchingLines() throws Exception {
        // The empty and whitespace-only lines are not shown, because skipping empty lines is on.
        TailView v = open(file("Error one\ninfo two\n\n  \nerror three\n"), "Error one\ninfo two\nerror three\n");

        // The match is case-sensitive at first, so only the lowercase line passes; Insensitive
        // then admits "Error one", and Invert shows the one line that does not match.
        select("error");
        assertEquals("error three\n", text(v));
        click(frame.getContentPane(), "Insensitive");
        assertEquals("Error one\nerror three\n", text(v));
        click(frame.getContentPane(), "Invert");
        assertEquals("info two\n", text(v));

        onEdt(() -> find(frame.getContentPane(), javax.swing.JButton.class,
                b -> b.getIcon() instanceof XIcon).doClick());
        assertEquals("", v.getFilter());
        prefs.setSkipEmptyLines(false);
        // With skipping off, toggling Invert again makes the view filter anew, and every line is
        // now shown, the blank ones included.
        click(frame.getContentPane(), "Invert");
        assertEquals("Error one\ninfo two\n\n  \nerror three\n", text(v));
        prefs.setSkipEmptyLines(true);

        // An unclosed group is not a valid pattern; once its error dialog is dismissed, the view
        // shows all non-blank lines again.
        EventQueue.invokeLater(() -> filter.setSelectedItem("(unclosed"));
        JDialog error = dialog("Error");
        click(error, "OK");
        assertEquals("Error one\ninfo two\nerror three\n", text(v));

        // Each view keeps its own invert and case flags when the toolbar switches between views.
        TailView w = open(file("x2\ny2\n"), "x2\ny2\n");
        select("x");
        onEdt(() -> frame.getTabPane().setSelectedComponent(v));
        // Invert is toggled only for v; back on w, the filter "x" still applies plainly and
        // neither flag is set.
        click(frame.getContentPane(), "Invert");
        onEdt(() -> frame.getTabPane().setSelectedComponent(w));
        assertEquals("x2\n", text(w));
        assertFalse(w.isInvertFilter() || w.isInsensitiveFilter());
    }

    @Test
    public void theClearIconIsPaintedWhereItIsPlaced() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        // The icon is painted at (20, 20) in a 40 by 40 image. A pixel above and left of that
        // point stays fully transparent, while one inside the icon's area is painted, so the icon
        // is offset by x and y rather than drawn at the origin.
        new XIcon().paintIcon(null, image.getGraphics(), 20, 20);
        assertEquals(0, image.getRGB(7, 7));
        assertNotEquals(0, image.getRGB(27, 27));
    }

    @Test
    public void recentFiltersKeepTheNewestFirstUpToTheirMaximum() {
        List<String> expected = new ArrayList<>();
        // Each selection goes to the front, so after f1 to f12 the list runs f12 down to f1; cut
        // to its first ten, that is f12 to f3, and both the combo and the stored preferences must
        // hold exactly that.
        for (int i = 1; i <= 12; i++) {
            select("f" + i);
            expected.add(0, "f" + i);
        }
        expected = expected.subList(0, 10);
        List<Object> shown = onEdt(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < filter.getItemCount(); i++) {
                items.add(filter.getItemAt(i));
            }
            return items;
        });
        assertEquals(expected, shown);
        assertEquals(expected, prefs.getRecentFilters());

        // Reselecting a filter already in the list moves it to the front instead of adding a copy,
        // giving f5 then f12.
        select("f5");
        assertEquals("f5", onEdt(() -> filter.getItemAt(0)));
        assertEquals(Arrays.asList("f5", "f12"), prefs.getRecentFilters().subList(0, 2));
    }

    @Test
    public void findPausesAndFindNextStepsToTheLastMatch() throws Exception {
        File f = file("AAAA x aa\n");
        TailView v = open(f, "AAAA x aa\n");

        EventQueue.invokeLater(() -> action(FindAction.class).actionPerformed(null));
        JDialog d = dialog("Find");
        onEdt(() -> find(d, JTextField.class, t -> true).setText("aa"));
        click(d, "OK");
        waitFor("the search", () -> v.getSearch().isActive());

        assertTrue(v.isPaused());
        // Searching "aa" in "AAAA x aa" gives offsets 0, 2 and 7. The matching ignores case and
        // does not overlap, since AAAA yields 0 and 2 but not 1.
        assertEquals(Arrays.asList(0, 2, 7), v.getSearch().getMatches());
        assertNotNull(find(frame.getContentPane(), JLabel.class, l -> "3 Matches (Paused)".equals(l.getText())));
        BaseAction next = action(FindNextAction.class);
        assertTrue(next.isEnabled());
        // Each Find Next moves the caret to the next match; on the last match, at 7, it stays
        // there instead of wrapping.
        for (int expected : new int[] {2, 7, 7}) {
            onEdt(() -> next.actionPerformed(null));
            assertEquals(expected, (int) onEdt(() -> v.getTextPane().getCaretPosition()));
        }
        append(f, "aa\n");
        // The search left the view paused, so the appended line is held back.
        pause(600);
        assertEquals("AAAA x aa\n", text(v));
    }

    @Test
    public void pauseHoldsTheTextAndShowsItInTheTabAndStatusBar() throws Exception {
        File f = file("one\n");
        TailView v = open(f, "one\n");
        BaseAction pauseAction = action(PauseAction.class);

        // Pausing renames the action to Unpause, gives the tab the paused background and shows
        // Paused in the status bar.
        onEdt(() -> pauseAction.actionPerformed(null));
        assertEquals("Unpause", pauseAction.getValue(Action.NAME));
        assertEquals(new Color(0xFFFF99), v.getTab().getBackground());
        assertNotNull(find(frame.getContentPane(), JLabel.class, l -> "Paused".equals(l.getText())));
        append(f, "two\n");
        pause(600);
        assertEquals("one\n", text(v));

        onEdt(() -> pauseAction.actionPerformed(null));
        assertEquals("Pause", pauseAction.getValue(Action.NAME));
        assertFalse(v.getTab().isOpaque());
        append(f, "three\n");
        // Unpausing releases the line held back while paused together with the new one, in file
        // order.
        waitFor("the lines held back", () -> text(v).equals("one\ntwo\nthree\n"));
    }

    /** Counts this process's open file descriptors on the file (Linux). */
    private static long openHandles(File f) throws Exception {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Each entry is a symbolic link to what the descriptor refers to; one that cannot be
            // read, for instance because it closed after the listing, counts as not matching.
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(f.toPath());
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void clearFileAndClearAllEmptyTheFilesAndViews() throws Exception {
        File a = file("a\n");
        File b = file("b\n");
        TailView va = open(a, "a\n");
        TailView vb = open(b, "b\n");
        // Past one poll, so no read pass still holds its lock when the files are cleared.
        pause(300);

        // Clearing b must leave the number of descriptors open on it unchanged.
        long handles = openHandles(b);
        onEdt(() -> action(ClearFileAction.class).actionPerformed(null));
        assertEquals(0, b.length());
        assertEquals(handles, openHandles(b));
        assertEquals("", text(vb));
        assertEquals("a\n", text(va));

        // With confirmation off, Clear All empties every open file without asking.
        prefs.setConfirmClearAll(false);
        onEdt(() -> action(ClearAllAction.class).actionPerformed(null));
        assertEquals(0, a.length());
        assertEquals("", text(va));
    }

    @Test
    public void closingTheClearAllConfirmationClearsNothing() throws Exception {
        File a = file("a\n");
        TailView va = open(a, "a\n");
        prefs.setConfirmClearAll(true);
        EventQueue.invokeLater(() -> action(ClearAllAction.class).actionPerformed(null));
        JDialog d = dialog("Confirmation");
        // Closing the window rather than pressing a button must clear nothing and leave the
        // confirmation preference set.
        onEdt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        waitFor("the dialog to close", () -> !d.isShowing());
        // Gives any clear that had started time to reach the file; the two bytes of the one-line
        // file must still be there.
        pause(300);
        assertEquals(2, a.length());
        assertEquals("a\n", text(va));
        assertTrue(prefs.isConfirmClearAll());
    }
}
