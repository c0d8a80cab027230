/*
 * Checks what a tab shows while its file changes: the initial tail of the file, appended lines,
 * truncation, the scrollback limit and re-decoding with another charset. One frame serves all
 * tests, and closeTabs restores the preferences each test changes, since they persist between
 * tests.
 */
package com.bridabex.informant;

import static com.bridabex.informant.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TailingTest {
    private static PrefsManager prefs;
    private static TailFrame frame;

    @BeforeClass
    public static void startFrame() throws Exception {
        // The frame starts with no files, so each test opens its own.
        frame = start();
        prefs = PrefsManager.getInstance();
    }

    @After
    public void closeTabs() {
        // Back to 200 lines and 10000 bytes for the next test.
        prefs.setScrollback(200);
        prefs.setInitialLoadBytes(10000);
        onEdt(() -> frame.getTabPane().closeAll());
    }

    private TailView open(File f) {
        return onEdt(() -> {
            frame.newTab(f);
            return frame.getCurrentView();
        });
    }

    @Test
    public void showsTheLastBytesThenAppendedLinesThenATruncatedFileFromItsStart() throws Exception {
        // Only the last 10 bytes are loaded at open time.
        prefs.setInitialLoadBytes(10);
        File f = file("first line\nsecond\n");
        TailView v = open(f);
        // The file has 18 bytes; the last 10 start at index 8, inside "line", giving
        // "ne\nsecond\n".
        waitFor("the last 10 bytes", () -> text(v).equals("ne\nsecond\n"));

        append(f, "third\n");
        waitFor("the appended line", () -> text(v).equals("ne\nsecond\nthird\n"));

        // Opening without append truncates the file to zero bytes.
        new FileOutputStream(f).close();
        append(f, "fresh\n");
        // endsWith, because the old lines stay in the view and only the newly read start of the
        // file is added.
        waitFor("the file read again", () -> text(v).endsWith("third\nfresh\n"));
    }

    @Test
    public void keepsTheLastScrollbackLinesAndNoneForZero() throws Exception {
        prefs.setScrollback(5);
        File f = file("");
        TailView v = open(f);
        append(f, "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n");
        waitFor("the last 5 lines", () -> text(v).equals("6\n7\n8\n9\n10\n"));

        prefs.setScrollback(0);
        append(f, "11\n");
        // Setting scrollback to 0 empties the view on the next read.
        waitFor("an empty view", () -> text(v).isEmpty());
        append(f, "12\n");
        // Waits to show that later lines stay out of both the view and the buffer.
        pause(600);
        assertEquals("", text(v));
        assertEquals(0, v.getTail().getBuffer().size());
    }

    @Test
    public void decodesLinesWithTheChosenEncoding() throws Exception {
        // append writes UTF-8, so this relies on the platform default charset decoding it.
        TailView utf8 = open(file("café\n"));
        waitFor("the platform default", () -> text(utf8).equals("café\n"));
        onEdt(() -> utf8.getTail().setEncoding(StandardCharsets.UTF_8));
        // Asserted without waiting, so setEncoding re-decodes the shown text before it returns.
        assertEquals("café\n", text(utf8));
        onEdt(() -> utf8.getTail().setEncoding(StandardCharsets.ISO_8859_1));
        // Read as ISO-8859-1, the two UTF-8 bytes of é become two characters.
        assertEquals("cafÃ©\n", text(utf8));

        File f = file("");
        // Here é is a single byte, readable only once the tab is switched to ISO-8859-1.
        write(f, "café\n".getBytes(StandardCharsets.ISO_8859_1));
        TailView latin = open(f);
        onEdt(() -> latin.getTail().setEncoding(StandardCharsets.ISO_8859_1));
        waitFor("ISO-8859-1 text", () -> text(latin).equals("café\n"));
        assertFalse(frame.getTabPane().getTabs().isEmpty());
    }
}
