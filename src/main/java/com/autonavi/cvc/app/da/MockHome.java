/*
 * Activity that finishes itself as soon as it is created, without showing any screen.
 */
package com.autonavi.cvc.app.da;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
