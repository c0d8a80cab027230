package com.bridabex.informant.gui.windows;

import com.bridabex.informant.IconManager;
import com.bridabex.informant.PrefsManager;
import com.bridabex.informant.Tail;
import com.bridabex.informant.TailContainer;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.AddBookmarkAction;
import com.bridabex.informant.actions.ClearAllAction;
import com.bridabex.informant.actions.ClearFileAction;
import com.bridabex.informant.actions.CloseAction;
import com.bridabex.informant.actions.CloseAllAction;
import com.bridabex.informant.actions.CloseOthersAction;
import com.bridabex.informant.actions.CopyAction;
import com.bridabex.informant.actions.FindAction;
import com.bridabex.informant.actions.FindNextAction;
import com.bridabex.informant.actions.NextTabAction;
import com.bridabex.informant.actions.OpenContainingAction;
import com.bridabex.informant.actions.PauseAction;
import com.bridabex.informant.actions.PreviousTabAction;
import com.bridabex.informant.actions.SpecifyEncodingAction;
import com.bridabex.informant.gui.DialogHelper;
import com.bridabex.informant.gui.StatusBar;
import com.bridabex.informant.gui.TailMenuBar;
import com.bridabex.informant.gui.TailTabPane;
import com.bridabex.informant.gui.TailToolbar;
import com.bridabex.informant.gui.TailView;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * <p>Main TailFrame class which contains the major components of the
 * application.</p>
 * 
 */
public class TailFrame extends JFrame implements ClipboardOwner,
        TailContainer {
//--------------------------------------------------------------
//  Public Static Methods
//--------------------------------------------------------------
    private static TailFrame instance = null;

    /**
     * Get the singleton TailFrame instance.
     * 
     */
    public static TailFrame getInstance() {
        // Created on the first call; later calls return the same frame. The constructor builds
        // only the action manager and icons, so the tab pane, toolbar, status bar and menu bar
        // stay null until initialize runs.
        if (instance == null) {
            instance = new TailFrame();
        }
        return instance;
    }
//--------------------------------------------------------------
//  Private Static Constants
//--------------------------------------------------------------
    private static final Logger LOG = Logger.getLogger(TailFrame.class);

    /**
     * One preferences object shared by every method here; window, font, reopen and recent-file
     * settings are all read from and written to it.
     */
    private static final PrefsManager prefs = PrefsManager.getInstance();
//--------------------------------------------------------------
//  Private Variables
//--------------------------------------------------------------
    private final ActionManager actionManager;

    /**
     * The last N files that were opened by the user. The maximum value
     * of N is determined by user preferences.
     */
    private final LinkedList<String> recentFiles = new LinkedList<String>();

    private Font displayFont;
//--------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------
    private TailFrame() {
        // Built before any component exists because updateStatus and the actions it toggles look
        // actions up through this manager.
        actionManager = new ActionManager(this);
        setIconImages(IconManager.getInstance().getIconImages());
    }

    /**
     * The order matters: initComponents must run first because newTab and recentFile use the tab
     * pane and menu bar. loadWindowPosition runs after pack so the saved size replaces the packed
     * one. displayFont is set before any tab opens, so getDisplayFont is non-null once newTab
     * runs.
     */
    public void initialize(List<File> openFiles) {
        this.initComponents();
        this.loadWindowPosition();

        String fontId = prefs.getFont();
        Integer fontSize = prefs.getFontSize();
        this.displayFont = new Font(fontId, Font.PLAIN, fontSize);
        // Read before newTab below stores this session's files in its place.
        List<String> recentFilesTmp = prefs.getRecentFiles();

        // Check if we're reopening files from the last session and open
        // them if we are.
        if (prefs.isReopenFilesEnabled()) {
            // Empty entries and paths that no longer exist are skipped quietly. A file that exists
            // but cannot be read still reaches newTab, which shows an error dialog for it.
            List<String> reopenFiles = prefs.getLastOpenFiles();
            for (String item : reopenFiles) {
                if (item.isEmpty()) {
                    // Skip invalid entries.
                    continue;
                }

                File file = new File(item);
                if (!file.exists()) {
                    // Don't open files that don't exist anymore.
                    continue;
                }

                // newTab also moves each reopened file to the newest end of recentFiles.
                this.newTab(file);
            }
        }

        // Open the files passed in.
        for (File f : openFiles) {
            this.newTab(f);
        }
        // The current view is null when no tab is open, as updateStatus allows for.
        this.getToolBar().setTab(this.getTabPane().getCurrentView());

        // Load the recent files list from preferences and rebuild the menus.
        int maxRecentFiles = prefs.getMaxRecentFiles();
        // With a limit of zero or less, the stored recent list is neither merged nor shown. The
        // bookmarks menu below is rebuilt either way.
        if (maxRecentFiles > 0) {
            // Newest stored entry first, each put below this start's files, as older.
            Collections.reverse(recentFilesTmp);
            for (String item : recentFilesTmp) {
                // Files added by newTab above already count toward the limit, so stored entries
                // only fill the slots left over. Duplicates are skipped.
                if (recentFiles.size() >= maxRecentFiles) {
                    // We have all we need, break out here.
                    break;
                } else if (!recentFiles.contains(item)) {
                    recentFiles.addFirst(item);
                }
            }

            prefs.setRecentFiles(recentFiles);
            menuBar.rebuildRecentMenu(recentFiles);
        }
        menuBar.rebuildBookmarksMenu();
        // Runs last so the enabled state of the actions matches the tabs opened above.
        this.updateStatus();
    }

    /**
     * Load the window position from user properties.
     *
     */
    private void loadWindowPosition() {
        // Only the default screen's size is used. Any saved position is pulled into the rectangle
        // from (0,0) to that size.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Point lastPosition = prefs.getWindowPosition();
        Dimension lastSize = prefs.getWindowSize();

        // Make sure the window we're creating is somewhere on the screen. Otherwise
        // just use the top left corner as a base.
        lastPosition.x = Math.min(Math.max(lastPosition.x, 0), screen.width);
        lastPosition.y = Math.min(Math.max(lastPosition.y, 0), screen.height);

        // Make sure the entire window fits on the screen
        int right = lastPosition.x + lastSize.width;
        int bottom = lastPosition.y + lastSize.height;

        // Example on a 1920x1080 screen: saved x=1800, width 400 gives right=2200, which overflows
        // by 280, so x becomes 1520. The outer max stops x from going below 0 when the window is
        // wider than the screen.
        lastPosition.x = Math.max(lastPosition.x - Math.max(right - screen.width, 0), 0);
        lastPosition.y = Math.max(lastPosition.y - Math.max(bottom - screen.height, 0), 0);

        // Shrink the window if it is larger than the space left on the screen.
        this.setLocation(lastPosition);
        // After shifting, a window wider or taller than the screen is cut to the space left. For
        // example, width 2500 at x=0 becomes 1920.
        lastSize.height = Math.min(lastSize.height, screen.height - lastPosition.y);
        lastSize.width = Math.min(lastSize.width, screen.width - lastPosition.x);
        this.setSize(lastSize);
    }

    /**
     * <p>Create and intialize the GUI components for the application window.</p>
     * 
     */
    private void initComponents() {
        //----------------------------------------------------------
        // Create APIs
        //----------------------------------------------------------
        toolBar = new TailToolbar(this);
        // Each component gets this frame as its container, so they can call back into it.
        tailTabPane = new TailTabPane(this);
        statusBar = new StatusBar(this);
        menuBar = new TailMenuBar();

        //----------------------------------------------------------
        // Configure GUI Components
        //----------------------------------------------------------
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("Rogue Informant");
        // EXIT_ON_CLOSE ends the program after windowClosing, so the open-file list has to be
        // saved in that handler.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                windowOpenedHandler(evt);
            }

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                saveOpenFiles();
            }
        });
        // Every move or resize writes both position and size to preferences, so the last values
        // survive an exit without a separate save.
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent evt) {
                windowMovedHandler(evt);
            }

            @Override
            public void componentResized(ComponentEvent evt) {
                windowResizedHandler(evt);
            }
        });

        // Keeps the toolbar bound to whichever tab is selected.
        tailTabPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                TailFrame.this.getToolBar().setTab(TailFrame.this.getTabPane().getCurrentView());
            }
        });

        //----------------------------------------------------------
        // Layout Components
        //----------------------------------------------------------
        this.setJMenuBar(menuBar);
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // The 620 and 483 pixel preferred sizes only set the packed default; loadWindowPosition
        // then applies the saved size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(toolBar, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .addComponent(tailTabPane, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .addComponent(statusBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(toolBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(tailTabPane, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(statusBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
        );

        this.pack();
    }

    /**
     * These are the KeyboardFocusManager defaults, so the change affects every component without
     * its own traversal keys, not just this frame.
     */
    private void windowOpenedHandler(java.awt.event.WindowEvent evt) {
        // Clear the default focus traversal keys so that Tab and Shift+Tab
        // reach the components instead of moving the focus.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
    }

    private void windowResizedHandler(ComponentEvent evt) {
        this.updateWindowPrefs();
    }

    private void windowMovedHandler(ComponentEvent evt) {
        this.updateWindowPrefs();
    }

    /**
     * When reopening is disabled, the list stored earlier is left unchanged. Paths are saved in
     * tab order, which is the order initialize reopens them.
     */
    public void saveOpenFiles() {
        if (prefs.isReopenFilesEnabled()) {
            // Get a list of the files that were open at the time for reopening them next
            // time around.
            List<String> openFiles = new ArrayList<String>(this.getTabPane().getTabs().size());
            for (TailView tab : this.getTabPane().getTabs()) {
                Tail tail = tab.getTail();
                openFiles.add(tail.getFilePath());
            }
            prefs.setLastOpenFiles(openFiles);
        }
    }

    private void updateWindowPrefs() {
        prefs.setWindowPosition(this.getLocation());
        prefs.setWindowSize(this.getSize());
    }

    /**
     * The tabbed pane holding one view per tailed file.
     */
    private TailTabPane tailTabPane;

    public TailTabPane getTabPane() {
        return tailTabPane;
    }

    @Override
    public TailView getCurrentView() {
        return this.getTabPane().getCurrentView();
    }

    private TailToolbar toolBar;

    protected TailToolbar getToolBar() {
        return toolBar;
    }

    private StatusBar statusBar;

    protected StatusBar getStatusBar() {
        return statusBar;
    }

    public TailMenuBar getTailMenuBar() {
        return this.menuBar;
    }
    private TailMenuBar menuBar;

    /**
     * Get the display font specified for this view. This font is used for
     * rendering the text in the viewer.
     * 
     * @return the font used for rendering text
     */
    @Override
    public Font getDisplayFont() {
        return displayFont;
    }
//--------------------------------------------------------------
//  Tail View Support
//--------------------------------------------------------------

    /**
     * <p>Selects the tab already showing the file, or opens a new tab
     * for tailing it.</p>
     *
     * @param f the file to open
     */
    public synchronized void newTab(File f) {
        // Make sure we have permission to read the file.
        if (!f.canRead()) {
            // An unreadable file gets no tab and is not added to the recent list.
            DialogHelper.showMessageDialog(
                    this,
                    "Unable to read file: " + f.getPath(), "Informant Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Files are matched with File.equals, which compares path names. The same file reached
        // through a different path opens a second tab.
        List<TailView> tabs = this.getTabPane().getTabs();

        boolean exists = false;
        for (int i = 0; i < tabs.size(); i++) {
            TailView tab = tabs.get(i);
            if (tab.getTail().getFile().equals(f)) {
                exists = true;
                this.getTabPane().setSelectedIndex(i);
                break;
            }
        }

        if (!exists) {
            try {
                // If opening fails, the error is only logged, and the file still goes into the
                // recent list below.
                Tail newTab = new Tail(f, this);
                this.getTabPane().addTab(newTab);
            } catch (FileNotFoundException ex) {
                LOG.error("Unable to open new tab for file '" + f.getAbsolutePath() + "': " + ex.getMessage(), ex);
            }
        }

        // Both newly opened and reselected files move to the newest position.
        this.recentFile(f);
    }

    /**
     * The list is ordered oldest first. The path is removed and re-added at the end, then the
     * oldest entries are dropped. Example with a limit of 3: [a,b,c], open b gives [a,c,b]; then
     * open d gives [c,b,d]. With a limit of 0 the list is emptied every time.
     */
    private void recentFile(File file) {
        recentFiles.remove(file.getPath());
        recentFiles.add(file.getPath());
        while (recentFiles.size() > prefs.getMaxRecentFiles()) {
            recentFiles.remove();
        }

        prefs.setRecentFiles(recentFiles);
        menuBar.rebuildRecentMenu(recentFiles);
    }

    @Override
    public void updateStatus() {
        this.getTabPane().updateTabs();
        if (this.getTabPane().getCurrentView() != null) {
            this.getStatusBar().updateStatus(this.getTabPane().getCurrentView());
        } else {
            this.getStatusBar().nullStatus();
        }

        ((PauseAction)this.actionManager.getAction(PauseAction.class)).updateState();
        // This method only ever disables FindNext, when no view exists or the current one is not
        // paused; it never enables it.
        if (this.getCurrentView() == null || !this.getCurrentView().isPaused()) {
            this.actionManager.getAction(FindNextAction.class).setEnabled(false);
        }

        // Enable/disable actions based on the current state.
        int tabCount = this.getTabPane().getTabCount();
        // Tab switching needs at least two tabs; every other per-file action needs one.
        this.actionManager.getAction(NextTabAction.class).setEnabled(tabCount > 1);
        this.actionManager.getAction(PreviousTabAction.class).setEnabled(tabCount > 1);
        this.actionManager.getAction(ClearFileAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(ClearAllAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(CloseAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(CloseOthersAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(CloseAllAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(SpecifyEncodingAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(OpenContainingAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(CopyAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(FindAction.class).setEnabled(tabCount > 0);
        this.actionManager.getAction(AddBookmarkAction.class).setEnabled(tabCount > 0);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * The in-memory list, the stored list and the menu are cleared together so they stay in step.
     */
    public void clearRecentFiles() {
        recentFiles.clear();
        prefs.setRecentFiles(recentFiles);
        menuBar.rebuildRecentMenu(recentFiles);
    }

    /**
     * The stored font is returned by getDisplayFont from then on; existing tabs are updated
     * directly.
     */
    public void updateFont(Font font) {
        this.displayFont = font;
        for (TailView tab : this.getTabPane().getTabs()) {
            tab.getTextPane().setFont(font);
        }
    }

    /**
     * The wrap setting is not stored here, only applied to the tabs open now.
     */
    public void updateWrap(boolean selected) {
        for (TailView tab : this.getTabPane().getTabs()) {
            tab.getTextPane().setLineWrap(selected);
        }
    }

    @Override
    public ActionManager getActionManager() {
        return this.actionManager;
    }

    @Override
    public List<TailView> getViews() {
        // Returns the tab pane's own tab list.
        return this.getTabPane().getTabs();
    }
}
