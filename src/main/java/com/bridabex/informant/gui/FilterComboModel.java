/*
 * Adapts the shared RecentFilterStore into a mutable combo box model. Size, elements and edits go
 * straight to the store, whose list events are refired with this model as source. The model itself
 * keeps only the selected item, as a String. Every mutating method accepts only String arguments
 * and throws IllegalArgumentException otherwise, while index-based insert and remove are rejected
 * outright.
 */
package com.bridabex.informant.gui;

import com.bridabex.informant.RecentFilterStore;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.apache.log4j.Logger;

/**
 * ComboBoxModel that wraps RecentFilterStore, and propgates events
 * off of the RecentFilterStore as changes are performed on the list.
 */
public class FilterComboModel extends AbstractListModel
                              implements MutableComboBoxModel {

    private static final Logger LOG = Logger.getLogger(
            FilterComboModel.class);

    /**
     * All list content lives in the store; this model holds no copy of it.
     */
    private final RecentFilterStore recentFilters
            = RecentFilterStore.getInstance();
    private String selectedItem;

    public FilterComboModel() {
        // Combo boxes listen to this model, not to the store, so each store event is refired with
        // this model as source and the same index range.
        recentFilters.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                FilterComboModel.this.fireIntervalAdded(FilterComboModel.this,
                        e.getIndex0(), e.getIndex1());
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                FilterComboModel.this.fireIntervalRemoved(FilterComboModel.this,
                        e.getIndex0(), e.getIndex1());
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                FilterComboModel.this.fireContentsChanged(FilterComboModel.this,
                        e.getIndex0(), e.getIndex1());
            }
        });
    }

    @Override
    public int getSize() {
        return recentFilters.getSize();
    }

    @Override
    public Object getElementAt(int i) {
        return recentFilters.getElementAt(i);
    }

    @Override
    public void setSelectedItem(Object o) {
        // null also fails the instanceof check, so passing null to clear the selection throws
        // instead of deselecting.
        if (! (o instanceof java.lang.String)) {
            throw new IllegalArgumentException(
                    "Attempted to select non-string item.");
        }

        selectedItem = (String) o;
        // Selecting also moves the item to the top of the store, which fires events back through
        // the listener above.
        recentFilters.bringElementToTop(selectedItem);
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }


    @Override
    public void addElement(Object o) {
        if (! (o instanceof java.lang.String)) {
            throw new IllegalArgumentException(
                    "Attempted to add non-string item.");
        }

        recentFilters.appendElement((String) o);
    }

    @Override
    public void removeElement(Object o) {
        if (! (o instanceof java.lang.String)) {
            throw new IllegalArgumentException(
                    "Attempted to add non-string item.");
        }

        recentFilters.removeElement((String) o);
    }

    /**
     * Not part of MutableComboBoxModel; it moves an existing filter to the top of the store
     * without changing selectedItem.
     */
    public void bringElementToTop(Object o) {
        if (! (o instanceof java.lang.String)) {
            throw new IllegalArgumentException(
                    "Attempted to add non-string item.");
        }

        recentFilters.bringElementToTop((String) o);
    }

    @Override
    public void insertElementAt(Object e, int i) {
        // Positional edits are refused, so callers must use addElement, removeElement or
        // bringElementToTop.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeElementAt(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected void removeAll() {
        // Only the store is cleared; selectedItem keeps its last value even though that value may
        // no longer be listed.
        recentFilters.removeAll();
    }
}
