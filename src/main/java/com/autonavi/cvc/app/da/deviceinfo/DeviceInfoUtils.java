/*
 * Builds a DeviceInfoBean with the device's IMEI, brand, model, Bluetooth and Wi-Fi MACs and OS
 * version, plus fixed project, channel, system and software values, then caches it in a static
 * field. After the first call, every later call returns that same object.
 */
package com.autonavi.cvc.app.da.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfoUtils {
    /**
     * Filled on the first getDeviceInfo call and returned unchanged afterwards.
     */
    private static DeviceInfoBean deviceInfoBean;

    public static DeviceInfoBean getDeviceInfo(Context context) {
        // The system services and Wi-Fi info are fetched on every call, even though they are only
        // used when the bean is first filled.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Only the first call fills the bean. A permission granted later does not add the IMEI to
        // the cached bean.
        if(null==deviceInfoBean) {
            deviceInfoBean = new DeviceInfoBean();
            deviceInfoBean.setProjectId("1001");
            // On API 23 and above, the IMEI is read only when READ_PHONE_STATE is granted;
            // otherwise it stays unset. Below 23 it is read directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int phoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                if(phoneStatePermission == PackageManager.PERMISSION_GRANTED){
                    deviceInfoBean.setIMEI(tm.getDeviceId());
                }
            }else{
                deviceInfoBean.setIMEI(tm.getDeviceId());
            }

            deviceInfoBean.setBrand(Build.BRAND);
            deviceInfoBean.setModel(Build.MODEL);
            deviceInfoBean.setBluetoothMac(Settings.Secure.getString(context.getContentResolver(),"bluetooth_address"));
            deviceInfoBean.setWifiMac(info.getMacAddress());
            deviceInfoBean.setChannel("L12M");
            deviceInfoBean.setSystem("android");
            deviceInfoBean.setSystem_version(Build.VERSION.RELEASE);
            deviceInfoBean.setSoftWareVersion("1.2.0");
        }
        return deviceInfoBean;
    }
}
