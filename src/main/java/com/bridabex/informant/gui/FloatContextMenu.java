/*
 * Context menu for a tail view in a floating window, filled from the ActionManager of the view's
 * container. It offers copy, then either UnfloatAction or CloseAction depending on a preference,
 * then encoding, OpenContainingAction, pause and clear. addContextMenu stores one menu of this
 * kind on the view.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.CopyAction;
import com.bridabex.informant.actions.OpenContainingAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.actions.SpecifyEncodingAction;
import com.bridabex.informant.actions.UnfloatAction;

public class FloatContextMenu extends TailContextMenu {

    /**
     * Any menu that is not a FloatContextMenu, including null or a TabContextMenu, is replaced. An
     * existing FloatContextMenu is returned as is.
     */
    public static FloatContextMenu addContextMenu(TailView t) {
        TailContextMenu ctx = t.getContextMenu();
        if (!(ctx instanceof FloatContextMenu)) {
            ctx = new FloatContextMenu(t);
            t.setContextMenu(ctx);
        }
        return (FloatContextMenu) ctx;
    }

    public FloatContextMenu(TailView tab) {
        super(tab);
        initComponents();
    }

    private void initComponents() {
        // parent is the view's container, set by the base constructor, so the actions belong to
        // the container holding this view.
        ActionManager actions = parent.getActionManager();

        add(actions.getAction(CopyAction.class));

        addSeparator();

        // The preference is read only once, when the menu is built, and addContextMenu reuses
        // existing menus. Changing the preference later therefore does not alter menus that
        // already exist.
        if (PrefsManager.getInstance().isCloseFloatsToTab()) {
            add(actions.getAction(UnfloatAction.class));
        } else {
            add(actions.getAction(CloseAction.class));
        }

        addSeparator();

        add(actions.getAction(SpecifyEncodingAction.class));
        add(actions.getAction(OpenContainingAction.class));
        add(actions.getAction(PauseAction.class));
        add(actions.getAction(ClearFileAction.class));
    }
}
