/*
 * Long-click callback that receives the pressed view together with an integer position.
 */
package com.autonavi.cvc.app.da.interfaces;

import android.view.View;

public interface ViewOnLongClick {
	void onLongClick(View v, int position);	
}
