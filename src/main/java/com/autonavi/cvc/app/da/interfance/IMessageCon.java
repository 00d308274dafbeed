/*
 * Callbacks keyed by an int fd: incoming bytes with their size, disconnects, and device
 * open/close.
 */
package com.autonavi.cvc.app.da.interfance;

public interface IMessageCon
{
	public void receiveMessage(int fd, byte[] message, int size);

	public void disconnect_notify(int fd);

	public void deviceOpen(int fd, boolean isServer);

	public void deviceClose(int fd, boolean isServer);
}
