/*
 * Hooks the application into macOS menu and file events through the macify library when running on
 * a Mac. init registers one adapter as the application listener and sets the dock icon. The About,
 * Preferences and Quit handlers run the matching actions from the main frame's action manager, and
 * Open File opens the named file in a new tab.
 */
package com.bridabex.informant;

import com.bridabex.informant.actions.AboutAction;
import com.bridabex.informant.actions.ActionManager;
import com.bridabex.informant.actions.PreferencesAction;
import com.bridabex.informant.actions.QuitAction;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.simplericity.macify.eawt.Application;
import org.simplericity.macify.eawt.ApplicationAdapter;
import org.simplericity.macify.eawt.ApplicationEvent;
import org.simplericity.macify.eawt.DefaultApplication;

public class MacAdapter extends ApplicationAdapter {
    /** Logger instance for this class */
    private static final Logger LOG = Logger.getLogger(Main.class);
    public static final Application app = new DefaultApplication();
    
    private static MacAdapter instance = null;
    
    public static MacAdapter getInstance() { return instance; }

    /**
     * On other platforms this returns null and leaves the instance unset, so getInstance also
     * returns null there.
     */
    public static MacAdapter init() {
        if (app.isMac()) {
            LOG.debug("Macifying");
            MacAdapter macify = new MacAdapter();
            instance = macify;
            app.addApplicationListener(macify);
            List<BufferedImage> images = IconManager.getInstance().getIconImages();
            // Takes the last and largest loaded icon, which requires at least one icon to have
            // loaded.
            app.setApplicationIconImage(images.get(images.size() - 1));
            return macify;
        } else {
            return null;
        }
    }
    
    /**
     * Read when the adapter is constructed, so the main frame must be obtainable before init runs.
     */
    private final ActionManager actions = TailFrame.getInstance().getActionManager();
    
    @Override
    public void handleAbout(ApplicationEvent ae) {
        actions.getAction(AboutAction.class).actionPerformed(null);
    }
    
    @Override
    public void handlePreferences(ApplicationEvent event) {
        actions.getAction(PreferencesAction.class).actionPerformed(null);
    }

    @Override
    public void handleOpenFile(ApplicationEvent ae) {
        TailFrame.getInstance().newTab(new File(ae.getFilename()));
    }
    
    @Override
    public void handleQuit(ApplicationEvent event) {
        actions.getAction(QuitAction.class).actionPerformed(null);
    }
}
