/*
 * Mutable holder for one network host: an id, a name, IP and MAC strings, two Boolean "known"
 * flags and a custom name. Nothing is defaulted or validated, so every field starts null,
 * including both Boolean flags.
 */
package com.solsaria.com.data.objects;

public class hostbean {

    private Long _id;
    private String name;
    private String ip;
    private String mac;
    private Boolean isKnownDefault;
    private Boolean isKnown;
    private String customName;

    public String getCustomName() {
        return customName;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns the boxed flag as stored; it is null until setKnown is called, so unboxing it
     * directly in a condition throws NullPointerException.
     */
    public Boolean getKnown() {
        return isKnown;
    }

    public Boolean getKnownDefault() {
        return isKnownDefault;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public Long get_id() {
        return _id;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setKnown(Boolean known) {
        isKnown = known;
    }

    public void setKnownDefault(Boolean knownDefault) {
        isKnownDefault = knownDefault;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
