/*
 * Starts the whole program once through Main.main with prepared preferences and checks, through
 * the shared TailFrame, how files are reopened, listed as recent and remembered for the next
 * start. Every test shares the one frame and the preferences, so the start state is captured in
 * startMain before any test changes it.
 */
package com.bridabex.informant;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridabex.informant.actions.FloatAction;
import com.bridabex.informant.actions.QuitAction;
import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFloat;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {
    private static PrefsManager prefs;
    private static TailFrame frame;
    private static File last;
    private static File given;
    private static List<File> openedAtStart;
    private static List<String> recentAtStart;

    /**
     * Runs once for the class; the preferences must be set before Main.main reads them.
     */
    @BeforeClass
    public static void startMain() throws Exception {
        resetPrefs();
        prefs = PrefsManager.getInstance();
        last = file("last\n");
        given = file("given\n");
        // The missing path checks that an unreadable last-session file is skipped rather than
        // opened.
        prefs.setLastOpenFiles(Arrays.asList(last.getPath(), "/no/such/file"));
        // With a maximum of 3 and two older entries, opening two more files must drop the oldest
        // one.
        prefs.setMaxRecentFiles(3);
        prefs.setRecentFiles(Arrays.asList("/oldest.log", "/earlier.log"));
        // A position far off the screen, from which the window must be brought back into view.
        prefs.setWindowPosition(new Point(5000, -300));
        prefs.setWindowSize(new Dimension(500, 400));
        prefs.setAutoUpdateCheckEnabled(false);

        // The given file plus a missing path; only readable files end up as tabs.
        Main.main(new String[] {given.getPath(), "/no/such/file"});
        frame = onEdt(TailFrame::getInstance);
        // Captured now because later tests open, close and float tabs on the same frame.
        openedAtStart = files();
        recentAtStart = prefs.getRecentFiles();
    }

    private static List<File> files() {
        List<File> files = new ArrayList<>();
        for (TailView v : frame.getViews()) {
            files.add(v.getTail().getFile());
        }
        return files;
    }

    @Test
    public void startOpensTheLastSessionsAndTheGivenFilesOnTheScreen() {
        assertEquals(Arrays.asList(last, given), openedAtStart);
        // The stored list is oldest first: /oldest.log, /earlier.log, then last and given are
        // added, and the maximum of 3 drops /oldest.log.
        assertEquals(Arrays.asList("/earlier.log", last.getPath(), given.getPath()), recentAtStart);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = onEdt(() -> frame.getBounds());
        // The stored position at x 5000, y -300 must not survive; the whole window has to fit on
        // the screen.
        assertTrue(bounds.toString(), bounds.x >= 0 && bounds.y >= 0
                && bounds.x + bounds.width <= screen.width && bounds.y + bounds.height <= screen.height);
        // The stored size is kept even though the position was moved.
        assertEquals(new Dimension(500, 400), bounds.getSize());
    }

    @Test
    public void newTabSelectsAnOpenFileAndOpensNoneForAnUnreadableOne() {
        // Reopening an already open file, after which it must be the current view.
        onEdt(() -> frame.newTab(openedAtStart.get(0)));
        int count = frame.getTabPane().getTabCount();
        assertEquals(openedAtStart.get(0), frame.getCurrentView().getTail().getFile());
        onEdt(() -> frame.newTab(new File("/no/such/file")));
        // The missing file must raise an error dialog, which has to be dismissed before the tab
        // count can be compared.
        click(dialog("Informant Error"), "OK");
        assertEquals(count, frame.getTabPane().getTabCount());
    }

    @Test
    public void openRecentListsTheNewestFirstUpToItsMaximum() throws Exception {
        File x = file("x\n");
        File y = file("y\n");
        File z = file("z\n");
        open(frame, x, y, z);
        List<Object> paths = onEdt(() -> {
            // Relies on the recent-files submenu being the second component of the first menu.
            JMenu recent = (JMenu) frame.getTailMenuBar().getMenu(0).getMenuComponent(1);
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < recent.getItemCount(); i++) {
                // Each item's short description holds the file's full path.
                items.add(recent.getItem(i).getAction().getValue(Action.SHORT_DESCRIPTION));
            }
            return items;
        });
        // The menu shows newest first, the reverse of the stored order checked above.
        assertEquals(Arrays.asList(z.getPath(), y.getPath(), x.getPath()), paths);
    }

    @Test
    public void closingTheWindowKeepsItsFilesForTheNextStart() {
        // Calls the close listeners directly, so the close logic runs while the frame itself stays
        // usable.
        onEdt(() -> {
            for (WindowListener l : frame.getWindowListeners()) {
                l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        List<String> paths = new ArrayList<>();
        files().forEach(f -> paths.add(f.getAbsolutePath()));
        // The remembered list uses absolute paths in tab order.
        assertEquals(paths, prefs.getLastOpenFiles());
    }

    @Test
    public void quitKeepsTheFilesOpenAtThatMomentForTheNextStart() throws Exception {
        open(frame, file("y\n"));
        // Closes the first tab so the files left open differ from those at start.
        onEdt(() -> frame.getTabPane().closeTab(frame.getViews().get(0)));
        TailView floated = frame.getCurrentView();
        // Floats the current view into a separate window before quitting.
        onEdt(() -> frame.getActionManager().getAction(FloatAction.class).actionPerformed(null));
        TailFloat tailFloat = window(TailFloat.class, f -> true);
        List<String> paths = new ArrayList<>();
        files().forEach(f -> paths.add(f.getAbsolutePath()));
        // The expected list is taken just before Quit, after the close and the float.
        onEdt(() -> frame.getActionManager().getAction(QuitAction.class).actionPerformed(null));
        assertEquals(paths, prefs.getLastOpenFiles());
        assertEquals(0, frame.getTabPane().getTabCount());
        assertFalse(tailFloat.isDisplayable());
        // The floated view's tailer must stop too, not just its window.
        waitFor("the floated tailer to stop", () -> !floated.getTail().getTailer().isRunning());
        // Makes the frame visible again for any test in this class that runs after this one.
        onEdt(() -> frame.setVisible(true));
    }
}
