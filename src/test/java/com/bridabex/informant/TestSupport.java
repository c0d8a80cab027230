package com.bridabex.informant;

import static org.junit.Assert.fail;

import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

/**
 * Helpers for the tests, each class of which runs in a JVM of its own (see the pom), with its
 * preferences under target/.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Empties this program's preferences; call before PrefsManager is first used. */
    public static void resetPrefs() throws Exception {
        Preferences.userRoot().node("com/bridabex/informant").clear();
        if (Preferences.userRoot().nodeExists(PrefsManager.LEGACY_NODE)) {
            Preferences.userRoot().node(PrefsManager.LEGACY_NODE).removeNode();
        }
    }

    /** Builds and shows the main window as Main does, with fresh preferences and no update check. */
    public static TailFrame start(File... files) throws Exception {
        resetPrefs();
        PrefsManager.getInstance().setAutoUpdateCheckEnabled(false);
        return onEdt(() -> {
            TailFrame tf = TailFrame.getInstance();
            tf.initialize(Arrays.asList(files));
            tf.setVisible(true);
            return tf;
        });
    }

    /** Runs the task on the event thread, directly when already there, and returns its result. */
    /** Opens the files as newTab does and returns the current view once every tailer runs. */
    public static TailView open(TailFrame frame, File... files) {
        onEdt(() -> Arrays.stream(files).forEach(frame::newTab));
        waitFor("the tailers", () -> frame.getViews().stream().allMatch(v -> v.getTail().getTailer().isRunning()));
        return frame.getCurrentView();
    }

    public static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<>();
        try {
            if (EventQueue.isDispatchThread()) {
                return task.call();
            }
            EventQueue.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result.get();
    }

    public static void onEdt(Runnable task) {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    /** Polls on the event thread for up to ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            pause(50);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static File file(String content) throws IOException {
        File f = File.createTempFile("informant", ".log");
        f.deleteOnExit();
        append(f, content);
        return f;
    }

    public static void append(File f, String content) throws IOException {
        write(f, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void write(File f, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f, true)) {
            out.write(bytes);
        }
    }

    public static String text(TailView view) {
        return onEdt(() -> view.getTextPane().getText());
    }

    /** Waits for a showing window of the type that the test accepts. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> accept) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && accept.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** Waits for a showing dialog with this title. */
    public static JDialog dialog(String title) {
        return window(JDialog.class, d -> title.equals(d.getTitle()));
    }

    public static boolean showing(Class<? extends Window> type) {
        return onEdt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> accept) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && accept.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, accept);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text on the event thread. */
    public static void click(Container root, String text) {
        onEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick());
    }
}
