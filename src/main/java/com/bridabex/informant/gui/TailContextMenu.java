/*
 * Base for the tab and floating context menus. It records the view and its tail's container, both
 * read once at construction.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.TailContainer;

import javax.swing.JPopupMenu;

/**
 * Base class for context menus.
 */
public abstract class TailContextMenu extends JPopupMenu {

    protected final TailView view;
    protected final TailContainer parent;

    public TailContextMenu(TailView view) {
        this.view = view;
        this.parent = view.getTail().getContainer();
    }
}
