/*
 * RelativeLayout that lets its touch listener watch every event passing through the layout,
 * including events bound for child views, without taking them from the children.
 */
package com.autonavi.cvc.app.da.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DaTouchableRelativeLayout extends RelativeLayout {
	View.OnTouchListener listener;
	public DaTouchableRelativeLayout(Context context) {
		super(context);
	}

	public DaTouchableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DaTouchableRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		listener = l;
		super.setOnTouchListener(l);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		if(listener != null){
			listener.onTouch(this,ev);
		}
		// Always false, so children keep receiving every event; the listener's return value is
		// ignored here.
		return false;
	}
}
