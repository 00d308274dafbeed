/*
 * Told through onServiceDeath when the bound service has died.
 */
package com.ximalaya.speechcontrol;

public interface IServiceDeathListener {
    void onServiceDeath();
}
