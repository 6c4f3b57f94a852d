/*
 * Mutable record of a Wi-Fi network with the same credential and scan fields as the wifi class,
 * except that it has no local IP, speed or gateway. The no-argument constructor makes every String
 * empty, every int 0 and the presence flag false, leaving only _id null. The five-argument
 * constructor chains to it and then assigns SSID, password, QR text, type and capabilities exactly
 * as passed, nulls included.
 */
package com.solsaria.com.data.objects;

public class wifi_cache {

    private Long _id;
    private String ssid;
    private String pass;
    private String qr_string;
    private String type;
    private String created;
    private String capabilities;
    private String bssid;
    private int level;
    private int channel;
    private int frecuency;
    private int avatar;
    private String string_text;
    private Boolean isPresent;

    /**
     * After these defaults a fresh instance returns empty strings, zeros and false from its
     * getters; _id stays null until set_id is called.
     */
    public wifi_cache() {
        this.pass = "";
        this.qr_string = "";
        this.ssid = "";
        this.type = "";
        this.created = "";
        this.capabilities = "";
        this.bssid = "";
        this.avatar = 0;
        this.string_text = "";
        this.level = 0;
        this.channel = 0;
        this.frecuency = 0;
        this.isPresent = false;

    }

    /**
     * this() must run first so the eight fields not taken as arguments, such as created, bssid and
     * level, keep their defaults instead of being null.
     */
    public wifi_cache(String ssid, String pass, String qr_string, String type, String capabilities) {
        this();
        this.ssid = ssid;
        this.pass = pass;
        this.qr_string = qr_string;
        setType(type);
        this.capabilities = capabilities;

    }

    public int getAvatar() {
        return avatar;
    }

    public String getBssid() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getChannel() {
        return channel;
    }

    public String getCreated() {
        return created;
    }

    public int getFrecuency() {
        return frecuency;
    }

    public int getLevel() {
        return level;
    }

    public String getPass() {
        return pass;
    }

    /**
     * Boxed Boolean: false after either constructor, and null only if setPresent(null) was called.
     */
    public Boolean getPresent() {
        return isPresent;
    }

    public String getQr_string() {
        return qr_string;
    }

    public String getSsid() {
        return ssid;
    }

    public String getString_text() {
        return string_text;
    }

    public String getType() {
        return type;
    }

    public Long get_id() {
        return _id;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setFrecuency(int frecuency) {
        this.frecuency = frecuency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPresent(Boolean present) {
        isPresent = present;
    }

    public void setQr_string(String qr_string) {
        this.qr_string = qr_string;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setString_text(String string_text) {
        this.string_text = string_text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
