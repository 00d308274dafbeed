/*
 * Callback for a dialog's confirm and cancel clicks, passing the builder and a position.
 */
package com.autonavi.cvc.app.da.interfance;

import android.app.AlertDialog;

public interface DialogHandler {

	

	public void onClickAscertain(AlertDialog.Builder builder, int position);

	public void onClickCancel(AlertDialog.Builder builder, int position);

}
