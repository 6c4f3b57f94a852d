/*
 * Mutable record for one MAC vendor prefix: an id, the OUI string, a private marker held as an
 * int, and the company's name and address. No defaults are set, so the id and strings start null
 * and isPrivate starts at 0.
 */
package com.solsaria.com.data.objects;

public class macaddress {

    private Long _id;
    private String oui;
    private int isPrivate;
    private String companyName;
    private String companyAddress;

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public String getOui() {
        return oui;
    }

    public Long get_id() {
        return _id;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setOui(String oui) {
        this.oui = oui;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
