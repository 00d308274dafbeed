/*
 * Keeps one process-wide SharedPreferences file, "da_settings", behind an eagerly created
 * singleton. init must bind it before any getter or setter runs, since every call reads the
 * preferences field and throws NullPointerException while it is still null.
 */
package com.autonavi.cvc.app.da.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings; init runs in DaUtil.init before any other use.
 */
public class SharedPreferencesHelper {
    /**
     * Built when the class loads, so every caller of getInstace shares this one object and its
     * preferences.
     */
    private static final SharedPreferencesHelper instance = new SharedPreferencesHelper();
    private SharedPreferences preferences;

    public static SharedPreferencesHelper getInstace() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("da_settings", Context.MODE_PRIVATE);
    }

    /**
     * A key never written reads as false.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key) {
        return preferences.getInt(key, 0);
    }
}
