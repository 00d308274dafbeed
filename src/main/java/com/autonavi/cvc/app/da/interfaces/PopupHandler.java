/*
 * Cancel and confirm button callbacks for a PopupWindow, each given the window and an int.
 */
package com.autonavi.cvc.app.da.interfaces;

import android.widget.PopupWindow;

public interface PopupHandler {
	void onClickCancel(PopupWindow dialog, int which);
	void onClickAscertain(PopupWindow dialog, int which);
}
