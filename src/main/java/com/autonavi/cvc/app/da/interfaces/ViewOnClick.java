/*
 * Click callback that receives the clicked view together with an integer position.
 */
package com.autonavi.cvc.app.da.interfaces;

import android.view.View;

public interface ViewOnClick {
	void onClick(View v, int position);
}
