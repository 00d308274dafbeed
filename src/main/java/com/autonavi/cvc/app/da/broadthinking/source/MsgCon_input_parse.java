/*
 * Handles device callbacks for input events and feeds them to an InputEvent_parse. The first open
 * of device 3 or 4 reads the source screen size from screenStream.txt, falling back to 640x480,
 * and sets 14-bit fixed-point x and y scales on the handler; only a successful parse sets its
 * ready flags. A non-first open clears those flags. Messages from device 4 longer than 8 bytes are
 * copied and queued on the handler's mRecvQueue_uibc_server. Screen size and first-point
 * coordinates are static, so all instances share them.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.util.Log;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.interfance.IMessageCon;
import com.autonavi.cvc.app.da.util.ShareMethod;

/**
 * Try to understand the message input
 */ 
public class MsgCon_input_parse implements IMessageCon{
	/**
	 * Device ids passed to the callbacks; deviceOpen acts on 3 and 4 and receiveMessage on 4,
	 * written there as literals.
	 */
	public static final int DA_CTRL_SERVER = 0;
	public static final int DA_UIBC_INJECT_SERVER = 1;
	public static final int PHONE_CLIENT = 2;
	public static final int PHONE_CLIENT_UIBC = 3;
	public static final int DA_UIBC_RECV_SERVER = 4;
	/**
	 * Source screen size shared by all instances, replaced on each first open of device 3 or 4.
	 */
	public static int screenWidth = 640;
	public static int screenHeight = 480;
	public static int sFilterFactor = 5;
	/**
	 * Coordinates of the last first-point message from device 4.
	 */
	private static int UIBC1_x = 0;
	private static int UIBC1_y = 0;
	
	private static int UIBC2_x = 0;
	private static int UIBC2_y = 0;
	private static float firstDistance = 0;
	static long netTime = 0;
	/**
	 * Set back to 0 when a queued message has byte 6 equal to 1.
	 */
	int index = 0;
	boolean is = false;
	InputEvent_parse myInputEvent;

	/**
	 * MsgCon_input_parse
	 * @param InputEvent : InputEvent_parse
	 */
	public MsgCon_input_parse( InputEvent_parse InputEvent ){
		myInputEvent = InputEvent;
	}

	/**
	 * server data comes deviceOpen
	 * @param deviceID : deviceID
	 */
	@Override
	public void deviceOpen(int deviceID,boolean bfirst) {
		// A non-first open clears both ready flags; only a later first open with a parsable file
		// sets them again.
		if (!bfirst){
			myInputEvent.set_readx_flag(false);
			myInputEvent.set_ready_flag(false);
		} else if(4 == deviceID || 3 == deviceID){
			
			if(ShareMethod.fileExists("screenStream.txt"))
			{
				try {
					String dpi = "";
					dpi = ShareMethod.readSDFile("screenStream.txt");
					// Width is the text between the first 'x' and the first 'y', and height runs
					// from after that 'y' up to but not including the last character: "x800y480;"
					// gives 800 and 480. A missing marker or a non-number throws into the catch
					// below.
					screenWidth = Integer.parseInt((dpi.substring(dpi.indexOf("x")+1, dpi.indexOf("y"))).trim());
					screenHeight = Integer.parseInt((dpi.substring(dpi.indexOf("y")+1, dpi.length()-1)).trim());
					
					// The guard blocks division by zero. The scale is the larger handler dimension
					// over the source width, shifted by 14: a 1280x720 handler with width 800
					// gives (1280<<14)/800 = 26214, about 1.6 x 16384.
					if(screenWidth > 0){
	                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
	                    {
	                    	myInputEvent.setScale_x(( myInputEvent.getScreenHeight() << 14 ) / screenWidth);
	                    }
	                    else
	                    {
	                    	myInputEvent.setScale_x(( myInputEvent.getScreenWidth() << 14 ) / screenWidth);
	                    }
	                    Log.d("InputScale", "screenWidth===="+screenWidth);
	                    myInputEvent.set_readx_flag(true);
	                }
					// Height scales against the smaller handler dimension: the same 1280x720
					// handler with height 480 gives (720<<14)/480 = 24576, exactly 1.5 x 16384.
					if(screenHeight > 0){
	                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
	                    {
	                    	myInputEvent.setScale_y(( myInputEvent.getScreenWidth() << 14 ) / screenHeight);
	                    	
	                    }
	                    else
	                    {
	                    	myInputEvent.setScale_y(( myInputEvent.getScreenHeight() << 14 ) / screenHeight);
	                    }
	                    Log.d("InputScale", "screenHeight===="+screenHeight);
	                    myInputEvent.set_ready_flag(true);
	                }
				}
				catch (Exception e) {
					// use default resolution 640x480
					screenWidth = 640;
					// Any exception recomputes both scales for 640x480 without setting the ready
					// flags here; a flag set in the try before the failure stays set.
					screenHeight = 480;
					if(screenWidth > 0){
	                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
	                    {
	                    	myInputEvent.setScale_x(( myInputEvent.getScreenHeight() << 14 ) / screenWidth);
	                    }
	                    else
	                    {
	                    	myInputEvent.setScale_x(( myInputEvent.getScreenWidth() << 14 ) / screenWidth);
	                    }
	                    Log.d("InputScale", "Exception screenWidth===="+screenWidth);
	                }
					if(screenHeight > 0){
	                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
	                    {
	                    	myInputEvent.setScale_y(( myInputEvent.getScreenWidth() << 14 ) / screenHeight);
	                    	
	                    }
	                    else
	                    {
	                    	myInputEvent.setScale_y(( myInputEvent.getScreenHeight() << 14 ) / screenHeight);
	                    }
	                    Log.d("InputScale", "Exception screenHeight===="+screenHeight);
	                }
				}
			} else { 
					// use default resolution 640x480
				screenWidth = 640;
				// No file gives the same 640x480 scales as the catch path, again with the ready
				// flags left unset.
				screenHeight = 480;
				if(screenWidth > 0){
                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
                    {
                    	myInputEvent.setScale_x(( myInputEvent.getScreenHeight() << 14 ) / screenWidth);
                    }
                    else
                    {
                    	myInputEvent.setScale_x(( myInputEvent.getScreenWidth() << 14 ) / screenWidth);
                    }
                    Log.d("InputScale", "screenStream no screenWidth===="+screenWidth);
                }
				if(screenHeight > 0){
                    if( myInputEvent.getScreenHeight() > myInputEvent.getScreenWidth() )
                    {
                    	myInputEvent.setScale_y(( myInputEvent.getScreenWidth() << 14 ) / screenHeight);
                    	
                    }
                    else
                    {
                    	myInputEvent.setScale_y(( myInputEvent.getScreenHeight() << 14 ) / screenHeight);
                    }
                    Log.d("InputScale", "screenStream no screenHeight===="+screenHeight);
                }
			}
		}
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
		// Checking len against mes first keeps arraycopy from throwing; len 0 passes and yields an
		// empty copy.
		if (mes == null || len < 0 || len > mes.length) {
			return;
		}

		// The copy keeps later changes to mes out of the queued array.
		byte[] tempbuf =new byte[len];
		System.arraycopy(mes, 0, tempbuf, 0, len);
		byte[] shortbuffer =new byte[2];

		switch(deviceID) {
		case 4:
			// Byte 8 is read next, so messages of 8 bytes or fewer are dropped.
			if (len <= 8) {
				break;
			}
			// A first point carries x at bytes 10-11 and y at 12-13; len >= 14 ensures both pairs
			// exist before decoding.
			if(1 == tempbuf[8] && len >= 14){//first point
				Log.d("UIBC", "tempbuf[8]===="+tempbuf[8]);
				shortbuffer[0] = tempbuf[10];
				shortbuffer[1] = tempbuf[11];
				UIBC1_x = Common_method.bytesToShort(shortbuffer,0);

				shortbuffer[0] = tempbuf[12];
				shortbuffer[1] = tempbuf[13];
				UIBC1_y = Common_method.bytesToShort(shortbuffer,0);
			}
			// A byte 8 of 2 is queued at once and any other value is queued in the else branch, so
			// every message longer than 8 bytes is queued exactly once.
			if(2 == tempbuf[8]){
				myInputEvent.mRecvQueue_uibc_server.offer(tempbuf);
				break;
			}
			else
			{
				if(1 == tempbuf[6])
				{
					index = 0;
				}
					
				if(0 == tempbuf[6])
				{
				}
				myInputEvent.mRecvQueue_uibc_server.offer(tempbuf);
			}
			break;
		}
	}	
	
    /**
     * Euclidean distance between two points: (3,4) and (0,0) give 5.
     */
    private float spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
	
	private float spacing2(float x1, float y1, float x2, float y2) { //算第二根手指与第一根手指之间的距离
        // Gives the same result as spacing, computed with Math.pow.
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }
	
	/**
	 * A disconnect changes nothing, so the ready flags and static sizes keep their values until
	 * the next open.
	 */
	@Override
	public void disconnect_notify(int deviceID) {
		
	}
}
