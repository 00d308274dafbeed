/*
 * Receives UIBC input packets from a socket server and splits them into single messages on a
 * shared queue. A polling thread turns two-finger touch messages and home-key presses into
 * DaTouchEvent callbacks. Call startInputEventService first: init creates the Socket_server with
 * this object as its IMessageCon and sets screen size and scale factors.
 * Input_event_parse_ctrl(true) then starts a watchdog thread that restarts the server, plus the
 * consumer thread; both loop only while enable_flag is true. Scale factors map stream coordinates
 * to screen pixels and are refreshed by setScreenStream or deviceOpen.
 */
package com.qualatra.nissanda.dautil.daconnector.uibcserver;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.media.MediaRouter;
import android.util.Log;
import android.view.Display;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.qualatra.nissanda.dautil.daconnector.DaTouchEvent;
import com.qualatra.nissanda.dautil.daconnector.KeyEventListener;
import com.qualatra.nissanda.dautil.daconnector.socketserver.IMessageCon;
import com.qualatra.nissanda.dautil.daconnector.socketserver.Socket_server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class InputEvent_parse implements IMessageCon {
	
	/**
	 * Written by receiveMessage on the socket side and drained by Touch_Event_Thread, so it must
	 * be a concurrent queue.
	 */
	private Queue<byte[]> 	mRecvQueue = new ConcurrentLinkedQueue<byte[]>(); 
	private static final int delayms_recv =1;
	private static final int delayms_norecv =5;
	/**
	 * Last parsed first and second touch points in screen pixels, written only by
	 * parseTouchPoints.
	 */
	private static int UIBC1_x = 0;
	private static int UIBC1_y = 0;
	private static int UIBC2_x = 0;
	private static int UIBC2_y = 0;
	private static final String LOG_TAG = "InputEvent_parse";
	/**
	 * Set when the matching thread is started and cleared when its loop ends, so
	 * Input_event_parse_ctrl never starts a second copy while one runs.
	 */
	private AtomicBoolean mic_Touch_Event_Thread = new AtomicBoolean( false );
	private AtomicBoolean mic_server_recv_UIBC_socket_connect = new AtomicBoolean( false );
	private static boolean enable_flag = false;
	private static final InputEvent_parse instance = new InputEvent_parse();
	
	private Socket_server socket_server;
	private int screenWidth 			= 480;
	private int screenHeight 			= 800;
	private int screenStreamWidth 	= 640;
	private int screenStreamHeight	= 480;
	/**
	 * 14-bit fixed point, where 16384 means a factor of 1.0; e.g. 20480 means 1.25 screen pixels
	 * per stream pixel.
	 */
	private int scale_x 					= 16384; // 16K
	private int scale_y 					= 16384;
	private KeyEventListener keyDownListener = null;
	private Context mContext;
	
	/**
	 * Message type values, compared against byte 6 of each queued message.
	 */
	final private byte TouchDown 	= 0x00;
	final private byte TouchUp		= 0x01;
	final private byte TouchMove	= 0x02;
    final private byte KeyDown	= 0x03;
    final private byte KeyUp			= 0x04;
    /**
     * Key codes compared against bytes 10-11 of a KeyUp message.
     */
    final private short HomeKey	= 0X01;	
    final private short ReturnKey	= 0X02;
    final private short MenuKey	= 0X03;
    /**
     * Finger distance at touch down, used as the pinch baseline; 0 means no baseline yet. isZoomed
     * limits each gesture to one zoom event.
     */
    private double touchDownDistance = 0;
    private boolean isZoomed = false;

	private InputEvent_parse() {
	}
	public static InputEvent_parse getInstance() {
		return instance;
	}
		
	public void startInputEventService(Context context) {
		InputEvent_parse_init(context);
		Input_event_parse_ctrl(true);
	}
	
	public void InputEvent_parse_init(Context context) {
		// Only the first call takes effect; later calls keep the first context, screen size and
		// server.
		if(socket_server == null){
			
			mContext = context;
			
			// Element 0 of the getDpi result is used as width and element 1 as height.
			screenWidth = ShareMethod.getDpi(context)[0];
			screenHeight = ShareMethod.getDpi(context)[1];
			
			scale_xy (screenStreamWidth, screenStreamHeight);
		    socket_server = new Socket_server(Socket_server.DA_UIBC_RECV_PORT,this);
		}
	}

	/**
	 * True starts each thread only if it is not already running; false only clears the flag, and
	 * both threads exit at their next loop check.
	 */
	public void Input_event_parse_ctrl(boolean flag) { 
		enable_flag = flag;
		if (enable_flag == true) {
			if (mic_server_recv_UIBC_socket_connect.get() == false) { 
				new server_recv_UIBC_socket_connect().start();
				mic_server_recv_UIBC_socket_connect.set(true);  
			}
			if (mic_Touch_Event_Thread.get() == false) { 
				new Touch_Event_Thread().start();
				mic_Touch_Event_Thread.set(true);  
			}
		}
	}

	public void addKeyDownListener(KeyEventListener listener) {
		// Only one listener is held, so adding replaces the previous one; remove clears it
		// whatever argument is passed.
		this.keyDownListener = listener;		
	}
	
	public void removeKeyDownListener(KeyEventListener listener) {
		this.keyDownListener = null;
	}
	
	/**
	 * Runs on Touch_Event_Thread, so listeners are called off the main thread.
	 */
	private void callBackTouchListener(DaTouchEvent touchevent) {
		// 执行回调函数中响应事件
		if(this.keyDownListener != null) {
			this.keyDownListener.onKeyEvent(touchevent);  
		}
	}
	
	/**
	 * Points sit at offsets 10/12 and 15/17. Example: raw x 320 with scale_x 20480 gives
	 * (20480*320)>>14 = 400.
	 */
	private void parseTouchPoints(byte[] msg_recv){
		// scale_x / scale_y are 14-bit fixed point factors
		UIBC1_x = Common_method.bytesToShort(msg_recv, 10);
		UIBC1_x = (scale_x*UIBC1_x) >> 14;
		UIBC1_y = Common_method.bytesToShort(msg_recv, 12);
		UIBC1_y = (scale_y*UIBC1_y) >> 14;
		
		UIBC2_x = Common_method.bytesToShort(msg_recv, 15);
		UIBC2_x = (scale_x*UIBC2_x) >> 14;
		UIBC2_y = Common_method.bytesToShort(msg_recv, 17);
		UIBC2_y = (scale_y*UIBC2_y) >> 14;
	}
	
	// run DA
	public void intentDA(Context context){
		// Finds this package's launcher activity and starts it in a new task with the HOME
		// category.
		FlowLog.d("intentDA");
    	PackageInfo packageinfo = null;
        try {
        	// On NameNotFoundException packageinfo stays null and nothing is launched.
        	packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        if(packageinfo != null){
        	Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        	resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        	resolveIntent.setPackage(packageinfo.packageName);

            List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // Only the first match is used; on an empty list next() throws NoSuchElementException,
            // which Touch_Event_Thread catches as Exception.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                String packageName = resolveinfo.activityInfo.packageName; 
                String className = resolveinfo.activityInfo.name;  
                
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_HOME);

            	ComponentName cn = new ComponentName(packageName, className);
            	FlowLog.d("intentDA " + packageName + "  " + className);
            	intent.setComponent(cn);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(intent);
            	FlowLog.d("intentDA end");
            }
        }
    
	}
	
	private class Touch_Event_Thread extends Thread {  
		public void run() { 
			while (enable_flag){   
				try {
					// With data queued it waits 1 ms and handles one message; otherwise it sleeps
					// 5 ms before checking again.
					if (mRecvQueue.isEmpty() == false){  
						try {
							Thread.sleep(delayms_recv);
						} catch (InterruptedException e) { 
							e.printStackTrace();
						}
						byte[] msg_recv = mRecvQueue.poll();
						byte touch_value = msg_recv[6];
						FlowLog.d("touch_value: "+touch_value);
						
						switch(touch_value) {
							case TouchDown:
								// Touch messages are handled only when byte 8 is 2, that is, two
								// touch points.
								if(2 == msg_recv[8]){
									parseTouchPoints(msg_recv);
									isZoomed = false;
									touchDownDistance = spacing(UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
								}
								
								break;
							case TouchUp:
								if(2 == msg_recv[8]){
									parseTouchPoints(msg_recv);
									isZoomed = false;
									DaTouchEvent touchevent =  new DaTouchEvent(DaTouchEvent.TOUCH_UP);
									callBackTouchListener(touchevent);
									// Resetting the baseline to 0 makes the next move after a lift
									// set a new one.
									touchDownDistance = 0;
								}
								
								break;
							case TouchMove:
								if(2 == msg_recv[8]){
									parseTouchPoints(msg_recv);
									// A move with no preceding down sets the baseline from its own
									// points.
									if(touchDownDistance == 0){
										touchDownDistance = spacing(UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
									}
									
									double fingerDistance = spacing(UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
									
									if (false == isZoomed){
										// The threshold uses integer division: screenWidth 480
										// gives 48 px. Shrinking by more than that sends ZOOM_OUT,
										// growing sends ZOOM_IN, and isZoomed blocks further zoom
										// events until the next down or up.
										if(( touchDownDistance - fingerDistance ) > screenWidth / 10){
											isZoomed = true;
											DaTouchEvent touchevent =  new DaTouchEvent(DaTouchEvent.ZOOM_OUT);
											callBackTouchListener(touchevent);		
										}else if(( fingerDistance - touchDownDistance ) > screenWidth / 10){
											isZoomed = true;
											DaTouchEvent touchevent =  new DaTouchEvent(DaTouchEvent.ZOOM_IN);
											callBackTouchListener(touchevent);			
										}
									}
									
								}
								
								break;
							case KeyDown:
								break;
							case KeyUp:
								// Only HomeKey acts: it sends HOME_KEY_UP, then relaunches this
								// app's launcher activity through intentDA.
								short keycode = Common_method.bytesToShort(msg_recv, 10);
								FlowLog.d("keycode " + keycode);
								switch(keycode) {
									case HomeKey:	
									FlowLog.d("InputEvent_parse HomeKey");	
										DaTouchEvent touchevent =  new DaTouchEvent(DaTouchEvent.HOME_KEY_UP);
										callBackTouchListener(touchevent);
										//run DA
										intentDA(mContext);
										break;
									case ReturnKey:
										break;
									case MenuKey:
										break;
									default:
										break;
								}
								break;
							default:
								break;
						}				
						
					} else { 
						Thread.sleep(delayms_norecv);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e){
					Log.d(LOG_TAG, "Touch_Event_Thread exception");
				} catch (Error e){
					Log.d(LOG_TAG, "Touch_Event_Thread error");
				}
			}
			// Clearing this lets a later Input_event_parse_ctrl(true) start a fresh consumer.
			mic_Touch_Event_Thread.set(false);
		}
	}  
	
	/**
	 * Watchdog that polls the server state every two seconds and restarts it when CLOSED.
	 */
	private class server_recv_UIBC_socket_connect extends Thread {  
		public void run() { 
			while (enable_flag){  
				try{				
					// The server is restarted whenever it is CLOSED, checked every two
					// seconds while enabled.
					if (socket_server.getState() == Socket_server.CLOSED){
						socket_server.server_startup();
					}
					 Thread.sleep(2000); 
				} catch (Exception |Error e) { 
					e.printStackTrace();
				} 
			}
			mic_server_recv_UIBC_socket_connect.set(false);
		}
	}

	/**
	 * Stream width maps to the screen's longer side and stream height to its shorter side;
	 * non-positive sizes leave the old factor. Example: screen 480x800, stream 640x480 gives
	 * scale_x (800<<14)/640 = 20480 and scale_y (480<<14)/480 = 16384.
	 */
	private void scale_xy (int x,int y) 
	{
		if (x > 0) {
			if (screenHeight > screenWidth) {
				scale_x = (screenHeight<<14)/x;
			} else {
				scale_x = (screenWidth<<14)/x;
			}
		}
		if (y > 0) {
			if (screenHeight > screenWidth) {
				scale_y = (screenWidth<<14)/y;
			} else {
				scale_y = (screenHeight<<14)/y;
			}
		}
	}
	/**
	 * Changes take effect for messages parsed after this call.
	 */
	public void setScreenStream(int width,int height) {
		screenStreamWidth = width;
		screenStreamHeight = height;
		scale_xy (screenStreamWidth, screenStreamHeight);
	}

	
	/** Determine the space between the first two fingers */
	private float spacing(float x1, float y1, float x2, float y2) {
		// Euclidean distance; the int coordinates are widened to float.
		float x = x2 - x1;
		float y = y2 - y1; 
		return (float) Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
	}
	
	@Override
	public void disconnect_notify() {
	}
	@Override
	public void receiveMessage(byte[] msg) {
		// Each message carries its total length in bytes 2-3, header included, and at least 6
		// bytes must remain to read one. Example: a 40-byte buffer holding two 20-byte messages
		// yields slices 0-19 and 20-39, then stops at 40. A zero, negative or overlong length
		// drops the rest of the buffer.
		if (msg != null){
			int len_total = 0;
			int uibcLength;
			FlowLog.d("msg_one:" + printBytes(msg));
			while ( len_total < msg.length  && msg.length >= len_total+6 ){
				uibcLength = Common_method.bytesToShort(msg,len_total+2);
				if (uibcLength <= 0 || uibcLength > msg.length - len_total) {
					Log.d(LOG_TAG, "invalid UIBC length: " + uibcLength);
					break;
				}
				
				byte[] msg_one = new byte[uibcLength];
				System.arraycopy(msg, len_total, msg_one, 0, uibcLength);
				len_total += uibcLength;
				FlowLog.d("msg_one:" + printBytes(msg_one));
				mRecvQueue.offer(msg_one);
			}
			
		}
		
		
	} 
	/**
	 * Each byte becomes two lowercase hex digits, used only for logging.
	 */
	private String printBytes(byte[] bArray) {
		String retstr = "";
		for(int i = 0; i < bArray.length; i++) {
		int cur = bArray[i] & 0xff;
		String hex = Integer.toHexString(cur);
		if (hex.length() == 1)
		   hex = "0" + hex;
		retstr += hex;
		}
		return retstr;
	}
	@Override
	public void deviceOpen(Socket socket,boolean flag) {

	    // Walks every media route and calls its getDeviceAddress method by reflection. Each route
	    // with an address and a presentation display overwrites the stream size, so the last such
	    // route wins.
	    if(flag && socket != null){
	    	MediaRouter mediarouter = (MediaRouter)mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
	    	int count = mediarouter.getRouteCount();
	    	Method getDeviceAddressMethod = null;
	    	
	    	String address = null;
	    	for (int i = 0; i < count; i++) {
	    	     MediaRouter.RouteInfo info = mediarouter.getRouteAt(i);
	    	     Class  class_route=info.getClass();
	    	     try {
					getDeviceAddressMethod = class_route.getDeclaredMethod("getDeviceAddress");
					
					if(getDeviceAddressMethod != null){
						getDeviceAddressMethod.setAccessible(true);
						address = (String)getDeviceAddressMethod.invoke(info);
						// A route without a presentation display leaves the stream size as it is.
						if(address != null && info.getPresentationDisplay() != null){
							Point point = new Point();
							
							Display display = info.getPresentationDisplay();
							
							display.getSize(point);
							
							// The display's x size is the stream width and y its height; scale_xy then takes the
							// new values.
							screenStreamWidth = point.x;
							screenStreamHeight = point.y;
							
						    scale_xy (screenStreamWidth, screenStreamHeight);
						}
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}  
	    	}
	    }
	
	}
	@Override
	public void deviceClose(boolean flag) {
		FlowLog.d("deviceClose");
	}
}
