package com.bridabex.informant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Polls a text file and reports newly appended lines to its listeners.
 */
public class FileTailer implements Runnable {
	
    /** Logger instance for this class */
    private static final Logger LOG = Logger.getLogger(FileTailer.class);
	
    /** The default polling frequency, in ms. */
    private static final long DEFAULT_POLL_RATE = 250L;
	
    /** The text file to continuously poll for changes. */
    private File file;
	
    /** The location, in bytes, at which to read new file data. */
    private long position;
	
    /** Indicates if the thread should continue running. */
    private volatile boolean running;

    /** Indicates if polling is paused. */
    private volatile boolean paused;
	
    /** A list of listeners to events that occur on this thread. */
    private final Set<TailListener> listeners;

    /**
     * Bytes before the end of the file at which reading starts, and restarts after the file
     * shrinks.
     */
    private final long initialLoad;
	
    /** Indicates if the thread is running. */
    public boolean isRunning() { return running; }
	
    public boolean isPaused() { return paused; }
    
    /** Creates a new instance. */
    public FileTailer(File file, long initialLoad) throws FileNotFoundException {
        this.file = file;
	this.position = 0L;
	this.running = false;
        this.paused = false;
	this.listeners = new HashSet<TailListener>();
        this.initialLoad = initialLoad;
    }
	
    /** Sets whether or not the thread should stop running. */
    public void stop() { this.running = false; }
    
    public void pause() { this.paused = true; }
    
    public void unpause() { this.paused = false; }

    /** Adds a listener to events that occur on this thread. */
    public void addListener(TailListener l) { listeners.add(l); }
	
    /** Removes a listener. */
    public void removeListener(TailListener l) { listeners.remove(l); }
	
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // The constructor accepts a null file; this is the only check for it.
        if (file == null) {
            throw new IllegalStateException("File not set.");
        } 

        Thread.currentThread().setName("FileTailer:" + file.getName());
        running = true;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");

            // start reading at most initialLoad bytes before the end
            this.position = Math.max(0, file.length() - this.initialLoad);
    	    
            while (this.isRunning()) {
                if (!this.isPaused()) {
                    long length = f.length();
                    if (length < this.position) {
                        // File shrank.
                        // Open it again with the currently configured initial load.
                        f.close();
                        f = new RandomAccessFile(file, "r");
                        // E.g. a new length of 1000 with initialLoad 400 gives position 600; an
                        // initialLoad above the length gives 0.
                        this.position = Math.max(0, length - this.initialLoad);
                    } else if (length > this.position) {
                        FileLock lock = null;
                        try {
                            // lock the region being read; released when done
                            lock = f.getChannel().tryLock(this.position, 
                                    (length - this.position), true);
                        } catch (OverlappingFileLockException ex) {
                            // region already locked, try again next poll
                        }
                        // With no lock granted, position is unchanged, so the same region is
                        // retried on the next poll.
                        if (lock != null) {
                            String line;
                            f.seek(this.position);
                            // Reads to the current end of file, which may be past the locked
                            // length if data was appended meanwhile. A final line without a
                            // terminator is still delivered.
                            while ((line = f.readLine()) != null) {
                                this.fireNewLine(line);
                            }
                            // The next poll resumes after the last byte read, not at the earlier
                            // length.
                            this.position = f.getFilePointer();
                            lock.release();
                            // Fired once per read batch, after all of its lines.
                            this.fireEndOfData();
                        }
                    } // else nothing new to read
                }
                
                // Runs on every pass, paused or not, so stop() takes effect within about one 250
                // ms poll plus any read in progress. Interrupts do not end the loop; only stop()
                // does.
                try {
                    Thread.sleep(DEFAULT_POLL_RATE);
                } catch (InterruptedException e) { /* ignore */ }
            }
        } catch (IOException ioe) {
            // Any IOException ends polling, and listeners receive no further events.
            LOG.error("FileTailer error: " + ioe.getMessage(), ioe);
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ioe) {
                    LOG.error(ioe.getMessage(), ioe);
                }
            }
        }
    }
	
    /** Fires the new line event. */
    protected void fireNewLine(String line) {
        for (TailListener l : listeners) {
            l.newLine(line);
        }
    }
	
    /** Fires the end of data event. */
    protected void fireEndOfData() {
        for (TailListener l : listeners) {
            l.endOfData();
        }
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        this.stop();
        super.finalize();
    }
	
    /**
     * Receives events from the tailer.
     *
     */
    public interface TailListener {

        /**
         * Handles a new line of input.
         *
         * @param line  The line.
         */
        public void newLine(String line);

        /**
         * All pending data has been consumed.
         */
        public void endOfData();

    } // end interface TailListener	

} // end class FileTailer
