/*
 * Runs as a foreground Android service that links the phone to a car unit through a socket server.
 * Every outgoing command is framed with a 16-byte header, and incoming bytes arrive through
 * iMessageCon into translateMsg. translateMsg splits them into frames, checks each checksum and
 * dispatches by command id to replies, mode changes and calls to the bound client's
 * DaMessageCallback. The static work mode daState decides which screen, navigation and app reports
 * go out and whether a full wake lock is held. Broadcasts, display, sensor, location and
 * call-state listeners, a Handler and a polling thread for the foreground app all push updates
 * through sendSerMsg, while a bound client uses the AIDL stub to send frames and read DaInfo.
 */
package com.qualatra.nissanda.dautil.daconnector.msgserver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.deviceinfo.DeviceInfoBean;
import com.autonavi.cvc.app.da.deviceinfo.DeviceInfoUtils;
import com.autonavi.cvc.app.da.location.LocationHelper;
import com.autonavi.cvc.app.da.location.LocationInfo;
import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.source.HomeManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.audiomanager.AudioManager;
import com.autonavi.cvc.app.da.thirdpartyappmanager.thirdpartappinterface.IThirdPartyApp;
import com.autonavi.cvc.app.da.ui.activity.MainActivity;
import com.autonavi.cvc.app.da.util.FlowLog;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.qualatra.nissanda.dautil.DaUtil;
import com.qualatra.nissanda.dautil.daconnector.DaConnector;
import com.qualatra.nissanda.dautil.daconnector.DaMessage;
import com.qualatra.nissanda.dautil.daconnector.DaTouchEvent;
import com.qualatra.nissanda.dautil.daconnector.KeyEventListener;
import com.qualatra.nissanda.dautil.daconnector.horizontalService.HorizontalService;
import com.qualatra.nissanda.dautil.daconnector.model.DaInfo;
import com.qualatra.nissanda.dautil.daconnector.model.GpsDataBean;
import com.qualatra.nissanda.dautil.daconnector.socketserver.IMessageCon;
import com.qualatra.nissanda.dautil.daconnector.socketserver.Socket_server;
import com.qualatra.nissanda.dautil.daconnector.uibcserver.InputEvent_parse;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Date;
import java.util.List;

/**
 * Implements the location, sensor and key listener interfaces itself, so LocationHelper,
 * SensorManager and InputEvent_parse call straight into this instance.
 */
@SuppressLint("NewApi")
public class DaService extends Service implements LocationHelper.LocationListener,
		SensorEventListener, KeyEventListener {
	/**
	 * Snapshot of link state that getDaInfo hands to the bound client: screen size, stream flag,
	 * connection, car type and Linux version. It is filled from display events, car messages and
	 * updateProvider.
	 */
	private DaInfo daInfo = new DaInfo();
	private static final String TAG = "DA";
	/**
	 * Set by the bound client through setCallback and null until then, so every use checks for
	 * null first.
	 */
	DaMessageCallback mDaMessageCallback;

	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;

	private final BroadcastReceiver receiver = new Receiver();
	/**
	 * First four bytes of every command frame, written by generateCommandService.
	 */
	public static final byte[] MAGIC_NUMBER = { 0x1A, 0x1F, 0x1A, 0x1F };
	/**
	 * Static so other classes can read the link state without a service instance. deviceOpen sets
	 * it and deviceClose clears it, and sendSerMsg drops every frame while it is false.
	 */
	public static boolean serSocketConnected = false;
	/**
	 * Current work mode from DaMessage (not working, mirror or smartphone). Change it through
	 * setDaState so the wake lock follows the mode.
	 */
	public static int daState = 0;
	private LocationHelper locationHelper = null;

	Socket_server socket_server;
	String log_file_name = "ScreenLock_Log.txt";
	private HomeManager mHManager;

	DisplayManager mDisplayManager;
	PowerManager.WakeLock mWakeLock;// 防止手机睡眠CPU待机

	/**
	 * Statically shared flags. isCalling is kept by OnePhoneStateListener, and isHorizon tracks
	 * whether HorizontalService was started. hasTopApp is only ever cleared, in
	 * stopHorizontalService.
	 */
	public static boolean hasTopApp = false;
	public static boolean isCalling = false;
	public static boolean isHorizon = false;
	String gps_log_name = "GPS_Log.txt";
	String gps_log_state_name = "GPS_Log_state.txt";
	/**
	 * Set only in onDestroy; it ends the polling loop of judgeTopAppThread.
	 */
	private boolean isStop = false;

	/**
	 * Starts location updates only when both coarse and fine location are granted; otherwise it
	 * returns and locationHelper stays null. It is called from onBind and from the client's
	 * startLocating, so it can run more than once and calls addListener(this) each time.
	 */
	private void startLocation() {
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locationHelper = LocationHelper.getInstance();
			locationHelper.addListener(this);
			locationHelper.init(getApplicationContext());
			locationHelper.start();
		}
	}

	/**
	 * Registered with serverHandler, so its callbacks run on that Handler's thread. A removed
	 * display tears the session down and tells the launcher to quit. An added display records its
	 * size and marks the car connected with a stream.
	 */
	private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {

		@Override
		public void onDisplayRemoved(int displayId) {
			stopHorizontalService();
			updateProvider(false, false, false);
			setDaState(DaMessage.NOT_WORKING_STATE);
			quitLauncher();
		}

		@Override
		public void onDisplayChanged(int displayId) {
			Log.d(TAG, "onDisplayChanged=====" + displayId);
		}

		@Override
		public void onDisplayAdded(int displayId) {
			// getDisplay can return null for a display that is already gone; in that case the
			// previous size in daInfo is kept.
			Display display = mDisplayManager.getDisplay(displayId);
			Point point = new Point();
			if (display != null) {
				display.getSize(point);
				daInfo.setScreenWidth(point.x);
				daInfo.setScreenHeight(point.y);
			}
			updateProvider(true, false, true);
			Log.d(TAG, "onDisplayAdded=====" + displayId);
		}
	};

	@Override
	public void onCreate() {
		Log.e(TAG, "(DA.java:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + ")");
		// The wake lock is created before anything else because setDaState and onDestroy call
		// isHeld, acquire and release on it. FULL_WAKE_LOCK keeps both screen and CPU on while it
		// is held.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "dawakelockservice");

		// Registers the display listener that drives updateProvider when a display is added or
		// removed.
		initLockStateAndPhoneState();

		registerReceiver();

		// Creates the server on the control port and starts it listening; connection events then
		// arrive through iMessageCon.
		initSocket();

		daInfo.setLinuxVersion(ShareMethod.getLinuxVersion());
		ShareMethod.getDisplayMetrics(this);
		AudioManager.getInstance().init(getApplicationContext());
		// Posts an initial SCREEN_LOCKOFF after 1.5 s. It only reaches the car if by then the
		// socket is connected and the mode is not NOT_WORKING.
		Message message = new Message();
		message.what = SCREEN_LOCKOFF;
		serverHandler.sendMessageDelayed(message, 1500);
		mHManager = HomeManager.getInstance();
		mHManager.init(getApplicationContext().getPackageManager(),
				(ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
		// The orientation sensor is looked up here but registered only in onStartCommand.
		// mOrientationSensor can be null on a device without one.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (null != mSensorManager) {
			mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}

		// Polls the foreground app every 500 ms until onDestroy sets isStop.
		new judgeTopAppThread().start();

		RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.daremoteview);
		// 点击通知“退出”，发送广播
		Intent exitIntent = new Intent("navinfo.da.closeservice");
		// Tapping the close view sends the closeservice broadcast, which Receiver handles by
		// ending the session and stopping the service.
		PendingIntent closePi = PendingIntent.getBroadcast(getApplicationContext(), 0, exitIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.close_text, closePi);
		// 点击整个项跳转
		Intent notifyIntent = new Intent(this, MainActivity.class);
		PendingIntent remoteViewPi = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.remoteview_layout, remoteViewPi);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),
				MainActivity.channelId)
				.setContentTitle("Nissan").setContentText("互联服务").setShowWhen(false).setContent(mRemoteViews)
				.setSmallIcon(R.drawable.icon);
		Notification notification = mBuilder.build();
		// Foreground status with notification id 1 keeps the process at foreground priority; the
		// closeservice branch removes it with stopForeground(true).
		startForeground(1, notification);
	}

	private void initLockStateAndPhoneState() {
		mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
		mDisplayManager.registerDisplayListener(displayListener, serverHandler);
	}

	/**
	 * Broadcasts DaConnector.QUIT_LAUNCHER. It is sent when mirroring starts, when the display is
	 * removed and when the service is closed.
	 */
	private void quitLauncher() {
		Intent intent = new Intent();
		intent.setAction(DaConnector.QUIT_LAUNCHER);
		sendBroadcast(intent);
	}

	private void initSocket() {
		// 打开socket服务
		socket_server = new Socket_server(Socket_server.DA_CTRL_PORT, iMessageCon);

		connectService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "service onStartCommand");
		// Registers the sensor on every start command. Each orientation change then calls
		// onSensorChanged, which resends the screen state only if it changed.
		if (null != mSensorManager) {
			mSensorManager.registerListener(this, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		// Installs a new call-state listener on each start command; the listener keeps the static
		// isCalling flag that judgeTopAppThread checks.
		tm.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
		InputEvent_parse.getInstance().startInputEventService(getApplicationContext());
		InputEvent_parse.getInstance().addKeyDownListener(DaService.this);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		FlowLog.d("service onDestroy");
		if (null != mSensorManager) {
			mSensorManager.unregisterListener(this);
		}
		// Reports the car as disconnected to the client before the process ends.
		updateProvider(false, false, false);
		InputEvent_parse.getInstance().removeKeyDownListener(this);
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		super.onDestroy();
		isStop = true;
		// Ends the whole process, which also stops the polling thread and the GPS timer thread.
		System.exit(0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding also starts location, so fix times are available when the car asks for GPS time.
		startLocation();
		return daServiceAidlInterface;
	}

	/**
	 * Forwards a command and payload to the bound client. A RemoteException from a dead client is
	 * only logged.
	 */
	private void receiveMessage(int commandId, byte[] payload) {
		if (mDaMessageCallback != null) {
			try {
				mDaMessageCallback.receiveMessage(commandId, payload);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the wake lock in step with the mode: NOT_WORKING and MIRROR release it, SMARTPHONE
	 * acquires it without a timeout, and any other value only changes daState. The isHeld checks
	 * prevent a double acquire or a release of an unheld lock.
	 */
	void setDaState(int state) {
		switch (state) {
		case DaMessage.NOT_WORKING_STATE:
		case DaMessage.MIRROR_STATE:
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			break;
		case DaMessage.SMARTPHONE_STATE:
			if (mWakeLock != null && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
			break;
		}

		daState = state;
	}

	public void translateMsg(byte[] bs) {
		try {
			int lastLen = 0;
			// Each frame carries its total length as an int at offset 8, so the loop walks the
			// buffer frame by frame. For a 36-byte buffer holding a 20-byte and a 16-byte frame,
			// it reads 20 at offset 8 and copies bytes 0..19. It then reads 16 at offset 28,
			// copies bytes 20..35 and leaves lastLen at 36.
			while (lastLen < bs.length && bs.length >= lastLen + 8) {
				int len = Common_method.bytesToInt(bs, lastLen + 8);
				byte[] data = new byte[len];
				System.arraycopy(bs, lastLen, data, 0, len);
				lastLen += len;
				judgeReceiveMessage(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析指令
	 */
	private void judgeReceiveMessage(byte[] bs) {
		// A frame whose BCC byte at offset 12 does not match is ignored without any reply.
		if (verifyMsg(bs)) {
			int commandId = getCommandId(bs);
			String logdata = "ReceiveMessage:0x" + Integer.toHexString(commandId) + "\r\n";
			FlowLog.d(logdata);
			switch (commandId) {
			// GPS time query. With GPS on, the answer is built later on the Handler by
			// SEND_GPSTIME; with GPS off, a single zero byte is sent at once.
			case DaMessage.NET_MESSAGE_GPS_DATETIME_RQ:// GPS开关状态查询
				String logGPS = "GPS状态:";
				if (ShareMethod.gpsIsOPen(this)) {
					Message msg = new Message();
					msg.what = SEND_GPSTIME;
					serverHandler.sendMessage(msg);
					logGPS += "开启";
				} else {
					byte[] payload = new byte[1];
					payload[0] = (byte) 0x0;
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, payload);
					logGPS += "关闭";
				}
				logGPS += "(" + System.currentTimeMillis() + ")\r\n";
				Common_method.savelog(logGPS, gps_log_state_name, false);
				break;

			case DaMessage.NET_MESSAGE_CAPABILITY_GET_RQ:// 手机当前信息查询
				sendSerMsg(DaMessage.NET_MESSAGE_CAPABILITY_GET_RS, deviceInfoResponse());
				break;

			// Work mode change is acknowledged first with NET_MESSAGE_RS carrying the command id.
			// The new mode is then read from the first payload byte at offset 16.
			case DaMessage.NET_MESSAGE_WORK_MODE_CHANGE:// 工作状态更改
				byte[] payload = Common_method.InttoBytes(DaMessage.NET_MESSAGE_WORK_MODE_CHANGE);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, payload);
				byte state = bs[16];
				switch (state) {
				case DaMessage.NOT_WORKING_STATE:
					// daState is checked before setDaState overwrites it, so the navigation-end
					// report is scheduled only when leaving smartphone mode.
					if (DaService.daState == DaMessage.SMARTPHONE_STATE) {
						serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
					}
					setDaState(state);
					stopHorizontalService();
					break;
				// Mirror mode releases the wake lock, marks the car connected with a stream,
				// closes the launcher and switches the home app through HomeManager. Only then
				// does it log and report lock and rotation.
				case DaMessage.MIRROR_STATE:
					setDaState(state);
					updateProvider(true, false, true);
					quitLauncher();
					mHManager.getHomeInfos();
					mHManager.switchHome(this);
					logdata = "工作状态变化：mirror状态；" + "锁屏状态:" + getScreenState() + "(" + System.currentTimeMillis() + ")\r\n";
					Common_method.savelog(logdata, log_file_name, false);
					Log.d(TAG, "NET_MESSAGE_WORK_MODE_CHANGE:" + logdata);
					sendScreenState();
					break;
				// Smartphone mode holds the wake lock, reports screen state and brings this app's
				// launcher activity up after 500 ms.
				case DaMessage.SMARTPHONE_STATE:
					setDaState(state);
					updateProvider(true, false, true);
					sendScreenState();
					startMainIntent(500);
					break;
				default:
					break;
				}
				break;
			// Vehicle info layout from offset 16: Wi-Fi MAC length n, n MAC bytes, car type at
			// 17+n, Bluetooth MAC length m at 18+n, then m bytes from 19+n. With n = 17, the car
			// type is at 34, m at 35 and the Bluetooth MAC starts at 36. Lengths are signed bytes,
			// so a value above 127 gives a negative array size and translateMsg's catch drops the
			// frame.
			case DaMessage.NET_MESSAGE_VEHICLE_INFO_RS:// 匹配指令
				int daWifiMacLength = bs[16];
				byte[] daWifiMac = new byte[daWifiMacLength];
				System.arraycopy(bs, 17, daWifiMac, 0, daWifiMacLength);
				try {
					String daWifiMacString = new String(daWifiMac, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				int carTypeInt = bs[16 + daWifiMacLength + 1];
				daInfo.setCarType(carTypeInt);
				String carType = null;
				// Car types 1..CarTypeArray.length map to CarTypeArray[type - 1]; any other value
				// broadcasts a null carType.
				if (carTypeInt >= 1 && carTypeInt <= DaMessage.CarTypeArray.length) {
					carType = DaMessage.CarTypeArray[carTypeInt - 1];
				}

				Intent intent = new Intent();
				intent.setAction("com.autonavi.umengCartype");
				intent.putExtra("carType", carType);
				// Sent sticky, so a receiver registered later still gets the last car type.
				sendStickyBroadcast(intent);

				int daBtMacLength = bs[16 + daWifiMacLength + 2];
				byte[] daBtMac = new byte[daBtMacLength];
				System.arraycopy(bs, 16 + daWifiMacLength + 3, daBtMac, 0, daBtMacLength);
				try {
					String daBtMacString = new String(daBtMac, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// Heartbeat is answered with NET_MESSAGE_RS carrying the heartbeat id.
			case DaMessage.NET_MESSAGE_HEART_BREAK:
				byte[] bts = Common_method.InttoBytes(DaMessage.NET_MESSAGE_HEART_BREAK);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, bts);

				break;

			// Toggles the landscape service: it starts the service when isHorizon is false and
			// stops it otherwise.
			case DaMessage.NET_MESSAGE_FORCE_SWITCH_SCREEN:// 切换横屏服务
				byte[] horizontalAck = Common_method.InttoBytes(DaMessage.NET_MESSAGE_FORCE_SWITCH_SCREEN);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, horizontalAck);
				if (!isHorizon) {
					startHorizontalService(true);
				} else {
					stopHorizontalService();
				}
				break;

			case DaMessage.NET_MESSAGE_RS:
				byte[] resolution = new byte[4];
				resolution[0] = bs[16];
				resolution[1] = bs[17];
				resolution[2] = bs[18];
				resolution[3] = bs[19];

				break;
			// Stream size arrives as 8 payload bytes: width as an int at offset 16 and height at
			// offset 20. After the ack, the size is stored, the current GPS state is pushed and
			// InputEvent_parse receives the size.
			case DaMessage.NET_MESSAGE_MEDIA_STREAM_RESOLUTION:
				// 视频流大小
				byte[] data = new byte[8];
				System.arraycopy(bs, 16, data, 0, data.length);

				byte[] response = Common_method.InttoBytes(DaMessage.NET_MESSAGE_MEDIA_STREAM_RESOLUTION);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, response);

				daInfo.setScreenWidth(Common_method.bytesToInt(data, 0));
				daInfo.setScreenHeight(Common_method.bytesToInt(data, 4));
				daInfo.setScreenStream(true);

				byte[] btss = new byte[1];
				if (ShareMethod.gpsIsOPen(this)) {
					btss[0] = DaMessage.GPS_OPEN;
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_STATE, btss);

				} else {
					btss[0] = DaMessage.GPS_CLOSE;
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_STATE, btss);
				}
				InputEvent_parse.getInstance().setScreenStream(daInfo.getScreenWidth(), daInfo.getScreenHeight());
				break;

			// Track change: payload byte 1 means previous, and any other value, including 0, means
			// next.
			case DaMessage.NET_MESSAGE_TRACK_UP_DOWN:
				byte[] tss = Common_method.InttoBytes(DaMessage.NET_MESSAGE_TRACK_UP_DOWN);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, tss);
				int pre_next_or = bs[16];
				if (1 == pre_next_or) {
					AudioManager.getInstance().prev();
				} else {
					AudioManager.getInstance().next();
				}
				break;

			// Acknowledged even without a bound client; the first payload byte goes to the client
			// only when one is set.
			case DaMessage.NET_MESSAGE_VOICE_RECOGNITION_RQ:
				byte[] msg = Common_method.InttoBytes(commandId);
				sendSerMsg(DaMessage.NET_MESSAGE_RS, msg);
				if (mDaMessageCallback != null) {
					byte[] request = new byte[1];
					System.arraycopy(bs, 16, request, 0, 1);
					try {
						mDaMessageCallback.receiveMessage(DaMessage.NET_MESSAGE_VOICE_RECOGNITION_RQ, request);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reads the command id from bytes 4..7 through Common_method.bytesToInt, which is where
	 * generateCommandService writes it.
	 */
	private int getCommandId(byte[] bs) {
		byte[] commandByte = new byte[4];
		System.arraycopy(bs, 4, commandByte, 0, commandByte.length);
		return Common_method.bytesToInt(commandByte, 0);
	}

	/**
	 * 校验数据
	 */
	private boolean verifyMsg(byte[] bs) {
		// Recomputes BCC_Check over the received frame and compares the result with the byte
		// stored at offset 12.
		byte verify = bs[12];
		return verify == ShareMethod.BCC_Check(bs);
	}

	/**
	 * 设备信息响应
	 */
	private byte[] deviceInfoResponse() {
		// Builds the capability payload: width int at 0, height int at 4, then three
		// length-prefixed strings (Android release, Linux version, brand plus model). A fourth
		// string, the Bluetooth MAC, is added only when one is known. Each length is a single
		// byte, so only the low eight bits of a longer string's length are sent.
		DeviceInfoBean deviceInfoBean = DeviceInfoUtils.getDeviceInfo(getApplicationContext());
		int[] pix = ShareMethod.getDpi(this);
		int width = 0, height = 0;
		// The larger dimension is always reported as width, whatever the orientation: {1080, 2340}
		// gives width 2340 and height 1080.
		if (pix[0] > pix[1]) {
			width = pix[0];
			height = pix[1];
		} else {
			width = pix[1];
			height = pix[0];
		}
		String model = Build.BRAND + " " + Build.MODEL;
		String linuxVer = daInfo.getLinuxVersion();
		Log.e(TAG, "(DA.java:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + ")" + linuxVer);

		byte[] versionBytes = Build.VERSION.RELEASE.getBytes();
		byte[] modelBytes = model.getBytes();
		byte[] linuxVerBytes = new byte[0];
		int linuxVerBytesLength = 0;
		// A null Linux version is sent as length 0 with no bytes.
		if (linuxVer != null) {
			linuxVerBytes = linuxVer.getBytes();
			linuxVerBytesLength = linuxVerBytes.length;
		}
		boolean hasBlueTooth = false;
		byte[] bluetoothMacBytes = null;
		if (deviceInfoBean.getBluetoothMac() != null) {
			hasBlueTooth = true;
			bluetoothMacBytes = deviceInfoBean.getBluetoothMac().getBytes();
		}
		Common_method.savelog((hasBlueTooth ? deviceInfoBean.getBluetoothMac() : "null") + "\r\n", "bluetoothMac.txt",
				true);

		byte[] linuxVerLength = new byte[] { (byte) linuxVerBytesLength };
		byte[] modelLength = new byte[] { (byte) modelBytes.length };
		byte[] versionLength = new byte[] { (byte) versionBytes.length };
		byte[] blueLength = new byte[] { (byte) (hasBlueTooth ? bluetoothMacBytes.length : 0) };

		byte[] buf = null;
		if (hasBlueTooth) {
			// Size is 8 for the two ints plus one length byte per string. Release "9", no Linux
			// version and model "A B" give 8 + 1+1 + 1+0 + 1+3 = 15 bytes.
			buf = new byte[8 + 1 + versionBytes.length + 1 + linuxVerBytes.length + 1 + modelBytes.length + 1
					+ bluetoothMacBytes.length];
		} else {
			buf = new byte[8 + 1 + versionBytes.length + 1 + linuxVerBytes.length + 1 + modelBytes.length];
		}

		System.arraycopy(Common_method.InttoBytes(width), 0, buf, 0, Common_method.InttoBytes(width).length);
		System.arraycopy(Common_method.InttoBytes(height), 0, buf, 4, Common_method.InttoBytes(height).length);
		System.arraycopy(versionLength, 0, buf, 8, 1);
		System.arraycopy(versionBytes, 0, buf, 9, versionBytes.length);
		System.arraycopy(linuxVerLength, 0, buf, 9 + versionBytes.length, 1);
		System.arraycopy(linuxVerBytes, 0, buf, 9 + versionBytes.length + 1, linuxVerBytes.length);
		System.arraycopy(modelLength, 0, buf, 9 + versionBytes.length + 1 + linuxVerBytes.length, 1);
		System.arraycopy(modelBytes, 0, buf, 9 + versionBytes.length + 1 + linuxVerBytes.length + 1, modelBytes.length);
		// The Bluetooth block is appended only when a MAC is known; otherwise the buffer ends
		// right after the model.
		if (hasBlueTooth) {
			System.arraycopy(blueLength, 0, buf,
					9 + versionBytes.length + 1 + linuxVerBytes.length + 1 + modelBytes.length, 1);
			System.arraycopy(bluetoothMacBytes, 0, buf,
					9 + versionBytes.length + 1 + linuxVerBytes.length + 1 + modelBytes.length + 1,
					bluetoothMacBytes.length);
		}
		return buf;
	}

	/**
	 * GPS信息响应
	 */
	private byte[] gpsTimeResponse(String dateFormat) {

		// Expects at least one '-' in dateFormat. The text before the first '-' is the date, and
		// the text after it, up to any next '-', is the time. With no '-', indexing dateTime[1]
		// throws.
		String[] dateTime = dateFormat.split("-");
		String date = dateTime[0];
		String time = dateTime[1];
		byte[] gpsState = new byte[] { 0x01 };
		byte[] dateBytes = date.getBytes();
		byte[] timeBytes = time.getBytes();
		byte[] timeLength = new byte[] { (byte) timeBytes.length };
		// Byte 0 is the 0x01 state, byte 1 the time length, then the time bytes and the date
		// bytes. The date has no length byte and runs to the end of the payload.
		byte[] buf = new byte[2 + timeBytes.length + dateBytes.length];

		System.arraycopy(gpsState, 0, buf, 0, 1);
		System.arraycopy(timeLength, 0, buf, 1, 1);
		System.arraycopy(timeBytes, 0, buf, 2, timeBytes.length);
		System.arraycopy(dateBytes, 0, buf, 2 + timeBytes.length, dateBytes.length);
		StringBuilder builder = new StringBuilder();
		for (byte t : timeBytes) {
			builder.append(t);
		}
		return buf;
	}

	/**
	 * 发送锁屏、横竖屏状态
	 */
	private void sendScreenState() {
		// Sends a two-byte report (lock state, then landscape or portrait) only while connected
		// and outside NOT_WORKING mode. It is sent only when that pair differs from the last one
		// sent.
		try {
			if (serSocketConnected) {
				byte lock = getScreenState();

				byte[] bs = new byte[2];

				if (daState != DaMessage.NOT_WORKING_STATE) {
					int rotation = judgeScreenState(getApplicationContext());
					bs[0] = lock;
					// ROTATION_90 and ROTATION_270 are reported as landscape; 0 and 180 are
					// reported as portrait.
					if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
						bs[1] = DaMessage.SCREEN_LANDSCAPE;
					} else {
						bs[1] = DaMessage.SCREEN_PORTRAIT;
					}
					// phoneLockState and phoneRotationState cache the last pair sent and are not
					// reset on disconnect. After a reconnect the pair therefore goes out only if
					// it changed.
					if (phoneLockState != bs[0] || phoneRotationState != bs[1]) {
						phoneLockState = bs[0];
						phoneRotationState = bs[1];
						sendSerMsg(DaMessage.NET_MESSAGE_SCREEN_LOCK_STATE, bs);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送微服控制消息
	 * 
	 * @return true是发送成功，false是发送失败
	 */
	public boolean sendSerMsg(int commandId, byte[] payload) {
		// Returns true only when connected, a server exists and socket_server.send reports
		// success. Every other path, including an encoding exception, returns false.
		FlowLog.d("bruce log" + Integer.toHexString(commandId));
		try {
			if (serSocketConnected) {
				byte[] frame = generateCommandService(commandId, payload);
				if (socket_server != null) {
					if (socket_server.send(frame)) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 指令帧[4个字节幻数0x1A1F1A1F，4个字节命令号，4个字节帧总长度，第12字节为BCC校验，第16字节起为载荷]
	 */
	public static byte[] generateCommandService(int commandId, byte[] payload) throws UnsupportedEncodingException {
		// A null payload gives a bare 16-byte header. Bytes 13..15 stay zero, and the BCC is
		// computed while byte 12 is still zero, then written there. For a 1-byte payload, the
		// length field at offset 8 holds 17 and the payload byte sits at 16.
		int len = 0;
		if (payload != null) {
			len = payload.length;
		}
		byte[] buf = new byte[16 + len];
		System.arraycopy(MAGIC_NUMBER, 0, buf, 0, MAGIC_NUMBER.length);
		byte[] bts = Common_method.InttoBytes(commandId);
		System.arraycopy(bts, 0, buf, 4, bts.length);
		bts = Common_method.InttoBytes(16 + len);
		System.arraycopy(bts, 0, buf, 8, bts.length);

		if (len > 0) {
			System.arraycopy(payload, 0, buf, 16, len);
		}
		byte bcc_value = ShareMethod.BCC_Check(buf);
		buf[12] = bcc_value;
		return buf;
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		// The link's own broadcasts come only from holders of the signature permission.
		registerReceiver(receiver, new IntentFilter("navinfo.da.closeservice"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		// The screen, battery, Wi-Fi, shutdown, package and download broadcasts are registered
		// without a permission. All of them go to the same Receiver, which tells them apart by
		// action.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON)); // 开屏
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF)); // 锁屏
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); // 电池
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT)); // 解锁
		registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
		registerReceiver(receiver, new IntentFilter(Receiver.GPS));
		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_NAVI_START));
		registerReceiver(receiver, new IntentFilter(Receiver.BROADCAST_MES_NAVI_END));
		registerReceiver(receiver, new IntentFilter("com.qualatra.panasonic.quitsmartphonestate"), CommonConstant.DA_BROADCAST_PERMISSION, null);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_PACKAGE_REMOVED));
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Message codes for serverHandler. The SCREEN_ codes all lead to sendScreenState, and the
	 * NAVI_REPORT_ codes send the navigation start or end report.
	 */
	public static final int SCREEN_CHANGED = 2001;
	public static final int SCREEN_LOCKOFF = 2002;
	public static final int SCREEN_DOWN = 2003;
	public static final int SCREEN_LOCKON = 2004;
	public static final int SEND_GPSTIME = 0xCC;
	public static final int SMARTPHONE = 0xCA;
	public static final int STOP_CAST = 0xCB;
	public static final int NAVI_REPORT_END = 3000;
	public static final int NAVI_REPORT_START = 3001;
	/**
	 * Delays in milliseconds before the navigation start and end reports are sent.
	 */
	public static final int NAVI_START_DELAYED_TIME = 600;
	public static final int NAVI_DELAYED_TIME = 250;
	/**
	 * Created during construction without a Looper argument, so it is bound to the thread that
	 * builds the service. Delayed reports and display listener callbacks all run there.
	 */
	public Handler serverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCREEN_CHANGED: {
				sendScreenState();
			}
				break;
			case SCREEN_LOCKOFF:
			case SCREEN_DOWN:
			case SCREEN_LOCKON:
				sendScreenState();
				break;
			case STOP_CAST: {
				try {
					quitLauncher();
				} catch (Exception e) {
				}
			}
				break;
			case SEND_GPSTIME: {
				String logGPS = "GPS时间:";
				// Both times are zero when no location fix has been received; the phone clock is
				// then checked against itself and sent.
				if (gpsDataBean.getGpsDateTime() == 0 && gpsDataBean.getDateTime() == 0) {
					long _time = System.currentTimeMillis();
					Date gps_date = new Date(_time);
					Date phone_date = new Date();
					// Only hour and minute are compared, in the local time zone. Here both values
					// come from the phone clock, so they differ only if the minute turns between
					// the two reads.
					if (gps_date.getHours() == phone_date.getHours()
							&& gps_date.getMinutes() == phone_date.getMinutes()) {
						sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, gpsTimeResponse(ShareMethod.convertToTime(_time)));
						logGPS += _time + "(" + gpsDataBean.getGpsDateTime() + ")," + _time + "(校验),";
					} else {
						byte[] bss = { DaMessage.GPS_OPENED_TIME_ERROR };
						sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, bss);
						logGPS += _time + "(gps), " + time + " =》保存手机时间=";

					}
				} else if (t) {
					// Uses the phone time at receipt when the fix itself carries a zero time.
					long _time = gpsDataBean.getGpsDateTime() != 0 ? gpsDataBean.getGpsDateTime()
							: gpsDataBean.getDateTime();
					_time += (time * 1000);
					Date gps_date = new Date(_time);
					Date phone_date = new Date();
					if (gps_date.getHours() == phone_date.getHours()
							&& gps_date.getMinutes() == phone_date.getMinutes()) {
						sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, gpsTimeResponse(ShareMethod.convertToTime(_time)));
						logGPS += _time + "(" + gpsDataBean.getGpsDateTime() + ")," + _time + "(校验),";
					} else {
						byte[] bss = { DaMessage.GPS_OPENED_TIME_ERROR };
						sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, bss);
						logGPS += _time + "(gps), " + time + " =》保存手机时间=";

					}
				} else {
					// Once the timer has run out with no new fix, the answer is
					// GPS_OPENED_TIME_FAILED.
					byte[] bss = { DaMessage.GPS_OPENED_TIME_FAILED };
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_DATETIME_RS, bss);
					logGPS += "t = false";
				}
				logGPS += "(" + System.currentTimeMillis() + ")\r\n";
				Common_method.savelog(logGPS, gps_log_name, false);
			}
				break;
			case NAVI_REPORT_START: {
				// Both navigation reports use NET_MESSAGE_NAVI_START; the second byte separates
				// start (0x1) from end (0x2).
				byte[] bs = new byte[] { 0x1, 0x1 };
				sendSerMsg(DaMessage.NET_MESSAGE_NAVI_START, bs);
			}
				break;
			case NAVI_REPORT_END: {
				byte[] bs = new byte[] { 0x1, 0x2 };
				sendSerMsg(DaMessage.NET_MESSAGE_NAVI_START, bs);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each action is tested by its own if, so an intent runs only the branch for its action. The
	 * download branch can return early once it finds an install target.
	 */
	public class Receiver extends BroadcastReceiver {
		private static final String BROADCAST_MES_NAVI_START = "com.autonavi.cvc.hud.NaviStart";
		private static final String BROADCAST_MES_NAVI_END = "com.autonavi.cvc.hud.NaviEnd";
		private static final String APP_PACKAGE_NAME = "package_name";
		private static final String GPS = "android.location.PROVIDERS_CHANGED";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				Toast.makeText(context, "下载完成！", Toast.LENGTH_LONG).show();
				DownloadManager dMgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
				Cursor c = dMgr.query(query);
				if (c != null) {
					if (c.moveToFirst()) {
						String downloadFilePath = c
								.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						c.close();
						int subStart = downloadFilePath.lastIndexOf("/") + 1;
						String downloadFileName = downloadFilePath.substring(subStart, downloadFilePath.length());
						List<LinkedAppBean> appBeans = ThirdPartyAppManager.getInstance().getThirdPartApps();
						for (LinkedAppBean t : appBeans) {
							String fileName = t.getFileName();
							if (fileName.equals(downloadFileName)) {
								String s = downloadFilePath.replace("file://", "");
								Intent installIntent = new Intent("da_intent_download_install");
								installIntent.putExtra("apkpath", s);
								sendBroadcast(installIntent);
								return;
							}
						}
						if (downloadFileName.equals("mobile_app.apk")) {
							String s = downloadFilePath.replace("file://", "");
							Intent installIntent = new Intent("da_intent_download_install");
							installIntent.putExtra("apkpath", s);
							sendBroadcast(installIntent);
						}
					}
				}
			}
			// A provider change pushes the current GPS on/off state to the car; sendSerMsg drops
			// it while disconnected.
			if (intent.getAction().equals(GPS)) {
				byte[] bs = new byte[1];
				if (ShareMethod.gpsIsOPen(DaService.this)) {
					bs[0] = DaMessage.GPS_OPEN;
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_STATE, bs);
				} else {
					bs[0] = DaMessage.GPS_CLOSE;
					sendSerMsg(DaMessage.NET_MESSAGE_GPS_STATE, bs);
				}
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Log.d(TAG, "ACTION_PACKAGE_REMOVED");
				// The removed package name is the scheme-specific part of the package URI. Only
				// removal of this app's own package resets the provider state.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName.equals(getPackageName())) {
					updateProvider(false, false, false);
				}
			}
			// Leaves smartphone mode on request: schedules the navigation-end report, releases the
			// wake lock through setDaState and tells the car the mode is NOT_WORKING.
			if (intent.getAction().equals("com.qualatra.panasonic.quitsmartphonestate")) {
				Log.d(TAG, "com.qualatra.panasonic.quitsmartphonestate" + DaService.daState);
				serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
				byte[] bs = new byte[1];
				bs[0] = DaMessage.NOT_WORKING_STATE;
				setDaState(bs[0]);
				sendSerMsg(DaMessage.NET_MESSAGE_WORK_MODE_CHANGE, bs);
				stopHorizontalService();

			}
			if (intent.getAction().equals(BROADCAST_MES_NAVI_START)) {
				Log.d(TAG, "BROADCAST_MES_NAVI_START" + intent.getStringExtra(APP_PACKAGE_NAME));
				// Navigation start and end are forwarded only for ApkPkg.VUI_NAVIGATION and only
				// in smartphone mode, each after its own delay.
				if (intent.getStringExtra(APP_PACKAGE_NAME).equals(ApkPkg.VUI_NAVIGATION)
						&& daState == DaMessage.SMARTPHONE_STATE) {
					serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_START, NAVI_START_DELAYED_TIME);
				}

			}
			if (intent.getAction().equals(BROADCAST_MES_NAVI_END)) {
				Log.d(TAG, "BROADCAST_MES_NAVI_END" + intent.getStringExtra(APP_PACKAGE_NAME));
				if (intent.getStringExtra(APP_PACKAGE_NAME).equals(ApkPkg.VUI_NAVIGATION)
						&& daState == DaMessage.SMARTPHONE_STATE) {
					serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);

				}
			}

			// Once Wi-Fi reports CONNECTED, the server is started listening again.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {
						// 开启数据传送程序
						connectService();
					}
				}
			}

			// Full shutdown: drops foreground status, closes the launcher, asks the bound client
			// to stop, schedules the navigation-end report, sends NOT_WORKING and stops the
			// service. daState is assigned directly rather than through setDaState, so the wake
			// lock is left for onDestroy to release.
			if (intent.getAction().equals("navinfo.da.closeservice")) {
				stopForeground(true);
				quitLauncher();
				if (mDaMessageCallback != null) {
					try {
						mDaMessageCallback.stopService();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				serverHandler.sendEmptyMessageDelayed(NAVI_REPORT_END, NAVI_DELAYED_TIME);
				byte[] bs = new byte[1];
				bs[0] = DaMessage.NOT_WORKING_STATE;
				DaService.daState = bs[0];
				sendSerMsg(DaMessage.NET_MESSAGE_WORK_MODE_CHANGE, bs);
				stopHorizontalService();
				stopSelf();

			}

			// Screen on, screen off and user present are acted on only outside NOT_WORKING mode.
			// Each posts a Handler message, so sendScreenState reads the keyguard state after a
			// delay of 500 ms, 500 ms or 1500 ms rather than at broadcast time.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (daState != DaMessage.NOT_WORKING_STATE) {
					Log.d(TAG, "屏幕锁定");
					long time = System.currentTimeMillis();
					String s = "(" + time + ")\r\n";
					Common_method.savelog("Lock:0" + s, log_file_name, false);
					Message message = new Message();
					message.what = SCREEN_LOCKON;
					serverHandler.sendMessageDelayed(message, 500);
				}
			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (daState != DaMessage.NOT_WORKING_STATE) {
					Log.d(TAG, "屏幕关闭");
					long time = System.currentTimeMillis();
					String s = "(" + time + ")\r\n";
					Common_method.savelog("Lock:0" + s, log_file_name, false);
					Message message = new Message();
					message.what = SCREEN_DOWN;
					serverHandler.sendMessageDelayed(message, 500);
				}
			}
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (daState != DaMessage.NOT_WORKING_STATE) {
					Log.d(TAG, "屏幕解锁");
					long time = System.currentTimeMillis();
					String s = "(" + time + ")\r\n";
					Common_method.savelog("Lock:0" + s, log_file_name, false);
					Message message = new Message();
					message.what = SCREEN_LOCKOFF;
					serverHandler.sendMessageDelayed(message, 1500);
				}
			}

			// USB power while disconnected restarts the server listening; any exception from that
			// is swallowed.
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int usb = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				if (usb == BatteryManager.BATTERY_PLUGGED_USB) {
					try {
						if (!serSocketConnected) {
							connectService();
						}
					} catch (Exception e) {

					}

				}
			}
			// Shutdown sends work mode 0 and marks the car disconnected.
			if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
				byte[] bs = new byte[1];
				bs[0] = 0x0;
				sendSerMsg(DaMessage.NET_MESSAGE_WORK_MODE_CHANGE, bs);
				updateProvider(false, false, false);
				long time = System.currentTimeMillis();
				String s = "(" + time + ")\r\n";
				Common_method.savelog("Lock:1" + s, log_file_name, false);
			}

		}

	}

	/**
	 * Does nothing until initSocket has created the server. It is called again on Wi-Fi connect,
	 * on USB power and after every socket close.
	 */
	private void connectService() {
		if (socket_server != null) {
			socket_server.server_startup();
		}
	}

	/**
	 * Bridge from Socket_server: incoming bytes go to translateMsg, and open and close events
	 * drive the connection state.
	 */
	IMessageCon iMessageCon = new IMessageCon() {
		@Override
		public void receiveMessage(byte[] bs) {
			translateMsg(bs);
		}

		@Override
		public void disconnect_notify() {

		}

		@Override
		public void deviceOpen(Socket dev, boolean bOpen) {
			// On connect, marks the link up, notifies the client and requests vehicle info, which
			// is answered by NET_MESSAGE_VEHICLE_INFO_RS. It then queues a screen-state report and
			// reports any foreground app the polling thread has already seen.
			if (bOpen) {
				serSocketConnected = true;
				onCarConnect(true);
				Log.d(TAG, "app server ==" + serSocketConnected);
				Common_method.savelog("deviceOpen:\n--------------------------", "smartphone.txt", false);
				sendSerMsg(DaMessage.NET_MESSAGE_VEHICLE_INFO_RQ, null);
				serverHandler.sendEmptyMessage(SCREEN_CHANGED);

				if (!TextUtils.isEmpty(topApp)) {
					sendSerMsg(DaMessage.NET_MESSAGE_APP_CHANGED, DaUtil
							.pkgName2Bytes(getApplicationContext(), topApp));
				}
			}
		}

		@Override
		public void deviceClose(boolean bOpen) {
			// On close, the mode falls back to NOT_WORKING, which releases the wake lock. The
			// landscape service stops, the client is told and the server starts listening again.
			serSocketConnected = false;
			setDaState(DaMessage.NOT_WORKING_STATE);

			stopHorizontalService();
			onCarConnect(false);
			connectService();
		}

	};

	/**
	 * Stops HorizontalService by broadcast rather than stopService, and clears isHorizon so the
	 * next FORCE_SWITCH_SCREEN starts the service again.
	 */
	public void stopHorizontalService() {
		hasTopApp = false;
		Intent intent = new Intent();
		intent.setAction(HorizontalService.HORIZONTAL_INTENT);
		intent.putExtra("name", "stop");
		sendBroadcast(intent);
		isHorizon = false;
	}

	/**
	 * Starts HorizontalService with a landscape orientation extra and the mirror flag, then sets
	 * isHorizon.
	 */
	public void startHorizontalService(boolean isMirror) {
		Intent intent = new Intent(this, HorizontalService.class);
		intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		intent.putExtra("isMirror", isMirror);
		startService(intent);
		isHorizon = true;
	}

	/**
	 * Last lock and rotation bytes sent; 0x0F is the starting value that sendScreenState compares
	 * against.
	 */
	byte phoneLockState = 0x0F;
	byte phoneRotationState = 0x0F;
	/**
	 * Last foreground package seen by judgeTopAppThread, also reported when the car connects.
	 */
	String topApp = null;

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Every sensor event goes through the change check in sendScreenState, so only a new
		// rotation or lock state reaches the car.
		sendScreenState();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Last package name given by the client through appChange. judgeTopAppThread reports this app
	 * as foreground only when innerApk equals this app's package name.
	 */
	String innerApk = null;
	/**
	 * Binder returned by onBind. It lets the client send frames, register its callback, start
	 * location, report an app change and read daInfo.
	 */
	private final IDaServiceAidlInterface.Stub daServiceAidlInterface = new IDaServiceAidlInterface.Stub() {

		@Override
		public void sendSerMsg(int commandId, byte[] payload) throws RemoteException {
			DaService.this.sendSerMsg(commandId, payload);
		}

		@Override
		public void setCallback(DaMessageCallback daMessageCallback) throws RemoteException {
			mDaMessageCallback = daMessageCallback;
		}

		@Override
		public void startLocating() throws RemoteException {
			startLocation();
		}

		@Override
		public void appChange(String name) throws RemoteException {
			innerApk = name;
			DaService.this.sendSerMsg(DaMessage.NET_MESSAGE_APP_CHANGED,
					DaUtil.pkgName2Bytes(getApplicationContext(), name));
		}

		@Override
		public DaInfo getDaInfo() throws RemoteException {
			FlowLog.d(daInfo.connected() + "");
			return daInfo;
		}

	};

	/**
	 * Maps key events from InputEvent_parse: zoom in and out become broadcasts, and home key up
	 * brings this app's launcher activity forward. Null and other events are ignored.
	 */
	@Override
	public void onKeyEvent(DaTouchEvent touchevent) {
		if (touchevent != null) {
			FlowLog.d(touchevent.getTouchEvent() + "");
			switch (touchevent.getTouchEvent()) {
			case DaTouchEvent.ZOOM_IN:
				getApplicationContext().sendBroadcast(new Intent("VUI_NAVIGATION_ZOOM_IN"));
				break;
			case DaTouchEvent.HOME_KEY_UP:
				startApp(getApplicationContext(), getPackageName());
				break;
			case DaTouchEvent.ZOOM_OUT:
				getApplicationContext().sendBroadcast(new Intent("VUI_NAVIGATION_ZOOM_OUT"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts startApp on serverHandler after delayTime milliseconds.
	 */
	private void startMainIntent(long delayTime) {
		serverHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startApp(getApplicationContext(), getPackageName());
			}
		}, delayTime);
	}

	/******
	 * 打开第三方应用
	 *****/
	private void startApp(Context context, String packageName) {
		// 1、获取PackageInfo,阻抗应用的清单文件信息的一个封装
		PackageInfo packageInfo = null;
		// Returns quietly if the package is not installed; otherwise it starts the first launcher
		// activity the package manager returns for it.
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return;
		}
		// 2、创建查询为Main activity的意图，并指定包
		Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
		intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
		intentToResolve.setPackage(packageName);
		// 3、根据意图查询Main
		// Activity，返回应用的IntentFilter信息，对应的ActivityInfo信息也一并返回，ActivtyInfo用于描述Activity节点
		List<ResolveInfo> resolveinfoList = getPackageManager().queryIntentActivities(intentToResolve, 0);
		ResolveInfo resolveinfo = resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// ResolveInfo封装了activity信息，第一个节点对应的Activity一般就是ResolveInfo所封装的Activity
			// 包名在ActivityInfo中
			// 得到类名
			String className = resolveinfo.activityInfo.name;
			// 开启最先被打开的类的意图
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			// A Context outside an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private byte getScreenState() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// A keyguard in restricted input mode counts as locked; otherwise the screen is reported
		// as unlocked.
		return mKeyguardManager.inKeyguardRestrictedInputMode() ? DaMessage.SCREEN_LOCK : DaMessage.SCREEN_UNLOCK;
	}

	/**
	 * 车机是否连接上
	 */
	private void onCarConnect(boolean isCarConnected) {
		// Stores the connection flag in daInfo and pushes it to the bound client; a
		// RemoteException is only logged.
		daInfo.setConnected(isCarConnected);
		FlowLog.d("isCarConnected " + isCarConnected);
		if (mDaMessageCallback != null) {
			try {
				mDaMessageCallback.onCarConnect(isCarConnected);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新各类状态信息
	 */
	private void updateProvider(boolean car_connect, boolean car_drive, boolean screen) {
		// Updates the stream flag, the connection flag (which also notifies the client) and the
		// driving flag together. Every caller in this class passes car_drive as false.
		daInfo.setScreenStream(screen);
		onCarConnect(car_connect);
		daInfo.setCarDrived(car_drive);
	}

	/**
	 * 判断手机横竖屏
	 */
	private int judgeScreenState(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		return manager.getDefaultDisplay().getRotation();

	}

	@Override
	public void onLocationChanged(Location location) {
		// Records both the phone time and the fix time of each fix. The first fix, or the first
		// one after the timer ended, sets t and starts gpsTimer on a new thread. Later fixes only
		// reset the elapsed-second counter to 0.
		if (location != null) {
			long date = System.currentTimeMillis();
			gpsDataBean.setDateTime(date);
			gpsDataBean.setGpsDateTime(location.getTime());
			if (!t) {
				t = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						gpsTimer();

					}
				}).start();
			} else {
				time = 0;
			}

		}
	}

	private GpsDataBean gpsDataBean = new GpsDataBean();

	/**
	 * t is true while gpsTimer counts, and time holds the seconds since the last fix. Both are
	 * written by the location callback and the timer thread and read on the Handler.
	 */
	boolean t = false;
	long time = 0;

	@Override
	public void onLocationInfoChanged(LocationInfo locationInfo) {
	}

	@Override
	public void onCityChange(LocationInfo locationInfo) {

	}

	private void gpsTimer() {
		// Counts seconds from 0 while t holds and clears t once time exceeds 300. A fix in between
		// resets time and so extends the window.
		time = 0;
		while (t) {
			if (time > 300) {// 最久5分钟
				t = false;
				continue;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			time++;
		}
	}

	/**
	 * OFFHOOK and RINGING set isCalling, and IDLE clears it. While a call is active,
	 * judgeTopAppThread sends no illegal-app report of value 1.
	 */
	class OnePhoneStateListener extends PhoneStateListener {

		public OnePhoneStateListener() {
			super();
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
			{
				isCalling = true;
			}

				break; // 通话中

			case TelephonyManager.CALL_STATE_RINGING:
				isCalling = true;
				break; // 电话响铃

			case TelephonyManager.CALL_STATE_IDLE:
				isCalling = false;
				break;

			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Every 500 ms, reads the foreground package and acts only when it changes. It first reports
	 * the package to the car; this app itself is reported only when innerApk is this package. It
	 * then sends a NET_MESSAGE_APP_ILLEGAL byte, which is 0 when the app is this one or a listed
	 * third-party app.
	 */
	public class judgeTopAppThread extends Thread {
		@Override
		public void run() {
			String topName = "";
			while (!isStop) {
				topName = ShareMethod.getTopApp(getApplicationContext());

				if (!TextUtils.isEmpty(topName) && !topName.equals(topApp)) {
					topApp = topName;
					if (!topApp.equals(getPackageName())) {
						sendSerMsg(DaMessage.NET_MESSAGE_APP_CHANGED, DaUtil.pkgName2Bytes(
								getApplicationContext(), topApp));
					} else {
						if (getPackageName().equals(innerApk)) {
							sendSerMsg(DaMessage.NET_MESSAGE_APP_CHANGED, DaUtil.pkgName2Bytes(
									getApplicationContext(), topApp));
						}
					}
					boolean canControl = false;
					if (getPackageName().equals(topApp)) {
						canControl = true;
					} else {
						List<? extends IThirdPartyApp> interfaceList = ThirdPartyAppManager.getInstance()
								.getThirdPartApps();
						// This local t shadows the GPS field. It stays true unless a third-party
						// app's package matches topApp.
						boolean t = true;
						for (IThirdPartyApp i : interfaceList) {
							String pkg = i.getPkg();
							if (pkg.equals(topApp)) {
								t = false;
								break;
							}
						}
						if (!t) {
							canControl = true;
						} else {
							canControl = false;
						}
					}

					if (canControl) {
						byte[] bs = new byte[1];
						bs[0] = (byte) 0x0;
						sendSerMsg(DaMessage.NET_MESSAGE_APP_ILLEGAL, bs);
					} else {
						// An unlisted app in smartphone mode with no call gets report 1, and the
						// landscape service is stopped. Outside smartphone mode, or during a call,
						// nothing is sent.
						if (DaService.daState == DaMessage.SMARTPHONE_STATE && !isCalling) {
							byte[] bs = new byte[1];
							bs[0] = (byte) 0x1;
							sendSerMsg(DaMessage.NET_MESSAGE_APP_ILLEGAL, bs);
							stopHorizontalService();
						}
					}

				}
				try {
					sleep(500);
				} catch (InterruptedException e1) {
					Log.d(TAG, "DA TopThread start InterruptedException");
					e1.printStackTrace();
				}
			}

		}
	}

}
