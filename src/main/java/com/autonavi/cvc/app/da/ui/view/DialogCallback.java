/*
 * Two hooks, one run on a positive choice and one on a negative choice.
 */
package com.autonavi.cvc.app.da.ui.view;

public interface DialogCallback {
    public void onPositive();
    public void onNegative();
}
