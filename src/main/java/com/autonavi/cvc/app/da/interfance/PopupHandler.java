/*
 * Callback for a popup's confirm and cancel clicks, passing the window and a position.
 */
package com.autonavi.cvc.app.da.interfance;

import android.widget.PopupWindow;

public interface PopupHandler {

	

	public void onClickAscertain(PopupWindow popupWindow, int position);

	public void onClickCancel(PopupWindow popupWindow, int position);

}
