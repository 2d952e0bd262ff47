package com.selletix.android.pu.View.Setting.remoteservice.network;

import java.util.List;

/**
 * Body of POST /createWorkOrder, sent as Gson JSON: a repair report or product feedback with the
 * device, the contact, the area, the ids of the uploaded pictures and log files, and for a repair
 * the device's system versions and licence functions.
 */
public class WorkOrderEntry {

    private String deviceModel;
    private String deviceSerialNumber;
    private String softwareVersion;
    private String name;
    private String phone;
    private String description;
    private String email;
    private String address;
    /**
     * "REPAIR" or "FEEDBACK".
     */
    private String type;
    private int country;
    /**
     * -1 when the country has no provinces.
     */
    private int province;
    /**
     * Ids of the uploaded pictures, comma-joined.
     */
    private String images;
    /**
     * Ids of the uploaded log files, comma-joined.
     */
    private String logFiles;
    private List<ProductConfig> productConfig;
    private SysInfo sysInfo;

    /**
     * A licence function and whether it is open on the device.
     */
    public static class ProductConfig {
        private String function;
        private boolean open;

        public void setFunction(String function) {
            this.function = function;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }

    /**
     * The versions of the device the report comes from.
     */
    public static class SysInfo {
        private String softwareVersion;
        private String deviceSerialNumber;
        private String ecVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLogFiles(String logFiles) {
        this.logFiles = logFiles;
    }

    public void setProductConfig(List<ProductConfig> productConfig) {
        this.productConfig = productConfig;
    }

    public void addSysInfo(String softwareVersion, String deviceSerialNumber, String ecVersion) {
        SysInfo info = new SysInfo();
        info.softwareVersion = softwareVersion;
        info.deviceSerialNumber = deviceSerialNumber;
        info.ecVersion = ecVersion;
        this.sysInfo = info;
    }
}
