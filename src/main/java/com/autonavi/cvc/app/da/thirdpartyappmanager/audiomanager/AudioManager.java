/*
 * Wraps the system AudioManager obtained in init to send the media previous and next keys. Each
 * call dispatches a key-down and then a key-up for the same key code, which together make one
 * press for whatever media session receives them.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager.audiomanager;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Skips the playing media to the previous or next track, as the car's steering-wheel keys ask.
 */
public class AudioManager {
    private static final AudioManager instance = new AudioManager();
    private android.media.AudioManager audioManager;

    /**
     * Private, so the object from getInstance is the only one.
     */
    private AudioManager() {
    }

    public static AudioManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void prev() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void next() {
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private void sendMediaKey(int keyCode) {
        // Both events use this one uptime value as down time and event time, so they read as a
        // single instant press with a repeat count of 0.
        long time = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
