package com.autonavi.cvc.app.da.source;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.autonavi.cvc.app.da.MockHome;

import java.util.List;

/**
 * Default-launcher switching. MockHome is a dummy HOME activity, disabled in the manifest: while it
 * is enabled a new HOME appears, so the system forgets its default launcher and asks again.
 */
public class HomeManager {
    private static final HomeManager instance = new HomeManager();
    private PackageManager packageManager;

    public static HomeManager getInstance() {
        return instance;
    }

    /**
     * The ActivityManager is not kept.
     */
    public void init(PackageManager pm, ActivityManager am) {
        packageManager = pm;
    }

    private static Intent homeIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    }

    /**
     * The launcher the user chose as default, or null when the system would ask.
     */
    public ResolveInfo queryDefaultHome() {
        // MATCH_DEFAULT_ONLY limits the match to activities that the HOME intent could start
        // without asking.
        ResolveInfo info = packageManager.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // With no default chosen, resolution lands on the system chooser in package "android", and
        // that counts as no default.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info;
    }

    /**
     * Clears this app's default for HOME when the given activity of it is the default launcher.
     */
    public void removeDefaultHome(Context context, Class<?> home) {
        ResolveInfo info = queryDefaultHome();
        // Only the activity class name is compared. Clearing removes every preferred activity of
        // this package, not only its HOME preference.
        if (info != null && home.getName().equals(info.activityInfo.name)) {
            packageManager.clearPackagePreferredActivities(context.getPackageName());
        }
    }

    /**
     * Every launcher installed.
     */
    public List<ResolveInfo> getHomeInfos() {
        // Flags 0 lists every enabled HOME activity, default or not.
        return packageManager.queryIntentActivities(homeIntent(), 0);
    }

    /**
     * Shows the home screen with MockHome enabled, so the user picks the launcher anew.
     */
    public void switchHome(Context context) {
        ComponentName mockHome = new ComponentName(context, MockHome.class);
        // DONT_KILL_APP keeps this process alive across the component change.
        packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // The HOME start is sent while MockHome is still enabled.
        context.startActivity(homeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // This returns MockHome to its manifest state, which is disabled.
        packageManager.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }
}
