/*
 * Runs one timed transfer on its own daemon thread: run stamps the start, gives the subclass's
 * transfer a deadline DURATION_MS later, then freezes the rate. Other threads poll isFinished and
 * getInstantValue while it runs, and the volatile fields keep those reads current.
 */
package com.solsaria.com.speedtest;

/**
 * Common part of the download and upload testers: counts the bytes moved since the start and
 * reports them in Mbps. 0 when nothing was moved.
 */
abstract class TransferTester extends Thread {

    static final long DURATION_MS = 2000;
    static final int TIMEOUT_MS = 3000;

    volatile long bytes = 0;
    private volatile long startNanos = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    TransferTester() {
        setDaemon(true);
    }

    /** Moves data until the deadline (System.nanoTime()) has passed. */
    abstract void transfer(long deadline);

    @Override
    public void run() {
        startNanos = System.nanoTime();
        transfer(startNanos + DURATION_MS * 1000000L);
        finalValue = rate();
        // finished is written after finalValue, so a reader that sees true also sees the frozen
        // rate and not the default 0.
        finished = true;
    }

    private double rate() {
        long start = startNanos;
        if (start == 0 || bytes == 0) {
            return 0;
        }
        // Bits over elapsed seconds, over a million: 2,500,000 bytes after 2 s give 20,000,000 / 2
        // / 1e6 = 10 Mbps.
        return bytes * 8 / ((System.nanoTime() - start) / 1e9) / 1e6;
    }

    public boolean isFinished() {
        return finished;
    }

    public double getInstantValue() {
        return finished ? finalValue : rate();
    }

    public double getFinalValue() {
        return finalValue;
    }
}
