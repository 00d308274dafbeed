/*
 * Wraps one integer message code that is set in the constructor and only read afterwards; Error is
 * the single named code.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager.audiomanager;

public class AppMessage {
	public static final int Error = 1;
	private int message;
	
	public AppMessage(int msg){
		message = msg;
	}
	
	public int getMessage(){
		return message;
	}

}
