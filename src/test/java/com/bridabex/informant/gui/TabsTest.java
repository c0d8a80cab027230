/*
 * Exercises tab handling in the main frame: closing tabs and stopping their tailers, reordering by
 * dragging, wrap-around navigation, and closing other tabs or all of them. It also covers per-tab
 * context menus, Ctrl+Tab switching and the status an unselected tab shows when its file grows.
 * One frame and its tab pane are started once for the class and shared. Every tab is closed after
 * each test, so each test opens its own files into an empty pane. Tab actions are taken from the
 * frame's action manager and run directly.
 */
package com.bridabex.informant.gui;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridabex.informant.Tail;
import com.bridabex.informant.TestSupport;
import com.bridabex.informant.actions.BaseAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.CloseAllAction;
import com.bridabex.informant.actions.CloseOthersAction;
import com.bridabex.informant.actions.NextTabAction;
import com.bridabex.informant.actions.PreviousTabAction;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TabsTest {
    private static TailFrame frame;
    private static TailTabPane pane;

    @BeforeClass
    public static void startFrame() throws Exception {
        frame = start();
        pane = frame.getTabPane();
    }

    @After
    public void closeTabs() {
        onEdt(() -> pane.closeAll());
    }

    private static BaseAction action(Class<?> type) {
        return frame.getActionManager().getAction(type);
    }

    /**
     * Calls the action with a null event, so the test does not go through menus or key bindings.
     */
    private static void run(Class<?> type) {
        onEdt(() -> action(type).actionPerformed(null));
    }

    /**
     * Returns the pane's tabs in tab order; the tests expect each file at the index it was passed
     * in.
     */
    private static List<TailView> open(File... files) {
        TestSupport.open(frame, files);
        return pane.getTabs();
    }

    private static String title(int index) {
        // Reads the text of the first label inside the close-button tab component at that index.
        return onEdt(() -> find((CloseButtonTab) pane.getTabComponentAt(index), JLabel.class, l -> true).getText());
    }

    @Test
    public void closeClosesTheCurrentTabAndStopsItsTailer() throws Exception {
        File a = file("a\n");
        File b = file("b\n");
        List<TailView> views = open(a, b);
        TailView va = views.get(0);
        Tail tb = views.get(1).getTail();
        // Waits until b has been read, so the empty buffer checked later shows the effect of
        // closing rather than a tailer that never started.
        waitFor("b's line", () -> tb.getBuffer().contains("b"));

        // b was opened last and is the current tab, so closing removes b and leaves a selected.
        run(CloseAction.class);

        assertEquals(1, pane.getTabCount());
        assertSame(va, frame.getCurrentView());
        assertNotNull(find(frame.getContentPane(), JLabel.class, l -> l.getText().startsWith(a.getAbsolutePath())));
        // With a single tab left, Next Tab is disabled while Close stays enabled.
        assertFalse(action(NextTabAction.class).isEnabled());
        assertTrue(action(CloseAction.class).isEnabled());
        append(b, "late\n");
        // Gives a running tailer time to pick up the appended line; since the buffer stays empty
        // and the tailer reports not running, closing stopped it.
        pause(600);
        assertTrue(tb.getBuffer().isEmpty());
        assertFalse(tb.getTailer().isRunning());
    }

    private static void mouse(Component target, int id, Point at, int button) {
        // The event always carries the button-1 down mask and a click count of 1, and it is a
        // popup trigger only for button 3; dispatchEvent delivers it straight to the target.
        onEdt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, button == MouseEvent.BUTTON3, button)));
    }

    private static Point centre(int index, Component in) {
        // Tab bounds are in the pane's coordinates and are converted into the target's, because
        // the mouse events go to the tab component, not the pane.
        Rectangle r = onEdt(() -> pane.getBoundsAt(index));
        return SwingUtilities.convertPoint(pane, (int) r.getCenterX(), (int) r.getCenterY(), in);
    }

    @Test
    public void draggingATabOntoAnotherMovesItThereAndAClickOnlySelects() throws Exception {
        File a = file("a\n");
        File b = file("b\n");
        File c = file("c\n");
        List<TailView> views = open(a, b, c);
        TailView va = views.get(0);
        TailView vb = views.get(1);
        TailView vc = views.get(2);

        Component title = va.getTab();
        // Press at tab 0's centre, drag to tab 2's centre and release there; the whole gesture
        // goes to tab 0's component, which is why every point is converted into it.
        mouse(title, MouseEvent.MOUSE_PRESSED, centre(0, title), MouseEvent.BUTTON1);
        mouse(title, MouseEvent.MOUSE_DRAGGED, centre(2, title), MouseEvent.NOBUTTON);
        mouse(title, MouseEvent.MOUSE_RELEASED, centre(2, title), MouseEvent.BUTTON1);

        // Dropping a onto c's place moves a to the end and shifts b and c left; a stays selected
        // and the drag state is cleared.
        assertEquals(Arrays.asList(vb, vc, va), pane.getTabs());
        assertSame(va, pane.getComponentAt(2));
        assertSame(va.getTab(), pane.getTabComponentAt(2));
        assertEquals(Arrays.asList(b.getName(), c.getName(), a.getName()), Arrays.asList(title(0), title(1), title(2)));
        assertSame(va, frame.getCurrentView());
        assertFalse(pane.isDragging());
        assertNotNull(find(frame.getContentPane(), JLabel.class, l -> l.getText().startsWith(a.getAbsolutePath())));

        Component first = vb.getTab();
        // A press and a release at one point, with no drag between them, only selects b and leaves
        // the order unchanged.
        mouse(first, MouseEvent.MOUSE_PRESSED, centre(0, first), MouseEvent.BUTTON1);
        mouse(first, MouseEvent.MOUSE_RELEASED, centre(0, first), MouseEvent.BUTTON1);
        assertEquals(Arrays.asList(vb, vc, va), pane.getTabs());
        assertSame(vb, frame.getCurrentView());

        // b is at index 0, so Previous Tab wraps round to the last tab, a.
        run(PreviousTabAction.class);
        assertSame(va, frame.getCurrentView());
        run(CloseOthersAction.class);
        assertEquals(Arrays.asList(va), pane.getTabs());
    }

    @Test
    public void nextAndPreviousWrapAroundAndCloseOthersAndAllStopTheTailers() throws Exception {
        List<TailView> views = open(file("a\n"), file("b\n"), file("c\n"));
        TailView va = views.get(0);
        TailView vb = views.get(1);
        TailView vc = views.get(2);

        // c was opened last and is current at index 2, so Next Tab wraps to a at index 0, and
        // Previous Tab then wraps back to c.
        run(NextTabAction.class);
        assertSame(va, frame.getCurrentView());
        run(PreviousTabAction.class);
        assertSame(vc, frame.getCurrentView());

        // Selecting b first makes it the tab Close Others keeps.
        onEdt(() -> pane.setSelectedIndex(1));
        run(CloseOthersAction.class);
        assertEquals(Arrays.asList(vb), pane.getTabs());
        assertFalse(va.getTail().getTailer().isRunning());
        assertFalse(vc.getTail().getTailer().isRunning());
        assertTrue(vb.getTail().getTailer().isRunning());

        run(CloseAllAction.class);
        assertEquals(0, pane.getTabCount());
        assertFalse(vb.getTail().getTailer().isRunning());
        // With no tabs left, the status area shows the "No active file" label.
        assertNotNull(find(frame.getContentPane(), JLabel.class, l -> "No active file".equals(l.getText())));
    }

    @Test
    public void aTabsContextMenuActsOnThatTab() throws Exception {
        List<TailView> views = new ArrayList<>(open(file("a\n"), file("b\n"), file("c\n")));
        Component title = views.get(0).getTab();
        // A right-button press on tab 0 is a popup trigger; that view's own Close item must then
        // remove tab 0 and leave the other two.
        mouse(title, MouseEvent.MOUSE_PRESSED, centre(0, title), MouseEvent.BUTTON3);
        onEdt(() -> find(views.get(0).getContextMenu(), JMenuItem.class, i -> "Close".equals(i.getText())).doClick());
        assertFalse(pane.getTabs().contains(views.get(0)));
        assertEquals(2, pane.getTabCount());
    }

    private static void ctrlTab(TailView in, int modifiers) {
        JTextArea text = in.getTextPane();
        // Focus is requested and awaited before the key is sent, so the key reaches a text area
        // that owns the focus.
        onEdt(() -> text.requestFocusInWindow());
        waitFor("the focus", text::isFocusOwner);
        // Only a KEY_PRESSED event is sent, with Ctrl plus any extra modifiers.
        onEdt(() -> text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK | modifiers, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void ctrlTabAndCtrlShiftTabInTheTextSwitchTabs() throws Exception {
        List<TailView> views = new ArrayList<>(open(file("a\n"), file("b\n"), file("c\n")));
        // Ctrl+Shift+Tab in the third view steps back to the second; Ctrl+Tab in the second then
        // steps forward to the third.
        ctrlTab(views.get(2), InputEvent.SHIFT_DOWN_MASK);
        assertSame(views.get(1), frame.getCurrentView());
        ctrlTab(views.get(1), 0);
        assertSame(views.get(2), frame.getCurrentView());
    }

    @Test
    public void anUnselectedTabTurnsGreenOnlyWhenLinesAreAppended() throws Exception {
        File a = file("a\n");
        // b opens after a and is selected, leaving a unselected.
        TailView va = open(a, file("b\n")).get(0);
        waitFor("a's line", () -> text(va).equals("a\n"));
        // Waits over two seconds and then requires a to be IDLE with a transparent tab, so the
        // later change can only come from the appended line.
        pause(2100);
        assertEquals(TailView.ViewStatus.IDLE, va.getStatus());
        assertFalse(va.getTab().isOpaque());
        append(a, "more\n");
        // An append while a is not selected must make the tab opaque with the expected background
        // and set its status to UPDATED.
        waitFor("the green tab", () -> new Color(0xCCFFCC).equals(va.getTab().getBackground()) && va.getTab().isOpaque());
        assertEquals(TailView.ViewStatus.UPDATED, va.getStatus());
    }
}
