/*
 * Context menu for a tail view shown as a tab in the main frame. It lists CloseAction,
 * CloseOthersAction and CloseAllAction, then OpenContainingAction, pause and clear, then float and
 * add-bookmark. addContextMenu builds it once per view and stores it on the view, replacing a menu
 * of any other kind.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.AddBookmarkAction;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.CloseAllAction;
import com.bridabex.informant.actions.CloseOthersAction;
import com.bridabex.informant.actions.FloatAction;
import com.bridabex.informant.actions.OpenContainingAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.gui.windows.TailFrame;

public class TabContextMenu extends TailContextMenu {
    /**
     * Unlike the floating menu, this menu takes its actions from this frame's ActionManager rather
     * than from the view's container.
     */
    private final TailFrame frame;

    public static TabContextMenu addContextMenu(TailFrame frame, TailView t, int idx) {
        TailContextMenu ctx = t.getContextMenu();
        // A null menu or a FloatContextMenu on the view is replaced. An existing TabContextMenu is
        // returned unchanged.
        if (!(ctx instanceof TabContextMenu)) {
            ctx = new TabContextMenu(frame, t);
            t.setContextMenu(ctx);
        }
        return (TabContextMenu) ctx;
    }

    public TabContextMenu(TailFrame frame, TailView tab) {
        super(tab);
        this.frame = frame;
        initComponents();
    }

    private void initComponents() {
        ActionManager actions = frame.getActionManager();
        // Each add(Action) creates a menu item bound to the shared action, so the item's label and
        // enabled state follow that action.
        add(actions.getAction(CloseAction.class));
        add(actions.getAction(CloseOthersAction.class));
        add(actions.getAction(CloseAllAction.class));

        addSeparator();

        add(actions.getAction(OpenContainingAction.class));
        add(actions.getAction(PauseAction.class));
        add(actions.getAction(ClearFileAction.class));

        addSeparator();

        add(actions.getAction(FloatAction.class));
        add(actions.getAction(AddBookmarkAction.class));
    }
}
