/*
 * Long-click callback that passes the view along with a position.
 */
package com.autonavi.cvc.app.da.interfance;

import android.view.View;

public interface ViewOnLongClick {
	public void onLongClick(View v, int position);
}
