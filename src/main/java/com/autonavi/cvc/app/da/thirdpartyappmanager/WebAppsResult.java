package com.autonavi.cvc.app.da.thirdpartyappmanager;

import java.util.List;

/**
 * The partner-app catalogue as the server (carapks.do) and the asset thirtypartyappsconfig give it;
 * code 0 means success, and data follows the order of ThirdPartyAppConfig's apps.
 */
public class WebAppsResult {
    public int code;
    /**
     * Entry i belongs to the i-th app of ThirdPartyAppConfig, so do not reorder or filter the
     * list.
     */
    public List<WebAppInfo> data;

    public static class WebAppInfo {
        public String url;
        public String filenamechinese;
        public String pkg;
        public String apptype;
        public String version;
        public String imgurl;
    }
}
