package com.solsaria.com.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads payload files under baseUrl for DURATION_MS and reports Mbps. 0 when nothing arrived.
 */
public class DownloadTester extends Thread {

    private static final long DURATION_MS = 2000;
    private static final int TIMEOUT_MS = 3000;
    // Payloads randomNxN.jpg, growing until the time is up
    private static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000};

    private final String baseUrl;
    private volatile long bytes = 0;
    private volatile long startNanos = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public DownloadTester(String baseUrl) {
        this.baseUrl = baseUrl;
        setDaemon(true);
    }

    @Override
    public void run() {
        startNanos = System.nanoTime();
        long deadline = startNanos + DURATION_MS * 1000000L;
        byte[] buf = new byte[16384];
        try {
            for (int i = 0; System.nanoTime() < deadline; i++) {
                int size = SIZES[Math.min(i, SIZES.length - 1)];
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setUseCaches(false);
                try (InputStream in = conn.getInputStream()) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        bytes += n;
                        if (System.nanoTime() >= deadline) {
                            break;
                        }
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            // stop here: what arrived so far counts
        }
        finalValue = bytes == 0 ? 0 : bytes * 8 / ((System.nanoTime() - startNanos) / 1e9) / 1e6;
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public double getInstantValue() {
        if (finished) {
            return finalValue;
        }
        long start = startNanos;
        if (start == 0 || bytes == 0) {
            return 0;
        }
        double seconds = (System.nanoTime() - start) / 1e9;
        return bytes * 8 / seconds / 1e6;
    }

    public double getFinalValue() {
        return finalValue;
    }
}
