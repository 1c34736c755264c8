/*
 * Holds the app settings the server returns: a version number, a version name, a phone number and
 * a registration URL. The fields are filled through the setters or by reflection.
 */
package com.minotra.yunxx.ui.bean;

/**
 * App settings from the server: latest versionCode and name, customer-service phone, user agreement url.
 */
public class MeConfigBean {

    private int version;
    private String v_name;
    private String phone;
    private String register_url;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getV_name() {
        return v_name;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegister_url() {
        // Returns an empty string instead of null, so callers can use the URL without a null
        // check.
        return register_url == null ? "" : register_url;
    }

    public void setRegister_url(String register_url) {
        this.register_url = register_url;
    }
}
