/*
 * Checks that ExceptionHandler shows an error dialog for the first throwable and exits with status
 * 1 only after OK is clicked, then exits at once for a later one. A security manager turns
 * System.exit into a recorded status and a SecurityException so the test JVM keeps running.
 */
package com.bridabex.informant;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.EventQueue;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class ExceptionHandlerTest {
    /**
     * -1 means no exit has been requested yet; checkExit stores the requested code here.
     */
    private final AtomicInteger status = new AtomicInteger(-1);

    @After
    public void allowExit() {
        // Removes the test's security manager so later code in this JVM can exit normally.
        System.setSecurityManager(null);
    }

    private void handle(Throwable t) {
        try {
            new ExceptionHandler().handle(t);
        } catch (SecurityException exited) {
            // System.exit, refused below
        }
    }

    @Test
    public void theFirstErrorShowsTheDialogUntilDismissedThenExits() {
        // Grants every permission except exit, which is recorded and then refused by throwing.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status.set(code);
                throw new SecurityException("exit " + code);
            }
        });

        // Run on the event thread so the test thread stays free to find and click the dialog.
        EventQueue.invokeLater(() -> handle(new IllegalStateException("thrown from an action")));
        JDialog d = dialog("Error");
        assertNotNull(find(d, JLabel.class, l -> "An unexpected error has occurred.".equals(l.getText())));
        // Gives a premature exit time to happen before checking that none did.
        pause(300);
        assertEquals(-1, status.get());

        click(d, "OK");
        waitFor("the exit", () -> status.get() == 1);

        status.set(-1);
        // Called on the test thread; the assertion right after it shows the exit came without
        // waiting for any dialog.
        handle(new IllegalStateException("a later one"));
        assertEquals(1, status.get());
    }
}
