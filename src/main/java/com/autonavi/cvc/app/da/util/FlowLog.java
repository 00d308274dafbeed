/*
 * Forwards debug and error messages to android.util.Log, tagging each one with CommonConstant.TAG
 * so that all of them filter together.
 */
package com.autonavi.cvc.app.da.util;

import android.util.Log;

import com.autonavi.cvc.app.da.data.CommonConstant;

/**
 * The app's flow log, under CommonConstant.TAG.
 */
public class FlowLog {
    public static void d(String msg) {
        Log.d(CommonConstant.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(CommonConstant.TAG, msg);
    }
}
