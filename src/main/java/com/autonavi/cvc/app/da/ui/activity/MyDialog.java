/*
 * Shows a tips dialog whose single button saves the checkbox state under the "tips" preference and
 * closes the activity. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * also closes it when the launcher-gone action arrives, so the dialog does not outlive that event.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;

public class MyDialog extends ActivityBase {

	ReceiverQuit receiver;
	Button knowButton;
	CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		// The receiver stays registered from onCreate to onDestroy, and the unregister there
		// relies on this pairing.
		receiver = new ReceiverQuit();
		this.registerReceiver(receiver, new IntentFilter("com.autonavi.launcherGone"));
		knowButton = findViewById(R.id.know);
		knowButton.setOnClickListener(clickListener);
		checkBox = findViewById(R.id.check);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The state is written on every click, so a later unchecked click overwrites an
			// earlier true.
			if (checkBox.isChecked()) {
				SharedPreferencesHelper.getInstace().putBooleanValue("tips", true);
			} else {
				SharedPreferencesHelper.getInstace().putBooleanValue("tips", false);
			}
			finish();
		}
	};

	/**
	 * Lets the inner receiver, which cannot call finish on itself, close the outer activity.
	 */
	public void mainFinish() {
		this.finish();
	}

	class ReceiverQuit extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.autonavi.launcherGone")) {
				Log.d("frank", "com.autonavi.launcherGone");
				// Closing here triggers onDestroy, which unregisters this receiver.
				mainFinish();
			}
		}
	}
}
