/*
 * Shows a looping loading animation, prepares the local database tables and city data, then opens
 * MainActivity after a delay and closes itself. onCreate runs these setup steps one after another
 * on the main thread, and only then posts the delayed message. When that message arrives, the
 * handler starts the next screen and stops the animation.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.autonavi.cvc.app.da.util.ShareMethod;


public class SplashActivity extends ActivityBase {

	ImageView image;
	AnimationDrawable animationDrawable;
	/**
	 * Any message reaching this handler switches to MainActivity, whatever its what value. The
	 * only sender is the delayed empty message from onCreate.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			SplashActivity.this.startActivity(intent);
			// Stops the frame animation that initWidget started, before the activity finishes.
			animationDrawable.stop();
			SplashActivity.this.finish();
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initWidget();
		initDB();
		initCityData();
		// The 3000 ms delay starts only after the database and XML setup return, so slow setup
		// lengthens the total time on the splash.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early must not open the desk later.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initWidget() {
		image = findViewById(R.id.splash_progress);
		image.setImageResource(R.anim.loading);
		// The cast requires R.anim.loading to be an animation-list resource; any other drawable
		// type throws ClassCastException here.
		animationDrawable = (AnimationDrawable) image.getDrawable();
		animationDrawable.start();
	}

	private void initCityData() {
		ShareMethod.cityXmlParse(this);
	}

	private void initDB() {
		// The database is created first so the existence checks below have something to query.
		// Each of widget, city and weather is created from its column constant only when missing,
		// so later launches keep existing tables and rows.
		DBHelper.getInstance().createDataBase();
		if (!DBHelper.getInstance().existTable("widget")) {
			DBHelper.getInstance().executeCreateTable("widget", CommonConstant.DA_WIDGET_COL);
		}
		if (!DBHelper.getInstance().existTable("city")) {
			DBHelper.getInstance().executeCreateTable("city", CommonConstant.DA_CITY_COL);
		}
		if (!DBHelper.getInstance().existTable("weather")) {
			DBHelper.getInstance().executeCreateTable("weather", CommonConstant.DA_WEATHER_COL);
		}
	}
}
