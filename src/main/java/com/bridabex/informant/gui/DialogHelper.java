package com.bridabex.informant.gui;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

/**
 * A simple helper class to invoke a modal Swing dialog
 */
public class DialogHelper implements Runnable {

    /**
     * Volatile because run() sets it on the event thread while showMessageDialogAndWait polls it
     * from the caller's thread.
     */
    private volatile boolean completed;

    /**
     * Easy wrapper - just call this method anywhere in order to show a modal dialog through a static call :-)
     */
    public static void showMessageDialog(Component parent,
                                         Object message,
                                         String title,
                                         int messageType) {
        DialogHelper dh = new DialogHelper();
        dh.parent = parent;
        dh.message = message;
        dh.title = title;
        dh.messageType = messageType;
        // Returns at once; the dialog is shown later on the event dispatch thread.
        EventQueue.invokeLater(dh);
    }

    /**
     * Easy wrapper - just call this method anywhere in order to show a modal dialog through a static call :-)
     */
    public static void showMessageDialogAndWait(Component parent,
                                                Object message,
                                                String title,
                                                int messageType) {
        DialogHelper dh = new DialogHelper();
        dh.parent = parent;
        dh.message = message;
        dh.title = title;
        dh.messageType = messageType;
        // On the event dispatch thread the modal dialog is shown directly, as a queued one could
        // never run while this waits.
        if (EventQueue.isDispatchThread()) {
            dh.run();
        } else {
            EventQueue.invokeLater(dh);
        }
        // Wait until the dialog is done (and "run()" has finished)
        while (!dh.isCompleted()) {
            Thread.yield();
        }
    }
    // THE FOLLOWING THINGS AREM EANT AS PRIVATE!
    private Component parent = null;
    private Object message;
    private String title = "";
    private int messageType = JOptionPane.PLAIN_MESSAGE;

    @Override
    public void run() {
        completed = false;
        try {
            // Show dialog
            JOptionPane.showMessageDialog(parent, message, title, messageType);
        } finally {
            // Set in finally so a waiting caller is released even if showing the dialog throws.
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }
}
