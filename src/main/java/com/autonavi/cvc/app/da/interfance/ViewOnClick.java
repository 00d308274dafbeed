/*
 * Click callback that passes the clicked view along with a position.
 */
package com.autonavi.cvc.app.da.interfance;

import android.view.View;

public interface ViewOnClick {
	public void onClick(View v, int position);
}
