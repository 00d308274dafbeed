/*
 * Holds the package names of linked apps, fixed keys that stand in place of package names for web
 * apps, and the two server addresses.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager;

public class ApkPkg {
    public static final String PKG_NAME="com.autonavi.cvc.app.da";
    public static final String NAVI_PKG_TOC="com.autonavi.xmgd.navigator.toc";
    public static final String AIRINDEX="com.autonavi.cvc.app.airindex";
    public static final String QINGTING="fm.qingting.qtradio";
    public static final String TTPOD="com.sds.android.ttpod";
    public static final String ITINGS="com.itings.myradio";
    public static final String VUI_NAVIGATION="com.qualatra.vuinavigation";
    public static final String VUI_MUSIC="com.qualatra.weuimusic";
    public static final String VUI_NEWS="com.qualatra.weuinews";
    public static final String VUI_WEATHER="com.qualatra.weuiweather";
    /**
     * Unlike its neighbours this is not final, so it can be reassigned at run time.
     * ThirdPartyAppConfig copies its value into APP_LINK_PKG when that class is initialised.
     */
    public static String KUWO="cn.kuwo.kwmusiccar";
    public static final String XIMALAYA="com.ximalaya.ting.android.car";
    /**
     * These six keys are not installed packages. They identify web apps and pass through the same
     * getPkg path as real package names.
     */
    public static final String XIECHENG="XIECHENG";
    public static final String ELONG="ELONG";
    public static final String TUNIU="TUNIU";
    public static final String JINRITOUTIAO="JINRITOUTIAO";
    public static final String QQNEWS="QQNEWS";
    public static final String MEITUAN="MEITUAN";

    /**
     * Selects between a test address and the production address in both getters. While it is
     * false, the production address is returned.
     */
    private static boolean debug=false;
    public static String getDaUrl(){
        return debug?"http://203.0.113.10/httpfileserver/carmain.do":"https://apps.example/httpfileserver/carmain.do";
    }

    public static String getAppUpgradeUrl(){
        return debug?"http://203.0.113.10/httpfileserver/carapks.do":"https://apps.example/httpfileserver/carapks.do";
    }
}
