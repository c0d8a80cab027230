package com.bridabex.informant;

import com.bridabex.informant.gui.DialogHelper;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Logs uncaught exceptions, shows an error dialog once and exits.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** Logger instance for this class */
    private static final Logger LOG = Logger.getLogger(ExceptionHandler.class);
    
    /**
     * Set by the first handled exception, so later ones on any thread are logged and exit without
     * another dialog.
     */
    private static boolean hasDied = false;

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread
     * , java.lang.Throwable)
     */
    public void uncaughtException(Thread t, Throwable e) {
        handle(e);
    }
    
    public void handle(Throwable t) {
        String msg = "Uncaught exception " + t.getClass().toString() + ": " + t.getMessage();
        LOG.fatal(msg, t);
        
        if (!hasDied) {
            hasDied = true;
            DialogHelper.showMessageDialogAndWait(null, 
                    "An unexpected error has occurred.", 
                    "Error", 
                    JOptionPane.ERROR_MESSAGE);
        }

        // Always exits with status 1, once the dialog, if shown, is dismissed.
        System.exit(1);
    }
}
