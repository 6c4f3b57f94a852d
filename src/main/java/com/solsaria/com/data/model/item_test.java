/*
 * Getter and setter holder for one speed-test result, filled through its setters and read back by
 * TestHistoryAdapter for display.
 */
package com.solsaria.com.data.model;

/**
 * One stored speed test. The values keep the text the screen showed, such as "12.5 Mbps", and
 * timestamp is in epoch milliseconds.
 */
public class item_test {
    /**
     * Has no accessor in this class, so it is null until set from outside.
     */
    private Long _id;
    private String download;
    private String upload;
    /**
     * Holds the ping text, which getPin and setPin read and write under this name.
     */
    private String pin;
    private String server;
    /**
     * Boxed, so a record without a time holds null here rather than 0.
     */
    private Long timestamp;
    private String network;

    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }

    public String getPin() {
        return pin;
    }

    public String getServer() {
        return server;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getNetwork() {
        return network;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
