/*
 * Background thread that logs a debug line about every 300 ms, and a warning at most once a
 * second, until stop is set.
 */
package com.bridabex.informant.test;

import org.apache.log4j.Logger;

public class NoiseMaker extends Thread {

    private static final Logger LOG = Logger.getLogger(NoiseMaker.class);

    public volatile boolean stop;

    @Override
    public void run() {
        // Zero makes the first pass warn immediately.
        long lastWarning = 0;
        while (!stop) {
            LOG.debug("Blah blah blah");
            // Emit a warning at most once per second
            if (lastWarning <= System.currentTimeMillis() - 1000) {
                LOG.warn("Yadda yadda");
                lastWarning = System.currentTimeMillis();
            }
            try {
                sleep(300);
            } catch (InterruptedException ex) {
                // An interrupt is only logged; looping continues until stop is true.
                LOG.warn(ex);
            }
        }
    }
}
