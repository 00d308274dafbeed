/*
 * Runs as a long-lived Android service that serves a framed binary link to the vehicle unit
 * through Socket_server on port 9998, answering its requests and pushing phone state to it.
 * Incoming bytes enter through iMessageCon.receiveMessage, are split into single frames by
 * translateMsg when needed and dispatched by judgeMsg. Replies and reports leave through
 * sendSerMsg, which frames them with generateCommandService and drops them while
 * serSocketConnected is false. Broadcasts, display, sensor, call-state and location callbacks,
 * plus a thread polling the foreground app, feed the same output path, mostly through delayed
 * messages on serverHandler. Mode state lives in static fields such as daState, flagScreen and
 * isMirror, and link status is mirrored into the DALinkStatus content provider.
 */
package com.autonavi.cvc.app.da.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.autonavi.cvc.app.da.App;
import com.autonavi.cvc.app.da.bean.MessageCon;
import com.autonavi.cvc.app.da.broadthinking.source.Socket_UDP;
import com.autonavi.cvc.app.da.broadthinking.source.Socket_client;
import com.autonavi.cvc.app.da.broadthinking.source.Socket_server;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.horizontalService.HorizontalService;
import com.autonavi.cvc.app.da.provider.DALinkStatus;
import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.source.HomeManager;
import com.autonavi.cvc.app.da.interfance.IMessageCon;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

@SuppressLint("NewApi")
public class DaService extends Service implements SensorEventListener, AMapLocationListener {
	public static int webViewIndex = 0;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static final String TAG = "DA";
	private Handler actHandler;
	public static String version, deviceModel, linuxVersion;
	/**
	 * Last single payload bytes taken from vehicle frames: carState from travel-state frames,
	 * workState from device-state replies and carType from vehicle-info replies.
	 */
	public static byte carState = 0, screenHv = 0, workState, carType;
	/**
	 * Holds payload bytes 16 and 17 of the last vehicle-info reply.
	 */
	public static byte[] carVehicleInfo = new byte[2];
	/**
	 * Command ids: each is written as an int at offset 4 of a frame by generateCommandService and
	 * read back from the same place by judgeMsg; NET_MESSAGE_RS replies carry the acknowledged id
	 * as their first four payload bytes.
	 */
	final static public int NET_MESSAGE_LOGIN_RQ = 1;
	final static public int NET_MESSAGE_GPS_DATETIME_RQ = 2;
	final static public int NET_MESSAGE_GPS_DATETIME_RS = 3;
	final static public int NET_MESSAGE_PHONE_INTER_GET_PHONE_INTER_STATE_RS = 4;
	final static public int NET_MESSAGE_CAPABILITY_GET_RQ = 4;
	final static public int NET_MESSAGE_CAPABILITY_GET_RS = 5;
	final static public int NET_MESSAGE_INPUT_PROPERTY_SET_RQ = 6;
	final static public int NET_MESSAGE_INPUT_PROPERTY_SET_RS = 7;
	final static public int NET_MESSAGE_INPUT_PROPERTY_GET_RQ = 8;
	final static public int NET_MESSAGE_INPUT_PROPERTY_GET_RS = 9;
	final static public int NET_MESSAGE_WORK_MODE_CHANGE = 10;
	final static public int NET_MESSAGE_STOP_CAST = 11;
	final static public int NET_MESSAGE_START_CAST = 12;
	final static public int NET_MESSAGE_DEVICE_STATE_GET_RQ = 13;
	final static public int NET_MESSAGE_DEVICE_STATE_GET_RS = 14;
	/** 返回车机行驶状态 */
	final static public int NET_MESSAGE_VEHICLE_TRAVEL_STATE = 15;
	/** get车机怠速、行驶状态 */
	final static public int NET_MESSAGE_VEHICLE_INFO_RQ = 16;
	/** 返回车机信息 */
	final static public int NET_MESSAGE_VEHICLE_INFO_RS = 17;
	final static public int NET_MESSAGE_HEART_BREAK = 18;
	final static public int NET_MESSAGE_APP_ILLEGAL = 19;
	final static public int NET_MESSAGE_SCREEN_LOCK_STATE = 20;
	final static public int NET_MESSAGE_FORCE_SWITCH_SCREEN = 21;
	final static public int NET_MESSAGE_SCREEN_SINGLE_DOWN = 22;
	final static public int NET_MESSAGE_SCREEN_SINGLE_UP = 23;
	final static public int NET_MESSAGE_SCREEN_DOUBLE_DOWN = 24;
	final static public int NET_MESSAGE_SCREEN_KEY = 25;
	final static public int NET_MESSAGE_SINGLE_LONG_DOWN = 26;
	final static public int NET_MESSAGE_SINGLE_SLIDE = 27;
	final static public int NET_MESSAGE_APP_CHANGED = 28;
	final static public int NET_MESSAGE_UIBC = 29;
	final static public int NET_MESSAGE_MEDIA_STREAM_RESOLUTION = 30;
	final static public int NET_MESSAGE_RS = 31;
	final static public int NET_MESSAGE_CHECKOUT_RQ = 32;
	final static public int NET_MESSAGE_CHECKOUT_RS = 33;
	final static public int NET_MESSAGE_GPS_STATE = 36;// GPS状态
	final static public int NET_MESSAGE_NAVI_START = 35;// 设备开启导航
	final static public int NET_MESSAGE_TRACK_UP_DOWN = 37;// 上下滑动
	final static public int NET_MESSAGE_VOICE_RECOGNITION_RQ = 42;
	final static public int NET_MESSAGE_VOICE_RECOGNITION_STATE = 43;
	final static public int NET_MESSAGE_VIDEO_FRAME = 0X100;
	final static public int NET_MESSAGE_INPUT_EVENT = 0X101;
	/**
	 * Action of every status broadcast sent through sendMessageBroadCast, carrying one of the
	 * CODE_ values under the extra key held in MESSAGE_CODE.
	 */
	private final String action = "com.autonavi.cvc.da.code";
	final static public int CODE_CONNECTED = 1020;
	final static public int CODE_DISCONNECTED = 1021;
	final static public int CODE_MUSIC_PREV = 1025;
	final static public int CODE_MUSIC_NEXT = 1026;
	final static public int HOME = 1025;
	/**
	 * serSocketConnected gates every frame sendSerMsg sends and whether connectService starts
	 * listening; deviceOpen sets it and a closed or lost link clears it.
	 */
	public static boolean serSocketConnected = false, serUIBCConnected = false, cliSocketConnected = false,
			deviceCopySuccess = false;
	public static String wifiName = "DaWifi", wifiPwd = "1234567890";
	public static boolean isMirror = false;
	public static int daState = 0;// 表示当前 所处的模式状态 0：默认普通状态，1：镜像状态，2 DA主界面状态
	public static boolean hasTopApp = false;
	/**
	 * Updated by OnePhoneStateListener; while it is true, appExitHandler does not report a foreign
	 * foreground app.
	 */
	public static boolean isCalling = false;
	/** 车机返回的屏幕尺寸 */
	public static int mDAScreenW = 640;
	/**
	 * The size starts at 640 by 480 until a NET_MESSAGE_MEDIA_STREAM_RESOLUTION frame replaces it;
	 * receiveMessage appends both values to every input event it forwards.
	 */
	public static int mDAScreenH = 480;
	public static int index = 0;
	// 是否横屏
	public static int flagScreen = 0;
	public static String DAMAC="E0:EE:1B:5D:47:78";
	/**
	 * Last lock byte reported for a lock or screen-off event; sendScreenState uses it so a second
	 * such event in a row sends nothing until a state-0 report resets it.
	 */
	private static byte mScreen = 0;
	private boolean isGpsOpen=false;
	/**
	 * One Receiver instance takes every action registered in registerReceiver and is unregistered
	 * in onDestroy.
	 */
	private final BroadcastReceiver receiver = new Receiver();
	byte[] phoneStateSend = new byte[2];
	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;
	DisplayManager mDisplayManager;
	/**
	 * Set up in onCreate with the package and activity managers; judgeMsg uses it to switch home
	 * when mirror mode starts.
	 */
	private HomeManager mHManager;
	/** Set at onDestroy: the top-app polling thread ends. */
	private volatile boolean destroyed = false;
	private MessageCon messageCon;
	
	/**
	 * 保留
	 */
	public static final int RETAIN = 0;
	/**
	 * 停止launcher
	 */
	public static final int STOP_LAUNCHER = 200;
	public static final int MIRROR = 201;
	public static final int SMARTPHONE = 202;
	/**
	 * STOP_CAST, like STOP_LAUNCHER and SEND_GPSTIME, is a serverHandler message id, not a command
	 * id sent on the link.
	 */
	public static final int STOP_CAST = 203;
	/**
	 * 发送GPS时间校准
	 */
	public static final int SEND_GPSTIME = 204;
	/**
	 * app变化message
	 */
	public final static int APP_CHANGED = 2000;
	/**
	 * 屏幕变化
	 */
	public final static int SCREEN_CHANGED = 2001;
	/**
	 * 屏幕解锁
	 */
	public final static int SCREEN_LOCKOFF = 2002;
	/**
	 * 屏幕关闭
	 */
	public final static int SCREEN_DOWN = 2003;
	/**
	 * SCREEN_LOCKOFF, SCREEN_DOWN and SCREEN_LOCKON are consecutive, so serverHandler turns them
	 * into sendScreenState arguments 0, 1 and 2 by subtracting SCREEN_LOCKOFF; e.g. 2004 - 2002 =
	 * 2.
	 */
	public final static int SCREEN_LOCKON = 2004;
	/** 上报导航结束 */
	public final static int NAVI_REPORT_END = 3000;
	/** 上报导航开启 */
	public final static int NAVI_REPORT_START = 3001;
	/**
	 * Delays in milliseconds before serverHandler reports navigation start (600) or end (250) to
	 * the vehicle unit.
	 */
	public final static int NAVI_START_DELAYED_TIME = 600;
	public final static int NAVI_DELAYED_TIME = 250;
	public String MESSAGE_CODE = "code";
	private AMapLocationClient mAMapLocClient = null;
	private AMapLocationClientOption mAMapLocOption = null;
	/**
	 * Set when a launcherQuit broadcast asks the vehicle unit to leave smartphone mode; the
	 * matching NET_MESSAGE_RS acknowledgement then stops the horizontal service, resets daState
	 * and clears the flag.
	 */
	private boolean isQuit = false;
	
	/**
	 * True once an APP_CHANGED frame naming this package has been sent successfully; deviceOpen
	 * skips its own announcement while it is set.
	 */
	public boolean mIsStartLauncherSuc = false;
	/**
	 * rotation is the last display rotation read by judgeScreenState and rotationFlag the value it
	 * was compared against; both start at 1.
	 */
	private int rotation = 1, rotationFlag = 1;
	int i = 0;
	// 校验码
	public static final byte[] MAGIC_NUMBER = new byte[] { 0x1A, 0x1F, 0x1A, 0x1F };
	// 内部客户通信校验码
	public static final byte[] MAGIC_NUMBER_PHONE_INTER = new byte[] { 0x2A, 0x2F, 0x2A, 0x2F }; 


	public DaService() {
	}

	@Override
	public void onCreate() {
		// The display listener is registered on serverHandler, so display callbacks run on the
		// same thread as the delayed reports below.
		initLockStateAndPhoneState();
		version = Build.VERSION.RELEASE;
		deviceModel = Build.MODEL;
		mSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);  
		mOrientationSensor=mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		//注册广播
		registerReceiver();
		// Registers iMessageCon with the socket server and starts listening; from here on frames
		// can arrive.
		initSocket();	
		ShareMethod.getDisplayMetrics(this);
		initAmap();
		// Reports the initial lock state after 1.5 s; sendScreenState sends nothing unless the
		// link is up and daState is not 0.
		Message message = new Message();
		message.what = SCREEN_LOCKOFF;
		serverHandler.sendMessageDelayed(message, 1500);
		mHManager = HomeManager.getInstance();
		mHManager.init(getApplicationContext().getPackageManager(),
				(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
		// The polling thread runs until onDestroy sets destroyed.
		judgeTopAppThread tt = new judgeTopAppThread();
		tt.start();
	}

	private void getDisplayMetrics() {
		SharedPreferencesHelper.getInstace().putIntValue("width", ShareMethod.getDpi(this)[0]);
		SharedPreferencesHelper.getInstace().putIntValue("height", ShareMethod.getDpi(this)[1]);

	}

	/**
	 * Starts continuous high-accuracy location updates delivered to onLocationChanged, which
	 * supplies the GPS time used by the SEND_GPSTIME case.
	 */
	private void initAmap() {
		mAMapLocClient=new AMapLocationClient(this.getApplicationContext());
		mAMapLocOption=new AMapLocationClientOption();
		mAMapLocOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mAMapLocClient.setLocationListener(this);
		mAMapLocClient.setLocationOption(mAMapLocOption);
		mAMapLocOption.setOnceLocation(false);
		mAMapLocClient.startLocation();
	}

	/**
	 * Resets the miracastConn flag to false and starts listening for displays; the display
	 * callbacks then keep that flag and the provider row in step with external displays.
	 */
	private void initLockStateAndPhoneState() {
		phoneStateSend[0] = (byte) 0x01;
		//获取当前锁屏状态
		phoneStateSend[1] = (byte) getScreenState();
		SharedPreferencesHelper.getInstace().putBooleanValue("miracastConn", false);
		mDisplayManager =(DisplayManager) getSystemService(DISPLAY_SERVICE);
		mDisplayManager.registerDisplayListener(displayListener, serverHandler);
	}
	// 显示设备增减监听
	private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId) {
			// An added display sets miracastConn and marks the provider row connected with screen
			// 1.
			SharedPreferencesHelper.getInstace().putBooleanValue("miracastConn", true);
			updateProvider(1, 0, 1);
			if (ShareMethod.getTopApp(getApplicationContext()).equals(ApkPkg.PKG_NAME)) {
			}
			Log.d(TAG, "onDisplayAdded=====" + displayId);
		}

		@Override
		public void onDisplayRemoved(int displayId) {
			// A removed display is treated as the end of casting: the horizontal service is
			// stopped, the main UI is told the link is down, the provider row is cleared and the
			// mode fields go back to 0.
			SharedPreferencesHelper.getInstace().putBooleanValue("miracastConn", false);
			stopHorizontalService();
			sendMessageBroadCast(action, MESSAGE_CODE, CODE_DISCONNECTED); // 发送广播给主界面未连接
			updateProvider(0, 0, 0);
			SharedPreferencesHelper.getInstace().putBooleanValue("screenStream", false);
			flagScreen = 0;
			daState = 0;
			Intent intentNaviHide = new Intent();
			intentNaviHide.setAction("com.autonavi.launcherGone");
			sendBroadcast(intentNaviHide);
		}

		@Override
		public void onDisplayChanged(int displayId) {
			Log.d(TAG, "onDisplayChanged=====" + displayId);

		}
	};
	/**
	 * Created with the service on the main thread, so every delayed report below runs there, one
	 * message at a time.
	 */
	public Handler serverHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_GPSTIME:
				String savelog1="GPS时间:";
				// A stored GPS time of 0 means no fix has arrived since start, so the reply is
				// status 0x02.
				if (CommonConstant.gpsDataBean.getGpsDateTime()==0) {
					// 校准时间
					byte[] b = new byte[] { 0x02 };
					sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, b);
					Log.d(TAG, "getDateTime == 0");
					savelog1=savelog1+"未保存";
				} else {
					// t is true while gpsTimer counts seconds since the last fix, up to about 300,
					// and time holds that count; the estimate is the fix time plus the elapsed
					// seconds, e.g. a fix stamped T with time = 42 gives T + 42000 ms.
					if (t) {
						long getDateTime = CommonConstant.gpsDataBean.getGpsDateTime() + (time * 1000);
						Date datagps = new Date(getDateTime);
						Date dataphone = new Date();
						// The estimate is accepted only when its hour and minute match the phone
						// clock; then the reply is status 0x01 with the formatted time from
						// gpsTimeResponse, otherwise status 0x03.
						if (datagps.getHours() == dataphone.getHours() && datagps.getMinutes() == dataphone.getMinutes()) {
							
							sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, gpsTimeResponse(ShareMethod.convertToTime(getDateTime)));
							savelog1=savelog1+getDateTime+"("+CommonConstant.gpsDataBean.getGpsDateTime()+")"+","+getDateTime+"(校验),";
						} else {
							byte[] b = new byte[] { 0x03 };// 系统时间
							sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, b);
							savelog1=savelog1+getDateTime+"(gps), "+time+" =》保存手机时间=";
						}
					} else {
						// No fix within the timer window gives status 0x02, the same as no fix at
						// all.
						byte[] b = new byte[] { 0x02 };// 校准时间
						sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, b);
						savelog1=savelog1+"t = false";
					}

				}
				savelog1=savelog1+"("+System.currentTimeMillis()+")\r\n";
				Common_method.savelog(savelog1, gps_log_name, true);
				break;
			// Queued 500 ms after a launcherStop broadcast. When this app is no longer in front,
			// the horizontal service is stopped unless the front package is in APP_LINK_PKG, and
			// the front package is reported with APP_CHANGED.
			case STOP_LAUNCHER:
				Log.d(TAG, "STOP_LAUNCHER1");
				if (ShareMethod.isDa(getApplicationContext()) == false) {
					Log.d(TAG, "STOP_LAUNCHER2");
					String CurrentPackageName = ShareMethod.getTopApp(getApplicationContext());
					boolean appBreak = false;
					if(!ShareMethod.isDa(getApplicationContext())){
						for (String packages : CommonConstant.APP_LINK_PKG) {
							if (packages.equals(CurrentPackageName)) {
								appBreak = true;
								break;
							}
						}
					}else{
						appBreak = true;
					}
					if(!appBreak){
						stopHorizontalService();
					}
					Log.d("DaDebug", "ddddd====" + ShareMethod.getTopApp(getApplicationContext()));
					sendSerMsg(NET_MESSAGE_APP_CHANGED, appChanged(ShareMethod.getTopApp(getApplicationContext())));
				}
				break;
			// Tells listeners to hide the launcher UI; any exception from the broadcast is
			// ignored.
			case STOP_CAST:
				try {
					Intent intent2 = new Intent();
					intent2.setAction("com.autonavi.launcherGone");
					sendBroadcast(intent2);

				} catch (Exception e) {

				}
				break;
			// Navigation frames carry two bytes: 0x01 followed by 0x02 for end or 0x01 for start.
			case NAVI_REPORT_END:
				byte [] startB=new byte []{0x01,0x02};
				sendSerMsg(NET_MESSAGE_NAVI_START, startB);
				break;
			case NAVI_REPORT_START:
				
				byte [] end=new byte []{0x01,0x01};
				sendSerMsg(NET_MESSAGE_NAVI_START, end);
				break;
				
			// The subtraction yields 0 for unlock, 1 for screen off and 2 for lock-on.
			case SCREEN_LOCKOFF:
			case SCREEN_DOWN:
			case SCREEN_LOCKON:
				sendScreenState(msg.what-SCREEN_LOCKOFF);
				break;
			// Queued 2 s after judgeScreenState sees a rotation change; the full state is sent
			// only if rotation still equals the recorded flag.
			case SCREEN_CHANGED:
				if(rotation == rotationFlag){
					sendScreenState(-1);
				}
				break;
			// Sends an APP_ILLEGAL frame with no payload and then falls through, so arg1 also
			// schedules a navigation start or end report.
			case NET_MESSAGE_APP_ILLEGAL:
			{				
				sendSerMsg(NET_MESSAGE_APP_ILLEGAL,null);
			}
				// 继续执行 900 的处理
			case 900:
				if (msg.arg1==1) {							
					this.sendEmptyMessageDelayed(NAVI_REPORT_START, NAVI_START_DELAYED_TIME);					
				}else{
					this.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	/**
	 * Callbacks from the socket layer: receiveMessage takes raw bytes, while deviceOpen and
	 * disconnect_notify track whether the link is up.
	 */
	IMessageCon iMessageCon = new IMessageCon() {
		private final Handler handler2 = new Handler();
		// Reads up to byte 11 of mes, so mes must hold at least 12 bytes.
		public void receiveMessage(int type, byte[] mes, int length) {
			byte comand[] = new byte[4];
			for (int i = 0; i < comand.length; i++) {
				comand[i] = mes[i + 4];

			}
			Common_method.bytesToInt(comand, 0);
			// Type 1 is an input event: the bytes go out over UDP with the current vehicle screen
			// width and height appended as two 4-byte ints, making the packet 8 bytes longer.
			if(type==1){
				byte[] mesScreen = new byte[mes.length+8];
				for (int i = 0; i < mes.length; i++) {
					mesScreen[i]=mes[i];
				}
				byte[] widthBytes=Common_method.InttoBytes(mDAScreenW);
				byte[] heightBytes=Common_method.InttoBytes(mDAScreenH);
				mesScreen[mesScreen.length-8]=widthBytes[0];
				mesScreen[mesScreen.length-7]=widthBytes[1];
				mesScreen[mesScreen.length-6]=widthBytes[2];
				mesScreen[mesScreen.length-5]=widthBytes[3];
				mesScreen[mesScreen.length-4]=heightBytes[0];
				mesScreen[mesScreen.length-3]=heightBytes[1];
				mesScreen[mesScreen.length-2]=heightBytes[2];
				mesScreen[mesScreen.length-1]=heightBytes[3];
				Socket_UDP.getInstance().Send_Input_Event(mesScreen);
			}else{
				// For other types, bytes 8 to 11 hold the frame's declared total length. A
				// mismatch with the received length means several frames arrived together, so
				// translateMsg splits them; e.g. 20- and 17-byte frames read as one 37-byte block
				// declare 20. Equal lengths go straight to judgeMsg, and any exception there is
				// only logged.
				byte lb[] = new byte[4];
				for (int i = 0; i < lb.length; i++) {
					lb[i] = mes[i + 8];
				}
				int len = Common_method.bytesToInt(lb, 0);

				if (len != length) {
					translateMsg(type, mes, length);
				} else {
					try {
						judgeMsg(type, mes, length);
					} catch (Exception e) {
						Log.d("DaDebug", "wo le ge qu de  zenm huishia ");
					}
				}
				
			}
			
			
		}

		// Only type 0, the server socket, is handled; other types are ignored.
		public void deviceOpen(int type, boolean open) {
			if (open) {
				switch (type) {

				case 0:
					// The flag is set before any send, since sendSerMsg sends nothing while
					// serSocketConnected is false.
					serSocketConnected = true;
					Log.d(TAG, "app server ==" + serSocketConnected);
					String getname = ShareMethod.getTopApp(DaService.this);
					// 通知主界面显示已连接
					sendMessageBroadCast(action, MESSAGE_CODE, CODE_CONNECTED);
					String savelog = "deviceOpen:\n--------------------------";
					Common_method.savelog(savelog, "smartphone.txt", true);
					// Asks the vehicle unit for its info; the reply is handled under
					// NET_MESSAGE_VEHICLE_INFO_RS in judgeMsg.
					sendSerMsg(NET_MESSAGE_VEHICLE_INFO_RQ, null);
					// If this app is in front and no launcher announcement has succeeded yet,
					// announce it now; the send result is kept so a later open does not repeat it.
					if (getname.equals(getPackageName()) && !mIsStartLauncherSuc) {
						mIsStartLauncherSuc = sendSerMsg(NET_MESSAGE_APP_CHANGED,
								appChanged(ApkPkg.PKG_NAME));
					}
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					Log.d(TAG, "app server ==" + serSocketConnected);
					// A closed server socket restarts listening at once and schedules
					// stopHorizontalHandler 3 s later, which tears down casting only if no new
					// connection has set the flag by then.
					serSocketConnected = false;
					if (!serSocketConnected) {
						connectService();
					}
					stopHorizontalHandler.sendEmptyMessageDelayed(0, 3000);

					break;
				default:
					break;
				}
			}
		}

		public void deviceClose(int type, boolean close) {
			if (close) {
				switch (type) {
				default:
					break;
				}
			}

		}

		@Override
		public void disconnect_notify(int type) {
			// Same handling as the closed case of deviceOpen: restart listening and check again in
			// 3 s.
			switch (type) {
			case 0:
				Log.d(TAG, "app server ==" + serSocketConnected);
				serSocketConnected = false;
				if (!serSocketConnected) {
					connectService();
				}
				stopHorizontalHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Runs 3 s after a disconnect; if serSocketConnected is still false it resets the mode fields,
	 * stops the horizontal service and tells the main UI the link is down, otherwise it does
	 * nothing.
	 */
	Handler stopHorizontalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!serSocketConnected) {
				daState = 0;
				stopHorizontalService();
				sendMessageBroadCast(action, MESSAGE_CODE, CODE_DISCONNECTED); // 发送广播给主界面未连接
				SharedPreferencesHelper.getInstace().putBooleanValue("screenStream", false);
				flagScreen = 0;

			}
			super.handleMessage(msg);
		}

	};
	private final Handler quitHandler = new Handler();
	// 每两秒检查一次屏幕方向
	Handler Senshand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			judgeScreenState(getApplicationContext());
			// Re-queues itself, so one message keeps the orientation check repeating every 2 s
			// until its messages are removed.
			Senshand.sendEmptyMessageDelayed(1, 2000);
		}
	};
	boolean daConnected = true;
	private void initSocket() {
		Socket_server.getInstance().Socket_server_init(iMessageCon);
		connectService();	
	}

	// 发送命令到主板
	public boolean sendSerMsg(int CommandId, byte[] message) {
		// Returns true only if the link is up and Socket_server reports the send as done;
		// otherwise the command is dropped, not queued.
		boolean banS = false;
		if(CommandId==NET_MESSAGE_VEHICLE_INFO_RQ){
			Log.d(TAG, "app send commandId ===" + CommandId);
		}	
		
		try {
			if (serSocketConnected) {
				byte sends[] = generateCommandService(CommandId, message);
				banS = Socket_server.getInstance().send(sends, 0);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return banS;
	}

	/**
	 * Sends the message bytes through Socket_client as given: no header is built, CommandId is not
	 * read, and message must not be null.
	 */
	public void sendPhoneMsg(int CommandId, byte[] message) {
		Socket_client.getInstance().send(message, message.length);
	}

	/**
	 * 生成固定的内部发送 公用数据
	 * 
	 * @param id
	 * @param message
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public byte[] generateCommandClient(int id, byte[] message) throws UnsupportedEncodingException {
		// Same layout as generateCommandService, but with MAGIC_NUMBER_PHONE_INTER in bytes 0 to 3
		// and no check byte, so bytes 12 to 15 stay 0.
		int length = 0;
		if (message != null) {
			length = message.length;
		}
		byte[] buf = new byte[length + 16];
		System.arraycopy(MAGIC_NUMBER_PHONE_INTER, 0, buf, 0, MAGIC_NUMBER_PHONE_INTER.length);
		byte[] bts = Common_method.InttoBytes(id);

		System.arraycopy(bts, 0, buf, 4, bts.length);

		bts = Common_method.InttoBytes(length + 16);

		System.arraycopy(bts, 0, buf, 8, bts.length);
		if (length > 0) {
			System.arraycopy(message, 0, buf, 16, length);
		}
		return buf;
	}

	/**
	 * 生成固定的发送公用数据
	 * 
	 * @param id
	 * @param message
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] generateCommandService(int id, byte[] message) throws UnsupportedEncodingException {
		// Builds a 16-byte header followed by the payload: magic in bytes 0 to 3, id at offset 4,
		// total length (payload plus 16) at offset 8 and a check byte at 12. A null or empty
		// payload gives a bare 16-byte frame; a 3-byte payload gives 19 bytes with 19 in the
		// length field.
		int length = 0;
		if (message != null) {
			length = message.length;
		}
		byte[] buf = new byte[length + 16];
		System.arraycopy(MAGIC_NUMBER, 0, buf, 0, MAGIC_NUMBER.length);
		byte[] bts = Common_method.InttoBytes(id);

		System.arraycopy(bts, 0, buf, 4, bts.length);

		bts = Common_method.InttoBytes(length + 16);
		
		System.arraycopy(bts, 0, buf, 8, bts.length);
		if (length > 0) {
			System.arraycopy(message, 0, buf, 16, length);
		}
		// The check value is computed while byte 12 is still 0 and then stored there; judgeMsg
		// compares byte 12 of incoming frames against the same function.
		byte bcc_value = ShareMethod.BCC_Check(buf);
		buf[12] = bcc_value;

		return buf;
	}
	/**
	 * 真正判断 具体 命令id的地方
	 * 
	 * @param type
	 * @param bs
	 * @param lengthx
	 */
	private void judgeMsg(int type, byte[] bs, int lengthx) {

		// A frame whose byte 12 does not equal BCC_Check over the whole frame is dropped without a
		// reply; accepted frames are logged in hex to smartphone.txt before dispatch.
		int commandId = 01;
		byte b = bs[12];
		byte[] bsave = bs;
		int length = lengthx;
		byte a = ShareMethod.BCC_Check(bsave);
		if (b == a) {

			byte comand[] = new byte[4];

			for (int i = 0; i < comand.length; i++) {
				comand[i] = bsave[i + 4];

			}
			commandId = Common_method.bytesToInt(comand, 0);
			Log.d(TAG, "app commandId===" + commandId);
			String logdata = "ReceiveMessage:" + Common_method.getHexString(bsave) + "\r\n";
			Common_method.savelog(logdata, "smartphone.txt", true);
			switch (commandId) {

			// Heartbeats are answered with a generic NET_MESSAGE_RS carrying the heartbeat id.
			case NET_MESSAGE_HEART_BREAK:
				byte[] bt3 = Common_method.InttoBytes(NET_MESSAGE_HEART_BREAK);
				sendSerMsg(NET_MESSAGE_RS, bt3);
				break;
			// Passes the first payload byte and the frame length to the UI handler, if one is set,
			// and replies with the 128-byte deviceState payload.
			case NET_MESSAGE_DEVICE_STATE_GET_RQ:
			{
				//获取设备状态
				Message stateMsg=new Message();
				stateMsg.what=0;
				stateMsg.arg1=bsave[16];
				stateMsg.arg2=length;
				stateMsg.obj="获取设备状态信息 ";
				if (actHandler!=null) {
					actHandler.sendMessage(stateMsg);
				}
				sendSerMsg(NET_MESSAGE_DEVICE_STATE_GET_RS, deviceState());
			}
				break;
			case NET_MESSAGE_DEVICE_STATE_GET_RS:
			{
				//获取设备状态应答
				Message state=new Message();
				state.what=0;
				state.arg1=bsave[16];
				state.arg2=length;
				state.obj="获取设备状态信息应答 "	;		
				if (actHandler!=null) {
					actHandler.sendMessage(state);

				}
				// Keeps the work-state byte the vehicle unit reported.
				workState=bsave[16];
			}
				break;
			// Payload byte 16 is the drive state; the provider row is marked connected with screen
			// 1 only while in mirror or smartphone mode (daState 1 or 2).
			case NET_MESSAGE_VEHICLE_TRAVEL_STATE:
				if(daState==1||daState==2){
					updateProvider(1, bsave[16], 1);
				}else{
					updateProvider(0, bsave[16], 0);
				}
				Message msg9 = new Message();
				msg9.what = 0;
				msg9.arg2 = bsave[16];
				msg9.arg1 = 15;
				msg9.obj = "车辆行驶状态";
				if (actHandler != null) {
					actHandler.sendMessage(msg9);
				}
				
				carState = bsave[16];
				break;
			// Payload: byte 16 gives a length N, the car type sits at 17 + N and a 17-byte
			// Bluetooth MAC starts at 19 + N. With N = 17 the type is byte 34 and the MAC is bytes
			// 36 to 52. A frame too short for the MAC ends in the catch, which logs the exception
			// text to the MAC file.
			case NET_MESSAGE_VEHICLE_INFO_RS:
				
				Log.d(TAG, "DA MAC Length===="+bsave[16]);
				carType = bsave[16 + 1 + bsave[16]];
				Log.d("HMIXM", "carType = " + carType);
				// The car type is broadcast 3 s later on serverHandler's thread.
				serverHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setAction("com.autonavi.umengCartype");
						intent.putExtra("carType", carType);
						sendBroadcast(intent);
						
					}
				}, 3000);
				// Keeps bytes 16 and 17 of the payload: the length N and the byte after it.
				carVehicleInfo[0] = bsave[16];
				carVehicleInfo[1] = bsave[17];
				// 获取车机蓝牙mac
				try {
					byte macByte[] = new byte[17];
					System.arraycopy(bsave, 19 + bsave[16], macByte, 0, 17);
					
					CommonConstant.daRecBlueToothMac = new String(macByte);
					// The MAC file is deleted first, so it holds only the latest car type and MAC.
					if(ShareMethod.fileExists("daBlueToothMac.txt")){
						ShareMethod.fileDel("daBlueToothMac.txt");
					}
					Common_method.savelog("车型: "+carType+" ;mac=" + new String(macByte), "daBlueToothMac.txt", true);

				} catch (Exception e) {
					Common_method.savelog(e.getMessage() + "", "daBlueToothMac.txt", true);
				}
				break;
			// With GPS on, the time reply is built later by serverHandler's SEND_GPSTIME case;
			// with GPS off, status 0x00 is sent at once. The outcome is logged either way.
			case NET_MESSAGE_GPS_DATETIME_RQ:
				String logGPS="GPS状态:";
				if (ShareMethod.gpsIsOPen(this)) {
					Message msg = new Message();
					msg.what = SEND_GPSTIME;
					serverHandler.sendMessage(msg);
					logGPS=logGPS+"开启";
				} else {
					byte[] bbs = new byte[] { 0x00 };
					sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, bbs);
					isGpsOpen=false;
					logGPS=logGPS+"关闭";

				}
				logGPS = logGPS +"("+System.currentTimeMillis()+")\r\n";
				Common_method.savelog(logGPS, gps_log_state_name, true);
				break;
				
			
			// Payload is two 4-byte ints, width at 16 and height at 20. They are acknowledged,
			// saved to preferences and followed by a GPS state frame: 0x00 when GPS is on, 0x01
			// when off.
			case NET_MESSAGE_MEDIA_STREAM_RESOLUTION:
				byte[] stream = new byte[8];
				for (int i = 0; i < stream.length; i++) {
					stream[i] = bsave[i + 16];
				}
				mDAScreenW = Common_method.bytesToInt(stream, 0);
				mDAScreenH = Common_method.bytesToInt(stream, 4);
				Log.d(TAG, "test=====mDAScreenW====" + mDAScreenW);
				Log.d(TAG, "test=====mDAScreenH====" + mDAScreenH);
				byte[] bt = Common_method.InttoBytes(NET_MESSAGE_MEDIA_STREAM_RESOLUTION);
				sendSerMsg(NET_MESSAGE_RS, bt);
				SharedPreferencesHelper.getInstace().putIntValue("SCREENX", mDAScreenW);
				SharedPreferencesHelper.getInstace().putIntValue("SCREENY", mDAScreenH);
				SharedPreferencesHelper.getInstace().putBooleanValue("screenStream", true);
				byte[] btss=new byte[1];
				if (ShareMethod.gpsIsOPen(this)) {
					btss[0] = 0x00;
					sendSerMsg(NET_MESSAGE_GPS_STATE, btss);
				} else {
					btss[0] = 0x01;
					sendSerMsg(NET_MESSAGE_GPS_STATE, btss);

				}
				// 保存车机屏幕尺寸
				try {
					// The size is written to screenStream.txt as x followed by the width and y
					// followed by the height, e.g. x1280y720, and broadcast as
					// com.autonavi.DAScreen. With an existing file, the new text is read back and
					// parsed; if either number is not above 0, the file is written and broadcast
					// once more. On any exception, the catch appends the size again and sends no
					// further broadcast.
					if (ShareMethod.fileExists("screenStream.txt")) {
						ShareMethod.fileDel("screenStream.txt");
						String logPIX = "x" + mDAScreenW + "y" + mDAScreenH;
						Common_method.savelog(logPIX, "screenStream.txt", true);
						Intent intent = new Intent();
						intent.setAction("com.autonavi.DAScreen");
						intent.putExtra("x", mDAScreenW);
						intent.putExtra("y", mDAScreenH);
						sendBroadcast(intent);
						String normalPix = ShareMethod.readSDFile("screenStream.txt");
						int normalX = Integer.parseInt(
								normalPix.substring(normalPix.indexOf("x") + 1, normalPix.indexOf("y")).trim());
						int normalY = Integer.parseInt(
								normalPix.substring(normalPix.indexOf("y") + 1, normalPix.length() - 1).trim());
						if (! ((normalX > 0) && (normalY > 0))) {
							ShareMethod.fileDel("screenStream.txt");
							String logPIX2 = "x" + mDAScreenW + "y" + mDAScreenH;
							Common_method.savelog(logPIX2, "screenStream.txt", true);
							Intent intent2 = new Intent();
							intent2.setAction("com.autonavi.DAScreen");
							intent2.putExtra("x", mDAScreenW);
							intent2.putExtra("y", mDAScreenH);
							sendBroadcast(intent2);
						} 
					} else {
                        Log.d("DaDebug","save screenStream no file");
                        Intent intent = new Intent();
						intent.setAction("com.autonavi.DAScreen");
						intent.putExtra("x", mDAScreenW);
						intent.putExtra("y", mDAScreenH);
						sendBroadcast(intent);
						String logPIX2 = "x" + mDAScreenW + "y" + mDAScreenH;
						Common_method.savelog(logPIX2, "screenStream.txt", true);
					}
				} catch (Exception e) {
					Log.d("DaDebug","save screenStream exception");
					String logPIX = "x" + mDAScreenW + "y" + mDAScreenH;
					Common_method.savelog(logPIX, "screenStream.txt", true);
					
				}
				break;
			// Replies with screen size, OS release, linux value, model and, if known, Bluetooth
			// MAC, all built by deviceInfoResponse.
			case NET_MESSAGE_CAPABILITY_GET_RQ:
				sendSerMsg(NET_MESSAGE_CAPABILITY_GET_RS, deviceInfoResponse());
				break;
			
			// Payload byte 16 picks the mode: 0 stop, 1 mirror, 2 smartphone. Each of these is
			// acknowledged with NET_MESSAGE_RS; any other value gets no reply and changes nothing.
			case NET_MESSAGE_WORK_MODE_CHANGE: {
				byte b11 = bs[16];
				byte bt1[] = new byte[1];
				switch (b11) {
				case 0:// stop
					Log.d(TAG, "NET_MESSAGE_WORK_MODE_CHANGE == 0 quit" + isQuit);
					stopHorizontalService();
					byte[] btStop = Common_method.InttoBytes(NET_MESSAGE_WORK_MODE_CHANGE);
					sendSerMsg(NET_MESSAGE_RS, btStop);
					// Leaving smartphone mode also reports navigation end after 250 ms.
					if (daState == 2) {
						serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
					}
					daState = 0; // 表示普通状态
					flagScreen = 0;
					isMirror = false;
					break;
				case 1:
					Log.d(TAG, "NET_MESSAGE_WORK_MODE_CHANGE == 1 quit" + isQuit);
					try {
						daState = 1;
						isMirror = true;
						bt1[0] = 0x01;
						byte[] btMirror = Common_method.InttoBytes(NET_MESSAGE_WORK_MODE_CHANGE);
						sendSerMsg(NET_MESSAGE_RS, btMirror);
						updateProvider(1, 0, 1);
						Intent intentNaviHide = new Intent();
						intentNaviHide.setAction("com.autonavi.launcherGone");
						sendBroadcast(intentNaviHide);
						// Mirror mode reloads the home apps and switches home through HomeManager;
						// any Exception or Error there is only logged, and the lock state is still
						// sent afterwards.
						mHManager.getHomeInfos();
						mHManager.switchHome(this);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "Exception=====");
					} catch (Error e) {
						Log.d(TAG, "Error=====");
					}
					logdata = "工作状态变化：mirror状态；锁屏状态:" + getScreenState() + "("
							+ System.currentTimeMillis() + ")\r\n";
					Common_method.savelog(logdata, log_file_name, true);
					Log.d(TAG, "NET_MESSAGE_WORK_MODE_CHANGE:" + logdata);
					sendScreenState(-1);
					break;
				case 2:
					Log.d(TAG, "NET_MESSAGE_WORK_MODE_CHANGE == 2 quit" + isQuit);
					// Both branches set the same state and differ only in their log text;
					// startMainIntent then brings the main activity forward when this app is not
					// in front.
					try {

						// 判断app是否为da
						if (ShareMethod.isDa(getApplicationContext())) {						
							updateProvider(1, 0, 1);
							daState = 2;
							isMirror = false;
							bt1[0] = 0x02;
							byte[] bts3 = Common_method.InttoBytes(NET_MESSAGE_WORK_MODE_CHANGE);
							sendSerMsg(NET_MESSAGE_RS, bts3);
							logdata = "工作状态变化：smartphone状态，DA；锁屏状态:" + getScreenState() + "("
									+ System.currentTimeMillis() + ")\r\n";
							Common_method.savelog(logdata, log_file_name, true);
							sendScreenState(-1);
							startMainIntent(500);
						} else {
							updateProvider(1, 0, 1);
							daState = 2;
							isMirror = false;
							bt1[0] = 0x02;
							byte[] bts3 = Common_method.InttoBytes(NET_MESSAGE_WORK_MODE_CHANGE);
							sendSerMsg(NET_MESSAGE_RS, bts3);
							logdata = "工作状态变化：smartphone状态，APP；锁屏状态:" + getScreenState() + "("
									+ System.currentTimeMillis() + ")\r\n";
							Common_method.savelog(logdata, log_file_name, true);
							sendScreenState(-1);
							startMainIntent(500);
						}

					} catch (Exception e) {

					}
					break;
				}
			}
				break;
			// Acknowledgements: the first four payload bytes are the acknowledged command id. An
			// ack of a GPS state frame while this app is in front triggers an APP_CHANGED for this
			// app; an ack of a work-mode change finishes a quit started by the launcherQuit
			// broadcast.
			case NET_MESSAGE_RS:
				byte[] dd = new byte[] { bs[16], bs[17], bs[18], bs[19] };
				Log.d(TAG, "receive NET_MESSAGE_RS == dd= " + Common_method.bytesToInt(dd, 0) + "bs=" + Common_method.getHexString(bs));
				if (NET_MESSAGE_GPS_STATE == Common_method.bytesToInt(dd, 0) && ShareMethod.isDa(getApplicationContext())) {
					sendSerMsg(NET_MESSAGE_APP_CHANGED, appChanged(ApkPkg.PKG_NAME));
				}
				if(NET_MESSAGE_WORK_MODE_CHANGE == Common_method.bytesToInt(dd, 0)){
					if(isQuit){
						isQuit = false;
						stopHorizontalService();
						daState = 0;
					}
				}
				break;
			// Toggles horizontal casting: starts HorizontalService in mirror form when flagScreen
			// is 0, and stops it otherwise.
			case NET_MESSAGE_FORCE_SWITCH_SCREEN: {

				byte[] bt2 = Common_method.InttoBytes(NET_MESSAGE_FORCE_SWITCH_SCREEN);
				sendSerMsg(NET_MESSAGE_RS, bt2);				
				if (flagScreen == 0) {
					startHorizontalService(true);
					flagScreen = 1;
				} else {
					// 关闭横屏
					stopHorizontalService();
					flagScreen = 0;
				}
			}
				break;
				
			// Byte 16 equal to 1 maps to the previous track and any other value to the next, sent
			// as CODE_ broadcasts.
			case NET_MESSAGE_TRACK_UP_DOWN: {
				byte[] btAuto = Common_method.InttoBytes(NET_MESSAGE_TRACK_UP_DOWN);
				sendSerMsg(NET_MESSAGE_RS, btAuto);
				if (1 == bs[16]) {
					sendMessageBroadCast(action, MESSAGE_CODE, CODE_MUSIC_PREV);
				} else {
					sendMessageBroadCast(action, MESSAGE_CODE, CODE_MUSIC_NEXT);
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	/** 
	 * 获取device状态
	 */
	private byte[] deviceState(){
		// Payload is 128 bytes: lock state, the saved screen value, the saved autoLock value, then
		// zeros; each int preference is cut to one byte.
		byte b1=(byte) getScreenState();//锁屏状态
		byte b2=(byte) SharedPreferencesHelper.getInstace().getIntValue("screen");//屏幕状态
		byte b3=(byte) SharedPreferencesHelper.getInstace().getIntValue("autoLock");
		byte bytes[]=new byte[128];
		bytes[0]=b1;
		bytes[1]=b2;
		bytes[2]=b3;
		
		return bytes;
	
	}
	/**
	 * Payload is the app kind from judgeAppPkg, the name length, then the name's default-charset
	 * bytes; e.g. a 5-byte name gives 7 bytes. The length takes one byte, so only its low 8 bits
	 * are sent.
	 */
	private byte[] appChanged(String changeName) {
		byte tt[] = changeName.getBytes();
		byte temp[] = new byte[tt.length + 2];
		byte answer[] = new byte[1];
		answer[0] = (byte) tt.length;
		byte answer2[]=new byte[1];
		answer2[0]=judgeAppPkg(changeName);
		System.arraycopy(answer2, 0, temp, 0, 1);
		System.arraycopy(answer, 0, temp, 1, 1);
		System.arraycopy(tt, 0, temp, 2, tt.length);
		return temp;
	}
	/**
	 * 当前app的类型
	 * DA：00
	 * 导航：01
	 * 三方：02
	 * @param name
	 * @return
	 */
	private byte judgeAppPkg(String name){
		byte b=2;
		if (name.equals(ApkPkg.PKG_NAME)) {
			b=0;
		}else if(name.equals(ApkPkg.NAVI_PKG_TOC)||name.equals("com.autonavi.cvc.app.aac")){
			b=1;
		}else{
			b=2;
		}
		return b;
	}
	/**
	 * Width is always the larger screen dimension and height the smaller, so the size is reported
	 * in landscape whatever the orientation. Length-prefixed strings follow: OS release, saved
	 * linux value, brand plus model, and the Bluetooth MAC only if known. E.g. lengths 1, 3 and 5
	 * put the length bytes at 8, 10 and 14 and give 20 bytes; a 17-byte MAC adds its length at 20
	 * and bytes 21 to 37.
	 */
	private byte[] deviceInfoResponse() {
		int p[] = ShareMethod.getDpi(this);
		int width, height;
		if (p[0] > p[1]) {
			width = p[0];
			height = p[1];
		} else {
			width = p[1];
			height = p[0];
		}
		String logdata = "x" + width + "y" + height;
		Common_method.savelog(logdata, "screenPIX.txt", true);
		Log.d(TAG, "send width===="+width);
		Log.d(TAG, "send height===="+height);
		String phonemodel=Build.BRAND+" "+Build.MODEL;
		String phonelinuxversion=SharedPreferencesHelper.getInstace().getValue("linux");
		boolean isBluetooth=false;
		byte[] bluetoothMacByte=null;		
		byte []ab=Build.VERSION.RELEASE.getBytes();
		byte[] am=phonemodel.getBytes();
		byte[] lv=phonelinuxversion.getBytes();
		
		if(App.deviceInfoBean.getBluetoothMac()!=null){
			isBluetooth=true;
			bluetoothMacByte=App.deviceInfoBean.getBluetoothMac().getBytes();

		}
		Common_method.savelog((isBluetooth?App.deviceInfoBean.getBluetoothMac():"null")+"\r\n", "bluetoothMac.txt", true);
		byte[] linuxV = new byte[1];
		linuxV[0] = (byte) lv.length;
		
		byte [] modeleL=new byte[1];
		modeleL[0] = (byte) am.length;
		
		byte[] sdkVersion=new byte[1];
		sdkVersion[0] = (byte) ab.length;
		
		byte[] bluetoothLength=new byte[1];
		bluetoothLength[0] = (byte) (isBluetooth?bluetoothMacByte.length:0);
		
		
		byte[] buf;
		if(isBluetooth){
			buf = new byte[8 + 1 + ab.length + 1+ lv.length + 1+ am.length + 1+bluetoothMacByte.length]; 
		}else {
			 buf = new byte[8 + 1 + ab.length + 1+ lv.length + 1+ am.length]; 
		}
		System.arraycopy(Common_method.InttoBytes(width), 0, buf, 0, Common_method.InttoBytes(width).length);
		System.arraycopy(Common_method.InttoBytes(height), 0, buf, 4, Common_method.InttoBytes(height).length);
		
		
		System.arraycopy(sdkVersion, 0, buf, 8, 1);
		System.arraycopy(ab, 0, buf, 9, ab.length);
		
		System.arraycopy(linuxV, 0, buf, 9+ab.length, 1);
		System.arraycopy(lv, 0, buf, 9 + ab.length+1, lv.length);

		System.arraycopy(modeleL, 0, buf, 9 + ab.length+ 1+ lv.length, 1);
		System.arraycopy(am, 0, buf, 9 + ab.length + 1+ lv.length + 1, am.length);
		
		if(isBluetooth){
			System.arraycopy(bluetoothLength, 0, buf, 9 + ab.length+ 1+ lv.length + 1+ am.length, 1);
			System.arraycopy(bluetoothMacByte, 0, buf, 9 + ab.length+ 1+ lv.length + 1+ am.length+1, bluetoothMacByte.length);
		}

		return buf;
	}

	/**
	 * Splits the formatted time at '-' into a date part and a time part. Payload: status 0x01,
	 * time length, time bytes, then date bytes with no length of their own, so a date of D bytes
	 * and a time of T bytes give 2 + T + D.
	 */
	private byte[] gpsTimeResponse(String dateFormat) {
		String dataTime[] = dateFormat.split("-");
		String date = dataTime[0];
		String time = dataTime[1];
		byte state[] = new byte[1];
		state[0] = 0x01;
		byte data[] = date.getBytes();
		byte answerTime[] = time.getBytes();
		byte timeLength[] = new byte[1];
		timeLength[0] = (byte) answerTime.length;
		byte temp[] = new byte[state.length + timeLength.length + data.length + answerTime.length];

		System.arraycopy(state, 0, temp, 0, 1);
		System.arraycopy(timeLength, 0, temp, 1, 1);
		System.arraycopy(answerTime, 0, temp, state.length + timeLength.length, answerTime.length);
		System.arraycopy(data, 0, temp, state.length + timeLength.length + answerTime.length, data.length);
		StringBuilder sbb=new StringBuilder();
		for (byte b:answerTime) {
			sbb.append(b);
		}


		return temp;
	}

	/**
	 * State 0 reports unlocked and clears mScreen; 1 and 2 report locked but return early when
	 * mScreen is already 1, so repeated off or lock events send one frame; -1 reads the current
	 * keyguard state and leaves mScreen alone.
	 */
	private void sendScreenState(int state) {
		byte b1 = 0;
		switch (state) {
		case 0:
			b1 = 0;
			mScreen = 0;
			break;
		case 1:
		case 2:
			b1 = 1;
			if (mScreen != b1) {
				mScreen = b1;
			} else {
				return;
			}
			break;
		case -1:
			b1 = (byte) getScreenState();
			break;
		}

		byte[] bs = new byte[2];

		try {
			// Sent only while linked and in mirror or smartphone mode. Byte 1 is the orientation:
			// 0 for rotations 1 and 3 (90 and 270 degrees), 1 for 0 and 2.
			if (serSocketConnected && daState != 0) {
				String time = "(" + System.currentTimeMillis() + ")\r\n";
				String logdata = "锁屏状态:" + b1 + ",rotation:" + rotation+time;
				Common_method.savelog(logdata, log_file_name, true);
				Log.d("HMIXM", logdata);
				// Refreshes rotation before it is encoded below.
				judgeScreenState(getApplicationContext());
				bs[0] = b1;

				if (rotation == 1 || rotation == 3) {
					bs[1] = (byte) 0x00;
				} else {
					bs[1] = (byte) 0x01;
				}

				sendSerMsg(NET_MESSAGE_SCREEN_LOCK_STATE, bs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void displayRecords() {
		String[] columns = new String[] { DALinkStatus.Status._ID, DALinkStatus.Status.CAR_CONNECT, DALinkStatus.Status.CAR_DRIVE, DALinkStatus.Status.SCREEN };
		Uri myUri = DALinkStatus.Status.CONTENT_URI;
		Cursor cur = getApplicationContext().getContentResolver().query(myUri, columns, null, null, null);
		if (cur.moveToFirst()) {
			String ids;
			String id_connect;
			String id_drive;
			String screen;
		
			do {
				ids = cur.getString(cur.getColumnIndex(DALinkStatus.Status._ID));			
				id_connect = cur.getString(cur.getColumnIndex(DALinkStatus.Status.CAR_CONNECT));
				id_drive = cur.getString(cur.getColumnIndex(DALinkStatus.Status.CAR_DRIVE));
				screen = cur.getString(cur.getColumnIndex(DALinkStatus.Status.SCREEN));
			
			} while (cur.moveToNext());
		}
	}
	/**
	 * True when the provider holds at least one row; a null cursor counts as none, and an opened
	 * cursor is closed before returning.
	 */
	private boolean queryRecords(){
		String[] columns = new String[] { DALinkStatus.Status._ID, DALinkStatus.Status.CAR_CONNECT, DALinkStatus.Status.CAR_DRIVE, DALinkStatus.Status.SCREEN };
		Cursor cur = this.getContentResolver().query(DALinkStatus.Status.CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			try {
				return cur.getCount() > 0;
			} finally {
				cur.close();
			}
		} else {
			return false;
		}
	}
	private void insertRecord(int car_connect, int car_drive, int screen) {
		ContentValues values = new ContentValues();
		values.put(DALinkStatus.Status.CAR_CONNECT, car_connect);
		values.put(DALinkStatus.Status.CAR_DRIVE, car_drive);
		values.put(DALinkStatus.Status.SCREEN, screen);
		this.getContentResolver().insert(DALinkStatus.Status.CONTENT_URI, values);
	}

	private void updateRecord(int recNo, int car_connect, int car_drive, int screen) {
		Uri uri = ContentUris.withAppendedId(DALinkStatus.Status.CONTENT_URI, recNo);
		ContentValues values = new ContentValues();
		values.put(DALinkStatus.Status.CAR_CONNECT, car_connect);
		values.put(DALinkStatus.Status.CAR_DRIVE, car_drive);
		values.put(DALinkStatus.Status.SCREEN, screen);
		this.getContentResolver().update(uri, values, null, null);
	}
	/**
	 * Keeps a single status row: if any row exists, row id 1 is updated, otherwise a row is
	 * inserted. Callers pass 1 or 0 for connection and screen and the vehicle's drive byte.
	 */
	private void updateProvider(int car_connect, int car_drive, int screen) {
		if (this.queryRecords()) {
			updateRecord(1, car_connect, car_drive, screen);
		} else {
			insertRecord(car_connect, car_drive, screen);
		}

	}
	private void insertScreen(int sx, int sy) {
		ContentValues values = new ContentValues();
		values.put("SCREENX", sx);
		values.put("SCREENY", sy);
		this.getContentResolver().insert(DALinkStatus.Status.CONTENT_URI, values);
	}

	private void updateScreen(int recNo, int sx, int sy) {
		Uri uri = ContentUris.withAppendedId(DALinkStatus.Status.CONTENT_URI, recNo);
		ContentValues values = new ContentValues();
		values.put("SCREENX", sx);
		values.put("SCREENY", sy);
		this.getContentResolver().update(uri, values, null, null);
	}
	/**
	 * Same update-or-insert for the SCREENX and SCREENY columns.
	 */
	private void updateProvider(int sx, int sy) {
		if (this.queryScreen()) {
			updateScreen(1, sx, sy);
		} else {
			insertScreen(sx, sy);
		}
	}
	private boolean queryScreen() {
		String[] columns = new String[] { DALinkStatus.Status._ID, DALinkStatus.Status.CAR_CONNECT, DALinkStatus.Status.CAR_DRIVE, DALinkStatus.Status.SCREEN };
		Cursor cur = this.getContentResolver().query(DALinkStatus.Status.CONTENT_URI, columns, null, null, null);
		if (cur != null) {
			try {
				return cur.getCount() > 0;
			} finally {
				cur.close();
			}
		} else {
			return false;
		}
	}
	/**
	 * 发送广播给主界面控制车机连接状态
	 * 
	 * @param action
	 * @param message
	 * @param code
	 */
	public void sendMessageBroadCast(String action, String message, int code) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(message, code);
		sendBroadcast(intent);
	}
	/**
	 * Every action goes to the same receiver, whose onReceive tests the action against each case
	 * in turn.
	 */
	private void registerReceiver() {
		// 屏幕开关
		registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
		registerReceiver(receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
		registerReceiver(receiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		registerReceiver(receiver, new IntentFilter("android.intent.action.USER_PRESENT"));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
		registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		registerReceiver(receiver, new IntentFilter(Receiver.ACTION_USB_CONNECTED));
		registerReceiver(receiver, new IntentFilter(Receiver.ACTION_USB_DISCONNECTED));
		registerReceiver(receiver, new IntentFilter("android.net.wifi.p2p.STATE_CHANGED"));
		registerReceiver(receiver, new IntentFilter("android.net.wifi.p2p.CONNECTION_STATE_CHANGE"));
		registerReceiver(receiver, new IntentFilter("android.net.wifi.p2p.THIS_DEVICE_CHANGED"));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_EJECT));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_MOUNTED));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_BAD_REMOVAL));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_MEDIA_MOUNTED));
		// The link's own broadcasts come only from holders of the signature permission; the
		// navigation app's NaviStart and NaviEnd stay open to it.
		registerReceiver(receiver, new IntentFilter("com.autonavi.horizontalStop"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.view.prepared"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

		registerReceiver(receiver, new IntentFilter(Receiver.GPS));

		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_NAVI_START));

		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_NAVI_END));
		registerReceiver(receiver, new IntentFilter("com.autonavi.cvc.hud.AppStart"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_APP_QUIT), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.cvc.hud.Main"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_KEYBOARD_VISIBLE), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_KEYBOARD_GONE), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.launcherStart"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.launcherQuit"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.launcherStop"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.testGps"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.launcherScreen"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.appChange"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("android.intent.action.PACKAGE_REMOVED"));
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		registerReceiver(receiver, new IntentFilter("com.autonavi.horizontal2"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter("com.autonavi.horizontal"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver,  new IntentFilter(Receiver.BROADCAST_MES_VOICE_READY), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver,  new IntentFilter(Receiver.BROADCAST_MES_VOICE_READY_COMPLETE), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver,  new IntentFilter(Receiver.BROADCAST_MES_VOICE_COMPLETE), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver,  new IntentFilter("com.autonavi.appChange"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver,new IntentFilter(Receiver.HOME), CommonConstant.DA_BROADCAST_PERMISSION, null);

	}

	/**
	 * Broadcasts launcherGone only if a quit is still pending when it runs.
	 */
	private class appQuitRunnable implements Runnable {

		@Override
		public void run() {
			if(isQuit){
				Intent intent = new Intent();
				intent.setAction("com.autonavi.launcherGone");
				sendBroadcast(intent);
			}
			
		}
	}
	/**
	 * Reports foreground-app changes while linked in smartphone mode (daState 2). arg1 1 means the
	 * polling thread saw a package that is neither this app nor in APP_LINK_PKG; the package is
	 * checked again and, if still foreign, no report is flagged and no call is active, APP_ILLEGAL
	 * with 1 is sent, app_illegal is set and casting stops. arg1 0 sends APP_ILLEGAL with 0 and
	 * clears the flag.
	 */
	Handler appExitHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (serSocketConnected) {
				if (msg.arg1 == 1) {
					if (daState == 2) {
						String CurrentPackageName = ShareMethod.getTopApp(getApplicationContext());
						appBreak = false;
						if(!ShareMethod.isDa(getApplicationContext())){
							for (String packages : CommonConstant.APP_LINK_PKG) {
								if (packages.equals(CurrentPackageName)) {
									// An allowed app in front while an earlier report is still
									// flagged queues its withdrawal.
									if (SharedPreferencesHelper.getInstace().getBooleanValue("app_illegal")) {
										Message message = new Message();
										message.obj = CurrentPackageName;
										message.arg1 = 0;
										appExitHandler.sendMessageDelayed(message, 500);
									}
									appBreak = true;
									break;
								}
							}
						}else{
							appBreak = true;
						}
						if (!appBreak) {
							if (!SharedPreferencesHelper.getInstace().getBooleanValue("app_illegal") && !isCalling) {
								byte bt[] = new byte[1];
								bt[0] = (byte) msg.arg1;
								sendSerMsg(NET_MESSAGE_APP_ILLEGAL, bt);
								SharedPreferencesHelper.getInstace().putBooleanValue("app_illegal", true);
								stopHorizontalService();
							}
						}
					}
				} else {
					if (daState == 2) {
						byte bt[] = new byte[1];
						bt[0] = (byte) msg.arg1;
						sendSerMsg(NET_MESSAGE_APP_ILLEGAL, bt);
						SharedPreferencesHelper.getInstace().putBooleanValue("app_illegal", false);
					}

				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Polls the foreground package every 500 ms. A package other than this app and outside
	 * APP_LINK_PKG queues an arg1 1 message while in smartphone mode; an allowed one queues arg1 0
	 * while app_illegal is set. appExitHandler acts on them 500 ms later on the main thread.
	 */
	public class judgeTopAppThread extends Thread {
		String CurrentPackageName;

		@Override
		public void run() {

			// destroyed is volatile, so the write in onDestroy is seen by this thread.
			while (!destroyed) {
				CurrentPackageName = ShareMethod.getTopApp(getApplicationContext());
				if (!TextUtils.isEmpty(CurrentPackageName)) {
					appBreak = false;
					if(!ShareMethod.isDa(getApplicationContext())){
						for (String packages : CommonConstant.APP_LINK_PKG) {
							if (packages.equals(CurrentPackageName)) {
								if (SharedPreferencesHelper.getInstace().getBooleanValue("app_illegal")) {
									Message message = new Message();
									message.obj = CurrentPackageName;
									message.arg1 = 0;
									appExitHandler.sendMessageDelayed(message, 500);
								}
								appBreak = true;
								break;
							}
						}
					}else{
						appBreak = true;
					}
					if (!appBreak) {
						if (daState == 2) {
							Message message = new Message();
							message.obj = CurrentPackageName;
							message.arg1 = 1;
							appExitHandler.sendMessageDelayed(message, 500);
							appBreak = false;
						}
					} else {
						if (SharedPreferencesHelper.getInstace().getBooleanValue("app_illegal")) {
							Message message = new Message();
							message.obj = CurrentPackageName;
							message.arg1 = 0;
							appExitHandler.sendMessageDelayed(message, 500);
						}
					}

					try {
						sleep(500);
					} catch (InterruptedException e) {
						Log.d(TAG, "DA TopThread start InterruptedException");
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Inner class, so it acts on this service's fields and sends frames through sendSerMsg.
	 */
	public class Receiver extends BroadcastReceiver {
		public static final String ACTION_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";

		public static final String ACTION_MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED";

		public static final String ACTION_SHUTDOWN = "";
		public static final String ACTION_USB_CONNECTED = "android.hardware.action.USB_CONNECTED";
		public static final String ACTION_USB_DISCONNECTED = "android.hardware.action.USB_DISCONNECTED";
		public static final String ACTION_RECEIVER = "com.autonavi.cvc.app.da.Receiver";
		private static final String BROADCAST_GPS = "com.autonavi.gps";
		private static final String APP_PACKAGE_NAME = "package_name";
		private static final String GPS = "android.location.PROVIDERS_CHANGED";
		private final static String BROADCAST_MES_VOICE_COMPLETE = "com.autonavi.cvc.hud.VoiceComplete";
		private final static String BROADCAST_MES_VOICE_READY_COMPLETE = "com.autonavi.cvc.hud.VoiceReadyComplete";
		private final static String BROADCAST_MES_VOICE_READY = "com.autonavi.cvc.hud.VoiceReady";
		private final static String BROADCAST_MES_NAVI_START = "com.autonavi.cvc.hud.NaviStart";
		private final static String BROADCAST_MES_NAVI_END = "com.autonavi.cvc.hud.NaviEnd";
		private final static String BROADCAST_MES_APP_QUIT = "com.autonavi.cvc.hud.AppQuit";
		private final static String BROADCAST_MES_KEYBOARD_VISIBLE = "com.autonavi.cvc.hud.keyboardVisible";
		private final static String BROADCAST_MES_KEYBOARD_GONE = "com.autonavi.cvc.hud.keyboardGone";
		private final static String HOME = "com.autonavi.home";
		@Override
		public void onReceive(Context context, Intent intent) {

			// Looks up the finished download by its id, keeps the file name after the last '/',
			// stores 11 under that name and, for the listed apk names, sets app_download_complete
			// to 2 in the matching link_app row; a local URI ending in /kaola.apk gives kaola.apk
			// and row kaola.
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				Toast.makeText(DaService.this, "下载完成！", Toast.LENGTH_LONG).show();

				String filename = "";
				DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
				Cursor c = dManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					filename = c.getString(columnIndex);

				}
				int a = filename.lastIndexOf("/") + 1;
				filename = filename.substring(a, filename.length());// 只保留文件名

				SharedPreferencesHelper.getInstace().putIntValue(filename, 11);
				Log.d("DaDebug", "filename===" + filename);
				if (filename.equals("aac.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "aac" });
				}
				if (filename.equals("AQI.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "AQI" });
				}
				if (filename.equals("ttpod.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "ttpod" });
				}
				if (filename.equals("kaola.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "kaola" });
				}
				if (filename.equals("DA.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "da_pan" });
				}
				if (filename.equals("duoting.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "duoting" });
				}
				if (filename.equals("qingting.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "qingting" });
				}
				if (filename.equals("navigator.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "navigator" });
				}
				if (filename.equals("kuwo.apk")) {

					ContentValues values = new ContentValues();
					values.put("app_download_complete", "2");
					DBHelper.getInstance().update("link_app", values, "app_name=?", new String[] { "kuwo" });
				}
				System.out.println("======文件名称=====" + filename);

				File file = new File(filename.replace("file://", ""));
			}

			// GPS provider changes are reported as 0x00 when GPS is on and 0x01 when off, the same
			// encoding the resolution handler uses.
			if (intent.getAction().equals(GPS)) {
				byte[] b = new byte[1];
				if (ShareMethod.gpsIsOPen(DaService.this)) {
					b[0] = 0x00;
					sendSerMsg(NET_MESSAGE_GPS_STATE, b);
				} else {
					b[0] = 0x01;
					sendSerMsg(NET_MESSAGE_GPS_STATE, b);
				}
			}

			if (intent.getAction().equals("com.autonavi.horizontal")) {
			}
			if (intent.getAction().equals("com.autonavi.horizontal2")) {
			}
			// Runs the same GPS time path as a NET_MESSAGE_GPS_DATETIME_RQ frame, started by
			// broadcast instead.
			if (intent.getAction().equals("com.autonavi.testGps")) {
				if (ShareMethod.gpsIsOPen(DaService.this)) {
					Message msg = new Message();
					msg.what = SEND_GPSTIME;
					serverHandler.sendMessage(msg);
				} else {
					byte[] bbs = new byte[] { 0x00 };
					sendSerMsg(NET_MESSAGE_GPS_DATETIME_RS, bbs);
					isGpsOpen=false;

				}
			}

			// The send result decides whether deviceOpen still needs to announce this app later.
			if (intent.getAction().equals("com.autonavi.launcherStart")) {
				Log.d(TAG, "receive  broadcast com.autonavi.launcherStart");
				mIsStartLauncherSuc = sendSerMsg(NET_MESSAGE_APP_CHANGED, appChanged(ApkPkg.PKG_NAME));
			}
			if (intent.getAction().equals("com.autonavi.launcherStop")) {
				Log.d(TAG,"com.autonavi.launcherStop");
				serverHandler.sendEmptyMessageDelayed(STOP_LAUNCHER, 500);
			}
			// A home press reports APP_ILLEGAL 1 and sets the flag, as appExitHandler does for a
			// foreign app, and stops casting.
			if(intent.getAction().equals(HOME)){
				Log.d(TAG,"com.autonavi.HOME");
				byte [] bs=new byte[1];
				bs[0]=0x01;
				sendSerMsg(NET_MESSAGE_APP_ILLEGAL, bs);
				SharedPreferencesHelper.getInstace().putBooleanValue("app_illegal", true);
				stopHorizontalService();
			}			
			
			// Removing this app's package clears the provider row.
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				Log.d(TAG, "ACTION_PACKAGE_REMOVED");
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName.equals(ApkPkg.PKG_NAME)) {
					updateProvider(0, 0, 0);
				}
			}

			// Outside smartphone mode the launcher UI is hidden at once. In smartphone mode the
			// vehicle unit is asked to stop (work mode 0) and isQuit is set; the teardown waits
			// for its NET_MESSAGE_RS in judgeMsg.
			if (intent.getAction().equals("com.autonavi.launcherQuit")) {
				Log.d(TAG, "com.autonavi.launcherQuit"+daState);
				if (daState != 2) {
					Intent intents = new Intent();
					intents.setAction("com.autonavi.launcherGone");
					sendBroadcast(intents);

				} else {
					if(daState == 2){
						serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
					}
					byte bytes[] = new byte[1];
					bytes[0] = 0x00;
					sendSerMsg(NET_MESSAGE_WORK_MODE_CHANGE, bytes);
					isQuit = true;
				}

			}
			if (intent.getAction().equals("com.autonavi.horizontalStop")) {
			}
			// Reports the package named in the pkg extra to the vehicle unit.
			if (intent.getAction().equals("com.autonavi.appChange")) {

				sendSerMsg(NET_MESSAGE_APP_CHANGED, appChanged(intent.getStringExtra("pkg")));

			}
			if (intent.getAction().equals("com.autonavi.cvc.hud.Main")) {
				Intent in = new Intent();
				in.setClassName(ApkPkg.PKG_NAME, "com.autonavi.cvc.app.da.ui.activity.MainActivity");
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);
			}
			
			// Only the two navigation packages count, and only in smartphone mode; start is
			// reported after 600 ms.
			if (intent.getAction().equals(BROADCAST_MES_NAVI_START)) {
				Log.d(TAG,"BROADCAST_MES_NAVI_START" + intent.getStringExtra(APP_PACKAGE_NAME));
				if ((intent.getStringExtra(APP_PACKAGE_NAME).equals(ApkPkg.NAVI_PKG_TOC)||intent.getStringExtra(APP_PACKAGE_NAME).equals("com.autonavi.cvc.app.aac"))&&daState==2) {
					serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_START, NAVI_START_DELAYED_TIME);
				}
			}
			if (intent.getAction().equals(BROADCAST_MES_NAVI_END)) {
				Log.d(TAG,"BROADCAST_MES_NAVI_START" + intent.getStringExtra(APP_PACKAGE_NAME));
				if ((intent.getStringExtra(APP_PACKAGE_NAME).equals(ApkPkg.NAVI_PKG_TOC)||intent.getStringExtra(APP_PACKAGE_NAME).equals("com.autonavi.cvc.app.aac"))&&daState==2) {
					serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
				}
			}
			if (intent.getAction().equals("com.autonavi.view.prepared")) {
			}
			// Any Wi-Fi connection restarts listening, which connectService skips while already
			// linked.
			if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {
						connectService();
					}
				}
			}
			// Starts this service again through an explicit intent.
			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
				Intent i = new Intent("android.intent.action.RUN");
				i.setClass(context, DaService.class);
				context.startService(i);
			}
			// Screen and lock events are forwarded only outside mode 0, through delayed messages
			// that become sendScreenState states 2 for screen on, 1 for screen off and 0 for
			// unlock.
			if (intent.getAction().equals("android.intent.action.SCREEN_ON")&& daState != 0) {
				Log.d("DA", "屏幕锁定");
				
					if (flagScreen == 1) {
					}
					String time = "(" + System.currentTimeMillis() + ")\r\n";
					Common_method.savelog("Lock:" + 0 + time, log_file_name, true);
					Message message = new Message();
					message.what = SCREEN_LOCKON;
					serverHandler.sendMessageDelayed(message, 500);
				

			}

			if (intent.getAction().equals("android.intent.action.SCREEN_OFF")&& daState != 0) {
				// 0 未锁屏 1锁屏
				Log.d("DA", "屏幕关闭");
					if (flagScreen == 1) {
					}

					String time = "(" + System.currentTimeMillis() + ")\r\n";
					Common_method.savelog("Lock:" + 0 + time, log_file_name, true);
					Message message = new Message();
					message.what = SCREEN_DOWN;
					serverHandler.sendMessageDelayed(message, 500);

			}
			if (intent.getAction().equals("android.intent.action.USER_PRESENT") && daState != 0) {
				// 0 未锁屏 1锁屏
				Log.d("DA", "屏幕解锁");
					/* 解锁的时候发送 */
					if (flagScreen == 1) {
					}
					String time = "(" + System.currentTimeMillis() + ")\r\n";
					Common_method.savelog("Lock:" + 0 + time, log_file_name, true);
					// Unlock waits 1.5 s, longer than the 500 ms used for screen on and off.
					Message message = new Message();
					message.what = SCREEN_LOCKOFF;
					serverHandler.sendMessageDelayed(message, 1500);

			}

			if (intent.getAction().equals(ACTION_MEDIA_EJECT)) {

			}
			if (intent.getAction().equals(ACTION_MEDIA_MOUNTED)) {

			}
			if (intent.getAction().equals(ACTION_USB_CONNECTED)) {

			}
			// 充电时
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// Plugging into USB retries listening when not linked; any exception is ignored.
				int usbState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				if (usbState == BatteryManager.BATTERY_PLUGGED_USB) {
					// USB 充电时重连
					try {
						if (!serSocketConnected) {
							connectService();
						}
					} catch (Exception e) {

					}
				}
			}

			if (intent.getAction().equals(ACTION_USB_DISCONNECTED)) {

			}
			// On shutdown the vehicle unit is asked to stop, the provider row is cleared and
			// isShutDown is set.
			if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {

				isShutDown = true;
				// 关机时
				byte[] bs = new byte[1];
				bs[0] = 0x00;
				sendSerMsg(NET_MESSAGE_WORK_MODE_CHANGE, bs);
				updateProvider(0, 0, 0);
				String time = "(" + System.currentTimeMillis() + ")\r\n";
				Common_method.savelog("Lock:" + 1 + time, log_file_name, true);
			}
		}
	}
	boolean appBreak = false;
	/**
	 * Starts the server on port 9998 only while not linked, so calls from Wi-Fi, USB and
	 * disconnect events do nothing while the link is up.
	 */
	private void connectService() {
		if (!serSocketConnected) {
			Socket_server.getInstance().server_startup(9998);
		}
	}
	/**
	 * Does not stop HorizontalService directly; it broadcasts com.autonavi.horizontalStop with
	 * name set to stop for listeners to act on.
	 */
	public void stopHorizontalService() {
		hasTopApp=false;
		Intent intent2 = new Intent();
		intent2.setAction("com.autonavi.horizontalStop");
		intent2.putExtra("name", "stop");
		sendBroadcast(intent2);
	}
	public void startHorizontalService(boolean isMirror) {

		Intent mIntent = new Intent(this, HorizontalService.class);
		mIntent.putExtra("orientation", 0);
		mIntent.putExtra("isMirror", isMirror);
		startService(mIntent);

	}
	/**
	 * Returns 1 when the keyguard restricts input and 0 otherwise; lock reports send this byte.
	 */
	private int getScreenState() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		int screenState;
		if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
			// 未锁屏
			screenState = 0;
		} else {
			// 锁屏
			screenState = 1;
		}

		return screenState;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start registers the orientation listener and a new call-state listener again.
		Log.d(TAG, "service onStartCommand");

		mSensorManager.registerListener(this,mOrientationSensor,SensorManager.SENSOR_DELAY_NORMAL);
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		return super.onStartCommand(intent, START_STICKY, startId);

	}

	// 通话状态监听
	class OnePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and off-hook both count as a call; only idle clears the flag.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				isCalling = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				isCalling = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				isCalling = false;
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "service onDestroy");
		// Releases listeners and location, clears the provider row, ends the polling thread
		// through destroyed, then asks App to start the service again.
		mSensorManager.unregisterListener(this);
		updateProvider(0, 0, 0);
		unregisterReceiver(receiver);
		mDisplayManager.unregisterDisplayListener(displayListener);
		mAMapLocClient.onDestroy();
		destroyed = true;

		App.getInstance().startService(getApplicationContext());

		super.onDestroy();
	}

	/**
	 * The handler receives device-state and travel-state notices from judgeMsg and transaction 22
	 * from MyBinder; it must be set before a code 22 transaction arrives.
	 */
	public void setMessageHandler(Handler handler) {

		actHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Returns a new MyBinder on each bind; its getService gives same-process clients this
		// instance.
		IBinder ibibinder = null;
		if (ibibinder == null) {
			ibibinder = new MyBinder();
		}
		return ibibinder;
	}

	public class MyBinder extends Binder {

		public DaService getService() {

			return DaService.this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {

			// Code 22 forwards a message with what 333 to the UI handler; every transaction
			// returns false, so none is reported as handled.
			if (code == 22) {
				Message msg = new Message();
				msg.what = 333;
				sendMessge(msg);
			}

			return false;
		}
	}

	private void sendMessge(Message msg) {
		actHandler.sendMessage(msg);
	}

	String log_file_name="ScreenLock_Log.txt";
	String gps_log_name="GPS_Log.txt";
	String gps_log_state_name="GPS_Log_state.txt";
	// 拆分粘在一起的多条消息，逐条处理
	public void translateMsg(int type, byte mes[], int l) {
		// Walks the block frame by frame using each frame's length field at offset 8. It stops
		// when fewer than 12 bytes remain, or a length is under 16, exceeds the bytes left or runs
		// past the array; leftover bytes are dropped. E.g. l = 37 holding frames of 20 and 17: 20
		// bytes from offset 0, then 17 from offset 20, leaving 0.
		int length = l, tLen = 0, currentLen = 0, locationi = 0;
		byte[] mesT = mes;
		byte currentData[];
		while (length > 0) {
			if (tLen + 12 > mesT.length) {
				break;
			}
			currentLen = Common_method.bytesToInt(mesT, tLen + 8);
			if (currentLen < 16 || currentLen > length || tLen + currentLen > mesT.length) {
				break;
			}
			currentData = new byte[currentLen];
			for (int j = 0; j < currentLen; j++) {
				// On the first pass tLen is 0, so both branches copy the same bytes.
				if (locationi > 0) {
					currentData[j] = mesT[tLen + j];
				} else {
					currentData[j] = mesT[j];
				}
			}

			length = length - currentLen;
			tLen = tLen + currentLen;

			judgeMsg(type, currentData, currentData.length);
			locationi++;
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		HandlerSensorChanged(event);	
	}

	void HandlerSensorChanged(SensorEvent event) {
		judgeScreenState(getApplicationContext());
		
	}

	/**
	 * Reads the default display rotation (0 to 3). On a change it records the new value and queues
	 * SCREEN_CHANGED 2 s later, so one change gives one queued report however often the sensor
	 * fires.
	 */
	public void judgeScreenState(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		rotation = manager.getDefaultDisplay().getRotation();
		if (rotation != rotationFlag) {
			Message message = new Message();
			message.what = SCREEN_CHANGED;
			serverHandler.sendMessageDelayed(message, 2000);
			rotationFlag = rotation;

		}
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Each fix stores the phone time and the fix time. The first fix, or the first after
		// gpsTimer has stopped, sets t and starts a counting thread; later fixes reset the count
		// to 0.
		if(aMapLocation!=null){
			long curTime=System.currentTimeMillis();
			CommonConstant.gpsDataBean.setDateTime(curTime);
			CommonConstant.gpsDataBean.setGpsDateTime(aMapLocation.getTime());
			String log="保存gps时间："+aMapLocation.getTime()+"(系统时间："+curTime+")\r\n";
			Common_method.savelog(log, gps_log_name, true);
			if(!t){
				t=true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						gpsTimer();
					}
				}).start();
			}else{
				time=0;
			}
		}
	}

	long currentGpsTime,lastGpsTime;
	/**
	 * t and time are shared by the location callback, gpsTimer's thread and serverHandler's
	 * SEND_GPSTIME case.
	 */
	boolean t = false;
	long time = 0;
	// 记录距上次定位的秒数，超过 300 秒后停止
	private void gpsTimer() {
		// Counts about one per second; once the count passes 300 the loop clears t and ends, so
		// SEND_GPSTIME then treats the fix as too old.
		time=0;
		while(t){
			if(time>300){
				t=false;
				continue;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			time = time + 1;
		}
	}

	String provider;

	boolean isUSB = false;

	boolean isShutDown = false;



	public void createPhoneListener(View v) {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); // 取得电话服务
		telephony.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}
	/**
	 * Starts MainActivity at once if this app is not in front, and again after the given delay if
	 * it still is not; the callers here pass 500 ms.
	 */
	private void startMainIntent(long time){
		if(!ShareMethod.isDa(getApplicationContext())){
			Intent in = new Intent();
			in.setClassName(ApkPkg.PKG_NAME, "com.autonavi.cvc.app.da.ui.activity.MainActivity");
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
		}
		serverHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!ShareMethod.isDa(getApplicationContext())){
					Intent in = new Intent();
					in.setClassName(ApkPkg.PKG_NAME, "com.autonavi.cvc.app.da.ui.activity.MainActivity");
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}
			}
		}, time);
	}
}
