/*
 * Fills the transfer step of TransferTester for downloads: it keeps requesting image payloads
 * under baseUrl and adds every byte read to the inherited bytes counter until the nanoTime
 * deadline passes.
 */
package com.solsaria.com.speedtest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads payload files under baseUrl for DURATION_MS and reports Mbps. 0 when nothing arrived.
 */
public class DownloadTester extends TransferTester {

    // Payloads randomNxN.jpg, growing until the time is up
    private static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000};

    private final String baseUrl;

    public DownloadTester(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    void transfer(long deadline) {
        byte[] buf = new byte[16384];
        try {
            for (int i = 0; System.nanoTime() < deadline; i++) {
                // Request 0 asks for random350x350.jpg, later ones grow up to 2000x2000 and stay
                // there once the list ends.
                int size = SIZES[Math.min(i, SIZES.length - 1)];
                // baseUrl must end with '/', since the file name is appended directly.
                HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Caches off so every payload really crosses the network.
                conn.setUseCaches(false);
                try (InputStream in = conn.getInputStream()) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        bytes += n;
                        // Checks the deadline after each buffer, so a payload still arriving is
                        // cut short instead of finishing.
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
    }
}
