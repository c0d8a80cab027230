package com.bridabex.informant;

import com.bridabex.informant.gui.TailView;
import com.bridabex.informant.gui.windows.TailFrame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.file.StandardOpenOption;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Contains information about a tailed file, and handles receiving data from a
 * FileTailer
 */
public class Tail
{

    private static final Logger LOG = Logger.getLogger(Tail.class);
    private static final PrefsManager prefs = PrefsManager.getInstance();

    /** The parent tab that contains this Tail */
    private TailContainer container;

    /** The view that shows the tailed output */
    private final TailView view;

    /** The tailed file */
    private final File file;

    /** Tailer object */
    private final FileTailer tailer;

    /** The current output buffer */
    private final Queue<String> buffer;

    /** Thread object assigned to the tailer */
    private final Thread tailThread;

    /** Encoding to force on the file, null to use default for platform and locale */
    private transient Charset encoding = null;

    /** Does this tab contain data fresh from newly added file? */
    private boolean isNew = false;

    /**
     * Constructs a new Tail object
     * @param f the file to tail
     * @param parent the tab object containing this Tail
     * @throws FileNotFoundException
     */
    public Tail(File f, TailContainer parent) throws FileNotFoundException {
        this.file = f;
        this.buffer = new LinkedList<>();
        this.container = parent;
        this.view = new TailView(f, this);
        // The initial load size is read once, here. Later preference changes do not affect this
        // tailer.
        long initialLoad = prefs.getInitialLoadBytes();
        this.tailer = new FileTailer(file, initialLoad);
        // The first end of data is the initial load when the file has bytes to load.
        this.isNew = f.length() > 0 && initialLoad > 0;
        this.tailThread = new Thread(tailer);
        // Daemon, so a running tailer does not keep the JVM alive on exit.
        this.tailThread.setDaemon(true);

        this.tailer.addListener(new TailListener());
    }

    /**
     * Starts the tailer process
     */
    public void start() {
        if (!this.tailer.isRunning()) {
            this.tailThread.start();
        }
    }

    /**
     * Performs cleanup when the tail is removed.
     */
    public void close() {
        // The buffer is emptied but the view is not refreshed.
        this.tailer.stop();
        this.buffer.clear();
    }

    /**
     * Erases all text from the file
     *
     * The tailer is paused during the write. The buffer is only cleared if a
     * lock on the file could be obtained.
     */
    public synchronized void clearFile() {
        /* Pause the tailer since it will be reading */
        this.tailer.pause();

        boolean cleared = false;

        // The file is truncated to zero length only once the lock is held. The lock needs a
        // channel opened for reading; writing lets the same channel truncate, and a missing file
        // is created. Closing the channel releases the lock.
        try (FileChannel channel = FileChannel.open(this.file.toPath(), StandardOpenOption.READ,
                StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
            /* Try to get a shared lock on the file */
            FileLock lock = channel.tryLock(0, Long.MAX_VALUE, true);

            /* Only erase the file if we got the lock, otherwise we'll have to
               wait for the tailer to finish its pass */
            if (lock != null) {
                /* Erase the file */
                channel.truncate(0);

                /* The file was truncated with no exceptions */
                cleared = true;

                /* Release the lock on the file */
                lock.release();
            }
        } catch (IOException ex) {
            LOG.error("Unable to erase log file " + this.file.getAbsolutePath(), ex);
            JOptionPane.showMessageDialog(TailFrame.getInstance(), "Unable to clear file:\n" + ex.getMessage(), "Clear File", JOptionPane.WARNING_MESSAGE);
        } catch (OverlappingFileLockException ex) {
            // Thrown when this JVM already holds an overlapping lock on the file.
            LOG.error("Unable to get lock to erase log file " + this.file.getAbsolutePath(), ex);
        }

        /* Clear the text from the buffer */
        if (cleared) {
            // The buffer and view are reset only when the lock was obtained; otherwise they keep
            // their old lines.
            this.buffer.clear();

            /* Update the view to the idle status */
            this.updateView(TailView.ViewStatus.IDLE, true);
        }

        /* Unpause the tailer */
        this.tailer.unpause();
    }

    /**
     * Event handler that updates the view when a new line is added and updates
     * the status when the file end is reached
     */
    private final class TailListener
        implements FileTailer.TailListener
    {
        /** Only update the status every STATUS_UPDATE_RATE ms */
        private static final int STATUS_UPDATE_RATE = 2000;
        /**
         * Starting at 0 makes the first endOfData always update the container status.
         */
        private long lastStatusUpdate = 0;

        /**
         * updateView waits on the EDT, so the tailer thread blocks on every line until the view
         * has updated.
         */
        @Override
        public synchronized void newLine(String line) {
            /* Grab the buffer and append it to the display */
            buffer.add(line);

            /* Prune old items from the buffer if necessary */
            if (buffer.size() > prefs.getScrollback()) {
                // Removes one line per added line, so the buffer keeps the last scrollback lines.
                // With a scrollback of 200, adding the 201st line drops the oldest and leaves 200.
                buffer.remove();
            }

            /* Update the view */
            updateView(false);
        }

        @Override
        public void endOfData() {
            TailView.ViewStatus oldStatus = Tail.this.getView().getStatus();
            TailView.ViewStatus newStatus = oldStatus;

            /* If the file is new, start it idle */
            if (isNew) {
                isNew = false;
            }
            /* If the tab was previously idle and new data was added, show it as
               updated */
            else if (oldStatus == TailView.ViewStatus.IDLE) {
                // An idle tab becomes UPDATED when more data arrives; any other status is kept.
                newStatus = TailView.ViewStatus.UPDATED;
            }

            // Trims in a loop, unlike newLine, so a lowered scrollback takes full effect each time
            // the end of data is reached.
            while (Tail.this.buffer.size() > prefs.getScrollback()) {
                Tail.this.buffer.remove();
            }

            /* Only update the status regularly to save resources */
            if (System.currentTimeMillis() >= this.lastStatusUpdate + STATUS_UPDATE_RATE) {
                // Both branches set the view status. Only the container's updateStatus is limited
                // to once per STATUS_UPDATE_RATE ms.
                this.lastStatusUpdate = System.currentTimeMillis();

                /* Update the status */
                updateView(newStatus, true);
            } else {
                /* Update without changing the status */
                updateView(newStatus, false);
            }
        }
    }

    /**
     * Updates the text of the view (synchronous, always waits
     * till the updates finish)
     * @param newStatus the new state of this tab after the display is updated
     *  (if null, state will not be updated)
     * @param updateState indicates if the state should be updated
     */
    protected void updateView(final TailView.ViewStatus newStatus, final boolean updateState) {
        /* If we're not in the EDT, run the update in the EDT to avoid race conditions */
        if (!SwingUtilities.isEventDispatchThread()) {
            // invokeAndWait throws an Error when called on the EDT, so EDT callers take the direct
            // branch instead. Off the EDT, the call re-enters this method on the EDT and blocks
            // until it returns.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override public void run() { updateView(newStatus, updateState); }
                });
            } catch (InterruptedException e) {
                LOG.warn("updateView interrupted during invokeAndWait: " + e.getMessage(), e);
            } catch (InvocationTargetException e) {
                LOG.warn("updateView threw exception during invokeAndWait: " + e.getMessage(), e);
            }
        } else {
            /* Update the text in the view */
            view.updateText();

            /* Update the state displayed in the view */
            if (newStatus != null) {
                view.setStatus(newStatus);
            }

            /* Update the state of the tab, if our caller indicates it has changed */
            if (updateState) {
                /* Update the status if our caller indicates it has changed */
                this.getContainer().updateStatus();
            }
        }
    }

    /**
     * Updates the text of the view without updating the state of the view
     * @param updateState indicates if the state should be updated
     */
    protected void updateView(boolean updateState) {
        this.updateView(null, updateState);
    }

    /**
     * Gets the view associated with this Tail
     * @return associated TailView
     */
    public TailView getView() { return this.view; }

    /**
     * Gets the output buffer associated with this Tail
     * @return file buffer
     */
    public Queue<String> getBuffer() { return this.buffer; }

    /**
     * Gets the tab item that contains this Tail
     * @return container
     */
    public TailContainer getContainer() { return this.container; }

    /**
     * Sets the container for this Tail
     * @param container new container
     */
    public void setContainer(TailContainer container) { this.container = container; }

    /**
     * Gets the file object for this Tail
     * @return tailed file
     */
    public File getFile() { return this.file; }

    /**
     * Gets the file path of the tailed file
     * @return file path
     */
    public String getFilePath() { return this.file.getAbsolutePath(); }

    /**
     * Gets the encoding used to open the file
     * @return encoding
     */
    public Charset getEncoding() { return this.encoding; }

    /**
     * Sets the encoding used to open the file and refreshes the view
     * @param encoding encoding to use, null for the platform default
     */
    public void setEncoding(Charset encoding) {
        this.encoding = encoding;
        // The buffer keeps each line's bytes, so refreshing the view decodes them anew with this
        // encoding, and the container status is updated.
        updateView(true);
    }

    /**
     * Gets the tailer object for this object
     *
     * @return the FileTailer
     */
    public FileTailer getTailer() {
      return tailer;
    }
}
