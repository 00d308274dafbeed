/*
 * Callbacks for an AlertDialog.Builder's cancel and confirm buttons; confirm also passes an
 * arbitrary object.
 */
package com.autonavi.cvc.app.da.interfaces;

import android.app.AlertDialog;

public interface DialogHandler {
	void onClickCancel(AlertDialog.Builder dialog, int which);
	void onClickAscertain(AlertDialog.Builder dialog, int which, Object obj);
}
