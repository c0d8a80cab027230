package com.bridabex.informant;

import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model used to store recently used filters
 */
public class RecentFilterStore extends AbstractListModel
{

    /** Singleton */
    public static RecentFilterStore getInstance() { return instance; }
    /**
     * Built at class initialization, which also forces PrefsManager's singleton, and its upgrade,
     * to be created first.
     */
    private static final RecentFilterStore instance = new RecentFilterStore();

    private final PrefsManager prefs;

    private final LinkedList<String> recentFilters;

    private RecentFilterStore()
    {
        this.prefs = PrefsManager.getInstance();

        this.recentFilters = new LinkedList<>();

        /* Load recently used filters from the preferences store */
        if (this.prefs.getMaxRecentFilters() > 0) {
            // The cap is applied again here because the stored list can be longer than a maximum
            // that was lowered after it was saved.
            List<String> recentFiltersTmp = this.prefs.getRecentFilters();
            for (String item : recentFiltersTmp) {
                if (this.recentFilters.size() >= this.prefs.getMaxRecentFilters()) break;

                if (!this.recentFilters.contains(item)) {
                    this.recentFilters.add(item);
                }
            }
        }
    }

    /**
     * Adds a new element to the list at the bottom
     * @param elem element to be added
     */
    public void appendElement(String elem) {
        // Duplicates are ignored and keep their current position.
        if (this.recentFilters.contains(elem)) return;

        /* Add the item at the end */
        this.recentFilters.addLast(elem);

        /* Get the index of the new item and notify listeners */
        int idx = this.recentFilters.indexOf(elem);
        // Listeners are told of the add before limitSize runs. If the list was already at the
        // maximum, limitSize removes this new last item again, so listeners see an add followed by
        // a remove.
        this.fireIntervalAdded(this, idx, idx);

        /* Make sure the list doesn't exceed the maximum */
        this.limitSize();
    }

    /**
     * Adds a new element to the list at the top
     * @param elem element to be added
     */
    public void prependElement(String elem) {
        if (this.recentFilters.contains(elem)) return;

        /* Add the item to the front */
        this.recentFilters.addFirst(elem);

        /* Get the index of the new item and notify listeners */
        int idx = this.recentFilters.indexOf(elem);
        this.fireIntervalAdded(this, idx, idx);

        /* Make sure the list doesn't exceed the maximum */
        this.limitSize();
    }

    /**
     * Limits the size of this list to that in the user preferences
     */
    protected void limitSize() {
        // The list is written to preferences on every call, even when nothing is removed.
        int oldSize = this.recentFilters.size();

        /* Keep removing filters from the end until the lists is smaller than
           the maximum size */
        while (this.recentFilters.size() > this.prefs.getMaxRecentFilters()) {
            this.recentFilters.removeLast();
        }

        /* Notify listeners if any list items were deleted */
        if (oldSize > this.recentFilters.size()) {
            // The removed interval is inclusive. With 12 items and a maximum of 10, indices 10 to
            // 11 are reported.
            this.fireIntervalRemoved(this, this.recentFilters.size(), oldSize - 1);
        }

        /* Store the new list to permanent preferences */
        this.prefs.setRecentFilters(this.recentFilters);
    }

    /**
     * Removes an item from the list
     * @param elem element to remove
     */
    public void removeElement(String elem) {
        if (!this.recentFilters.contains(elem)) return;

        int idx = this.recentFilters.indexOf(elem);

        if (idx >= 0) {
            this.recentFilters.remove(elem);
            // Preferences are updated before listeners are notified.
            this.prefs.setRecentFilters(this.recentFilters);
            this.fireIntervalRemoved(this, idx, idx);
        }
    }

    /**
     * Brings an element to the 0th position of the recent filters list
     * @param elem element to bring to the top
     */
    public void bringElementToTop(String elem) {
        int oldIdx = this.recentFilters.indexOf(elem);

        // Index 0 means the element is already on top, so nothing changes. A missing element is
        // prepended instead, which also writes the list.
        if (oldIdx > 0) {
            this.recentFilters.remove(elem);
            this.recentFilters.addFirst(elem);
            this.prefs.setRecentFilters(this.recentFilters);
            this.fireContentsChanged(this, 0, oldIdx);
        } else if (oldIdx < 0) {
            this.prependElement(elem);
        }
    }

    public void removeAll() {
        if (recentFilters.isEmpty()) return;
        int len = this.recentFilters.size();
        this.recentFilters.clear();
        this.prefs.setRecentFilters(this.recentFilters);
        this.fireIntervalRemoved(this, 0, len - 1);
    }

    /**
     * Gets the number of elements in this list
     * @return number of elements in this list
     */
    @Override
    public int getSize() {
        return this.recentFilters.size();
    }

    /**
     * Gets a specific element from this list
     * @param index index of the element
     * @return element at the index
     */
    @Override
    public Object getElementAt(int index) {
        return this.recentFilters.get(index);
    }

}
