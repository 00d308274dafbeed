/*
 * Static tables from which ThirdPartyAppManager builds the default app list. There is one group of
 * six installable apps and one group of six web apps, each spread over parallel arrays. Entry j of
 * every array in a group describes the same app, so the arrays of a group must keep the same
 * length and order. Installable apps come before web apps in the stored list, and icon IDs are
 * later restored by that position.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager;

import com.autonavi.cvc.app.da.R;

/**
 * 第三方app配置信息
 */
class ThirdPartyAppConfig {
    /**
     * Asset holding the bundled JSON app list. It is read when no cached server reply exists or
     * when the cached reply fails to parse.
     */
    static String AssetsFile = "thirtypartyappsconfig";
    /**
     * Cached server reply under CommonConstant.DADBPath. It is written by updateApps and read on
     * the next loadApps.
     */
    public static String appInfoFileName = "appInfo.text";

    /**
     * apk下载地址
     */
    public static final String[] APP_URL = {
            "http://apps.example/downloadfileserver/apk/navigation/common/navigation_vendor.apk",
            "http://apps.example/downloadfileserver/apk/music/common/music_vendor.apk",
            "http://apps.example/downloadfileserver/apk/news/common/news_vendor.apk",
            "http://apps.example/downloadfileserver/apk/weather/common/weather_vendor.apk",
            "http://apps.example/downloadfileserver/apk/kuwo/normal/kwplay_vendor.apk",
            "http://apps.example/downloadfileserver/apk/ximalaya/common/TingCarApp_vendor.apk"
    };
    /**
     * 应用包名
     */
    public static  String APP_LINK_PKG[] = {ApkPkg.VUI_NAVIGATION, ApkPkg.VUI_MUSIC,
            ApkPkg.VUI_NEWS, ApkPkg.VUI_WEATHER, ApkPkg.KUWO,
            ApkPkg.XIMALAYA};

    /**
     * The text after the last slash of each address is stored as fileName, as with
     * navigation_vendor.apk for the first APP_URL entry. For web apps it comes from these page
     * addresses.
     */
    public static final String[] WEB_URL = {
            "http://m.ctrip.com/html5/",
            "http://m.elong.com/",
            "http://m.tuniu.com/",
            "http://m.toutiao.com",
            "http://xw.qq.com/m/news/index.htm",
            "http://i.meituan.com"
    };

    /**
     * Order must match WEB_URL, WEB_APP_NAME, WEB_APP_ICON and WEB_APP_ICON_FILE_NAME.
     */
    public static final String[] WEB_APP_PKG = {
            ApkPkg.XIECHENG,
            ApkPkg.ELONG,
            ApkPkg.TUNIU,
            ApkPkg.JINRITOUTIAO,
            ApkPkg.QQNEWS,
            ApkPkg.MEITUAN
    };
    /**
     * 应用名字
     */
    public static String APP_LINK_NAME[] = {"导航", "音乐", "新闻", "天气", "酷我音乐",
            "喜马拉雅"};

    /**
     * Its length drives the web-app loops in loadApps and saveAppsInfo, so the other web arrays
     * need at least this many entries.
     */
    public static String WEB_APP_NAME[] = {"携程", "艺龙", "途牛", "今日头条", "腾讯新闻", "美团"};
    /**
     * 应用图标
     */
    public static int APP_LINK_ICON[] = {R.drawable.ic_navigation, R
            .drawable.ic_music, R.drawable.ic_news, R.drawable.ic_weather,
            R.drawable.kuwoyinyue, R.drawable.ximalaya};
    /**
     * These are resource IDs that are not stored in the table. saveAppsInfo reapplies them to
     * positions 6 onward, after the six installable apps.
     */
    public static final int[] WEB_APP_ICON = {
            R.drawable.ctrip,
            R.drawable.elong,
            R.drawable.tuniu,
            R.drawable.toutiao,
            R.drawable.qqnews,
            R.drawable.meituan,
    };
    /**
     * 应用图标文件名
     */
    public static String APP_ICON_FILE_NAME[] = {"navigation.png", "music.png",
            "news.png", "weather.png", "kuwo.png", "ximalaya.png", };

    /**
     * Joined with CommonConstant.DADBPath to form the default icon path. A downloaded icon later
     * replaces that path.
     */
    public static String WEB_APP_ICON_FILE_NAME[] = {
            "ctrip.png",
            "elong.png",
            "tuniu.png",
            "toutiao.png",
            "qqnews.png",
            "meituan.png",
    };
}
