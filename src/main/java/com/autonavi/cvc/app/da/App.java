/*
 * Installs MultiDex in attachBaseContext, which Android calls before onCreate, so classes in
 * secondary dex files can be loaded. onCreate then starts Bugly and passes this Application to the
 * DaUtil singleton. The static screen size fields are shared across the whole process.
 */
package com.autonavi.cvc.app.da;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.qualatra.nissanda.dautil.DaUtil;
import com.tencent.bugly.Bugly;

public class App extends Application {
    /** The screen size in pixels, set by ShareMethod.getDisplayMetrics. */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);

        InitApp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 在attachBaseContext中调用install方法
        MultiDex.install(base);
    }

    private void InitApp() {
        DaUtil.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
