/*
 * Plain holder of device identity strings: each field is filled by its own setter, and
 * bluetoothMac is the one field with a getter.
 */
package com.autonavi.cvc.app.da.deviceinfo;

/**
 * Device identity fields that DeviceInfoUtils collects once per process.
 */
public class DeviceInfoBean {
    /**
     * Every field starts as null and stays null until its setter runs; nothing here checks, trims
     * or formats the values.
     */
    private String projectId;
    private String IMEI;
    private String brand;
    private String model;
    private String bluetoothMac;
    private String wifiMac;
    private String channel;
    private String system;
    private String system_version;
    private String softWareVersion;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Gives null when setBluetoothMac was never called.
     */
    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }
}
