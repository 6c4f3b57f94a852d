/*
 * Sends one fixed buffer again and again as fixed-length POST bodies until the deadline from
 * TransferTester. Each written chunk is added to the shared bytes counter, so getInstantValue
 * climbs during a request and not only after it. The loop ends at the deadline, at the first
 * rejected response or at any IOException.
 */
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
public class UploadTester extends TransferTester {

    private static final int PAYLOAD = 256 * 1024;
    private static final int CHUNK = 16 * 1024;

    private final String url;

    public UploadTester(String url) {
        this.url = url;
    }

    @Override
    void transfer(long deadline) {
        // Filled once and reused as the body of every request.
        byte[] data = new byte[PAYLOAD];
        new Random().nextBytes(data);
        try {
            while (System.nanoTime() < deadline) {
                // Marks the count at the start of this request, so a rejection can take back
                // exactly its chunks.
                long before = bytes;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // The body length of 262,144 bytes is declared up front, so the body streams out
                // as it is written instead of being buffered whole before sending.
                conn.setFixedLengthStreamingMode(PAYLOAD);
                try {
                    OutputStream out = conn.getOutputStream();
                    boolean complete = true;
                    // 16 writes of 16 KiB make one body, and the deadline is checked after each
                    // write, so at most one chunk goes out after it has passed.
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
    }
}
