/*
 * Reports whether a collect or uncollect ended in the expected state.
 */
package com.ximalaya.speechcontrol;

public interface ICollectCallback {

    void success();

    void defail();

}
