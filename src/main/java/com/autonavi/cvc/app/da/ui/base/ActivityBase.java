/*
 * Base activity that gives every screen an untitled, always-on window, makes sure the file at
 * CommonConstant.DADBPath exists, and holds a full wake lock from creation to destruction. A
 * QuitReceiver registered in onCreate finishes the activity when DaConnector.QUIT_LAUNCHER is
 * broadcast. onDestroy unregisters that receiver and releases the lock, so onCreate and onDestroy
 * must stay paired.
 */
package com.autonavi.cvc.app.da.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;

public class ActivityBase extends FragmentActivity {
    PowerManager.WakeLock mWakeLock;
    QuitReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and before any subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShareMethod.createFile(CommonConstant.DADBPath);
        receiver = new QuitReceiver();
        registerReceiver(receiver,new IntentFilter(DaConnector.QUIT_LAUNCHER));
        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,this.getLocalClassName());
        mWakeLock.acquire();
        super.onCreate(savedInstanceState);
    }
    class QuitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DaConnector.QUIT_LAUNCHER))
                ActivityBase.this.finish();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FlowLog.d("Activity onDestroy");
        super.onDestroy();
        unregisterReceiver(receiver);
        // Releasing a wake lock that is not held throws, so it is released only while held.
        if(mWakeLock.isHeld()){
            mWakeLock.release();
        }
    }
}
