/*
 * Describes one app entry as mutable state: package and activity name, a text display name, three
 * int ids named for icon, name and layout, an installed flag and an int car state. Setters store
 * values unchecked, and unset fields read as 0, false or null.
 */
package com.autonavi.cvc.app.da.bean;

public class LinkedAppBean {
    private int carState;
    private int appIconID;
    private int appNameID;
    private int appLayoutID;
    private String pkg;
    private boolean isInstalled;
    private String actName;
    private String appName;

    public int getCarState() {
        return carState;
    }
    public void setCarState(int state) {
        carState = state;
    }
    public String getActName() {
        return actName;
    }
    public void setActName(String name) {
        actName = name;
    }
    
    /**
     * Returns only the stored flag; nothing here looks at the device, so it stays false until
     * setInstalled is called.
     */
    public boolean isInstalled() {
        return isInstalled;
    }
    public void setInstalled(boolean ins) {
        isInstalled = ins;
    }
    
    public String getPkg() {
        return pkg;
    }
    public void setPkg(String appPkg) {
        pkg = appPkg;
    }
    
    public int getAppIconID() {
        return appIconID;
    }
    public void setAppIconID(int id) {
        appIconID = id;
    }
    
    public int getAppNameID() {
        return appNameID;
    }
    public void setAppNameID(int id) {
        appNameID = id;
    }
    
    public int getAppLayoutID() {
        return appLayoutID;
    }
    public void setAppLayoutID(int id) {
        appLayoutID = id;
    }
    
    public String getAppName() {
        return appName;
    }
    public void setAppName(String name) {
        appName = name;
    }
}
