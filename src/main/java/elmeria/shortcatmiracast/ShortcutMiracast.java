/*
 * Opens the device's wireless display picker by looking up the current model and Android release
 * in PhoneInfo.START_PATTERN_ARRAY, whose rows hold a model, a version prefix and a pattern number
 * as strings. startMiracastDeviceList switches Wi-Fi on, asks getStartPattern for the matching
 * pattern and fires the vendor action for that number. If firing throws, it tries each entry of
 * actions in turn. The other helpers query the same table without caching anything.
 */
package elmeria.shortcatmiracast;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShortcutMiracast {
	
	private static final String TAG = "ShortcutMiracast";
	
	/**
	 * Return codes of startMiracastDeviceList.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NG = 1;
	
	/**
	 * Each value matches a number parsed from a table row's third column. START_TYPE_NONE has no
	 * case, so it falls to default and returns RESULT_NG.
	 */
	public static final int START_TYPE_NONE = 0;
	public static final int START_TYPE_1 = 1;
	public static final int START_TYPE_2 = 2;
	public static final int START_TYPE_3 = 3;
	public static final int START_TYPE_4 = 4;
	public static final int START_TYPE_5 = 5;
	public static final int START_TYPE_6 = 6;
	public static final int START_TYPE_7 = 7;
	public static final int START_TYPE_8 = 8;
	
	/**
	 * Fallback order for the catch block; entry i is the action of START_TYPE_(i+1).
	 */
	private static String[] actions =
	{
		"com.samsung.wfd.PICK_WFD_NETWORK",
		"android.settings.WIFI_DISPLAY_SETTINGS",
		"com.qualcomm.wfd.service.WFD_SETTINGS",
		"com.htc.wifidisplay.CONFIGURE_MODE_NORMAL",
		"com.sonymobile.tvout.wifidisplay.intent.action.CONTROL_FROM_SMART_TAGS",
		"com.nvidia.settings.MIRACAST_SETTINGS",
		"com.letv.leui.settings.LeWifiDisplaySettings",
		"com.android.settings.wfd.MiuiWifiDisplaySettings"
	};
	
	public static int startMiracastDeviceList(Context context) {
		
		if (context == null) {
			Log.d(TAG, "context is null!");
			return RESULT_NG;
		}
		
		// Wi-Fi is switched on if it is off, before the pattern lookup, so this happens even when
		// no pattern is found.
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		
		Intent intent = new Intent();
		String startPattern = getStartPattern();
		
		//check start pattern
		if (startPattern == null) {
			Log.d(TAG, "start pattern is null!");
			return RESULT_NG;
		} else {
			Log.d(TAG, "start pattern = " + startPattern);
		}
		
		try {
			// A non-numeric pattern makes parseInt throw, and so does a startActivity with no
			// matching activity; both land in the fallback loop. For example, "3" sends the
			// WFD_SETTINGS action with the default category.
			switch (Integer.parseInt(startPattern)) {
			case START_TYPE_1:
			{
				//1. com.samsung.wfd.PICK_WFD_NETWORK
				intent.setAction("com.samsung.wfd.PICK_WFD_NETWORK");
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_2:
			{
				//2. android.settings.WIFI_DISPLAY_SETTINGS
				intent.setAction("android.settings.WIFI_DISPLAY_SETTINGS");
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_3:
			{
				//3. com.qualcomm.wfd.service.WFD_SETTINGS
				intent.setAction("com.qualcomm.wfd.service.WFD_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_4:
			{
				//4. com.htc.wifidisplay.CONFIGURE_MODE_NORMAL
				intent.setAction("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_5:
			{
				//5. com.sonymobile.tvout.wifidisplay.intent.action.CONTROL_FROM_SMART_TAGS
				intent.setAction("com.sonymobile.tvout.wifidisplay.intent.action.CONTROL_FROM_SMART_TAGS");			
				// This action goes out as a broadcast rather than an activity start, so it returns
				// RESULT_OK even if nothing receives it.
				context.sendBroadcast(intent);
				break;
			}
			
			case START_TYPE_6:
			{
				//6. com.nvidia.settings.MIRACAST_SETTINGS
				intent.setAction("com.nvidia.settings.MIRACAST_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_7:
			{	
				//7. com.letv.leui.settings.LeWifiDisplaySettings
				intent.setAction("com.letv.leui.settings.LeWifiDisplaySettings");
				context.startActivity(intent);
				break;
			}
			
			case START_TYPE_8:
			{	
				//8.com.android.settings.wfd.MiuiWifiDisplaySettings
				intent.setAction("com.android.settings.wfd.MiuiWifiDisplaySettings");
				context.startActivity(intent);
				break;
			}
			
			default:
			{
				// A number outside 1 to 8 returns RESULT_NG at once, without trying the fallback
				// list.
				return RESULT_NG;
			}
			}
			return RESULT_OK;
		} catch (Exception e) {
			// fall back to trying every known action in turn
			for (int i = 0; i < actions.length; i++) {
				try {
					intent.setAction(actions[i]);
	  				// The same intent is reused across attempts; only the action is replaced. Here
	  				// every action, including the one broadcast in case 5, is started as an
	  				// activity.
	  				intent.addCategory(Intent.CATEGORY_DEFAULT);
		  			context.startActivity(intent);
		  			return RESULT_OK;
	  			} catch (Exception e2) {
	  				continue;
	  			} 
	  		}
		}
		// Reached only after every fallback action has thrown.
		return RESULT_NG;
	}
	
	public static String getStartPattern() {
		String startPattern = null;
		String productModel = getPhoneType();
		String androidVer = getAndroidOsVersion();
		
		if (androidVer == null || productModel == null) {
			Log.d(TAG, "androidVer or productModel is null!");
			return startPattern;
		}
		
		if((PhoneInfo.START_PATTERN_ARRAY != null) && (PhoneInfo.START_PATTERN_ARRAY.length > 0)) {
			for (int i = 0; i < PhoneInfo.START_PATTERN_ARRAY.length; i++) {
				// The first row wins where the model contains the row's model and the release
				// starts with its prefix. For example, model "ABC-10X" matches row model "ABC-10",
				// and release "4.4.2" matches prefix "4.4". The two methods below require exact
				// model equality instead.
				if (productModel.contains(PhoneInfo.START_PATTERN_ARRAY[i][0])
						&& androidVer.startsWith(PhoneInfo.START_PATTERN_ARRAY[i][1])) {
					return PhoneInfo.START_PATTERN_ARRAY[i][2];
				}
			}
		}
		
		Log.d(TAG, "start pattern is null!");
		return startPattern;
	}
	
	public static String getAndroidOsVersion() {
		String androidVer = Build.VERSION.RELEASE;  
		
		// Empty values become null, so callers need a single null check.
		if ("".equals(androidVer)) {
			androidVer = null;
		}
		
		return androidVer;
	}
	
	public static String getPhoneType() {
		String productModel = Build.MODEL;
		
		if ("".equals(productModel)) {
			productModel = null;
		}
		
		return productModel;
	}
    
	/**
	 * Ignores the Android version; true when any row's model equals Build.MODEL exactly.
	 */
	public static boolean isPhoneEnable() {
		
		boolean isPhoneEnable = false;
		String productModel = Build.MODEL;
		
		if((PhoneInfo.START_PATTERN_ARRAY != null) && (PhoneInfo.START_PATTERN_ARRAY.length > 0)) {
			for (int i = 0; i < PhoneInfo.START_PATTERN_ARRAY.length; i++) {
				if ((PhoneInfo.START_PATTERN_ARRAY[i] != null) &&
					(productModel != null) &&
					productModel.equals(PhoneInfo.START_PATTERN_ARRAY[i][0])) {
					return true;
				}
			}
		}
		
		return isPhoneEnable;
	}
    
	/**
	 * True only for a row with an exact model match, a matching version prefix and a non-null
	 * pattern. Rows with a null pattern are skipped, and the scan goes on.
	 */
	public static boolean hasStartPattern() {
		boolean hasStartPattern = false;
		
		String productModel = ShortcutMiracast.getPhoneType();
		String androidVer = ShortcutMiracast.getAndroidOsVersion();
		
		if((PhoneInfo.START_PATTERN_ARRAY != null) && (PhoneInfo.START_PATTERN_ARRAY.length > 0)) {
			for (int i = 0; i < PhoneInfo.START_PATTERN_ARRAY.length; i++) {
				if ((PhoneInfo.START_PATTERN_ARRAY[i] != null) &&
					(productModel != null) &&
					productModel.equals(PhoneInfo.START_PATTERN_ARRAY[i][0]) &&
					(androidVer != null) &&
					androidVer.startsWith(PhoneInfo.START_PATTERN_ARRAY[i][1])) {
					
					if(PhoneInfo.START_PATTERN_ARRAY[i][2] != null) {
						return true;
					}
				}
			}
		}
		
		return hasStartPattern;
	}
	
	/**
	 * Returns null for a missing or empty table. Otherwise it returns each distinct model once, in
	 * table order, keeping its first occurrence.
	 */
	public static List<String> getPhoneList() {
		List<String> modelList = null;
		
		if((PhoneInfo.START_PATTERN_ARRAY == null) || (PhoneInfo.START_PATTERN_ARRAY.length <= 0)) {
			return modelList;
		}
		
		modelList = new ArrayList<String>();
		for (int i = 0; i < PhoneInfo.START_PATTERN_ARRAY.length; i++) {	
			if ((PhoneInfo.START_PATTERN_ARRAY[i] != null) &&
				!modelList.contains(PhoneInfo.START_PATTERN_ARRAY[i][0])) {
				modelList.add(PhoneInfo.START_PATTERN_ARRAY[i][0]);
			}
		}
		
		return modelList;
	}
}
