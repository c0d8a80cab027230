/*
 * Checks the update check end to end against a local HTTP server whose descriptor reports the
 * number held in build. The test starts the application and answers the update dialog that
 * appears. It then runs forced and unforced checks to show four things: an ignored or put-off
 * build is offered again only when forced, a higher build is offered anyway, a lower one gives a
 * "no updates" message, and an unreachable server gives an error message.
 */
package com.bridabex.informant;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bridabex.informant.gui.windows.TailFrame;
import com.bridabex.informant.gui.windows.UpdateDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against a descriptor served on the port that the pom's informant.versionUrl names. */
public class UpdateCheckerTest {
    private static HttpServer server;
    /**
     * Volatile because the server's handler thread reads it on each request while the test thread
     * changes it between checks.
     */
    private static volatile int build = 10600000;

    @BeforeClass
    public static void serveDescriptor() throws Exception {
        resetPrefs();
        // A backlog of 0 asks the JDK server for the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
        server.createContext("/update.xml", exchange -> {
            // The body is built on every request, so a change to build takes effect on the next
            // check.
            byte[] body = ("<update><latestversion int=\"" + build + "\">" + build + "</latestversion></update>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void check(boolean force) {
        // force is passed straight to checkUpdate; the test uses true to override an ignore or
        // put-off and to get a message when nothing newer is found.
        new UpdateChecker(TailFrame.getInstance()).checkUpdate(force);
        onEdt(() -> { });
    }

    private static void answer(String button) {
        // Accepts any UpdateDialog, but requires it to belong to the main frame before pressing
        // the button and waiting for it to close.
        UpdateDialog d = window(UpdateDialog.class, w -> true);
        assertSame(TailFrame.getInstance(), d.getOwner());
        click(d, button);
        waitFor("the update dialog to close", () -> !d.isShowing());
    }

    private static void message(String title, String text) {
        JDialog d = dialog(title);
        assertNotNull(find(d, JLabel.class, l -> l.getText().startsWith(text)));
        click(d, "OK");
    }

    @Test
    public void newerBuildsAreOfferedUntilIgnoredOrPutOff() {
        Main.main(new String[0]);
        answer("Ignore Update");
        check(false);
        assertFalse(showing(UpdateDialog.class));
        check(true);
        answer("Remind Me Later");
        check(false);
        assertFalse(showing(UpdateDialog.class));

        // A build higher than the one just put off is offered again by an unforced check.
        build = 10700000;
        check(false);
        answer("Remind Me Later");

        build = 10400000;
        check(true);
        message("Update", "No updates available.");
        // With the server stopped, the next forced check cannot connect, which must produce the
        // error message.
        server.stop(0);
        check(true);
        message("Error", "An error has occurred while checking for updates.");
    }
}
