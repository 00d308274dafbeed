package com.autonavi.cvc.app.da.thirdpartyappmanager.thirdpartappinterface;

import com.autonavi.cvc.app.da.interfaces.AppInfo;

/**
 * A partner app's tile on the desk: an installed app, an app to download, or a web app.
 */
public interface IThirdPartyApp extends AppInfo {
    boolean isInstalled();

    /**
     * The setter lets a tile's installed state change after the tile is built.
     */
    void setInstalled(boolean installed);

    String getVersion();

    String getImgPath();

    int getAppIconID();

    boolean isWebApp();
}
