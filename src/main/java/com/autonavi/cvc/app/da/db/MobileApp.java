/*
 * Room entity stored as the mobile_app table, one row per app record; it also serves callers as an
 * AppInfo through four getters that return its fields unchanged.
 */
package com.autonavi.cvc.app.da.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.autonavi.cvc.app.da.interfaces.AppInfo;

@Entity(tableName = "mobile_app")
public class MobileApp implements AppInfo{
    /**
     * Left at 0 before insert so that Room assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    public String version;
    public String filename;
    public String url;
    public String pkg;
    public String appName;
    public long downloadId;

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getFileName() {
        return filename;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPkg() {
        return pkg;
    }
}
