/*
 * Callback receiving one DaTouchEvent per touch or key event.
 */
package com.qualatra.nissanda.dautil.daconnector;

public interface KeyEventListener {
    void onKeyEvent(DaTouchEvent daTouchEvent);
}
