// Stand-in for the Bugly crash-report service (a remote service that can't be had here): it logs.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
        // appId and debug are ignored here.
        Log.i("Bugly", "crash reporting stand-in for " + context.getPackageName());
    }
}
