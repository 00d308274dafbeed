/*
 * Process-wide setup helper for the connection layer. init keeps the context, derives the database
 * path under the app's files directory, and then initializes the database, shared preferences and
 * third-party app manager in that order. pkgName2Bytes encodes a package name into the byte layout
 * described on it.
 */
package com.qualatra.nissanda.dautil;

import android.content.Context;

import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.autonavi.cvc.app.da.util.FlowLog;

public class DaUtil {
    private static Context mContext;
    private static DaUtil daUtil = new DaUtil();

    public void init(Context context) {
        mContext = context;
        // Set before initDB, so the path is already in place when DBHelper.init runs.
        CommonConstant.DADBPath = mContext.getFilesDir().getPath() + "/DA";
        initDB(mContext);
        SharedPreferencesHelper.getInstace().init(mContext);
        ThirdPartyAppManager.getInstance().init(mContext);
    }

    public static DaUtil getInstance() {
        return daUtil;
    }


    private void initDB(Context context) {
        FlowLog.d("initDB");
        DBHelper.init(context);
    }

    /**
     * 打包应用包名：第一个字节是类型（0是本应用，1是VUINavigation，2是其他），第二个字节是包名长度，其后是包名
     */
    public static byte[] pkgName2Bytes(Context context, String pkg) {
        byte[] pkgBytes = pkg.getBytes();
        // The layout is type, length, then name bytes; a three-byte name gives a five-byte buffer
        // with 3 at index 1. The length byte keeps only the low eight bits, so names longer than
        // 255 bytes wrap.
        byte[] buf = new byte[pkgBytes.length + 2];
        byte[] pkgLength = {(byte) (pkgBytes.length)};
        byte[] appType = {judgeAppPkg(context, pkg)};
        System.arraycopy(appType, 0, buf, 0, 1);
        System.arraycopy(pkgLength, 0, buf, 1, 1);
        System.arraycopy(pkgBytes, 0, buf, 2, pkgBytes.length);
        return buf;
    }

    private static byte judgeAppPkg(Context context, String pkg) {
        byte type;
        if (pkg.equals(context.getPackageName())) {
            type = 0;
        } else if (pkg.equals(ApkPkg.VUI_NAVIGATION)) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }
}
