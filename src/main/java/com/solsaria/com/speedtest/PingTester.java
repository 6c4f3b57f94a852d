/*
 * Measures HTTP latency on its own daemon thread: run makes count requests one after another,
 * times each with nanoTime and publishes results through volatile fields a UI thread can poll.
 * Callers start it, read getInstantValue while it runs, and read getFinalValue once isFinished is
 * true.
 */
package com.solsaria.com.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Round-trip time in ms of small HTTP requests to the server's latency file. Instant value is the
 * last sample, final value the average of the good ones, 0 when all failed.
 */
public class PingTester extends Thread {

    private static final int TIMEOUT_MS = 2000;
    private static final long PAUSE_MS = 100;
    // Port used when the host comes without one (the caller strips ":8080")
    private static final String DEFAULT_PORT = ":8080";

    private final String host;
    private final int count;
    private volatile double instantValue = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public PingTester(String host, int count) {
        // Any ':' counts as a port, so "example.org" becomes "example.org:8080" while
        // "example.org:80" stays as it is.
        this.host = host.contains(":") ? host : host + DEFAULT_PORT;
        this.count = count;
        setDaemon(true);
    }

    @Override
    public void run() {
        double sum = 0;
        int good = 0;
        byte[] buf = new byte[1024];
        for (int i = 0; i < count; i++) {
            // Timing covers connecting, the request and reading the whole body, not just the
            // network round trip.
            long start = System.nanoTime();
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL("http://" + host + "/speedtest/latency.txt").openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setUseCaches(false);
                try (InputStream in = conn.getInputStream()) {
                    while (in.read(buf) > 0) {
                        // read to the end
                    }
                }
                // Nanoseconds to milliseconds: 45,000,000 ns gives 45.0.
                instantValue = (System.nanoTime() - start) / 1e6;
                sum += instantValue;
                good++;
            } catch (IOException e) {
                // failed sample: not counted
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The pause lies between samples and is never timed; it also follows a failed sample.
            try {
                Thread.sleep(PAUSE_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop early, and the average of the samples so far is still
                // stored.
                break;
            }
        }
        // Example: samples of 40 and 50 ms plus one failure give 45; all failed gives 0.
        finalValue = good > 0 ? sum / good : 0;
        // Written after finalValue, so a poller that sees finished also sees the average.
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public double getInstantValue() {
        return instantValue;
    }

    public double getFinalValue() {
        return finalValue;
    }
}
