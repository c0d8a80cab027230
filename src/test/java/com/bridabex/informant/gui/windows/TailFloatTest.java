/*
 * Checks floating a tab into its own TailFloat window. The view goes on tailing there, and the
 * window's own pause, filter, encoding and clear actions act on it. Unfloating docks the view back
 * as the frame's last tab. A second test closes the window with docking on close turned off, which
 * must drop the view and stop its tailer. The frame is shared by the class, and every tab is
 * closed after each test.
 */
package com.bridabex.informant.gui.windows;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.FloatAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.actions.SpecifyEncodingAction;
import com.bridabex.informant.actions.UnfloatAction;
import com.bridabex.informant.gui.FloatContextMenu;
import com.bridabex.informant.gui.TabContextMenu;
import com.bridabex.informant.gui.TailView;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TailFloatTest {
    private static TailFrame frame;

    @BeforeClass
    public static void startFrame() throws Exception {
        frame = start();
    }

    @After
    public void closeTabs() {
        onEdt(() -> frame.getTabPane().closeAll());
    }

    /**
     * Floats the frame's current view and returns the first TailFloat window found.
     */
    private static TailFloat floatCurrent() {
        onEdt(() -> frame.getActionManager().getAction(FloatAction.class).actionPerformed(null));
        return window(TailFloat.class, f -> true);
    }

    /**
     * Runs an action from the float's own action manager, not the frame's, with a null event.
     */
    private static void run(TailFloat tailFloat, Class<?> type) {
        onEdt(() -> tailFloat.getActionManager().getAction(type).actionPerformed(null));
    }

    @Test
    public void aFloatedTabGoesOnTailingInItsWindowAndDocksBack() throws Exception {
        File b = file("b\n");
        // b is opened last, so its view is the current one and the one floated.
        TailView vb = open(frame, file("a\n"), b);

        TailFloat tailFloat = floatCurrent();
        assertSame(vb, tailFloat.getCurrentView());
        assertEquals(b.getName(), tailFloat.getTitle());
        // Floating moves the tab out of the frame, leaving only a's, and gives the view the
        // float's context menu.
        assertEquals(1, frame.getTabPane().getTabCount());
        assertTrue(vb.getContextMenu() instanceof FloatContextMenu);
        append(b, "more\n");
        waitFor("the appended line", () -> text(vb).equals("b\nmore\n"));

        // Pause is toggled on and straight off again, so tailing resumes.
        run(tailFloat, PauseAction.class);
        assertTrue(vb.isPaused());
        run(tailFloat, PauseAction.class);
        JComboBox<?> filter = find(tailFloat.getContentPane(), JComboBox.class, c -> true);
        // The float has its own filter combo; "mo" keeps only the appended line, and the empty
        // string clears the filter again.
        onEdt(() -> filter.setSelectedItem("mo"));
        assertEquals("more\n", text(vb));
        onEdt(() -> filter.setSelectedItem(""));

        EventQueue.invokeLater(() -> tailFloat.getActionManager().getAction(SpecifyEncodingAction.class).actionPerformed(null));
        JDialog encoding = dialog("Specify Encoding");
        onEdt(() -> find(encoding, JList.class, l -> true).setSelectedValue("ISO-8859-1", true));
        click(encoding, "OK");
        // Waits until the view's tail reports the charset chosen in the dialog.
        waitFor("the encoding", () -> StandardCharsets.ISO_8859_1.equals(vb.getTail().getEncoding()));

        run(tailFloat, ClearFileAction.class);
        assertEquals(0, b.length());
        assertEquals("", text(vb));
        pause(600); // for the tailer to see the file shrink

        // Docking disposes the window and puts the view back as the second tab, selected, with the
        // frame as its container and the tab context menu.
        run(tailFloat, UnfloatAction.class);
        assertFalse(tailFloat.isDisplayable());
        List<TailView> tabs = frame.getTabPane().getTabs();
        assertEquals(2, tabs.size());
        assertSame(vb, frame.getCurrentView());
        assertSame(vb.getTab(), frame.getTabPane().getTabComponentAt(1));
        assertSame(frame, vb.getTail().getContainer());
        assertTrue(vb.getContextMenu() instanceof TabContextMenu);
        append(b, "docked\n");
        // Only the line written after the clear appears, so tailing goes on from the emptied file.
        waitFor("tailing after docking", () -> text(vb).equals("docked\n"));
    }

    @Test
    public void closingTheWindowWithoutDockingStopsTailing() throws Exception {
        // Turns off docking on close, so closing the window discards the view; the setting is
        // restored at the end.
        PrefsManager.getInstance().setCloseFloatsToTab(false);
        TailView va = open(frame, file("a\n"));

        TailFloat tailFloat = floatCurrent();
        onEdt(() -> tailFloat.dispatchEvent(new WindowEvent(tailFloat, WindowEvent.WINDOW_CLOSING)));

        waitFor("the window to close", () -> !tailFloat.isDisplayable());
        assertEquals(0, frame.getTabPane().getTabCount());
        // No tab came back, and the view's tailer stopped.
        assertFalse(va.getTail().getTailer().isRunning());
        PrefsManager.getInstance().setCloseFloatsToTab(true);
    }
}
