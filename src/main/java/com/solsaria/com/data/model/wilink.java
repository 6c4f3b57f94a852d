/*
 * Data holder for one shared Wi-Fi entry. Every field has a getter and a setter, and all values,
 * coordinates and creation time included, are kept as strings.
 */
package com.solsaria.com.data.model;

/**
 * A shared network as stored in the cloud database under "wilink". Coordinates are strings, and
 * key is the record's node name, set after loading.
 */
public class wilink {
    private String key;
    private String name;
    private String password;
    private String location;
    /**
     * Kept as text, so any numeric use needs a parse that can fail on empty or malformed values.
     */
    private String latitude;
    private String longitude;
    private String createdby;
    private String createdat;
    private String uid;
    /**
     * Defaults to false, so a record without this value reads as not private; setPrivate(null)
     * still makes getPrivate return null.
     */
    private Boolean isPrivate = false;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getCreatedat() {
        return createdat;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Under bean naming this getter and setPrivate make the property "private", not "isPrivate".
     */
    public Boolean getPrivate() {
        return isPrivate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public void setCreatedat(String createdat) {
        this.createdat = createdat;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
