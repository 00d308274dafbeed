/*
 * Static helpers for dialogs, screen size, link-frame checksums, time strings, the foreground app,
 * network state, files on the SD card and in app storage, installing and removing APKs, and
 * loading the city table from XML. Dialog state lives in two static fields: alertDialogs gathers
 * every dialog made by dialog until clearAlertDialog dismisses them all, and progressDialog holds
 * at most one progress dialog. The SD-card helpers build each path as CommonConstant.SDCardPath
 * plus "/DA_" plus the given name.
 */
package com.autonavi.cvc.app.da.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.autonavi.cvc.app.da.App;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.interfaces.DialogHandler;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens and the link service. The static state here must not touch
 * CommonConstant, whose SDCardPath is initialised from getSdcardPath.
 */
public class ShareMethod {
    /**
     * Dialogs that their own buttons have closed stay in this list until clearAlertDialog, where
     * dismissing them again does nothing.
     */
    private static final List<AlertDialog> alertDialogs = new ArrayList<>();
    /**
     * At most one at a time, because createProgressDialog dismisses the previous one before it
     * shows the next.
     */
    private static ProgressDialog progressDialog;
    /**
     * getCurrentWeek indexes this from 0 to 6, and its % 7 puts the Sunday entry at index 0.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Shows a two-button dialog; the buttons call the handler with the flag, and the positive one
     * also with obj. The dialog is kept until clearAlertDialog.
     */
    public static AlertDialog dialog(Context context, String title, String message, String positive,
                                     String negative, final DialogHandler handler, final int flag, final Object obj) {
        // The handler receives the builder, not the dialog; the platform dismisses the dialog on
        // either button click after the callback runs.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // setCancelable(false) blocks Back and outside taps, so the only ways out are the two
        // buttons or clearAlertDialog.
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onClickAscertain(builder, flag, obj);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onClickCancel(builder, flag);
                    }
                });
        // show both creates and displays the dialog, so it needs the UI thread and a Context that
        // can hold a window, such as an Activity.
        AlertDialog alertDialog = builder.show();
        alertDialogs.add(alertDialog);
        return alertDialog;
    }

    public static void clearAlertDialog() {
        for (AlertDialog alertDialog : alertDialogs) {
            alertDialog.dismiss();
        }
        // The list is cleared only after the loop, because removing items inside a for-each would
        // throw ConcurrentModificationException.
        alertDialogs.clear();
    }

    public static void createProgressDialog(Context context, String message) {
        dialogDismiss();
        // The dialog is indeterminate and cancelable: Back closes it, but progressDialog keeps
        // pointing at it until dialogDismiss runs.
        progressDialog = ProgressDialog.show(context, null, message, true, true);
    }

    public static void dialogDismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The screen's real size in pixels: {width, height}.
     */
    public static int[] getDpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // Real metrics include the area taken by system bars, which getMetrics would leave out.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void getDisplayMetrics(Context context) {
        int[] dpi = getDpi(context);
        // Index 0 is the width and index 1 the height, as getDpi builds the array.
        App.screenWidth = dpi[0];
        App.screenHeight = dpi[1];
    }

    /**
     * The check byte of a link frame: the XOR of every byte but byte 12, where the check is written.
     */
    public static byte BCC_Check(byte[] frame) {
        // Example: in a 14-byte frame, bytes 0 to 11 and byte 13 are XORed and byte 12 is skipped,
        // so the result is the same before and after the check is written. A frame shorter than 13
        // bytes has no byte 12 and is XORed whole.
        byte bcc = 0;
        for (int i = 0; i < frame.length; i++) {
            if (i != 12) {
                bcc ^= frame[i];
            }
        }
        return bcc;
    }

    /**
     * Date and time of the given moment, split by the only '-': "yyyy/MM/dd-HH:mm:ss".
     */
    public static String convertToTime(long time) {
        // A new SimpleDateFormat is made on each call, since one instance must not be shared
        // across threads; Locale.US keeps the digits ASCII, and the device's default time zone
        // applies.
        return new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * 24-hour clock in the default time zone, for example "09:05".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }

    public static String getCurrentWeek() {
        // Pattern "u" gives the ISO day number, 1 for Monday up to 7 for Sunday. % 7 turns
        // Sunday's 7 into 0 and leaves 1 to 6 unchanged, so Wednesday's 3 picks WEEK[3].
        return WEEK[Integer.parseInt(new SimpleDateFormat("u", Locale.US).format(new Date())) % 7];
    }

    public static String getLinuxVersion() {
        // The kernel version as the JVM reports it, or null if the property is not set.
        return System.getProperty("os.version");
    }

    /**
     * The package of the app in the foreground, or "" when none is.
     */
    public static String getTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process marked foreground wins: its first package name is returned, or
                // its process name when it lists no packages.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                }
            }
        }
        return "";
    }

    public static boolean gpsIsOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network-based location being on does not make this true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The type of the connected network ("WIFI", "MOBILE", ...), or "" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected counts as offline and gives "".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    public static boolean isNetworkVailable(Context context) {
        // True for any connected network, whatever its type name.
        return !"".equals(getNetworkType(context));
    }

    public static String getSdcardPath() {
        // The primary external storage path, which is returned whether or not the storage is
        // mounted.
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static void createFile(String dir) {
        File file = new File(dir);
        // mkdirs also creates any missing parent directories, and its boolean result is ignored.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private static File sdFile(String name) {
        // Example: the name "log" gives the path SDCardPath + "/DA_log".
        return new File(CommonConstant.SDCardPath + "/DA_" + name);
    }

    /** Whether the file that Common_method.savelog writes under this name exists. */
    public static boolean fileExists(String name) {
        return sdFile(name).exists();
    }

    public static String readSDFile(String name) {
        // null when the file is missing or cannot be read, as FileUtil.readString returns null on
        // failure.
        return FileUtil.readString(sdFile(name));
    }

    public static void fileDel(String name) {
        // The result of delete is ignored, so a missing file is not an error.
        sdFile(name).delete();
    }

    /**
     * The downloaded APK of that name, where MainActivity's downloads go, or null.
     */
    public static File apkExists(Context context, String fileName) {
        // Looks in the app-specific external files directory, the same directory that installApk's
        // callers take their files from.
        File file = new File(context.getExternalFilesDir(null), fileName);
        return file.exists() ? file : null;
    }

    public static void installApk(File apk, Context context) {
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared with a path that covers apk, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Deletes a downloaded APK, named by its file or by the package of a partner app.
     */
    public static void deleteApkFile(Context context, String name) {
        // name is tried as a package first. When a partner app with that package has a file name,
        // that file is deleted; otherwise name itself is taken as the file name, so "y.apk" with
        // no matching row deletes y.apk.
        LinkedAppBean app = DBHelper.getDatabase().appDao().getAppByPkgName(name);
        File apk = apkExists(context, app != null && app.getFileName() != null ? app.getFileName() : name);
        if (apk != null) {
            apk.delete();
        }
    }

    /**
     * Loads assets/city.xml into the city table of DBHelper's plain database.
     */
    public static void cityXmlParse(Context context) {
        try (InputStream in = context.getAssets().open("city.xml")) {
            Document doc = new SAXReader().read(in);
            // Emptied only after the XML has parsed, so an unreadable file leaves the old rows in
            // place; a failure during the inserts leaves the table partly filled.
            DBHelper.getInstance().deleteAll("city");
            for (Element province : doc.getRootElement().elements("province")) {
                for (Element city : province.elements("city")) {
                    ContentValues values = new ContentValues();
                    // elementText gives null for a missing child element, and that null is stored
                    // as the column value.
                    values.put("code", city.elementText("code"));
                    values.put("name", city.elementText("name"));
                    values.put("py", city.elementText("py"));
                    DBHelper.getInstance().insert("city", values);
                }
            }
        } catch (Exception e) {
            // Any exception, from parsing or from the database, is printed and then dropped.
            e.printStackTrace();
        }
    }
}
