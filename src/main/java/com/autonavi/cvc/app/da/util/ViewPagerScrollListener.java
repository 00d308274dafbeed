/*
 * Touch listener that never consumes events: returning false lets the view handle each touch
 * normally.
 */
package com.autonavi.cvc.app.da.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewPagerScrollListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
