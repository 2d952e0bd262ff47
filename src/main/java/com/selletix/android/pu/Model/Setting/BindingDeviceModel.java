/*
 * Holds three strings for a bound device: Model, SN and Key. Each starts as an empty string, so a
 * getter returns null only if a setter was given null.
 */
package com.selletix.android.pu.Model.Setting;

public class BindingDeviceModel {

    private String Model = "";

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    private String SN = "";

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    private String Key = "";

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }
}
