/*
 * Mutable holder that pairs an action code with an optional object and string payload.
 */
package com.autonavi.cvc.app.da.thirdpartyappmanager;

public class ThirdPartyAppMessage {
	public static final int EMPTY_MESSAGE = 0;
	public static final int UPDATEIMAGE = 1;

	/**
	 * Holds EMPTY_MESSAGE until a sender sets UPDATEIMAGE or another code.
	 */
	public int action = EMPTY_MESSAGE;
	public Object object;
	public String string;
}
