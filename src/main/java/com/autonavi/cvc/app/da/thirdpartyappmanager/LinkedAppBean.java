/*
 * Room entity for one row of apps_info describing a linked app, which is either an installable
 * package or a web page. It is also the object the rest of the app reads through the
 * IThirdPartyApp and AppInfo interfaces. Columns without @ColumnInfo take their field names.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.autonavi.cvc.app.da.interfaces.AppInfo;
import com.autonavi.cvc.app.da.thirdpartyappmanager.thirdpartappinterface.IThirdPartyApp;

@Entity(tableName = "apps_info")
public class LinkedAppBean implements IThirdPartyApp, AppInfo {
    @ColumnInfo(name = "download_id")
    public long downloadId;//下载任务id
    /**
     * With autoGenerate, a uid of 0 counts as unset, so new beans get an id on insert. Beans read
     * back from the table carry their stored id.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    public String appName;//app名字
    @ColumnInfo(name = "file_name")
    public String fileName;//文件名字

    private boolean webApp;//是否是web应用

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Not stored. Every bean read from the table starts as false until ThirdPartyAppManager sets
     * it from the package manager.
     */
    @Ignore
    private boolean isInstalled = false;//是否安装

    @Override
    public boolean isInstalled() {
        return isInstalled;
    }

    @Override
    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getPkg() {
        return pkg;
    }

    @Override
    public String getImgPath() {
        return iconFilePath;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String pkg;//应用包名
    /**
     * Also not stored, so a reread bean has 0 here until the manager restores it by list position.
     */
    @Ignore
    private int appIconID;//应用图标ID

    @Override
    public int getAppIconID() {
        return appIconID;
    }

    @Override
    public String getURL() {
        return url;
    }

    public String iconFilePath;//图片文件路径
    public String version;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppIconID(int appIconID) {
        this.appIconID = appIconID;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setWebApp(boolean webApp) {
        this.webApp = webApp;
    }

    @Override
    public boolean isWebApp() {
        return webApp;
    }

    public void setIconFilePath(String iconFilePath) {
        this.iconFilePath = iconFilePath;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * For web apps this is the page that is opened. For the others it is the package download
     * address, whose last path segment becomes fileName.
     */
    public String url;//路径
}
