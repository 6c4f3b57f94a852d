/*
 * Plain record for a remembered device, with a no-argument and a MAC-only constructor and no
 * setter for the MAC.
 */
package com.solsaria.com.data.model;

/**
 * A MAC address the user marked as known, with an optional custom name.
 */
public class device_known {
    /**
     * Left null on new objects, and no method here sets or reads it.
     */
    private Long _id;
    private String mac;
    private String name;

    public device_known() {
    }

    public device_known(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
