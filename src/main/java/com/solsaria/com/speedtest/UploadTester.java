package com.solsaria.com.speedtest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * POSTs random payloads to the upload URL for DURATION_MS and reports Mbps. 0 when nothing was
 * accepted.
 */
public class UploadTester extends Thread {

    private static final long DURATION_MS = 2000;
    private static final int TIMEOUT_MS = 3000;
    private static final int PAYLOAD = 256 * 1024;
    private static final int CHUNK = 16 * 1024;

    private final String url;
    private volatile long bytes = 0;
    private volatile long startNanos = 0;
    private volatile double finalValue = 0;
    private volatile boolean finished = false;

    public UploadTester(String url) {
        this.url = url;
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] data = new byte[PAYLOAD];
        new Random().nextBytes(data);
        startNanos = System.nanoTime();
        long deadline = startNanos + DURATION_MS * 1000000L;
        try {
            while (System.nanoTime() < deadline) {
                long before = bytes;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setFixedLengthStreamingMode(PAYLOAD);
                try {
                    OutputStream out = conn.getOutputStream();
                    boolean complete = true;
                    for (int off = 0; off < PAYLOAD; off += CHUNK) {
                        out.write(data, off, CHUNK);
                        bytes += CHUNK;
                        if (System.nanoTime() >= deadline) {
                            complete = false;
                            break;
                        }
                    }
                    if (!complete) {
                        // time is up mid-body: drop the connection, the bytes sent count
                        break;
                    }
                    out.close();
                    if (conn.getResponseCode() >= 400) {
                        // rejected by the server: this request does not count
                        bytes = before;
                        break;
                    }
                } finally {
                    conn.disconnect();
                }
            }
        } catch (IOException e) {
            // stop here: what was sent so far counts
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
