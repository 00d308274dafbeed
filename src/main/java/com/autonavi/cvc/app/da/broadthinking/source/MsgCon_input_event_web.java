package com.autonavi.cvc.app.da.broadthinking.source;

import com.autonavi.cvc.app.da.interfance.IMessageCon;

/**
 * Try to understand the message input
 */ 
public class MsgCon_input_event_web implements IMessageCon{
	InputEvent_inject_web myInputEvent;
	
	/**
	 * MsgCon_input_event_web
	 * @param InputEvent : InputEvent_inject_web
	 */
	public MsgCon_input_event_web( InputEvent_inject_web InputEvent )
	{
		myInputEvent = InputEvent;
	}

	/**
	 * server data comes deviceOpen
	 * @param deviceID : deviceID
	 */
	@Override
	public void deviceOpen(int deviceID,boolean bfirst) {
		
	}

	/**
	 * server data comes deviceClose
	 * @param deviceID : deviceID
	 */
	@Override
	public void deviceClose(int deviceID,boolean bfirst) {
		
	}
	
	/**
	 * server data comes to receiveMessage
	 * @param deviceID : deviceID
	 */
	@Override
	public void receiveMessage(int deviceID,byte[] mes,int len) {
		// Copies the first len bytes so the queued array is not shared with the caller's buffer,
		// which may be reused. A len larger than mes.length throws here.
		byte[] tempbuf =new byte[len];
		System.arraycopy(mes, 0, tempbuf, 0, len);

		// Only the UIBC inject server id is queued; messages for any other device id are dropped.
		switch(deviceID) {
		case MsgCon_input_parse.DA_UIBC_INJECT_SERVER:
			myInputEvent.mRecvQueue_uibc_server.offer(tempbuf);
			break;
		}
	}   
	
	@Override
	public void disconnect_notify(int deviceID) {
		
	}
}
