/*
 * Immutable wrapper for one touch or key code from the constants below, fixed at construction.
 */
package com.qualatra.nissanda.dautil.daconnector;

public class DaTouchEvent {
    public final static int ZOOM_OUT = 1;
    public final static int ZOOM_IN = 2;
    public final static int TOUCH_UP = 3; //touch up
    public final static int HOME_KEY_UP = 4; //home key up

    private int touchEvent = 0;

    public DaTouchEvent(int event){
        this.touchEvent = event;
    }

    public int getTouchEvent(){
        return touchEvent;
    }
}
