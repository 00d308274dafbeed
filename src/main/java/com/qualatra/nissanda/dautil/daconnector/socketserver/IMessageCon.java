/*
 * Callbacks Socket_server uses to hand over received byte chunks and to report disconnects and the
 * result of closing or accepting a connection.
 */
package com.qualatra.nissanda.dautil.daconnector.socketserver;

import java.net.Socket;

public interface IMessageCon {
    void receiveMessage(byte[] msg);
    void disconnect_notify();
	void deviceClose(boolean isClosed);
	void deviceOpen(Socket socket, boolean isOpened);
}
