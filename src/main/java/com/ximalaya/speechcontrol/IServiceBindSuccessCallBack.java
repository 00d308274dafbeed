/*
 * Told through success when the player service binding has succeeded.
 */
package com.ximalaya.speechcontrol;

public interface IServiceBindSuccessCallBack {

        void success();
    }
