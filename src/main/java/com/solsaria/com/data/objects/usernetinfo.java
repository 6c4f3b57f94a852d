/*
 * Pairs an IP address or name with a MAC address as two plain strings; the constructor stores both
 * through the setters, and either may be null since nothing is checked.
 */
package com.solsaria.com.data.objects;

public class usernetinfo {

    private String ipAddressName;
    private String macAddress;

    public usernetinfo(String ipAddressName, String macAddress) {
        setIpAddressName(ipAddressName);
        setMacAddress(macAddress);
    }

    public String getIpAddressName() {
        return ipAddressName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setIpAddressName(String ipAddressName) {
        this.ipAddressName = ipAddressName;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
