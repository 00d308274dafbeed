/*
 * Holds the screen in a requested orientation by attaching an invisible, zero-size system-overlay
 * window whose layout params carry that orientation. Each start command reads the "orientation"
 * extra. Portrait detaches the shared overlay view; any other value replaces it with a fresh one.
 * A broadcast with the stop action, accepted only from senders holding the DA permission, ends the
 * whole process.
 */
package com.autonavi.cvc.app.da.horizontalService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.autonavi.cvc.app.da.data.CommonConstant;

public class HorizontalService extends Service {

	private final IBinder mBinder = new LocalBinder();

	private BroadcastReceiver receiver = new HoriReceiver();

	View overlayView = null;

	boolean hasTopApp = false;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		overlayView = new View(HorizontalService.this);

		registerReceiver();
	}

	private void registerReceiver() {
		registerReceiver(receiver, new IntentFilter("com.autonavi.horizontalStop"), CommonConstant.DA_BROADCAST_PERMISSION, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerReceiver();
		WindowManager mWindow = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		CustomLayout mLayout = new CustomLayout(intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		if (intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			try {
				// Throws if the overlay is null or not attached, for example on a second portrait
				// start in a row; the empty catch lets the start finish normally.
				mWindow.removeView(overlayView);
				overlayView = null;
			} catch (Exception e) {
			}
		} else {
			// An overlay from an earlier start is removed first, so none is left attached.
			if (overlayView != null && overlayView.getParent() != null) {
				mWindow.removeView(overlayView);
			}
			overlayView = new View(HorizontalService.this);
			mWindow.addView(overlayView, mLayout);
		}

		return START_NOT_STICKY;
	}

	public class CustomLayout extends WindowManager.LayoutParams {
		public CustomLayout(int orientation) {
			// Width and height are 0 and FLAG_NOT_FOCUSABLE is set, so the window shows nothing
			// and takes no key focus.
			super(0, 0, TYPE_SYSTEM_OVERLAY, FLAG_FULLSCREEN | FLAG_NOT_FOCUSABLE, PixelFormat.RGBX_8888);
			Log.v("---------\ufffd\ufffd", "server------------------>52");
			this.gravity = Gravity.TOP;
			this.screenOrientation = orientation;
			Log.v("---------\ufffd\ufffd", "server------------------>56");
		}
	}

	public class LocalBinder extends Binder {
	}

	public class HoriReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.autonavi.horizontalStop")) {

				// Ends the process, not just this service, so every component running in it stops
				// too.
				System.exit(0);
			}
		}

	}

}
