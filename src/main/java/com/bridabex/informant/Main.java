/*
 * Starts the application. It installs the exception handler for all threads and for the AWT event
 * thread, applies the system look and feel if the preferences ask for it, and gathers readable
 * files named on the command line. On the event thread it then fetches the main frame, sets up
 * macOS integration, initializes and shows the frame with those files, and may start an update
 * check in the background.
 */
package com.bridabex.informant;

import com.bridabex.informant.gui.windows.TailFrame;
import com.bridabex.informant.test.NoiseMaker;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Main {
    /** Logger instance for this class */
    private static final Logger LOG = Logger.getLogger(Main.class);
    
    private static final PrefsManager prefs = PrefsManager.getInstance();
    
    private static final boolean NOISEMAKER = false;
    
    public static void main(String[] args) {
        LOG.info("Informant starting up.");
        
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        // The AWT mechanism behind this property builds the named class through its no-argument
        // constructor and calls its handle(Throwable) method for exceptions on the event thread.
        System.setProperty("sun.awt.exception.handler",
                ExceptionHandler.class.getName());
        
        if (prefs.isSystemLAF()) {
            LOG.debug("Setting system LAF");
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                LOG.warn("Unable to set look & feel: " + e.getMessage(), e);
            }
        }
        
        final List<File> openFiles = new ArrayList<File>();
        if (args.length > 0) {
            LOG.info("Opening " + args.length + " files from command line args");
            for (String arg: args) {
                File f = new File(arg);
                // Paths that don't exist or can't be read are dropped without a message, while the
                // log line above counts every argument.
                if (f.exists() && f.canRead()) {
                    openFiles.add(f);
                }
            }
        }
        
        LOG.debug("Launching TailFrame");
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                TailFrame tf = TailFrame.getInstance();
                // Called after the frame is fetched, because the adapter reads the frame's action
                // manager when it is constructed.
                MacAdapter.init();
                tf.initialize(openFiles);
                tf.setVisible(true);

                // Started once the frame exists, so an update dialog opens over it.
                if (prefs.isAutoUpdateCheckEnabled()) {
                    LOG.info("Running automatic update check.");
                    Thread ut = new Thread() {
                        @Override
                        public void run() {
                            new UpdateChecker(tf).checkUpdate(false);
                        }
                    };
                    // A daemon thread, so a pending check does not keep the JVM alive after the
                    // window closes.
                    ut.setDaemon(true);
                    ut.start();
                }
            }
        });
        
        if (NOISEMAKER) {
            new NoiseMaker().start();
        }
    }
}
