package com.bridabex.informant.gui.windows;

import com.bridabex.informant.IconManager;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.TailContainer;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.BaseAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.actions.UnfloatAction;
import com.bridabex.informant.gui.FloatContextMenu;
import com.bridabex.informant.gui.TailTabPane;
import com.bridabex.informant.gui.TailToolbar;
import com.bridabex.informant.gui.TailView;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * <p>Window that shows one view taken out of the main window's tabs. Its tailer goes on running
 * until the view is docked again or the window is closed.</p>
 */
public class TailFloat extends JFrame implements TailContainer {
    private static final PrefsManager prefs = PrefsManager.getInstance();

    private final TailFrame frame;
    private final TailView view;
    private final ActionManager actionManager;

    /**
     * Takes the view out of the frame's tabs, without closing it, and shows it in a new window.
     */
    public static void floatTab(TailView view, TailFrame frame) {
        // The view leaves the list before the pane, as in TailTabPane.closeTab.
        TailTabPane pane = frame.getTabPane();
        pane.getTabs().remove(view);
        pane.remove(view);
        frame.updateStatus();

        new TailFloat(view, frame).setVisible(true);
    }

    private TailFloat(TailView view, TailFrame frame) {
        this.frame = frame;
        this.view = view;
        // The container is set first, as the context menu and toolbar take their actions from it.
        this.actionManager = new ActionManager(this);
        view.getTail().setContainer(this);
        // Dropped, so a new close button is made when the view is docked again.
        view.setTab(null);
        view.getTextPane().setComponentPopupMenu(FloatContextMenu.addContextMenu(view));
        TailToolbar toolBar = new TailToolbar(this);
        toolBar.setTab(view);

        this.setIconImages(IconManager.getInstance().getIconImages());
        this.setTitle(view.getTail().getFile().getName());
        this.setSize(prefs.getFloatSize());
        this.setLocation(frame.getLocation().x + 20, frame.getLocation().y + 20);
        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        this.getContentPane().add(view, BorderLayout.CENTER);

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                if (prefs.isCloseFloatsToTab()) {
                    land();
                } else {
                    dispose();
                }
            }

            @Override
            public void windowClosed(WindowEvent evt) {
                // A docked view belongs to the frame again and goes on tailing.
                if (TailFloat.this.view.getTail().getContainer() == TailFloat.this) {
                    TailFloat.this.view.close();
                }
            }
        });

        // The menu item's shortcut, Dock or Close, also works anywhere in the window.
        BaseAction close = this.actionManager.getAction(
                prefs.isCloseFloatsToTab() ? UnfloatAction.class : CloseAction.class);
        this.getRootPane().registerKeyboardAction(close,
                (KeyStroke) close.getValue(Action.ACCELERATOR_KEY),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.updateStatus();
    }

    /**
     * Puts the view back as a tab of the main window and closes this window.
     */
    public void land() {
        this.view.getTail().setContainer(this.frame);
        this.view.getTextPane().setComponentPopupMenu(null);
        this.frame.getTabPane().addTab(this.view.getTail());
        this.dispose();
    }

    @Override
    public TailView getCurrentView() {
        return this.view;
    }

    @Override
    public ActionManager getActionManager() {
        return this.actionManager;
    }

    @Override
    public List<TailView> getViews() {
        return Collections.singletonList(this.view);
    }

    @Override
    public Font getDisplayFont() {
        return this.frame.getDisplayFont();
    }

    @Override
    public void updateStatus() {
        ((PauseAction) this.actionManager.getAction(PauseAction.class)).updateState();
    }
}
