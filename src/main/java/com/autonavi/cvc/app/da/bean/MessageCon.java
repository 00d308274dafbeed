/*
 * Implements IMessageCon with all four callbacks empty, so opens, closes, received messages and
 * disconnect notices passed to it are ignored.
 */
package com.autonavi.cvc.app.da.bean;

import com.autonavi.cvc.app.da.interfance.IMessageCon;

public class MessageCon implements IMessageCon{
    @Override
    public void deviceOpen(int deviceID, boolean bfirst) {
    }
    @Override
    public void deviceClose(int deviceID, boolean useTCP) {
    }
    @Override
    public void receiveMessage(int deviceID,byte[] buffer,int len) {
    }
    @Override
    public void disconnect_notify(int deviceID) {
    }
}
