/*
 * Keeps the single in-memory list of linked apps, backed by the Room table and refreshed from a
 * server. loadApps takes rows from the database, or builds defaults from ThirdPartyAppConfig when
 * the table is empty. It then overlays the cached server reply or the bundled asset, and
 * saveAppsInfo stores the list, rereads it, and restores icon IDs and installed flags. updateApps
 * posts to the upgrade address, caches the reply, merges it by position and downloads icons whose
 * version rose, calling the listener once the count of pending downloads returns to zero. init
 * must run before loadApps, because installed checks use the package manager it stores.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.http.HttpConnect;
import com.autonavi.cvc.app.da.util.FileUtil;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 第三方关联应用管理类
 * 获取已安装应用的信息等
 */

public class ThirdPartyAppManager {

    /**
     * 更新应用信息回掉
     */
    public interface UpDateAppsListener {
        /**
         * 更新应用
         *
         * @param thirdPartyApps 第三方app
         */
        void onUpdateSuccess(List<LinkedAppBean> thirdPartyApps);
    }

    /**
     * 关联应用数据
     */
    private List<LinkedAppBean> appBeans = null;
    /**
     * Single listener slot; registering replaces the previous listener.
     */
    UpDateAppsListener upDateAppsListener;
    /**
     * Eagerly created singleton, so every caller of getInstance shares the same appBeans.
     */
    private static ThirdPartyAppManager mThirdPartyAppManager = new ThirdPartyAppManager();
    private PackageManager mPackageManager;
    /**
     * Icon downloads started and not yet succeeded. The listener is called when this drops back to
     * zero.
     */
    private AtomicInteger downloadCount = new AtomicInteger(0);

    private ThirdPartyAppManager() {
    }

    public static ThirdPartyAppManager getInstance() {
        return mThirdPartyAppManager;
    }

    /**
     * Must be called before loadApps, getAppIcon or any installed check, because they all use
     * mPackageManager.
     */
    public void init(Context context) {
        mPackageManager = context.getPackageManager();
    }

    /**
     * 加载app
     * 添加第三方app
     *
     * @param context
     */
    public void loadApps(Context context) {
        // Rows already stored take precedence, and config defaults are built only when the table
        // is empty. This local variable shadows the appBeans field until saveAppsInfo sets it.
        List<LinkedAppBean> appBeans = DBHelper.getDatabase().appDao().getAllApps();
        if (appBeans == null || appBeans.isEmpty()) {
            appBeans = new ArrayList<>();
            for (int j = 0; j < ThirdPartyAppConfig.APP_LINK_NAME.length; j++) {
                LinkedAppBean appBean = new LinkedAppBean();
                appBean.setAppIconID(ThirdPartyAppConfig.APP_LINK_ICON[j]);
                appBean.setAppName(ThirdPartyAppConfig.APP_LINK_NAME[j]);
                appBean.setPkg(ThirdPartyAppConfig.APP_LINK_PKG[j]);
                appBean.setIconFilePath(CommonConstant.DADBPath + "/" + ThirdPartyAppConfig.APP_ICON_FILE_NAME[j]);
                String url = ThirdPartyAppConfig.APP_URL[j];
                appBean.setUrl(url);
                // The file name is everything after the last slash, e.g. navigation_vendor.apk for
                // the first config address.
                int lastIndex = url.lastIndexOf("/") + 1;
                String fileName = url.substring(lastIndex, url.length());
                appBean.setFileName(fileName);
                appBeans.add(appBean);
            }
            // Web apps are appended after the installable ones. saveAppsInfo relies on this order
            // to restore icon IDs by index.
            for (int j = 0; j < ThirdPartyAppConfig.WEB_APP_NAME.length; j++) {
                LinkedAppBean appBean = new LinkedAppBean();
                appBean.setAppIconID(ThirdPartyAppConfig.WEB_APP_ICON[j]);
                appBean.setAppName(ThirdPartyAppConfig.WEB_APP_NAME[j]);
                appBean.setPkg(ThirdPartyAppConfig.WEB_APP_PKG[j]);
                appBean.setIconFilePath(CommonConstant.DADBPath + "/" + ThirdPartyAppConfig.WEB_APP_ICON_FILE_NAME[j]);
                appBean.setWebApp(true);
                String url = ThirdPartyAppConfig.WEB_URL[j];
                appBean.setUrl(url);
                int lastIndex = url.lastIndexOf("/") + 1;
                String fileName = url.substring(lastIndex, url.length());
                appBean.setFileName(fileName);
                appBeans.add(appBean);
            }
        }
        // Server data, cached or bundled, overwrites the defaults by position before the list is
        // saved and reread into the field.
        loadAppsFromLocal(context, appBeans);
        saveAppsInfo(appBeans);

    }

    /**
     * 判断app是否安装
     *
     * @param pkg
     */
    private boolean judgeAppInstalled(String pkg) {
        // A NameNotFoundException leaves packageInfo null, so an absent package reads as not
        // installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPackageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }

    /**
     * 比较新版本号是否大于旧版本号
     *
     * @param oldOne
     * @param newOne
     * @return
     */
    private boolean compareVersion(String oldOne, String newOne) {

        // Dots are removed only when the old version has one, and then both values are compared as
        // whole numbers. For example, 1.2.3 against 1.2.10 becomes 123 against 1210 and returns
        // true. Text that is not an integer makes parseInt throw NumberFormatException.
        if (oldOne.contains(".")) {
            //去除分割点
            oldOne = oldOne.replace(".", "");
            newOne = newOne.replace(".", "");
        }
        long oldV = Integer.parseInt(oldOne);
        long newV = Integer.parseInt(newOne);
        return newV > oldV;
    }

    /**
     * 从assets文件中加载
     *
     * @param context
     * @param appBeans
     */
    private void loadAppsFromAssets(Context context, List<LinkedAppBean> appBeans) {
        // The inner catch covers a malformed asset and the outer one covers failures while
        // merging. Either way the list keeps the values it already had.
        String data = FileUtil.readStringFromAssets(context, ThirdPartyAppConfig.AssetsFile);
        try {
            if (data != null) {
                Gson gson = new Gson();
                WebAppsResult webAppsResult = null;
                try {
                    webAppsResult = gson.fromJson(data, WebAppsResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webAppsResult != null && webAppsResult.data != null) {
                    updateApps(appBeans, webAppsResult.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地加载信息 如果没有从assets文件加载
     */
    private void loadAppsFromLocal(Context context, List<LinkedAppBean> appBeans) {
        File file = new File(CommonConstant.DADBPath, ThirdPartyAppConfig.appInfoFileName);
        if (file.exists()) {
            String data = FileUtil.readString(file);
            // When readString returns null, neither the file nor the asset is applied.
            if (data != null) {
                Gson gson = new Gson();
                WebAppsResult webAppsResult = null;
                try {
                    webAppsResult = gson.fromJson(data, WebAppsResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse falls back to the asset. webAppsResult stays
                    // null, so the merge below is skipped.
                    loadAppsFromAssets(context, appBeans);
                }
                if (webAppsResult != null && webAppsResult.data != null) {
                    updateApps(appBeans, webAppsResult.data);
                }
            }
        } else {
            loadAppsFromAssets(context, appBeans);
        }

    }


    /**
     * 注册应用改变监听
     *
     * @param upDateAppsListener
     */
    public void registerAppsChangeListener(UpDateAppsListener upDateAppsListener) {
        this.upDateAppsListener = upDateAppsListener;
    }

    public void notifyChanges() {
        if (upDateAppsListener != null) {
            // Passes the current field, which is null until loadApps has run.
            upDateAppsListener.onUpdateSuccess(appBeans);
        }
    }

    /**
     * 删除应用改变监听
     *
     * @param upDateAppsListener
     */
    public void removeAppsChangeListener(UpDateAppsListener upDateAppsListener) {
        // Clears the slot whatever listener is passed.
        this.upDateAppsListener = null;
    }

    /**
     * Returns the first bean whose fileName equals the argument, or null if none matches. appBeans
     * must already be loaded.
     */
    public LinkedAppBean getAppByFileName(String fileName) {
        LinkedAppBean appBean = null;
        for (LinkedAppBean linkedAppBean : appBeans) {
            if (linkedAppBean.fileName.equals(fileName)) {
                appBean = linkedAppBean;
                break;
            }
        }
        return appBean;
    }

    public void saveApp(LinkedAppBean appBean) {
        // Writes one bean to the table without touching the in-memory list.
        DBHelper.getDatabase().appDao().insertApp(appBean);
    }

    /**
     * 更新应用
     */
    public void updateApps(final UpDateAppsListener upDateAppsListener) {
        try {
            final File file = new File(CommonConstant.DADBPath, ThirdPartyAppConfig.appInfoFileName);
            // The cache file is created up front so the success callback can write to it.
            if (!file.exists()) {
                file.createNewFile();
            }

            // The success callback stores the raw reply before parsing it. Even a reply with a
            // nonzero code or invalid JSON is therefore what loadAppsFromLocal reads next time.
            HttpConnect.post(ApkPkg.getAppUpgradeUrl(), new HttpConnect.Listener() {
                @Override
                public void OnSuccess(String result) {
                    //write
                    FileUtil.writeString(file, result);
                    Gson gson = new Gson();
                    WebAppsResult newWebAppsResult = null;
                    try {
                        newWebAppsResult = gson.fromJson(result, WebAppsResult.class);
                        // Only a reply with code 0 is merged. Any exception inside this block is
                        // swallowed, leaving appBeans as it was at that point.
                        if (newWebAppsResult != null && newWebAppsResult.code == 0) {
                            List<WebAppsResult.WebAppInfo> webAppsInfo = newWebAppsResult.data;
                            // The versions before the update, to tell whose version rose.
                            List<String> versions = new ArrayList<>();
                            for (LinkedAppBean appBean : appBeans) {
                                versions.add(appBean.getVersion());
                            }
                            if (webAppsInfo != null) {
                                updateApps(appBeans, webAppsInfo);
                            }
                            // Saving rereads the rows into appBeans, so the beans passed to
                            // downloadImage below are the fresh objects at the same positions.
                            saveAppsInfo(appBeans);
                            if (webAppsInfo != null) {
                                for (int i = 0; i < webAppsInfo.size(); i++) {
                                    WebAppsResult.WebAppInfo newinfo = webAppsInfo.get(i);
                                    if (newinfo != null) {
                                        // Entry i of the reply is paired with the version held at
                                        // position i before the merge. An icon is downloaded only
                                        // when the new version is higher, so if no version rose,
                                        // this path never calls the listener.
                                        if (compareVersion(versions.get(i), newinfo.version)) {
                                            String imageUrl = newinfo.imgurl;
                                            downloadImage(appBeans.get(i), imageUrl, upDateAppsListener);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void OnError() {
                    // A failed request only logs; the list and the listener are left as they were.
                    FlowLog.e("onError");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges by index: entry i of the reply overwrites bean i. Beans past the end of the reply are
     * untouched, and extra reply entries are ignored. A null url keeps the old url and fileName,
     * but name, pkg, version and the web flag are always replaced, even with null. An apptype of
     * webapp marks a web app, and any other value clears the flag.
     */
    private void updateApps(List<LinkedAppBean> appBeans, List<WebAppsResult.WebAppInfo> webAppsInfo) {
        for (int i = 0; i < appBeans.size(); i++) {
            if (i < webAppsInfo.size()) {
                LinkedAppBean appBean = appBeans.get(i);
                WebAppsResult.WebAppInfo webAppInfo = webAppsInfo.get(i);
                String url = webAppInfo.url;
                if (url != null) {
                    appBean.setUrl(url);
                    int lastIndex = url.lastIndexOf("/") + 1;
                    String fileName = url.substring(lastIndex, url.length());
                    appBean.setFileName(fileName);
                }
                appBean.setAppName(webAppInfo.filenamechinese);
                appBean.setPkg(webAppInfo.pkg);
                appBean.setWebApp("webapp".equals(webAppInfo.apptype));
                appBean.setVersion(webAppInfo.version);
            }
        }
    }

    /**
     * 保存更新信息
     *
     * @param apps
     */
    private void saveAppsInfo(List<LinkedAppBean> apps) {
        // Inserting and then reading back gives beans with their stored uids. The reread beans
        // lose the unstored icon ID and installed flag, which the loops below restore.
        DBHelper.getDatabase().appDao().insertApps(apps);
        appBeans = DBHelper.getDatabase().appDao().getAllApps();
        //恢复图标ID
        for (int j = 0; j < ThirdPartyAppConfig.APP_LINK_NAME.length; j++) {
            if (appBeans.size() > j) {
                LinkedAppBean appBean = appBeans.get(j);
                if (appBean != null) {
                    appBean.setAppIconID(ThirdPartyAppConfig.APP_LINK_ICON[j]);
                }
            }
        }
        for (int j = 0; j < ThirdPartyAppConfig.WEB_APP_NAME.length; j++) {
            // Web entries start after the six installable ones, so web j = 0 sits at index 6.
            if (appBeans.size() > (ThirdPartyAppConfig.APP_LINK_NAME.length + j)) {
                LinkedAppBean appBean = appBeans.get(ThirdPartyAppConfig.APP_LINK_NAME.length + j);
                if (appBean != null) {
                    appBean.setAppIconID(ThirdPartyAppConfig.WEB_APP_ICON[j]);
                }
            }
        }
        // Installed state is checked on each save, so it reflects the device at that moment.
        for (LinkedAppBean app : appBeans) {
            app.setInstalled(judgeAppInstalled(app.getPkg()));
        }
    }

    /**
     * 下载应用图标
     *
     * @param linkedAppBean
     * @param imageUrl
     */
    private void downloadImage(final LinkedAppBean linkedAppBean, String imageUrl, final UpDateAppsListener upDateAppsListener) {
        if (imageUrl != null) {
            // The file name is the last slash-separated part of the address. A null address starts
            // nothing and leaves the count unchanged.
            String[] splitBySlash = imageUrl.split("/");
            String fileName = splitBySlash[splitBySlash.length - 1];
            // Incremented before the request, so this download stays pending until its onSuccess
            // decrements the count.
            downloadCount.getAndIncrement();
            HttpConnect.downloadFile(fileName, imageUrl, new HttpConnect.DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    // The downloaded file's path replaces the default icon path, and the bean is
                    // written straight to the table. The call that takes the count to zero hands
                    // appBeans to the listener.
                    linkedAppBean.setIconFilePath(file.getAbsolutePath());
                    DBHelper.getDatabase().appDao().insertApp(linkedAppBean);
                    if (downloadCount.decrementAndGet() == 0) {
                        upDateAppsListener.onUpdateSuccess(appBeans);
                    }
                }
            });
        }
    }

    public int getAppCount() {
        // Requires loadApps to have run, because appBeans is read directly.
        return appBeans.size();
    }

    public LinkedAppBean getThirdPartApp(int position) {
        LinkedAppBean linkedAppBean = null;
        // Returns null for an out-of-range position or before the list is loaded.
        if (appBeans != null && position >= 0 && position < appBeans.size()) {
            linkedAppBean = appBeans.get(position);
        }
        return linkedAppBean;
    }

    public List<LinkedAppBean> getThirdPartApps() {
        // Before loadApps, this reads straight from the table without caching. Those beans have
        // icon ID 0 and installed false, since neither value is stored.
        return appBeans == null ? DBHelper.getDatabase().appDao().getAllApps() : appBeans;
    }


    public Drawable getAppIcon(String pkgName) {
        Drawable icon = null;
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(pkgName, 0);
            // An absent package throws NameNotFoundException, which is printed and leaves the
            // result null.
            icon = packageInfo.applicationInfo.loadIcon(mPackageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }


}
