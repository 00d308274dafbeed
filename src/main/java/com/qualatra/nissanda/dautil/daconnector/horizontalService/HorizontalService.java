/*
 * Keeps a zero-size system overlay window whose layout carries a requested screen orientation, and
 * lets a broadcast end the whole process. Each start reads the integer extra "orientation", which
 * is landscape when absent. Portrait removes the current overlay and clears the field. Any other
 * value detaches the old overlay and attaches a new view with that orientation, which on API 23
 * and up happens only when overlay drawing is allowed. The receiver only accepts senders holding
 * CommonConstant.DA_BROADCAST_PERMISSION, and onDestroy unregisters it and detaches any attached
 * overlay.
 */
package com.qualatra.nissanda.dautil.daconnector.horizontalService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.autonavi.cvc.app.da.data.CommonConstant;

public class HorizontalService extends Service
{
	public static final String HORIZONTAL_INTENT = "com.autonavi.horizontalStop";
	private BroadcastReceiver receiver = new HoriReceiver();
	public HorizontalService() {
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}

	View overlayView = null;
	@Override
	public void onCreate()
	{
		overlayView =new View(HorizontalService.this);

		//创建广播接收器
		registerReceiver();
	}

	private void registerReceiver()
	{
		registerReceiver(receiver, new IntentFilter(HORIZONTAL_INTENT), CommonConstant.DA_BROADCAST_PERMISSION, null);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{

		registerReceiver();
		WindowManager mWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   // 获取WindowManager
		CustomLayout mLayout = new CustomLayout(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		if(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			try
			{
				// If the view is null or not attached, removeView throws and the error is only
				// printed; the field is cleared only when removal succeeds.
				mWindow.removeView(overlayView);
				overlayView = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// An overlay from an earlier start is removed first, so none is left attached.
			if (overlayView != null && overlayView.getParent() != null)
			{
				mWindow.removeView(overlayView);
			}
			overlayView =new View(HorizontalService.this);
			if(Build.VERSION.SDK_INT >=23)
			{
				if (Settings.canDrawOverlays(this.getApplicationContext())) {
					mWindow.addView(overlayView, mLayout);
				}
			}else
			{
				mWindow.addView(overlayView, mLayout);
			}
		}

		// The system does not restart the service after it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		unregisterReceiver(receiver);
		if (overlayView != null && overlayView.getParent() != null)
		{
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
		}
		super.onDestroy();
	}
	private class CustomLayout extends WindowManager.LayoutParams
	{

		CustomLayout(int orientation) {
			// Width and height are 0 and the window takes no key focus, so it shows nothing; it
			// exists to carry screenOrientation while it is attached.
			super(0, 0, TYPE_SYSTEM_OVERLAY, FLAG_FULLSCREEN | FLAG_NOT_FOCUSABLE, PixelFormat.RGBX_8888);
			Log.v("---------\ufffd\ufffd","server------------------>52");
			gravity = Gravity.TOP;
			screenOrientation = orientation;
			Log.v("---------\ufffd\ufffd","server------------------>56");
		}
	}
	public class HoriReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(HORIZONTAL_INTENT))
			{
				// System.exit ends the whole process at once, so onDestroy does not run on this
				// path.
				System.exit(0);
			}
		}
	}
}
