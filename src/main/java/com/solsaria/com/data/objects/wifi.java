/*
 * Mutable record of one Wi-Fi network: its SSID, password, QR text, type and capabilities, plus
 * scan details such as BSSID, signal level, channel, frequency, speed, local IP and gateway. The
 * no-argument constructor sets every String field to empty, every int to 0 and the presence flag
 * to false, leaving only _id null. The five-argument constructor runs that first and then
 * overwrites five fields with its arguments as given, so a null argument makes that field null
 * again.
 */
package com.solsaria.com.data.objects;

public class wifi {

    /**
     * Neither constructor assigns this, so it stays null until set_id is called.
     */
    private Long _id;
    private String ssid;
    private String pass;
    private String qr_string;
    private String type;
    private String created;
    private String capabilities;
    private String bssid;
    private String ipLocal;
    /**
     * These ints default to 0, so a 0 here cannot be told apart from a value that was never set.
     */
    private int level;
    private int channel;
    private int frecuency;
    private String speed;
    private int avatar;
    private String string_text;
    private Boolean isPresent;
    private String gateway;

    /**
     * Because of these defaults, getters on a fresh instance return empty strings, zeros and false
     * rather than null; _id is the one field left out.
     */
    public wifi() {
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
        this.ipLocal = "";
        this.isPresent = false;
        this.speed = "";
        this.gateway = "";

    }

    /**
     * this() must run first so the eleven fields not taken as arguments, such as speed, gateway
     * and ipLocal, keep their empty or zero defaults instead of being null.
     */
    public wifi(String ssid, String pass, String qr_string, String type, String capabilities) {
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

    public String getGateway() {
        return gateway;
    }

    public String getIpLocal() {
        return ipLocal;
    }

    public int getLevel() {
        return level;
    }

    public String getPass() {
        return pass;
    }

    /**
     * Returns false on instances from either constructor; it is null only if setPresent(null) was
     * called, which matters before unboxing.
     */
    public Boolean getPresent() {
        return isPresent;
    }

    public String getQr_string() {
        return qr_string;
    }

    public String getSpeed() {
        return speed;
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

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIpLocal(String ipLocal) {
        this.ipLocal = ipLocal;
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

    public void setSpeed(String speed) {
        this.speed = speed;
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
