/*
 * Runs the main screen: it shows clock, date, city and weather fed by MainViewModel live data,
 * lays out linked apps six per page in a ViewPager, and drives the download, install and upgrade
 * dialogs for itself and for those apps. onCreate registers the broadcast receiver and the
 * observers, then permissionInit gates initAll, which starts the connector, location and
 * HomeManager and may open the GuideAnim consent screen. Download IDs returned by the system
 * DownloadManager are saved in the database, so later version checks can query each download's
 * title and status and choose between a download, upgrade or install dialog. Every dialog answers
 * through dialogHandler with the DialogInfo flag it was shown with.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.db.MobileApp;
import com.autonavi.cvc.app.da.deviceinfo.DeviceInfoUtils;
import com.autonavi.cvc.app.da.interfaces.AppInfo;
import com.autonavi.cvc.app.da.interfaces.DialogHandler;
import com.autonavi.cvc.app.da.location.LocationHelperService;
import com.autonavi.cvc.app.da.location.LocationInfo;
import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.source.HomeManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.thirdpartappinterface.IThirdPartyApp;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.autonavi.cvc.app.da.ui.model.DialogInfo;
import com.autonavi.cvc.app.da.ui.view.DaTouchableRelativeLayout;
import com.autonavi.cvc.app.da.ui.viewmodel.MainViewModel;
import com.autonavi.cvc.app.da.util.BitmapUtil;
import com.autonavi.cvc.app.da.util.FileUtil;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.autonavi.cvc.app.da.weather.WeatherActivity;
import com.autonavi.cvc.app.da.weather.model.Weather;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elmeria.bluetooth.BluetoothController;
import elmeria.shortcatmiracast.ShortcutMiracast;

/**
 * Fields below are mostly set in onCreate, initWidgetView or initAll; code that reads
 * downloadManager, mHManager or viewPager depends on those steps having run first.
 */
@SuppressLint("NewApi")
public class MainActivity extends ActivityBase {

    private static final String TAG = "navinfo";
    @SuppressLint("SdCardPath")
    private static final String Log_file_name = "screenDPI.txt";
    /**
     * Notification channel ID, created with high importance in onCreate on Android 8.0 and later;
     * public and static, so it can be read without an instance.
     */
    public static String channelId = "da_connect_id";

    /**
     * Request code sent with the overlay-permission settings screen; onActivityResult branches
     * only on the result code, not on this.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION=12345;
    /**
     * View IDs of the page-indicator dots; since each dot gets setId(i), dots[i] equals i, and dot
     * i stands for page i - 1 while dot 0 stays hidden.
     */
    private int[] dots;

    private ViewPager viewPager = null;
    private List<View> appLinkViews = null;
    /**
     * Last page the user selected, kept by MyOnPageChangeListener so that rebuilding the pager
     * after the app list changes reopens the same page.
     */
    private int currentPageIndex = 0;

    /**
     * Set when the Miracast dialog sends the user to Bluetooth settings; the next onResume sees
     * it, opens the Miracast device list once and clears it.
     */
    private boolean isBlueSettingStart = false;

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;

    /* 相关TextView界面显示 */
    private TextView txTime; // 时间
    private TextView txDate; // 日期
    private TextView tempText2;
    private TextView location;
    private TextView weatherTxt;
    private ImageView weatherImage;
    private ProgressBar weatherBar;
    private RelativeLayout relativeLayout;
    private RelativeLayout failLayout;
    private TextView failText;

    private Button home;
    private HomeManager mHManager;

    /**
     * Request code used when GuideAnim is opened for the user's consent.
     */
    public final int GUIDE_REQUEST_CODE = 1000;
    /**
     * Shared-preferences key for whether the user agreed in the guide; isLogin mirrors it and
     * gates the connection prompt in onResume.
     */
    public final String LOGIN_KEY = "login_key";
    boolean isLogin = false;

    private ThirdPartyAppManager thirdPartyAppManager;

    /**
     * Runtime permissions that must all be granted before initAll runs; denying any one of them
     * ends the activity.
     */
    String[] permissions={
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Assigned only in initAppStatus, so downLoadApk and installing rely on initAll having
     * completed.
     */
    DownloadManager downloadManager;

    /**
     * Supplies location, weather, online version, time, app list and connection state; the
     * observers in onCreate turn each value into a UI update or a dialog.
     */
    MainViewModel mainViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FlowLog.d("onCreate");
        super.onCreate(savedInstanceState);
        // Notification channels exist only from Android 8.0; creating one again with the same ID
        // on a later launch does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName="da_connect_name";
            int importance= NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        // Receiver for the install-ready and car-type broadcasts; onDestroy unregisters it, so
        // this register and that unregister must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("da_intent_download_install");
        intentFilter.addAction("com.autonavi.umengCartype");
        registerReceiver(broadcastReceiver,intentFilter);

        // The layout must be set before initWidgetView, which looks up every widget inside it.
        View mainView = View.inflate(this, R.layout.main_desk, null);
        setContentView(mainView);
        initWidgetView(mainView);
        // Assigned before the app-list observer is registered, because initDeskViewPager reads the
        // app count from it.
        thirdPartyAppManager = ThirdPartyAppManager.getInstance();

        // On Android 6.0 and later this may open the system overlay settings screen while the rest
        // of onCreate carries on.
        requestDrawOverlays();
        // Obtained before permissionInit at the end of onCreate, since initAll reaches
        // startLocation, which calls mainViewModel.initLocation().
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // The city from each location update is shown after the cur_city string; a null update is
        // ignored.
        mainViewModel.getLocationInfo().observe(this, new Observer<LocationInfo>() {
            @Override
            public void onChanged(@Nullable LocationInfo locationInfo) {
                if( locationInfo != null ){
                    String cityName = locationInfo.getCityName();
                    setLocationText(cityName);
                }
            }
        });
        // A null weather value is passed on and shown as the failure state.
        mainViewModel.getWeatherInfo().observe(this, new Observer<Weather>() {
            @Override
            public void onChanged(@Nullable Weather weather) {
                setWeatherInfo(weather);
            }
        });
        // Each online version of this app is compared with the installed one; a newer one leads to
        // an upgrade or install dialog through checkUpdate.
        mainViewModel.getOnlineVersion().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String version) {
                checkUpdate(version,getPackageName());
            }
        });
        mainViewModel.getTimeLiveData().observe(this, new Observer<MainViewModel.TimeInfo>() {
            @Override
            public void onChanged(@Nullable MainViewModel.TimeInfo s) {
                if( s != null ){
                    txDate.setText(s.date);
                    txTime.setText(s.time);
                }
            }
        });
        // Every new app list rebuilds all pages and indicator dots and reopens currentPageIndex.
        mainViewModel.getAppsLiveData().observe(this, new Observer<List<? extends IThirdPartyApp>>() {
            @Override
            public void onChanged(@Nullable List<? extends IThirdPartyApp> iThirdPartyApps) {
                initDeskViewPager(iThirdPartyApps, currentPageIndex);
            }
        });
        // Dismisses the connection prompt shown by onResume once the connector reports a
        // connection, and drops the reference.
        mainViewModel.getConnectState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isConnected) {
                if( dialog !=null && isConnected){
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Runs last because it may call initAll at once, and initAll needs the widgets and the
        // view model set up above.
        permissionInit(this);
    }

    /**
     * On success hides the spinner and the fail layout and shows temperature, text and icon from
     * entry 0; on a null value hides the spinner, shows the fail layout with its retry text and
     * toasts a request failure.
     */
    private void setWeatherInfo(@Nullable Weather weather) {
        if( weather != null ){
            if( weatherBar != null ){
                weatherBar.setVisibility(View.GONE);
            }
            tempText2.setText(weather.getCurrentTemperature());
            weatherTxt.setText(weather.getWeather(0));
            weatherImage.setBackgroundResource(weather.getWeatherImgId(0));
            failLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }else{
            if( failLayout != null ){
                failLayout.setVisibility(View.VISIBLE);
            }
            if( weatherBar != null ){
                weatherBar.setVisibility(View.GONE);
            }
            if( (failText != null) ){
                failText.setVisibility(View.VISIBLE);
            }
            showToast("请求失败，请检查网络！");

        }
    }

    /**
     * Returns true only when the online version beats the installed version of pkg and
     * checkDownloadState then reached this app's stored record; e.g. online 2.1.0 against
     * installed 2.0.5 ties on 2, then 1 > 0, so the download check runs.
     */
    private boolean checkUpdate(String appVersion,String pkg){
        boolean hasResult = false;
        if( compareVersion(appVersion,getAppVersion(pkg)) ){
            hasResult = checkDownloadState(appVersion);
        }
        return hasResult;
    }

    /**
     * Same test for a linked app; a true result means checkAppDownloadState reached the
     * DownloadManager query, and openApp then does not start the app.
     */
    private boolean checkAppUpdate(String appVersion,String pkg){
        boolean hasResult = false;
        if( compareVersion(appVersion,getAppVersion(pkg)) ){
            hasResult = checkAppDownloadState(pkg);
        }
        return hasResult;
    }

    /**
     * Looks up the stored record and download ID for pkg, queries DownloadManager by that ID and
     * trusts the row only if its title equals the record's file name; a title mismatch, an empty
     * cursor or a null cursor all fall back to offering a fresh download.
     */
    private boolean checkAppDownloadState(String pkg){
        boolean hasResult = false;
        AppInfo app =  DBHelper.getDatabase().appDao().getAppByPkgName(pkg);

        if ( app != null ) {
            String apkFileName = app.getFileName();
            String appName = app.getAppName();
            if (apkFileName != null) {
                long downId = DBHelper.getDatabase().appDao().getDownloadId(pkg);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                DownloadManager downloadMgr = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                if (null != downloadMgr) {
                    hasResult = true;
                    Cursor cursor = downloadMgr.query(query);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            String downFN = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                            if (apkFileName.equals(downFN)) {
                                //一致，再检查下载状态
                                int downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                // Statuses without a case here show nothing, yet the method still
                                // returns true.
                                switch (downloadState) {
                                    case DownloadManager.STATUS_FAILED:
                                        ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                                "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                                        break;
                                    case DownloadManager.STATUS_PENDING:
                                    case DownloadManager.STATUS_PAUSED:
                                    case DownloadManager.STATUS_RUNNING:
                                        // An empty network type is handled as no connection, so
                                        // the toast asks for a retry instead of reporting
                                        // progress.
                                        if ("".equals(ShareMethod.getNetworkType(getApplication()))) {
                                            showToast("当前网络状态不可以用，请重试");
                                        } else {
                                            showToast("正在下载中...");
                                        }
                                        break;
                                    case DownloadManager.STATUS_SUCCESSFUL:
                                        // A null result is handled as if nothing had been
                                        // downloaded, and a fresh download is offered.
                                        File downloadApk = ShareMethod.apkExists(getApplication(), apkFileName);
                                        if (downloadApk != null) {
                                            String installed = DBHelper.getDatabase().appDao().getAppVersion(apkFileName);
                                            // Compares the version stored for this file name with
                                            // the one read from the APK; if the stored one is
                                            // newer the download is stale, so it is deleted and a
                                            // new download offered, otherwise installing is
                                            // offered. getApkVersion's 0.0.0 fallback makes an
                                            // unreadable APK count as stale, e.g. stored 3.2
                                            // against 0.0.0 is true.
                                            if( compareVersion(installed,getApkVersion(apkFileName)) ){
                                                if (downloadApk.exists()) {
                                                    downloadApk.delete();
                                                }
                                                ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                                        "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                                            }else{
                                                ShareMethod.dialog(this, "提示", appName + "最新应用已下载完毕，是否安装？ 安装时会断开与车机的连携",
                                                        "确定", "取消", dialogHandler, DialogInfo.DIALOG_INSTALL, downloadApk);
                                            }
                                        }else{
                                            ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                                    "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                                        }
                                        break;
                                }
                            }else{
                                ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                        "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                            }
                        }else{
                            ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                    "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                        }
                        // Closed after all reads on every path through the non-null branch.
                        cursor.close();
                    }else{
                        ShareMethod.dialog(this, "提示", appName + "有新版本，是否下载更新？",
                                "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, app);
                    }
                }
            }
        }

        return hasResult;
    }
    /**
     * Same download-state walk for this app's own update, keyed on the single daDao record; stale
     * or missing downloads show the upgrade dialog, whose cancel button quits the activity.
     */
    private boolean checkDownloadState(String appVersion){
        boolean hasResult = false;
        AppInfo app =  DBHelper.getDatabase().daDao().getApp();

        if ( app != null ) {
            String apkFileName = app.getFileName();
            String appName = app.getAppName();
            if (apkFileName != null) {
                // Set before the second lookup, but the early return just below still gives false
                // when no MobileApp record exists.
                hasResult = true;
                // The same daDao lookup is read again as a MobileApp to reach its downloadId
                // field.
                MobileApp da =  DBHelper.getDatabase().daDao().getApp();
                if( da == null ) return false;
                long downId = da.downloadId;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                DownloadManager downloadMgr = (DownloadManager) getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = downloadMgr.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String downFN = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                        if (apkFileName.equals(downFN)) {
                            //一致，再检查下载状态
                            int downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            switch (downloadState) {
                                case DownloadManager.STATUS_FAILED:
                                    ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                                            "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED:
                                case DownloadManager.STATUS_RUNNING:
                                    if ("".equals(ShareMethod.getNetworkType(getApplication()))) {
                                        showToast("当前网络状态不可以用，请重试");
                                    } else {
                                        showToast("正在下载中...");
                                    }
                                    break;
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    File downloadApk = ShareMethod.apkExists(getApplication(), apkFileName);
                                    if (downloadApk != null) {
                                        // Here the online version from the view model, not a
                                        // stored one, is compared with the downloaded APK; if the
                                        // online one is newer the APK is deleted and the upgrade
                                        // offered again.
                                        if( compareVersion(appVersion,getApkVersion(apkFileName)) ){
                                            if( downloadApk.exists() ){
                                                downloadApk.delete();
                                            }
                                            ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                                                    "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                                        }else{
                                            ShareMethod.dialog(this, "提示", appName + "最新应用已下载完毕，是否安装？ 安装时会断开与车机的连携",
                                                    "确定", "取消", dialogHandler, DialogInfo.DIALOG_INSTALL, downloadApk);
                                        }
                                    }else{
                                        ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                                                "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                                    }
                                    break;
                            }
                        }else{
                            ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                                    "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                        }
                    }else{
                        ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                                "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                    }
                    cursor.close();
                }else{
                    ShareMethod.dialog(this, "提示", appName + "检测到新版本！",
                            "立即更新", "退出", dialogHandler, DialogInfo.DIALOG_UPGRADE, app);
                }
            }
        }

        return hasResult;
    }


    /**
     * On Android 6.0 and later opens the overlay-permission page for this package when the
     * permission is missing; the resolveActivity check skips the launch when no activity handles
     * that action.
     */
    private void requestDrawOverlays(){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if (!Settings.canDrawOverlays(this)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
                }
            }
        }
    }

    /**
     * Ordered start-up once permissions are in place: connector, device info and display metrics
     * first, then screen-size file, download service and location, then HomeManager and the
     * version label, and the consent check last.
     */
    private void initAll(){
        DaConnector.getInstance().startConnecting(getApplicationContext());
        DeviceInfoUtils.getDeviceInfo(this);
        ShareMethod.getDisplayMetrics(this);
        initAppStatus();
        loadApps();
        initView();

        SharedPreferencesHelper sp=SharedPreferencesHelper.getInstace();
        // When the stored flag is false GuideAnim opens, and onActivityResult records the consent
        // or quits.
        isLogin=sp.getBooleanValue(LOGIN_KEY);
        if (!isLogin){
            Intent loginGuide=new Intent(this,GuideAnim.class);
            startActivityForResult(loginGuide,GUIDE_REQUEST_CODE);
        }
    }

    /**
     * Checks every listed permission; any single missing one triggers one request for the whole
     * list, while below Android 6.0 permissions are granted at install, so initAll runs directly.
     */
    private void permissionInit(Context context){
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            boolean missing = false;
            for(String ps:permissions){
                if( context.checkSelfPermission(ps)!= PackageManager.PERMISSION_GRANTED ){
                    missing = true;
                }
            }
            if( missing ){
                requestPermissions(permissions,REQUEST_CODE_ASK_PERMISSIONS);
            }else {
                initAll();
            }
        }else{
            initAll();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays come back when the request is interrupted; then nothing happens and initAll
        // does not run.
        if ( permissions.length == 0) {
            return;
        }
        if (REQUEST_CODE_ASK_PERMISSIONS == requestCode) {
            // The first denied entry shows a dialog whose button finishes the activity and ends
            // the loop; initAll runs only when every entry was granted.
            for( int i=0;i<permissions.length;i++ ){
                FlowLog.d(permissions[i]+":"+grantResults[i]);
                if( grantResults[i] != PackageManager.PERMISSION_GRANTED ){
                    new AlertDialog.Builder(this)
                            .setTitle("系统提示")
                            .setMessage("没有开启权限，点击确认退出程序")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    return;
                }
            }
            initAll();
        }
    }

    /**
     * Starts LocationHelperService and lets the view model begin its location work, whose results
     * reach the location observer.
     */
    private void startLocation(){
        Intent intent=new Intent(this,LocationHelperService.class);
        startService(intent);
        mainViewModel.initLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any RESULT_OK with data is read for the agree extra.
        // Agreement is saved under LOGIN_KEY so the guide is skipped next time; refusal broadcasts
        // the quit action and closes the activity. Other results, or no data, change nothing.
        switch (resultCode){
            case RESULT_OK:
                if (data!=null){
                    isLogin= data.getBooleanExtra("agree",false);
                    if (isLogin){
                        SharedPreferencesHelper sp=SharedPreferencesHelper.getInstace();
                        sp.putBooleanValue(LOGIN_KEY,true);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.qualatra.panasonic.quitsmartphonestate");
                        this.sendBroadcast(intent);
                        mainfinish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when version1 is newer than version2, comparing dot-separated parts as integers
     * up to the shorter length and breaking a tie by the longer array. E.g. 1.10 vs 1.9 gives 10 >
     * 9, true; 1.2.3 vs 1.2 ties on both parts and 3 parts > 2 gives true; 1.2 vs 1.2 gives false.
     */
    private boolean compareVersion(String version1, String version2) {
        // A missing or non-numeric version tells of no newer one.
        if (version1 == null || version2 == null) {
            return false;
        }
        String[] versionNewArr = version1.split("\\.");
        String[] versionCurrentArr = version2.split("\\.");
        // Only the common prefix is compared, which keeps both array indexes in range.
        int len = versionNewArr.length < versionCurrentArr.length ? versionNewArr.length : versionCurrentArr.length;
        try {
            for (int i = 0; i < len; i++) {
                if (Integer.parseInt(versionNewArr[i]) > Integer.parseInt(versionCurrentArr[i])) {
                    return true;
                }else if ( (Integer.parseInt(versionNewArr[i]) < Integer.parseInt(versionCurrentArr[i])) ) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // 新版本长度较大,就是更新版本
        return versionNewArr.length > versionCurrentArr.length;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause call, paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    private boolean carConnected() {
        // Reads the connection state straight from DaConnector rather than from the view model's
        // live data.
        return DaConnector.getInstance().isConnected();
    }

    /**
     * Checks or writes the stored screen size, takes the system DownloadManager used by
     * downLoadApk and installing, and starts location.
     */
    @SuppressLint("NewApi")
    private void initAppStatus() {
        getDisplayMetrics();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        startLocation();
    }

    /**
     * Binds every widget field and sets the touch and click handlers; the weather area starts in
     * either the fail state or with a spinner, depending on the network checks at the end.
     */
    private void initWidgetView(View view) {

        DaTouchableRelativeLayout interfaceup = view
                .findViewById(R.id.up_interface);
        // Touches on the upper area are passed to viewPager, so swiping there also turns app
        // pages; returning true consumes them.
        interfaceup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager.onTouchEvent(event);
                return true;
            }

        });

        txTime = view.findViewById(R.id.time);
        txDate = view.findViewById(R.id.date);

        // Home 键
        home = view.findViewById(R.id.home2);

        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mHManager is set in initView, so clicks before initAll do nothing. If
                // queryDefaultHome returns a value, removeDefaultHome is called for this activity
                // before switchHome.
                if (mHManager != null) {
                    if (mHManager.queryDefaultHome() != null) {
                        mHManager.removeDefaultHome(getApplicationContext(),
                                MainActivity.class);

                    }
                    mHManager.switchHome(getApplicationContext());

                }
            }
        });

        // 温度及 定位城市 描述
        tempText2 = view.findViewById(R.id.weatherTemp2);
        /*
         * 显示 定位 区域
         */
        location = view.findViewById(R.id.cityName);
        weatherImage = view.findViewById(R.id.weatherIcon);
        weatherBar = view.findViewById(R.id.progressWeather);
        weatherTxt = view.findViewById(R.id.weatherTxt);
        relativeLayout = view.findViewById(R.id.rightLayout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeatherActivity();
            }
        });

        failLayout= view.findViewById(R.id.failLayout);
        // An empty network type shows the fail layout early; the isNetworkVailable check below can
        // show it again together with its text.
        if ("".equals(ShareMethod.getNetworkType(getApplicationContext()))){
            failLayout.setVisibility(View.VISIBLE);
        }
        failText= view.findViewById(R.id.failText);
        // Retry: recolors the text and asks the view model for weather again when a network type
        // is present; the weather observer then updates the area.
        failText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failText.setTextColor(Color.parseColor("#FFFFFF"));
                if (!"".equals(ShareMethod.getNetworkType(getApplicationContext()))) {
                    mainViewModel.queryWeatherInfo();
                } else {
                    showToast("当前无网络，请检查网络设置后重试！");
                }
            }
        });
        if (!ShareMethod.isNetworkVailable(getApplicationContext())) {
            failLayout.setVisibility(View.VISIBLE);
            failText.setVisibility(View.VISIBLE);
        } else {
            weatherBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //user touch screen
        try {
            super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        return false;
    }



    private void loadApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

    }

    /**
     * Initializes HomeManager with the package and activity managers and shows "v" plus the
     * installed version name, e.g. v2.0.5; if the lookup fails the label reads vnull.
     */
    private void initView() {

        PackageManager pm = this.getPackageManager();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // 初始化HomeManager
        mHManager = HomeManager.getInstance();
        mHManager.init(pm, am);

        TextView versionText = findViewById(R.id.version);
        String info = "v" + getAppVersion(getPackageName());
        versionText.setText(info);
    }



    /**
     * Rebuilds the whole pager: inflates one page per six apps, fills each slot with icon, name
     * and the app object as tag, then recreates one indicator dot per page plus a hidden leading
     * dot.
     */
    private void initDeskViewPager(List<? extends IThirdPartyApp> appList, int currentPage) {
        viewPager = findViewById(R.id.desk_app_link);
        // 点指示图片
        RelativeLayout centerWidget = findViewById(R.id.centerWidget);
        appLinkViews = new ArrayList<View>();

        LayoutInflater li = getLayoutInflater();

        // 一页显示的APP数量
        int pageAppNum = 6;
        int appAllNum = thirdPartyAppManager.getAppCount();
        // 需要显示的页数
        int pageNum = (appAllNum + pageAppNum - 1) / pageAppNum;
        // One dot more than the page count because dot 0 is hidden; 2 pages make 3 dots.
        int flagIndex = pageNum + 1;

        // Slot ID tables: position i in each array is the same slot on a page, and their length of
        // 6 must equal pageAppNum.
        int[] appIconsId = new int[]{
                R.id.app_link_icon_01, R.id.app_link_icon_02, R.id.app_link_icon_03,
                R.id.app_link_icon_04, R.id.app_link_icon_05, R.id.app_link_icon_06};

        int[] appNameId = new int[]{
                R.id.app_link_name_01, R.id.app_link_name_02, R.id.app_link_name_03,
                R.id.app_link_name_04, R.id.app_link_name_05, R.id.app_link_name_06};

        int[] appLayoutId = new int[]{
                R.id.app_link_01, R.id.app_link_02, R.id.app_link_03, R.id.app_link_04,
                R.id.app_link_05, R.id.app_link_06};

        for (int page = 0; page < pageNum; page++) {

            View customView = li.inflate(R.layout.main_desk_applink, null);

            for (int i = 0; i < appIconsId.length; i++) {
                // Overall app index of this slot, e.g. page 1 slot 2 is 8; slots past the app
                // count are left as the layout defines them.
                int index = page * pageAppNum + i;
                if (index >= appAllNum) {
                    break;
                }
                // appList is indexed up to the count from thirdPartyAppManager, so it must hold at
                // least that many entries.
                IThirdPartyApp appInfo = appList.get(index);
                RelativeLayout appLayout = customView.findViewById(appLayoutId[i]);
                ImageView appIcon = customView.findViewById(appIconsId[i]);
                appIcon.setTag(appInfo);
                // Keys the icon by name from appNames, which has rows for two pages of six.
                imageViewMap.put(appNames[page][i], appIcon);
                TextView appName = customView.findViewById(appNameId[i]);
                if (appLayout != null) {
                    appLayout.setVisibility(View.VISIBLE);
                }
                setAppIcon(appInfo, appIcon);
                appName.setText(appInfo.getAppName());
                appName.setTextColor(Color.parseColor("#FFFFFF"));
            }

            appLinkViews.add(customView);


        }
        // A new adapter replaces the old one, and setCurrentItem restores the page the user was
        // on.
        viewPager.setAdapter(new AppViewPagerAdapter(appLinkViews));
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Old dots are removed first so that rebuilding does not leave a second set with the same
        // IDs.
        centerWidget.removeAllViews();
        dots = new int[flagIndex];

        for (int i = 0; i < dots.length; i++) {

            ImageView imageView = new ImageView(this);
            // Dot i marks page i - 1, so page 0 highlights dot 1.
            if (i == currentPage + 1) {
                imageView.setBackgroundResource(R.drawable.page01_select);
            } else {
                imageView.setBackgroundResource(R.drawable.page01);
            }
            RelativeLayout.LayoutParams layoutIndexParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Each dot's ID is its index, which lets RIGHT_OF chain dot i after dot i - 1 and lets
            // onPageSelected find dots by page number.
            imageView.setId(i);
            dots[i] = imageView.getId();
            if (i != 0) {
                // Dots after the first sit 40 pixels to the right of the one before.
                layoutIndexParams.leftMargin = 40;
                layoutIndexParams.addRule(RelativeLayout.RIGHT_OF, i - 1);
                centerWidget.addView(imageView, layoutIndexParams);
            } else {

                // Dot 0 is added without layout rules and hidden, so the visible dots begin at
                // index 1.
                centerWidget.addView(imageView);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Takes the bitmap from the file at getImgPath when it decodes, else from raw resource
     * getAppIconID as RGB_565 (no alpha, 2 bytes per pixel). Web apps show that bitmap, installed
     * apps prefer the icon from thirdPartyAppManager and fall back to it, and apps not installed
     * show a gray copy from BitmapUtil.getBitGray.
     */
    private void setAppIcon(IThirdPartyApp appInfo, ImageView appIcon) {
        String name = appInfo.getAppName();
        FlowLog.d(name);
        String filePath = appInfo.getImgPath();
        File file = new File(filePath);
        Bitmap bm = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        if (file.exists()) {
            bm = FileUtil.FileToBitmap(file);
            if (bm == null){
                InputStream is = getResources().openRawResource(appInfo.getAppIconID());
                bm = BitmapFactory.decodeStream(is,null,opt);
            }
        } else {
            InputStream is = getResources().openRawResource(appInfo.getAppIconID());
            bm = BitmapFactory.decodeStream(is,null,opt);
        }

        Drawable drawable;
               if ( appInfo.isWebApp() ) {
                            drawable = new BitmapDrawable(getResources(), bm);
                        } else if ( appInfo.isInstalled() ) {
                            drawable = thirdPartyAppManager.getAppIcon(appInfo.getPkg());
                            if (drawable == null) {
                                drawable = new BitmapDrawable(getResources(), bm);
                            }
                        } else {
                            Bitmap logoGray = BitmapUtil.getBitGray(bm);
                            drawable = new BitmapDrawable(getResources(), logoGray);
                        }

        appIcon.setBackground(drawable);

    }

    /**
     * Public View handlers for slots 1 to 6 of the visible page, each passing its zero-based slot
     * to openAppLink.
     */
    public void app_link_01(View view) {
        openAppLink(0);
    }

    public void app_link_02(View view) {
        openAppLink(1);
    }

    public void app_link_03(View view) {
        openAppLink(2);
    }

    public void app_link_04(View view) {
        openAppLink(3);
    }

    public void app_link_05(View view) {
        openAppLink(4);
    }

    public void app_link_06(View view) {
        openAppLink(5);
    }

    /**
     * Maps the slot to the overall index on the visible page, e.g. page 1 slot index 2 gives 6 + 2
     * = 8, and sends an analytics event named by the package with dots turned to underscores
     * (a.b.c becomes a_b_c).
     */
    private void openAppLink(int index) {
        int currentPage = viewPager.getCurrentItem();
        int position = currentPage * 6 + index;
        LinkedAppBean appBean = thirdPartyAppManager.getThirdPartApp(position);
        boolean installed = appBean.isInstalled();
        String eventId = appBean.getPkg().replace(".", "_");
        MobclickAgent.onEvent(this, eventId);

        // Web apps open WebViewActivity with url and pkg extras when a URL exists; installed apps
        // go through openApp, except that the navigation package first needs GPS on; all others go
        // to installing.
        if (appBean.isWebApp()) {
            if (appBean.getURL() != null) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, WebViewActivity.class);
                intent.putExtra("url", appBean.getURL());
                intent.putExtra("pkg", appBean.getPkg());
                intent.putExtra("name", "");
                startActivity(intent);
            }
        } else {
            if (installed) {
                if (ApkPkg.VUI_NAVIGATION.equals(appBean.getPkg()) && !ShareMethod.gpsIsOPen(this)) {
                    showToast("进入导航前请先从手机端开启GPS");
                } else {
                    openApp(appBean);
                }
            } else {
                installing(appBean);
            }
        }
    }

    private void showToast(String str) {
        // The empty-string prefix turns a null message into the text "null" instead of passing
        // null to the toast.
        Toast.makeText(this, "" + str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps currentPageIndex and the indicator in step with the selected page; the scroll
     * callbacks are left empty.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;
            // Highlights the dot whose ID is position + 1 and resets the rest; dot 0 is reset too
            // but stays hidden.
            for (int i = 0; i < dots.length; i++) {
                ImageView view = findViewById(dots[i]);
                if (dots[i] == position + 1) {
                    Log.d("frank", "onPageSelected page01_select");
                    view.setBackgroundResource(R.drawable.page01_select);
                } else {
                    Log.d("frank", "onPageSelected page01");
                    view.setBackgroundResource(R.drawable.page01);
                }

            }


        }

    }

    /**
     * Serves prebuilt page views by position; the page object is the view itself, so
     * isViewFromObject is an identity test.
     */
    public class AppViewPagerAdapter extends PagerAdapter {
        private final List<View> mListViews;

        public AppViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Added at index 0 of the container; the returned view is what destroyItem and
            // isViewFromObject receive later.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Launches the first launcher activity found for packageName, then tells DaConnector which
     * package is now in front. A package that is not installed, or has no launcher activity, is
     * skipped without any message.
     */
    private void startApp(Context context, String packageName) {
        //get package manager
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageinfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> resolveinfoList = getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if(resolveinfo != null) {
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName,
                    className);
            intent.setComponent(cn);
            // Callers pass the application context, which needs FLAG_ACTIVITY_NEW_TASK to start an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            DaConnector.getInstance().appChange(this,packageName);
        }
    }

    /**
     * Version name of an installed package, or null when it is not installed; compareVersion
     * treats a null as no newer version.
     */
    public String getAppVersion(String packname){
        String version=null;
        PackageManager pManager=getPackageManager();
        try {
            PackageInfo packinfo=pManager.getPackageInfo(packname, 0);
            version=packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly: it opens the quit dialog, whose confirm button broadcasts
        // the quit action and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShareMethod.dialog(this, "提示", "是否要关闭互联应用程序？",
                    "是", "否", dialogHandler, DialogInfo.DIALOG_QUIT, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setLocationText(String cityName) {
        location.setText(getResources().getString(R.string.cur_city)
                + cityName);
    }



    /**
     * Logged finish used by the quit paths.
     */
    private void mainfinish() {
        FlowLog.d("mainfinish");
        finish();
    }

    /**
     * Receives both buttons of every dialog opened through ShareMethod.dialog; the flag picks the
     * action and object carries what that dialog was shown with.
     */
    @SuppressLint("NewApi")
    DialogHandler dialogHandler = new DialogHandler() {

        @SuppressLint({"NewApi", "SdCardPath"})
        @Override
        public void onClickAscertain(AlertDialog.Builder adb, int flag, Object object) {
            switch (flag) {
                case DialogInfo.DIALOG_QUIT:
                    // Broadcasts the quit action before closing, the same as refusing consent in
                    // onActivityResult.
                    Intent intent = new Intent();
                    intent.setAction("com.qualatra.panasonic.quitsmartphonestate");
                    sendBroadcast(intent);
                    mainfinish();
                    break;
                case DialogInfo.DIALOG_DOWNLOADING:
                    finish();
                    break;
                case DialogInfo.DIALOG_INSTALL:
                    // For install dialogs object is the downloaded APK File.
                    final File downloadApk = (File) object;
                    ShareMethod.installApk(downloadApk,MainActivity.this);
                    break;
                case DialogInfo.DIALOG_DOWNLOAD:
                    // For download dialogs object must implement AppInfo, as its URL and file name
                    // drive downLoadApk; installing passes its IThirdPartyApp here.
                    String url = ((AppInfo) object).getURL();
                    if ( !"".equals(ShareMethod.getNetworkType(MainActivity.this))) {
                            downLoadApk(url,((AppInfo) object).getFileName());
                    } else {
                        showToast("当前无网络，请检查网络设置后重试！");
                    }
                    break;
                case DialogInfo.MIRACAST:
                    // Flag read by the next onResume, which opens the Miracast device list once
                    // the user returns from Bluetooth settings.
                    isBlueSettingStart = true;
                    BluetoothController.startBluetoothSettings(MainActivity.this);
                    break;
                case DialogInfo.DIALOG_UPGRADE:
                    String downloadPkgUrl = ((AppInfo) object).getURL();
                    if ( "".equals(ShareMethod.getNetworkType(MainActivity.this))) {
                        showToast("当前无网络，请检查网络设置后重试！");
                    } else {
                        // A missing upgrade URL falls back to CommonConstant.DA_UPGRADE.
                        if( TextUtils.isEmpty(downloadPkgUrl) ){
                            downloadPkgUrl = CommonConstant.DA_UPGRADE;
                        }
                        downLoadApk(downloadPkgUrl,((AppInfo) object).getFileName());
                    }
                    break;
                case DialogInfo.DIALOG_DOWNLOAD_COMPLETE:
                    ShareMethod.installApk((File) object,MainActivity.this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClickCancel(AlertDialog.Builder adb, int flag) {
            // Only the upgrade dialog's cancel acts: it quits like DIALOG_QUIT, so declining an
            // update closes the activity.
            if (flag == DialogInfo.DIALOG_UPGRADE) {
                Intent intent = new Intent();
                intent.setAction("com.qualatra.panasonic.quitsmartphonestate");
                sendBroadcast(intent);
                mainfinish();
            }

        }
    };

    /**
     * Keeps the screen-size file valid. An existing file is parsed as x<width>y<height> with its
     * final character dropped, e.g. x1080y1920 plus one trailing character gives 1080 and 1920. A
     * non-positive size or any parse failure, null text included, deletes the file and writes a
     * fresh line from ShareMethod.getDpi; a missing file is simply written.
     */
    private void getDisplayMetrics() {
        if (ShareMethod.fileExists(Log_file_name)) {
            String info = ShareMethod.readSDFile(Log_file_name);
            try {
                String widthS = info.substring(info.indexOf("x") + 1, info.indexOf("y")).trim();
                String heightS = info.substring(info.indexOf("y") + 1, info.length() - 1).trim();
                int width = Integer.parseInt(widthS);
                int height = Integer.parseInt(heightS);
                if (width <= 0 || height <= 0) {
                    ShareMethod.fileDel(Log_file_name);
                    Common_method.savelog("x" + ShareMethod.getDpi(MainActivity.this)[0] + "y" + ShareMethod.getDpi(MainActivity.this)[1], Log_file_name, true);
                }
            } catch (Exception e) {
                ShareMethod.fileDel(Log_file_name);
                Common_method.savelog("x" + ShareMethod.getDpi(MainActivity.this)[0] + "y" + ShareMethod.getDpi(MainActivity.this)[1], Log_file_name, true);
            }
        } else {
            Common_method.savelog("x" + ShareMethod.getDpi(MainActivity.this)[0] + "y" + ShareMethod.getDpi(MainActivity.this)[1], Log_file_name, true);
        }
    }



    @Override
    protected void onResume() {
        // Each resume reports this package to DaConnector, resumes analytics and asks the view
        // model to check app versions, whose results arrive through its live data.
        Log.d(TAG, "onResume");
        super.onResume();
        DaConnector.getInstance().appChange(this,getPackageName());
        MobclickAgent.onResume(this);
        initAppLinkVersion();

        // Connection prompts appear only after consent has been recorded.
        if( isLogin ) {
            if (!carConnected()) {
                if (isBlueSettingStart) {
                    // Starts at 1, so an exception leads to the same hint toast as a returned 1.
                    int isMiracastMethodOk = 1;
                    try {
                        isMiracastMethodOk = ShortcutMiracast
                                .startMiracastDeviceList(MainActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isBlueSettingStart = false;
                    if (isMiracastMethodOk == 1) {
                        showToast("如果手机不支持简易连接功能，请尝试进入手机【设置】连接屏幕共享");
                    }
                } else {
                    // Kept in the dialog field so the connection observer or a later resume can
                    // dismiss it once the connector connects.
                    dialog = ShareMethod.dialog(this, "提示", "智能手机互联需要先连接蓝牙和miracast",
                            "OK", "取消", dialogHandler, DialogInfo.MIRACAST, null);
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }

    }

    /**
     * Connection prompt shown by onResume; null when none is showing.
     */
    AlertDialog dialog = null;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens WeatherActivity in a new task when the weather area is tapped.
     */
    private void openWeatherActivity(){
        Intent intent=new Intent();
        intent.setClass(this, WeatherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Icon keys for imageViewMap by page and slot: two rows of six.
     */
    String[][] appNames={
            {"navigation","music","news","weather","kuwo","ximalaya"},
            {"ctrip","elong","tuniu","toutiao","qqnews","meituan"}
    };
    Map<String,ImageView> imageViewMap=new HashMap<>();

    /**
     * Enqueues a DownloadManager request for url after deleting any old file named apkName, then
     * saves the returned ID on the daDao record when its filename equals apkName, or else on the
     * linked app with that file name; checkDownloadState, checkAppDownloadState and installing
     * query that ID later. An empty URL only toasts.
     */
    private void downLoadApk(String url, String apkName) {
        if(TextUtils.isEmpty(url)) {
            Toast.makeText(this, "无法下载，请检查网络连接！", Toast.LENGTH_SHORT).show();
        } else {
            ShareMethod.deleteApkFile(this,apkName);
            DownloadManager.Request down;
            down = new DownloadManager.Request(Uri.parse(url));
            String apkname = null;
            // The saved file is named after the last URL segment, e.g. .../apk/app-2.0.apk saves
            // app-2.0.apk in the app's external files directory.
            String[] apkmessage = url.split("/");
            if (apkmessage.length > 0) {
                apkname = apkmessage[apkmessage.length - 1];
            }
            try {
                down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                down.setVisibleInDownloadsUi(true);
                // This later visibility setting replaces the one two lines above, so the
                // notification stays visible after the download completes.
                down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                down.setMimeType("application/vnd.android.package-archive");
                down.setDestinationInExternalFilesDir(this,null, apkname);
                long downloadId = downloadManager.enqueue(down);
                MobileApp app = DBHelper.getDatabase().daDao().getApp();
                if( app != null && app.filename.equals(apkName) ){
                    app.downloadId = downloadId;
                    DBHelper.getDatabase().daDao().insertApp(app);
                }else {
                    LinkedAppBean appBean = ThirdPartyAppManager.getInstance().getAppByFileName(apkName);
                    appBean.downloadId = downloadId;
                    ThirdPartyAppManager.getInstance().saveApp(appBean);
                }
                showToast("下载中...");
            } catch (Exception e) {
                showToast("请在设置中打开下载管理器");
            }
        }
    }

    /**
     * Handles a tap on an app that is not installed: with no local APK it offers a download at
     * once; otherwise it queries the stored download by ID and offers install, reports progress,
     * or offers a download. Unlike checkAppDownloadState it has a default case, so every unlisted
     * status, failure included, offers the download.
     */
    private void installing(IThirdPartyApp appBean) {
        String apkFileName = appBean.getFileName();
        String pkg = appBean.getPkg();

        File installApk = ShareMethod.apkExists(this, apkFileName);
        if( installApk != null) {
            long downId = DBHelper.getDatabase().appDao().getDownloadId(pkg);
            FlowLog.d(pkg + " "+downId);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            final Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String downFN = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    // 是否是已经存在的版本
                    if (apkFileName.equals(downFN)) {
                        int downloadState = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (downloadState) {
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_RUNNING:
                                if ("".equals(ShareMethod.getNetworkType(this))) {
                                    showToast("当前网络状态不可以用，请重试");
                                } else {
                                    showToast("正在下载中...");
                                }
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // The file is looked up again now that the status says the
                                // download finished.
                                installApk = ShareMethod.apkExists(this, apkFileName);
                                if (installApk != null) {
                                    String installed = DBHelper.getDatabase().appDao().getAppVersion(apkFileName);
                                    if ( compareVersion(installed,getApkVersion(apkFileName)) ) {
                                        if( installApk.exists() ){
                                            installApk.delete();
                                        }
                                        ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                                                "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
                                    }else{
                                        ShareMethod.dialog(this, "提示", appBean.getAppName() + "最新版本已下载完成，是否安装？ 安装时会断开与车机的连携",
                                                "确定", "取消", dialogHandler, DialogInfo.DIALOG_INSTALL, installApk);
                                    }
                                }else{
                                    ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                                            "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
                                }
                                break;
                            default:
                                ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                                        "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
                                break;
                        }
                    }else{
                        ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                                "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
                    }
                }else{
                    ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                            "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
                }
                cursor.close();
            }else{
                ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                        "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
            }
        }else{
            ShareMethod.dialog(this, "提示", appBean.getAppName() + "没有安装，是否下载？",
                    "是", "否", dialogHandler, DialogInfo.DIALOG_DOWNLOAD, appBean);
        }
    }

    /**
     * Reads versionName from the APK named apkFileName in the external files directory; an absent
     * or unreadable archive gives 0.0.0, which most versions beat, e.g. 1.0 against 0.0.0 is
     * newer.
     */
    private String getApkVersion(String apkFileName){
        String version = "0.0.0";
        String  apkPath = getExternalFilesDir(null).getPath();
        String archiveFilePath=apkPath+"/"+apkFileName;
        PackageManager pManager=getPackageManager();
        PackageInfo packinfo=pManager.getPackageArchiveInfo(archiveFilePath,PackageManager.GET_ACTIVITIES);
        if ( packinfo != null ){
            version = packinfo.versionName;
        }
        return version;
    }

    /**
     * Starts the app unless a newer online version exists and checkAppUpdate went on to a download
     * step; apps with no online version, or any exception while checking, start directly.
     */
    private void openApp(IThirdPartyApp appBean) {

        String pkg = appBean.getPkg();
        try {
            String onlineVer = appBean.getVersion();
            if ( onlineVer != null ) {
                boolean needUpgrade = checkAppUpdate(onlineVer, pkg);
                if ( !needUpgrade ) {
                    startApp(getApplicationContext(), pkg);
                }
            }else{
                startApp(getApplicationContext(), pkg);
            }
        }
        catch (Exception e){
            startApp(getApplicationContext(), pkg);
        }
    }

    private void initAppLinkVersion(){
        mainViewModel.checkAppVersion();
    }



    /**
     * Install-ready broadcasts offer installing the file named in apkpath only when it exists
     * inside this app's external files directory; car-type broadcasts are logged and sent as an
     * analytics event.
     */
    BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "da_intent_download_install":{
                    String installFilePath = intent.getStringExtra("apkpath");
                    if (installFilePath == null) {
                        break;
                    }
                    File installApk = new File(installFilePath);
                    if(isInExternalFilesDir(installApk) && installApk.exists()){
                        ShareMethod.dialog(MainActivity.this, "提示", installApk.getName()+"已下载完成，是否安装？ 安装时会断开与车机的连携",
                                "确定", "取消", dialogHandler, DialogInfo.DIALOG_DOWNLOAD_COMPLETE, installApk);
                    }
                }
                break;
                case "com.autonavi.umengCartype":{
                    String carType= intent.getStringExtra("carType");
                    if (carType != null) {
                        Log.d("Stastic", "carType:" + carType);
                        MobclickAgent.onEvent(MainActivity.this, carType);
                    }
                    // Removes the sticky broadcast so a later registration does not receive the
                    // same car type again.
                    removeStickyBroadcast(intent);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Canonical paths resolve .. and links before the prefix test, and the appended separator
     * keeps a sibling such as files2 from matching files; a missing external directory or an
     * IOException gives false.
     */
    private boolean isInExternalFilesDir(File file) {
        File base = getExternalFilesDir(null);
        if (base == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears dialogs held by ShareMethod and unregisters the receiver from onCreate before the
        // base teardown runs.
        ShareMethod.clearAlertDialog();
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
