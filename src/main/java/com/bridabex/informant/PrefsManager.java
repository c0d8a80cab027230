/*
 * Keeps the application's user settings in a java.util.prefs node for this package, with typed
 * getters that fall back to built-in defaults and setters that write straight to the store. A
 * single instance is built when the class initializes, and its constructor runs a one-time
 * migration. When no version key exists and a legacy node holds keys, the migration copies every
 * legacy value through the setters, rebuilds the packed lists and then deletes the legacy node.
 * List settings are each kept as one string: packStringList joins items with newlines, and
 * unpackStringList splits them again and drops duplicates. Bookmarks also put a tab between name
 * and path inside each entry.
 */
package com.bridabex.informant;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Class to handle manually updating the user preferences
 */
public class PrefsManager
{
    
    public static final String CURRENT_VERSION = "1.5.0";
    public static final int CURRENT_VERSION_INT = 10500999;
    
    /**
     * The package node for com.bridabex.informant. Every getter and setter reads or writes this
     * node directly and nothing is cached, so a value written by a setter is seen by the next
     * getter.
     */
    protected final Preferences store;
    
    /**
     * The instance is created once during class initialization, so this only returns that object
     * and never constructs one.
     */
    public static synchronized PrefsManager getInstance()
    {
        return instance;
    }
    
    /**
     * Runs the upgrade right after the node is bound, so any subclass constructor also triggers
     * the migration check.
     */
    protected PrefsManager()
    {
        this.store = Preferences.userNodeForPackage(PrefsManager.class);
        
        /* Upgrade preferences if necessary */
        this.upgradePreferences();
    }
    
    /**
     * Upgrade preferences to the latest version
     */
    private synchronized void upgradePreferences() {
        // The null default marks a store whose version key has never been written.
        String lastVersion = this.store.get(LAST_VERSION, null);
        
        if (lastVersion == null) {
            boolean legacyExists = false;
            // Preferences.node creates the node if it is absent, so the key count below is what
            // separates a legacy node that was really used from an empty one.
            Preferences legacy = Preferences.userRoot().node(LEGACY_NODE);
            
            /* Check if the legacy preferences have ever been set */
            try {
                // If reading the keys fails, legacyExists stays false and no migration happens.
                // The version is still written at the end, so later starts do not retry the
                // migration.
                legacyExists = legacy.keys().length > 0;
            } catch (BackingStoreException ex) {
                LOG.warn("BackingStoreException trying to read legacy node "
                        + LEGACY_NODE + ": " + ex.getMessage(), ex);
            }
            
            /* Upgrade preferences from pre-1.4.x setup */
            if (legacyExists) {
                LOG.debug("Upgrading preferences from pre-1.4.x to " + CURRENT_VERSION);
                
                /* Copy over values from legacy node */
                this.setLastPath(legacy.get(LAST_PATH, DEFAULT_PATH));
                // These scalar setters run before the list copies below, so the loops that cap
                // recent files and filters read the limits just migrated. The setters clamp
                // negative limits to 0, and a limit of 0 leaves those lists empty.
                this.setMaxRecentFiles(legacy.getInt(MAX_RECENT_FILES, DEFAULT_RECENT_FILES));
                this.setMaxRecentFilters(legacy.getInt(MAX_RECENT_FILTERS, DEFAULT_RECENT_FILTERS));
                this.setScrollback(legacy.getInt(SCROLLBACK, DEFAULT_SCROLLBACK));
                this.setInitialLoadBytes(legacy.getLong(INITIAL_LOAD, DEFAULT_INITIAL_LOAD));
                this.setFont(legacy.get(FONT, DEFAULT_FONT));
                this.setFontSize(legacy.getInt(FONT_SIZE, DEFAULT_FONT_SIZE));
                this.setWrapTextEnabled(legacy.getBoolean(WRAP_TEXT, DEFAULT_WRAP_TEXT));
                this.setSkipEmptyLines(legacy.getBoolean(EMPTY_LINES, DEFAULT_EMPTY_LINES));
                this.setReopenFilesEnabled(legacy.getBoolean(REOPEN_FILES, DEFAULT_REOPEN_FILES));
                this.setSystemLAF(legacy.getBoolean(SYSTEM_LAF, DEFAULT_SYSTEM_LAF));
                this.setWindowPosition(new Point(
                        legacy.getInt(WIN_LEFT, DEFAULT_WIN_POSITION.x),
                        legacy.getInt(WIN_TOP, DEFAULT_WIN_POSITION.y)
                ));
                this.setWindowSize(new Dimension(
                        legacy.getInt(WIN_WIDTH, DEFAULT_WIN_SIZE.width),
                        legacy.getInt(WIN_HEIGHT, DEFAULT_WIN_SIZE.height)
                ));

                // Last open files are copied only when the legacy reopen flag is set. Otherwise
                // the key is left untouched.
                if (legacy.getBoolean(REOPEN_FILES, DEFAULT_REOPEN_FILES)) {
                    String reopenFilesRaw = legacy.get(LAST_FILES, "");
                    List<String> list = new LinkedList<>();
                    StringTokenizer tok = new StringTokenizer(reopenFilesRaw, "\n");

                    while (tok.hasMoreTokens()) {
                        String item = tok.nextToken();

                        if (!item.isEmpty()) {
                            list.add(item);
                        }
                    }

                    this.setLastOpenFiles(list);
                }

                String recentFilesRaw = legacy.get(RECENT_FILES, "");
                List<String> list = new LinkedList<>();
                StringTokenizer tok = new StringTokenizer(recentFilesRaw, "\n");

                // Keeps the first occurrence of each entry until the migrated limit is reached.
                // For example, with "a\nb\na\nc" and a limit of 3, the result is [a, b, c]. With a
                // limit of 2, it stops at [a, b].
                while (tok.hasMoreTokens() && list.size() < this.getMaxRecentFiles()) {
                    String item = tok.nextToken();
                    
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }

                this.setRecentFiles(list);

                String recentFiltersRaw = legacy.get(RECENT_FILTERS, "");
                list = new LinkedList<>();
                tok = new StringTokenizer(recentFiltersRaw, "\n");

                while (tok.hasMoreTokens() && list.size() < this.getMaxRecentFilters()) {
                    String item = tok.nextToken();

                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }

                this.setRecentFilters(list);
                String bookmarksRaw = legacy.get(BOOKMARKS, "");
                List<Bookmark> bookmarkList = new LinkedList<>();
                tok = new StringTokenizer(bookmarksRaw, "\n");

                while (tok.hasMoreTokens()) {
                    // Legacy bookmarks are built with the one-argument constructor, and duplicates
                    // are judged by Bookmark's equals. setBookmarks then rewrites each one as
                    // name, tab, path.
                    Bookmark item = new Bookmark(tok.nextToken());

                    if (!bookmarkList.contains(item)) {
                        bookmarkList.add(item);
                    }
                }

                this.setBookmarks(bookmarkList);
                
                /* Delete legacy Preferences node */
                try {
                    // Removes the legacy node only after all values have been copied into the
                    // package node, so a failed copy leaves nothing half-deleted here. A failure
                    // to remove only logs.
                    legacy.removeNode();
                } catch (BackingStoreException ex) {
                    LOG.warn("BackingStoreException trying to delete legacy node "
                            + LEGACY_NODE + ": " + ex.getMessage(), ex);
                }
            }
        } else if (!lastVersion.equals(CURRENT_VERSION)) {
            // This branch only logs. No keys are changed before the version is overwritten below.
            LOG.debug("Upgrading preferences from " + lastVersion + " to " + CURRENT_VERSION);
            
        }
        
        // Written on every construction, whichever branch ran. The migration branch is taken again
        // only if this key is removed from the store.
        this.store.put(LAST_VERSION, CURRENT_VERSION);
    }
    
    /* Store keys */
    protected static final String LAST_VERSION = "version";
    /**
     * A node directly under the user root, so it lives at a different path from the package node
     * held in store.
     */
    protected static final String LEGACY_NODE = "jtail";
    
    protected static final String MAX_RECENT_FILES     = "maxRecentFiles";
    protected static final String MAX_RECENT_FILTERS   = "maxRecentFilters";
    protected static final String SCROLLBACK           = "maxScrollback";
    protected static final String INITIAL_LOAD         = "initialLoadBytes";
    protected static final String FONT                 = "font";
    protected static final String FONT_SIZE            = "fontSize";
    protected static final String WRAP_TEXT            = "wrapText";
    protected static final String EMPTY_LINES          = "emptyLines";
    protected static final String REOPEN_FILES         = "reopenFiles";
    protected static final String SYSTEM_LAF           = "systemLookAndFeel";
    
    protected static final String RECENT_FILES        = "recentFiles";
    protected static final String RECENT_FILTERS      = "recentFilters";
    protected static final String LAST_FILES          = "lastOpenFiles";
    protected static final String BOOKMARKS           = "bookmarks";
    
    protected static final String LAST_PATH           = "lastPath";
    
    protected static final String WIN_LEFT            = "windowLeft";
    protected static final String WIN_TOP             = "windowTop";
    protected static final String WIN_WIDTH           = "windowWidth";
    protected static final String WIN_HEIGHT          = "windowHeight";
    
    protected static final String FLOAT_WIDTH         = "defaultFloatWidth";
    protected static final String FLOAT_HEIGHT        = "defaultFloatHeight";
    
    protected static final String IGNORE_VERSION      = "ignoreVersion";
    protected static final String IGNORE_VERSION_TIME = "ignoreVersionTime";
    protected static final String AUTO_UPDATE         = "autoUpdate";
    
    protected static final String CLOSE_FLOATS        = "closeFloatsToTabs";
    protected static final String CONFIRM_CLEAR_ALL   = "confirmClearAll";
    protected static final String MIDDLE_CLICK_CLOSE  = "middleClickClose";
    protected static final String SHOW_HIDDEN_FILES   = "showHiddenFiles";
    
    /* Defaults */
    protected static final String DEFAULT_PATH               = System.getProperty("user.dir");
    /**
     * Used by getWindowPosition when the left or top keys are missing, and as the fallback while
     * migrating legacy window keys.
     */
    protected static final Point DEFAULT_WIN_POSITION        = new Point(10, 10);
    protected static final Dimension DEFAULT_WIN_SIZE        = new Dimension(640, 800);
    protected static final Dimension DEFAULT_FLOAT_SIZE      = new Dimension(600, 600);
    
    protected static final int DEFAULT_RECENT_FILES    = 10;  // Maximum recently opened files stored by default
    protected static final int DEFAULT_RECENT_FILTERS  = 10;  // Maximum recently used filters stored by default
    
    protected static final int DEFAULT_SCROLLBACK      = 200;
    protected static final long DEFAULT_INITIAL_LOAD   = 10000;
    protected static final String DEFAULT_FONT         = "Monospaced";
    protected static final int DEFAULT_FONT_SIZE       = 11;
    
    protected static final boolean DEFAULT_WRAP_TEXT         = false;
    protected static final boolean DEFAULT_EMPTY_LINES       = true;
    protected static final boolean DEFAULT_REOPEN_FILES      = true;
    protected static final boolean DEFAULT_SYSTEM_LAF        = true;

    protected static final boolean DEFAULT_AUTO_UPDATE       = true;
    protected static final boolean DEFAULT_CLOSE_FLOATS      = true;
    protected static final boolean DEFAULT_CONFIRM_CLEAR_ALL = true;
    protected static final boolean DEFAULT_MIDDLE_CLICK_CLOSE= true;
    protected static final boolean DEFAULT_SHOW_HIDDEN_FILES = true;
    
    /**
     * Each getter returns its default when the key is missing. Preferences also returns the
     * default when a stored value cannot be parsed as the requested type.
     */
    public int getMaxRecentFiles() { return this.store.getInt(MAX_RECENT_FILES, DEFAULT_RECENT_FILES); }
    public int getMaxRecentFilters() { return this.store.getInt(MAX_RECENT_FILTERS, DEFAULT_RECENT_FILTERS); }
    public int getScrollback() { return this.store.getInt(SCROLLBACK, DEFAULT_SCROLLBACK); }
    public long getInitialLoadBytes() { return this.store.getLong(INITIAL_LOAD, DEFAULT_INITIAL_LOAD); }
    public String getFont() { return this.store.get(FONT, DEFAULT_FONT); }
    public int getFontSize() { return this.store.getInt(FONT_SIZE, DEFAULT_FONT_SIZE); }
    public boolean isWrapTextEnabled() { return this.store.getBoolean(WRAP_TEXT, DEFAULT_WRAP_TEXT); }
    public boolean isSkipEmptyLines() { return this.store.getBoolean(EMPTY_LINES, DEFAULT_EMPTY_LINES); }
    public boolean isReopenFilesEnabled() { return this.store.getBoolean(REOPEN_FILES, DEFAULT_REOPEN_FILES); }
    public boolean isSystemLAF() { return this.store.getBoolean(SYSTEM_LAF, DEFAULT_SYSTEM_LAF); }
    
    /**
     * Entries come from unpackStringList, so identical raw entries appear once. An entry with a
     * tab becomes name and path. An entry without one, for example a migrated legacy entry, uses
     * the one-argument constructor.
     */
    public List<Bookmark> getBookmarks()
                    {
                        List<Bookmark> bookmarks = new ArrayList<>();
        List<String> rawBmarks = this.unpackStringList(this.store.get(BOOKMARKS, ""));
        for (String bmark : rawBmarks) {
            if (bmark.contains("\t")) {
                // The limit of -1 keeps a trailing empty field: "Logs\t" splits into ["Logs", ""],
                // so parts[1] exists. setBookmarks leaves at most one tab per entry, so any later
                // parts would be ignored.
                String[] parts = bmark.split("\t", -1);
                bookmarks.add(new Bookmark(parts[0], parts[1]));
            } else {
                bookmarks.add(new Bookmark(bmark));
            }
        }
        return bookmarks; 
    }

    /**
     * Gets a list of recently opened files
     * @return recently opened files
     */  
    public List<String> getRecentFiles() { 
        return this.unpackStringList(this.store.get(RECENT_FILES, ""));
    }
    
    /**
     * Gets a list of recently used filters
     * @return recently used filters
     */  
    public List<String> getRecentFilters() { 
        return this.unpackStringList(this.store.get(RECENT_FILTERS, ""));
    }
    
    /**
     * Gets a list of files opened in the last session
     * @return files opened in the last session
     */
    public List<String> getLastOpenFiles() {
        return this.unpackStringList(this.store.get(LAST_FILES, ""));
    }
    
    public String getLastPath() { return this.store.get(LAST_PATH, DEFAULT_PATH); }
    
    public Point getWindowPosition() {
        return new Point(this.store.getInt(WIN_LEFT, DEFAULT_WIN_POSITION.x),
                this.store.getInt(WIN_TOP, DEFAULT_WIN_POSITION.y));
    }
    
    public Dimension getWindowSize() {
        return new Dimension(this.store.getInt(WIN_WIDTH, DEFAULT_WIN_SIZE.width),
                this.store.getInt(WIN_HEIGHT, DEFAULT_WIN_SIZE.height));
    }
    
    public Dimension getFloatSize() {
        return new Dimension(this.store.getInt(FLOAT_WIDTH, DEFAULT_FLOAT_SIZE.width),
                this.store.getInt(FLOAT_HEIGHT, DEFAULT_FLOAT_SIZE.height));
    }
    
    /**
     * -1 is returned when no version has ever been set to be ignored.
     */
    public int getIgnoreVersion() { return this.store.getInt(IGNORE_VERSION, -1); }
    public long getIgnoreVersionTime() { return this.store.getLong(IGNORE_VERSION_TIME, -1); }

    public boolean isAutoUpdateCheckEnabled() { return this.store.getBoolean(AUTO_UPDATE, DEFAULT_AUTO_UPDATE); }
    public boolean isCloseFloatsToTab() { return this.store.getBoolean(CLOSE_FLOATS, DEFAULT_CLOSE_FLOATS); }
    public boolean isConfirmClearAll() { return this.store.getBoolean(CONFIRM_CLEAR_ALL, DEFAULT_CONFIRM_CLEAR_ALL); }
    public boolean isMiddleClickClose() { return this.store.getBoolean(MIDDLE_CLICK_CLOSE, DEFAULT_MIDDLE_CLICK_CLOSE); }
    public boolean isShowHiddenFiles() { return this.store.getBoolean(SHOW_HIDDEN_FILES, DEFAULT_SHOW_HIDDEN_FILES); }
    
    /**
     * Negative counts are clamped to 0, so setMaxRecentFiles(-5) stores 0. Font size and window
     * values are stored without clamping.
     */
    public void setMaxRecentFiles(int value) { this.store.putInt(MAX_RECENT_FILES, Math.max(0, value)); }
    public void setMaxRecentFilters(int value) { this.store.putInt(MAX_RECENT_FILTERS, Math.max(0, value)); }
    public void setScrollback(int value) { this.store.putInt(SCROLLBACK, Math.max(0, value)); }
    public void setInitialLoadBytes(long value) { this.store.putLong(INITIAL_LOAD, Math.max(0, value)); }
    public void setFont(String value) { this.store.put(FONT, value); }
    public void setFontSize(int value) { this.store.putInt(FONT_SIZE, value); }
    public void setWrapTextEnabled(boolean value) { this.store.putBoolean(WRAP_TEXT, value); }
    public void setSkipEmptyLines(boolean value) { this.store.putBoolean(EMPTY_LINES, value); }
    public void setReopenFilesEnabled(boolean value) { this.store.putBoolean(REOPEN_FILES, value); }
    public void setSystemLAF(boolean value) { this.store.putBoolean(SYSTEM_LAF, value); }

    public void setBookmarks(List<Bookmark> bookmarks)
    {
        List<String> stringed = new ArrayList<>();
        // \s matches both tab and newline, which serve as the field and entry separators.
        // Replacing them with spaces keeps each bookmark a single entry with exactly one tab. For
        // example, a name "a\tb" is stored as "a b".
        Pattern cleaner = Pattern.compile("\\s");
        for (Bookmark bmark : bookmarks) {
            String name = cleaner.matcher(bmark.getName()).replaceAll(" ");
            String path = cleaner.matcher(bmark.getPath()).replaceAll(" ");
            stringed.add(name + '\t' + path);
        }
        this.store.put(BOOKMARKS, this.packStringList(stringed));
    }
    
    public void setRecentFiles(List<String> files) {
        // The list is stored as given, with no length cap or deduplication. Callers limit it, and
        // duplicates are removed only when it is read back.
        this.store.put(RECENT_FILES, this.packStringList(files));
    }
    
    public void setRecentFilters(List<String> filters) {
        this.store.put(RECENT_FILTERS, this.packStringList(filters));
    }
    
    public void setLastOpenFiles(List<String> files) {
        this.store.put(LAST_FILES, this.packStringList(files));
    }
    
    public void setLastPath(String path) { this.store.put(LAST_PATH, path); }

    public void setWindowPosition(Point pos) {
        // Left and top are stored under separate keys, and getWindowPosition rebuilds a Point from
        // them.
        this.store.putInt(WIN_LEFT, pos.x);
        this.store.putInt(WIN_TOP, pos.y);
    }

    public void setWindowSize(Dimension dim) {
        this.store.putInt(WIN_WIDTH, dim.width);
        this.store.putInt(WIN_HEIGHT, dim.height);
    }

    public void setIgnoreVersion(int version) { this.store.putInt(IGNORE_VERSION, version); }
    public void setIgnoreVersionTime(long time) { this.store.putLong(IGNORE_VERSION_TIME, time); }

    public void setAutoUpdateCheckEnabled(boolean autoUpdate) { this.store.putBoolean(AUTO_UPDATE, autoUpdate); }
    public void setCloseFloatsToTab(boolean closeFloats) { this.store.putBoolean(CLOSE_FLOATS, closeFloats); }
    public void setConfirmClearAll(boolean confirm) { this.store.putBoolean(CONFIRM_CLEAR_ALL, confirm); }
    public void setMiddleClickClose(boolean middleClose) { this.store.putBoolean(MIDDLE_CLICK_CLOSE, middleClose); }
    public void setShowHiddenFiles(boolean showHidden) { this.store.putBoolean(SHOW_HIDDEN_FILES, showHidden); }

    /**
     * Unpacks a list of string elements stored in a string
     * @param raw String containing the list
     * @return List of Strings contained in the raw String
     */
    private List<String> unpackStringList(String raw) {
        List<String> ret = new ArrayList<>();
        // StringTokenizer drops empty tokens, so "" gives an empty list and "a\n\nb" gives [a, b].
        // Later duplicates are skipped, so "a\nb\na" gives [a, b].
        StringTokenizer tok = new StringTokenizer(raw, "\n");
        
        while (tok.hasMoreTokens()) {
            String item = tok.nextToken();
            
            if (!ret.contains(item)) {
                ret.add(item);
            }
        }
        
        return ret;
    }
    
    /**
     * Packs a list of string elements to be stored in the preferences store
     * @param list List of Strings to pack
     * @return newline-separated String of the list items, empty if there are none
     */
    private String packStringList(List<String> list) {
        // Null and empty lists are both stored as "", which unpackStringList reads back as an
        // empty list.
        if (list == null || list.isEmpty()) return "";
        // The capacity is only a sizing hint based on the first item's length. The builder grows
        // as needed when later items are longer.
        StringBuilder prefsBuilder = new StringBuilder(list.size() * list.get(0).length());
        boolean first = true;
        
        for (String item : list) {
            if (first) {
                first = false;
            } else {
                // A separator goes before every item except the first, so [a, b, c] becomes
                // "a\nb\nc" with no trailing newline. Items are not escaped, so an item that
                // contains '\n' comes back as separate items.
                prefsBuilder.append('\n');
            }
            
            prefsBuilder.append(item);
        }
        
        return prefsBuilder.toString();
    }
    
    /**
     * Declared before instance, so the logger is already set when the constructor's migration
     * logs.
     */
    private static final Logger LOG = Logger.getLogger(PrefsManager.class);
    /**
     * Must remain the last static field. Static initializers run in textual order, so the
     * constructor needs LOG and the non-constant defaults such as DEFAULT_PATH and
     * DEFAULT_WIN_POSITION to be assigned first.
     */
    private static final PrefsManager instance = new PrefsManager();
}
