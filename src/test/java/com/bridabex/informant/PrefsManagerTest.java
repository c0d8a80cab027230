/*
 * Checks how PrefsManager upgrades a legacy preferences node and how it packs lists and bookmarks
 * into single stored strings. The legacy node is filled before PrefsManager is first used, so the
 * upgrade runs in that first getInstance call. The package-private store field is read and written
 * directly to see the packed form.
 */
package com.bridabex.informant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrefsManagerTest {
    private static PrefsManager prefs;

    @BeforeClass
    public static void upgradeLegacyNode() throws Exception {
        // Must come before getInstance, which reads whatever is stored when first called.
        TestSupport.resetPrefs();
        Preferences legacy = Preferences.userRoot().node("jtail");
        legacy.putInt("maxRecentFiles", 2);
        // Duplicates and the maximum of 2 apply: x, y, x, z become x, y.
        legacy.put("recentFiles", "x\ny\nx\nz");
        legacy.putInt("maxScrollback", 50);
        legacy.putBoolean("reopenFiles", true);
        // The empty middle entry is expected to be dropped.
        legacy.put("lastOpenFiles", "a\n\nb");
        // The repeated path is expected to collapse, since bookmarks compare by path.
        legacy.put("bookmarks", "/p/one.log\n/p/two.log\n/p/one.log");
        prefs = PrefsManager.getInstance();
    }

    @Test
    public void upgradesTheLegacyNodeAndFallsBackToDefaults() throws Exception {
        assertEquals(2, prefs.getMaxRecentFiles());
        assertEquals(Arrays.asList("x", "y"), prefs.getRecentFiles());
        assertEquals(50, prefs.getScrollback());
        assertEquals(Arrays.asList("a", "b"), prefs.getLastOpenFiles());
        assertEquals(Arrays.asList(new Bookmark("/p/one.log"), new Bookmark("/p/two.log")), prefs.getBookmarks());
        assertEquals("one.log", prefs.getBookmarks().get(0).getName());
        // After the upgrade the legacy node no longer exists and the current version is recorded.
        assertFalse(Preferences.userRoot().nodeExists("jtail"));
        assertEquals(PrefsManager.CURRENT_VERSION, prefs.store.get("version", null));

        // Keys absent from the legacy node come back as defaults.
        assertEquals(10, prefs.getMaxRecentFilters());
        assertEquals("Monospaced", prefs.getFont());
        assertEquals(new Dimension(600, 600), prefs.getFloatSize());
        assertEquals(-1, prefs.getIgnoreVersion());
        assertTrue(prefs.isConfirmClearAll());
    }

    @Test
    public void packsListsAndBookmarksIntoOneValueEach() {
        // The empty entry and the second "a" are both dropped.
        prefs.setRecentFilters(Arrays.asList("a", "", "b", "a"));
        assertEquals(Arrays.asList("a", "b"), prefs.getRecentFilters());

        prefs.setBookmarks(Arrays.asList(new Bookmark("my\tname\nhere", "/p/a\tb.log")));
        // Tabs and newlines inside name or path become spaces, and the name and path are then
        // joined by one tab.
        assertEquals("my name here\t/p/a b.log", prefs.store.get("bookmarks", null));
        Bookmark stored = prefs.getBookmarks().get(0);
        assertEquals("my name here", stored.getName());
        assertEquals("/p/a b.log", stored.getPath());

        // An empty path survives the round trip.
        prefs.setBookmarks(Arrays.asList(new Bookmark("path cleared", "")));
        assertEquals("", prefs.getBookmarks().get(0).getPath());

        // A stored line with no tab is read as a bare path, and the name is taken from its file
        // name.
        prefs.store.put("bookmarks", "/p/plain.log");
        assertEquals("plain.log", prefs.getBookmarks().get(0).getName());

        // A negative scrollback is stored as 0.
        prefs.setScrollback(-5);
        assertEquals(0, prefs.getScrollback());
    }
}
