/*
 * Reacts to package and boot broadcasts. When one of a fixed set of packages is installed,
 * ShareMethod.deleteApkFile is called for it. When a package is removed, widget rows pointing at
 * it are reset, and removal of ApkPkg.PKG_NAME also empties link_app and deletes the database
 * file. A replacement is read but changes nothing, and boot completion starts DaService.
 */
package com.autonavi.cvc.app.da.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.qualatra.nissanda.dautil.daconnector.msgserver.DaService;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInstallReceiver extends BroadcastReceiver {

	/**
	 * Reassigned on each removal broadcast, so it holds only the rows of the latest widget query.
	 */
	List<String[]> widgetData = new ArrayList<String[]>();
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action checks are separate ifs, but each intent carries one action, so at most one
		// branch runs.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			String pkg = intent.getData().getSchemeSpecificPart();
			if(pkg.equals(ApkPkg.AIRINDEX)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals(ApkPkg.QINGTING)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals("com.autonavi.cvc.app.aac")){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals(ApkPkg.TTPOD)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals("com.duotin.fm")){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals(ApkPkg.ITINGS)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			if(pkg.equals(ApkPkg.KUWO)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			
			if(pkg.equals(ApkPkg.NAVI_PKG_TOC)){
				ShareMethod.deleteApkFile(context, pkg);
			}
			
			
		}
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			String pkg = intent.getData().getSchemeSpecificPart();
			Log.d("appinstall", "ACTION_PACKAGE_REMOVED===="+pkg);
			if(pkg.equals(ApkPkg.PKG_NAME)){
				// Rows are cleared through DBHelper before the file at DB_FILE_NAME is removed.
				DBHelper.getInstance().deleteAll("link_app");
				File dbFile = new File(DBHelper.DB_FILE_NAME);
				if(dbFile.exists()){
					dbFile.delete();
				}
			}
			
			widgetData = DBHelper.getInstance().query("select * from widget");
			// A null query result skips the widget reset.
			if(widgetData!=null){
				for(int i=0;i<widgetData.size();i++){
					String w_pkg = widgetData.get(i)[4];//插件package列
					if(w_pkg!=null && w_pkg.equals(pkg)){
						ContentValues cv = new ContentValues();
						cv.put("widget_id", 0);
						cv.put("widget_state", 0);
						// The update matches every row with this package at once, so later
						// matching rows only repeat the same reset to 0.
						DBHelper.getInstance().update("widget", cv, "package=?", new String[]{pkg});
					}
					
				}
				
			}
			
			
		}
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			intent.getData().getSchemeSpecificPart();
			
		}
		
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
			startService(context);
			Log.d("appinstall","ACTION_BOOT_COMPLETED");
		}
	}
	
	public void startService(Context context){
		// An explicit intent naming DaService, so no intent filter is needed to start it.
		Intent startService = new Intent(context,DaService.class);
		context.startService(startService);

		SharedPreferencesHelper.getInstace().putBooleanValue("screenStream", false); //screenStream 初始化为false
		Log.i("service", "startService");
		
		
	}

}
