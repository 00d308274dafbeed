/*
 * Receives touch and key input messages, splits and filters them, rescales their coordinates from
 * the streamed picture's resolution to the device screen, and forwards them to a local injection
 * socket. Input_event_parse_ctrl(true) starts five worker threads that share the two queues, the
 * scale factors and enable_flag. mRecvdata_uibc_server splits raw buffers from
 * mRecvQueue_uibc_server into single messages, runs gestures through isFilter and queues them on
 * mRecvQueue. Touch_Event_Thread then rescales the coordinates and sends each message through
 * Socket_client_UIBC, while three other threads keep the sockets open and refresh scale_x and
 * scale_y. InputEvent_parse_init should run first, because it sets up the socket singletons and
 * the context that intentDA broadcasts with.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.autonavi.cvc.app.da.App;
import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.test.DebugFileUtils;
import com.autonavi.cvc.app.da.test.inputTest;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 输入事件解析类
 */
@SuppressLint("NewApi")
public class InputEvent_parse {

	private static final boolean BT_mode = false;
	
	/**实例*/
	private static final InputEvent_parse instance = new InputEvent_parse();

	/**获得实例*/
	public static InputEvent_parse getInstance() {
		return instance;
	}

	/**Log设置*/
	private static final String Log_file_name = "InputEvent_parse.txt";// 日志
	/**
	 * Scratch text for the latest log line, rebuilt before each savelog call by whichever thread
	 * is logging.
	 */
	private String logdata = null;// 日志内容
	private static final String LOG_TAG = "InputEvent_parse";// TAG

	/**版本jar*/
	private static final String jar_version = "input_jar_20140707_00";

	/**控制端口*/
	public static final int DA_CTRL_PORT = 9998;
	/**手势注入，客户端连接端口*/
	public static final int DA_UIBC_INJECT_PORT = 9994;
	/**手势接收，服务端监听端口*/
	public static final int DA_UIBC_RECV_PORT = 9996;

	/**
	 * Linux multi-touch event codes; of these, only ABS_MT_POSITION_X and ABS_MT_POSITION_Y are
	 * acted on here, when Touch_Event_Thread rescales 40-byte system messages that carry them.
	 */
	public static final int ABS_MT_SLOT = 0x2f;

	/**多触摸点X坐标*/
	public static final int ABS_MT_POSITION_X = 0x35; /* Center X ellipse */

	/**多触摸点Y坐标*/
	public static final int ABS_MT_POSITION_Y = 0x36; /* Center Y ellipse */

	/**多触摸同步*/
	public static final int SYN_MT_REPORT = 2;

	public static final int ABS_MT_TRACKING_ID = 0x39; /*
														 * Unique ID of
														 * initiated contact
														 */

	/**四点触摸*/
	public static final int BTN_TOOL_QUADTAP = 0x14; /* Four fingers on trackpad */
	public static final int ABS_MT_TOUCH_MAJOR = 0x30; /* Major axis (near) */
	public static final int ABS_MT_TOUCH_MINOR = 0x31; /* Minor axis (far) */
	public static final int ABS_MT_WIDTH_MAJOR = 0x32; /* Major axis of */
	public static final int ABS_MT_WIDTH_MINOR = 0x33; /* Minor axis of */
	public static final int ABS_MT_ORIENTATION = 0x34; /* Ellipse orientation */
	public static final int MT_TOOL_FINGER = 0;
	public static final int MT_TOOL_PEN = 1;
	public static final int ABS_MT_BLOB_ID = 0x38; /*
													 * Group a set of packets as
													 * a blob
													 */
	public static final int ABS_MT_TOOL_TYPE = 0x37; /*
													 * Types of touching device
													 */

	/**协议头*/
	public final static int MAGIC_NUMBER = 0x1F1A1F1A;

	/**recv>inject之间延迟*/
	public static final int delayms_recv = 1;
	/**recv空闲延迟*/
	public static final int delayms_norecv = 5;

	/**X坐标*/
	private static int UIBC1_x = 0;
	/**Y坐标*/
	private static int UIBC1_y = 0;

	/**X2坐标*/
	private static int UIBC2_x = 0;
	/**Y2坐标*/
	private static int UIBC2_y = 0;

	/**
	 * Run flag for all five worker threads: each loops while it is true and clears its own mic_
	 * guard when it exits.
	 */
	private static boolean enable_flag = false;

	/**Screen DPI Flag*/
	private static boolean screen_flag = false;

	private static int counter_read_XY = 0;
	/**
	 * Set only when the stream width was parsed from screenStream.txt; calc_xy keeps rereading the
	 * file until both this and is_read_y are true.
	 */
	private static boolean is_read_x = false;

	private static boolean is_read_y = false;

	/**
	 * Single messages after splitting and filtering; mRecvdata_uibc_server offers to it and
	 * Touch_Event_Thread polls it, and the concurrent queue lets both threads do so without locks.
	 */
	Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();// 队列用于多线程操作
	/**
	 * Raw buffers that may hold several messages back to back; only mRecvdata_uibc_server takes
	 * from it.
	 */
	Queue<byte[]> mRecvQueue_uibc_server = new ConcurrentLinkedQueue<byte[]>();// 队列用于多线程操作
	/**
	 * Guards recording that a worker thread is running, so repeated Input_event_parse_ctrl(true)
	 * calls start no second copy.
	 */
	private AtomicBoolean mic_mRecvdata_uibc_server = new AtomicBoolean(false);
	private AtomicBoolean mic_Touch_Event_Thread = new AtomicBoolean(false);
	private AtomicBoolean mic_client_socket_UIBC_connect = new AtomicBoolean(
			false);
	private AtomicBoolean mic_server_recv_UIBC_socket_connect = new AtomicBoolean(
			false);

	private AtomicBoolean mic_monitor_thread = new AtomicBoolean(false);
	private AtomicBoolean mic_screen_thread = new AtomicBoolean(false);

	/**
	 * Handed to both socket singletons in InputEvent_parse_init.
	 */
	MsgCon_input_parse mesCon = null;// 注册接口

	/**
	 * Defaults only; InputEvent_parse_init replaces them with the real screen size.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;

	/**
	 * Resolution of the streamed picture, updated by the DAScreen broadcast or by parsing
	 * screenStream.txt, and divided into the screen size by scale_xy.
	 */
	private int screenStreamWidth = 640;
	private int screenStreamHeight = 480;

	/**
	 * Fixed-point factors with 14 fractional bits: 1 << 14 = 16384 stands for 1.0, so coordinates
	 * pass through unchanged until scale_xy runs.
	 */
	private int scale_x = 1 << 14;
	private int scale_y = 1 << 14;

	/**收手指个数*/
	private int input_finger_num = 0;
	public BroadcastReceiver receiver = new ScreenStreamCast();
	/**
	 * Copy of the last down or accepted move message; isFilter rebuilds up messages from it.
	 */
	private byte[] lastMes;
	/**
	 * Distance between the two touch points in the last accepted down or move, the baseline for
	 * the move filter.
	 */
	private static float firstDistance=0;
	/**
	 * A move is dropped when the two-point distance differs from firstDistance by no more than
	 * this many pixels.
	 */
	public static int sFilterFactor=5;//过滤像素值     
	private Context mContext;
	
	/**
	 * Applies a stream resolution sent as the x and y int extras of a com.autonavi.DAScreen
	 * broadcast; a missing extra reads as 0, and scale_xy then leaves that axis's scale unchanged.
	 * isFilesExit is false, so the file-read flags stay clear.
	 */
	class ScreenStreamCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.autonavi.DAScreen")) {
				Log.d("frank",
						"ScreenStreamCast DAScreen====" + intent.getIntExtra("x", 0) + "*" + intent.getIntExtra("y", 0));
				screenStreamWidth = intent.getIntExtra("x", 0);
				screenStreamHeight = intent.getIntExtra("y", 0);
				scale_xy(screenStreamWidth, screenStreamHeight, false);
			}
		}

	}

	// 注册广播接收器
	private void registerReceiver(Context context) {
		context.registerReceiver(receiver, new IntentFilter("com.autonavi.DAScreen"));
	}

	/**
	 * Takes the screen size from App when both values are positive and otherwise from
	 * ShareMethod.getDpi. It then gives one MsgCon_input_parse bound to this instance to both the
	 * client and server socket singletons.
	 */
	public void InputEvent_parse_init(Context context) {
		mContext = context;
		registerReceiver(mContext);
		// 获取屏幕分辨率
		if (App.screenWidth > 0 && App.screenHeight > 0) {
			screenWidth = App.screenWidth;
			screenHeight = App.screenHeight;
		} else {
			// getDpi returns width at index 0 and height at index 1; it is called once for each
			// value.
			screenWidth = ShareMethod.getDpi(context)[0];
			screenHeight = ShareMethod.getDpi(context)[1];
		}
		Log.d("frank", "screenWidth====" + screenWidth);
		Log.d("frank", "screenHeight====" + screenHeight);

		mesCon = new MsgCon_input_parse(this);

		Socket_client_UIBC.getInstance().Socket_client_init(mesCon);
		Socket_server_recv_UIBC.getInstance()
				.Socket_server_recv_UIBC_init(mesCon);
	}

	/*** 获得版本信息 */
	public String Get_version() {
			
		return jar_version;

	}

	/**
	 * With true, starts each worker thread whose guard is false and sets the guard. With false, it
	 * closes only the client socket; the threads end when they next test the cleared enable_flag.
	 */
	public void Input_event_parse_ctrl(boolean ctrl_flag) {
		enable_flag = ctrl_flag;
		if (true == ctrl_flag) {

			if (false == mic_server_recv_UIBC_socket_connect.get()) {
				new server_recv_UIBC_socket_connect().start();
				mic_server_recv_UIBC_socket_connect.set(true);
			}
			if (false == mic_client_socket_UIBC_connect.get()) {
				new client_socket_UIBC_connect().start();
				mic_client_socket_UIBC_connect.set(true);
			}

			if (false == mic_monitor_thread.get()) {
				new monitor_thread().start();
				mic_monitor_thread.set(true);
			}
			if (false == mic_mRecvdata_uibc_server.get()) {
				new mRecvdata_uibc_server().start();
				mic_mRecvdata_uibc_server.set(true);
			}
			if (false == mic_Touch_Event_Thread.get()) {
				new Touch_Event_Thread().start();
				mic_Touch_Event_Thread.set(true);
			}

		} else {
			Socket_client_UIBC.getInstance().client_close();
		}

	}

	/**
	 * Reads the stream resolution from screenStream.txt until both axes have been read from it.
	 * Width is the text between "x" and "y", and height is the text after "y" minus the last
	 * character, so "x640y480\n" gives 640 and 480. On a parse failure or a missing file, it
	 * rescales from the current stream values without setting the read flags.
	 */
	public void calc_xy() {
		if (!is_read_x || !is_read_y) {
			if (ShareMethod.fileExists("screenStream.txt")) {
				String dpi = ShareMethod.readSDFile("screenStream.txt");
				try {
					screenStreamWidth = Integer.parseInt(dpi.substring(dpi.indexOf("x") + 1, dpi.indexOf("y")).trim());
					screenStreamHeight = Integer.parseInt(dpi.substring(dpi.indexOf("y") + 1, dpi.length() - 1).trim());
					scale_xy(screenStreamWidth, screenStreamHeight, true);
				} catch (Exception e) {
					scale_xy(screenStreamWidth, screenStreamHeight, false);
				}
			} else {
				scale_xy(screenStreamWidth, screenStreamHeight, false);
			}
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScale_x() {
		return scale_x;
	}

	public void setScale_x(int scale_x) {
		this.scale_x = scale_x;
	}

	public int getScale_y() {
		return scale_y;
	}

	public void setScale_y(int scale_y) {
		this.scale_y = scale_y;
	}

	/**
	 * Clearing either read flag makes calc_xy, and so monitor_thread, parse screenStream.txt
	 * again.
	 */
	public void set_readx_flag(boolean flag) {
		is_read_x = flag;
	}

	public void set_ready_flag(boolean flag) {
		is_read_y = flag;
	}

	public boolean isScreen_flag() {
		return screen_flag;
	}

	public void setScreen_flag(boolean flag) {
		screen_flag = flag;
	}

	/**
	 * Message ids read from the enMsgId field of magic-framed messages; only
	 * NET_MESSAGE_INPUT_PROPERTY_SET_RQ and NET_MESSAGE_MEDIA_STREAM_RESOLUTION are tested in this
	 * class.
	 */
	public class Msg_handle_ID {

		/** 请求能力获取消息(车机--> 手机) */
		public static final int NET_MESSAGE_CAPABILITY_GET_RQ = 4;

		/** 能力获取响应消息(手机 --> 车机) */
		public static final int NET_MESSAGE_CAPABILITY_GET_RS = 5;

		/** 设置手机的属性请求消息(车机-->手机) */
		public static final int NET_MESSAGE_INPUT_PROPERTY_SET_RQ = 6;

		/** 设置手机的属性响应消息(手机-->车机) */
		public static final int NET_MESSAGE_INPUT_PROPERTY_SET_RS = 7;

		/** 请求手机输入属性获取消息(车机-->手机) */
		public static final int NET_MESSAGE_INPUT_PROPERTY_GET_RQ = 8;

		/** 手机输入属性获取消息(手机-->车机) */
		public static final int NET_MESSAGE_INPUT_PROPERTY_GET_RS = 9;

		/** 工作模式切换请求消息(车机-->手机) */
		public static final int NET_MESSAGE_WORK_MODE_CHANGE = 10;

		/** 连接传屏数据停止事件消息(车机--> 手机) */
		public static final int NET_MESSAGE_STOP_CAST = 11;

		/** 连接传屏数据开始事件消息(车机--> 手机) */
		public static final int NET_MESSAGE_START_CAST = 12;

		/** 请求手机发送当前状态消息(车机--> 手机) */
		public static final int NET_MESSAGE_DEVICE_STATE_GET_RQ = 13;

		/** 手机发送当前状态消息(手机--> 车机) */
		public static final int NET_MESSAGE_DEVICE_STATE_GET_RS = 14;

		/** 手机发送行车状态 */
		public static final int NET_MESSAGE_VEHICLE_TRAVEL_STATE = 15;

		/** 请求车机和手机的亮灭灯信息(手机 -->车机) */
		public static final int NET_MESSAGE_VEHICLE_INFO_RQ = 16;

		/** 车机和手机的亮灭灯信息(车机 -->手机) */

		public static final int NET_MESSAGE_VEHICLE_INFO_RS = 17;

		/** 心跳包消息/保留 */
		public static final int NET_MESSAGE_HEART_BREAK = 18;

		/** 禁止运行程序信息(车机-->手机) */
		public static final int NET_MESSAGE_APP_ILLEGAL = 19;

		/**  屏幕锁屏信息(手机-->车机) */

		public static final int NET_MESSAGE_SCREEN_LOCK_STATE = 20;
		/** 强制切换
			屏(车机-->手机) */
		public static final int NET_MESSAGE_FORCE_SWITCH_SCREEN = 21;

		/** 屏幕快捷按钮 */

		public static final int NET_MESSAGE_SCREEN_KEY = 25;

		/** 应用切换，保留 */
		public static final int NET_MESSAGE_APP_CHANGED = 28;

		/** UIBC，保留 */
		public static final int NET_MESSAGE_UIBC = 29;

		/** 媒体流分辨率 */
		public static final int NET_MESSAGE_MEDIA_STREAM_RESOLUTION = 30;

		/** UIBC生效，保留 */
		public static final int NET_MESSAGE_RESPOND = 31;

		/** 校验请求，保留 */
		public static final int NET_MESSAGE_CHECKOUT_RQ = 32;

		/** 校验响应，保留 */
		public static final int NET_MESSAGE_CHECKOUT_RS = 33;

		/** 校验结果，保留 */
		public static final int NET_MESSAGE_CHECKOUT_RESULT = 34;

		/** 开始导航，保留 */
		public static final int NET_MESSAGE_NAVI_START = 35;

		/** 结束导航，保留 */
		public static final int NET_MESSAGE_NAVI_END = 36;

		/** 手势事件消息(手机~车机 --> 手机~车机) */
		public static final int NET_MESSAGE_INPUT_EVENT = 0x0101;

		/** 连接成功消息(车机 --> 手机) */
		public static final int MSG_CONNECT_SUCCESSFUL_HINT = 0XFF;

		/** 连接通知消息/保留 */
		public static final int MSG_DISCONNECT_NOTIFY = 0XFE;

		/** 连接失败消息(车机 --> 手机) */
		public static final int MSG_CONNECT_FAILED_HINT = 0XFD;

		/** 强制横屏通知消息(车机 --> 手机) */
		public static final int MSG_FORCE_HORIZONTAL_HINT = 0XFC;

	}

	/**
	 * Sends a com.autonavi.cvc.hud.Main broadcast when a home key is released; it uses the context
	 * stored by InputEvent_parse_init.
	 */
	public void intentDA() {
		Intent intent = new Intent();
		intent.setAction("com.autonavi.cvc.hud.Main");
		mContext.sendBroadcast(intent);
		}

	/**
	 * Calls calc_xy every 2 seconds; once both axes have been read from the file, each call does
	 * nothing.
	 */
	public class monitor_thread extends Thread {
		@Override
		public void run() {
			while (true == enable_flag) {
				try {
					calc_xy();
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}

			}
			mic_monitor_thread.set(false);
		}
	}

	/**
	 * Euclidean distance between two points; for example, (0,0) and (3,4) give 5.
	 */
	private float spacing(float x1, float y1, float x2, float y2) {
		float x = x1 - x2;
		float y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 屏幕触摸事件接收线程
	 */
	private class Touch_Event_Thread extends Thread {
		/**
		 * Takes single messages from mRecvQueue and dispatches on their byte length. It rescales
		 * coordinates in place, handles home keys, and then forwards the message to the injection
		 * socket. Exceptions and errors are logged and the loop goes on with the next message.
		 */
		@Override
		public void run() {
			// Scratch buffers reused for every field that is decoded.
			byte[] shortbuffer = new byte[2];
			byte[] intbuffer = new byte[4];
			byte[] msg_recv;
			int len;

			while (true == enable_flag) {
				try {
					if (!mRecvQueue.isEmpty()) {

						try {
							Thread.sleep(delayms_recv);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						msg_recv = mRecvQueue.poll();

						len = msg_recv.length;

						// Lengths 14 and 19 are one- and two-finger gestures, 13 is a key and 40
						// is a system input event; any other length is logged and still forwarded.
						switch (len) {

						// Type, code and value sit at bytes 32, 34 and 36, and the value is
						// rewritten in place.
						case 40:

							// 说明是系统消息
							short type1, code1;
							int value1;
							shortbuffer[0] = msg_recv[32];
							shortbuffer[1] = msg_recv[33];
							type1 = Common_method.bytesToShort(shortbuffer, 0);

							shortbuffer[0] = msg_recv[34];
							shortbuffer[1] = msg_recv[35];
							code1 = Common_method.bytesToShort(shortbuffer, 0);

							intbuffer[0] = msg_recv[36];
							intbuffer[1] = msg_recv[37];
							intbuffer[2] = msg_recv[38];
							intbuffer[3] = msg_recv[39];
							value1 = Common_method.bytesToInt(intbuffer, 0);

							if (code1 == ABS_MT_POSITION_X) {
								// Example with scale_x 20480 (1.25): value 320 becomes 320 * 20480
								// >> 14 = 400.
								value1 = (value1 * scale_x) >> 14;
								System.arraycopy(
										Common_method.InttoBytes(value1), 0,
										msg_recv, 36, 4);

							} else if (code1 == ABS_MT_POSITION_Y) {
								value1 = (value1 * scale_y) >> 14;
								System.arraycopy(
										Common_method.InttoBytes(value1), 0,
										msg_recv, 36, 4);

							}

							logdata = "input_DATA:" + "type1=" + type1 + "||"
									+ "code1=" + code1 + "||" + "value1"
									+ value1 + "\n--------------------------";

							Common_method.savelog(logdata, Log_file_name, true);
							
							// HOME KEY		
							if (1==type1&&3==code1&&value1==0)
							{
								// Only type 1 with code 3 and value 0 triggers the broadcast.
								intentDA();
							}

							break;
						case 14:
						case 19:

							
							
							// Byte 8 holds the finger count; the first point's x and y are at
							// bytes 10 and 12, and the second point's are at bytes 15 and 17.
							input_finger_num = msg_recv[8];
							
							Log.v(">>>>>>收到手势消息>>>>>>", inputTest.bytesToPx(msg_recv));
							
							DebugFileUtils.deBugSave("da_input_log", "收到过滤消息=>"+inputTest.bytesToLog(msg_recv));
							
							if (1 == input_finger_num) {
								shortbuffer[0] = msg_recv[10];
								shortbuffer[1] = msg_recv[11];
								UIBC1_x = Common_method.bytesToShort(
										shortbuffer, 0);
								// The scaled value is written back as a short, so results above
								// 32767 wrap.
								UIBC1_x = (UIBC1_x * scale_x) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC1_x),
										0, msg_recv, 10, 2);

								shortbuffer[0] = msg_recv[12];
								shortbuffer[1] = msg_recv[13];
								UIBC1_y = Common_method.bytesToShort(
										shortbuffer, 0);
								UIBC1_y = (UIBC1_y * scale_y) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC1_y),
										0, msg_recv, 12, 2);
								DebugFileUtils.deBugSave("da_input_log", "注入消息=>" + inputTest.bytesToLog(msg_recv));
								Log.v("<<<<<<注入手势消息，单指<<<<<<", inputTest.bytesToPx(msg_recv));
								
								
							} else if (2 == input_finger_num) {
							
								shortbuffer[0] = msg_recv[10];
								shortbuffer[1] = msg_recv[11];
								UIBC1_x = Common_method.bytesToShort(
										shortbuffer, 0);
								UIBC1_x = (UIBC1_x * scale_x) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC1_x),
										0, msg_recv, 10, 2);

								shortbuffer[0] = msg_recv[12];
								shortbuffer[1] = msg_recv[13];
								UIBC1_y = Common_method.bytesToShort(
										shortbuffer, 0);
								UIBC1_y = (UIBC1_y * scale_y) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC1_y),
										0, msg_recv, 12, 2);

								shortbuffer[0] = msg_recv[15];
								shortbuffer[1] = msg_recv[16];
								UIBC2_x = Common_method.bytesToShort(
										shortbuffer, 0);
								UIBC2_x = (UIBC2_x * scale_x) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC2_x),
										0, msg_recv, 15, 2);

								shortbuffer[0] = msg_recv[17];
								shortbuffer[1] = msg_recv[18];
								UIBC2_y = Common_method.bytesToShort(
										shortbuffer, 0);
								UIBC2_y = (UIBC2_y * scale_y) >> 14;
								System.arraycopy(
										Common_method
												.ShorttoBytes((short) UIBC2_y),
										0, msg_recv, 17, 2);
								Log.v("<<<<<<注入手势消息，双指<<<<<<", inputTest.bytesToPx(msg_recv));
								DebugFileUtils.deBugSave("da_input_log", "注入消息=>" + inputTest.bytesToLog(msg_recv));
								// Holds each two-finger message 50 ms before it is sent.
								Thread.sleep(50);
								
								
							}else if(0 == input_finger_num) {
								// With zero fingers, the message leaves the switch unscaled and is
								// still forwarded below.
								break;
							}
							else {
								// Any other finger count skips the send, so the message, already
								// polled, is lost.
								Thread.sleep(delayms_norecv);
								continue;
							}

							break;
					
						// Byte 6 equal to 3 makes value1 1, and anything else makes it 0. Key code
						// 1 with value1 0 fires intentDA, codes 2 and 3 are only logged, and every
						// key message is forwarded.
						case 13:
							logdata = "UIBC_KEY:"
									+ Common_method.getHexString(msg_recv)
									+ "\n--------------------------";
							Common_method.savelog(logdata, Log_file_name, true);
				

							short keycode;
							if (3 == msg_recv[6]) {
								value1 = 1;
							} else {
								value1 = 0;
							}
							shortbuffer[0] = msg_recv[10];
							shortbuffer[1] = msg_recv[11];
							keycode = Common_method.bytesToShort(shortbuffer, 0);

						
							if (2 == keycode) {
								Log.d("frank", "UIBC Return");
							} else if (3 == keycode) {
								Log.d("frank", "UIBC Menu");
							} else if (1 == keycode) {
								
								if (value1==0)
								{
									Log.d("frank", "UIBC HOME");
									intentDA();
						
								}
							}

							break;

						default:

							// The break below still reaches the send step, so messages of unknown
							// length are forwarded unscaled.
							logdata = "input event len is wrong:" + len;
							Common_method.savelog(logdata, Log_file_name, true);

							break;
						}

						// 连接建立后将消息注入
						if (2 == Socket_client_UIBC.getInstance().socket_state) {
							Socket_client_UIBC.getInstance().send(msg_recv,
									len);

						}
					} else {
						Thread.sleep(delayms_norecv);
						continue;
					}

				} catch (InterruptedException e) {

				} catch (Exception e) {

					Log.d(LOG_TAG, "Touch_Event_Thread exception");

				} catch (Error e) {

					Log.d(LOG_TAG, "Touch_Event_Thread error");

				}
			}
			mic_Touch_Event_Thread.set(false);

		}

	}

	public class client_socket_UIBC_connect extends Thread {
		@Override
		public void run() {

			while (true == enable_flag) {
				try {

					while (true == enable_flag) {
						if (Socket_client_UIBC.getInstance().socket_state == 0) {
							Socket_client_UIBC.getInstance().client_startup(
									"127.0.0.1",
									InputEvent_parse.DA_UIBC_INJECT_PORT);
							if (ShareMethod.fileExists("screenStream.txt")) {
								try {
									
							String dpi = ShareMethod.readSDFile("screenStream.txt");
							screenStreamWidth =Integer.parseInt( dpi.substring(dpi.indexOf("x")+1, dpi.indexOf("y")).trim());
							screenStreamHeight =Integer.parseInt(dpi.substring(dpi.indexOf("y")+1, dpi.length()-1).trim());
								
								
									scale_xy(screenStreamWidth, screenStreamHeight, true);
								} catch (Exception e) {
									
									scale_xy(screenStreamWidth, screenStreamHeight, false);
								}
								
							} else {
								scale_xy(screenStreamWidth, screenStreamHeight, false);
							}
	
						}
						Thread.sleep(2000);

					}

				} catch (Exception e) {

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {

					}
				} catch (Error e) {

				}
			}
			mic_client_socket_UIBC_connect.set(false);
		}
	}

	/**
	 * Matches the longer screen side to the stream width and the shorter side to the stream
	 * height. For a 480x800 screen and a 640x480 stream, scale_x = (800 << 14) / 640 = 20480 and
	 * scale_y = (480 << 14) / 480 = 16384. An axis of zero or less is skipped, which avoids
	 * dividing by zero and keeps its old factor.
	 */
	private void scale_xy(int x,int y,boolean isFilesExit)
	{
		if (x>0)
		{
			if (screenHeight>screenWidth)
			{
				scale_x = (screenHeight << 14) / (x);
			}else
			{
				scale_x = (screenWidth << 14) / (x);
			}
			// The read flags are set only when the value came from the file, so broadcast or
			// default values never stop calc_xy from rereading it.
			if (isFilesExit) is_read_x=true;//说明从文件中读取
			Log.d("frank", "SCREENX====" + x);
			
			
		}
	
		if (y>0)
		{
			
			if (screenHeight>screenWidth)
			{
				scale_y = (screenWidth << 14) / (y);
			}else
			{
				scale_y = (screenHeight << 14) / (y);
			}
			if (isFilesExit) is_read_y=true;//说明从文件中读取
			Log.d("frank", "SCREENY====" + y);
			
			
		
		}
	}
	
	/**
	 * Same loop as client_socket_UIBC_connect, but it restarts the listening server on
	 * DA_UIBC_RECV_PORT whenever the server socket state is 0.
	 */
	public class server_recv_UIBC_socket_connect extends Thread {
		@Override
		public void run() {

			while (true == enable_flag) {
				try {

					while (true == enable_flag) {
						if (Socket_server_recv_UIBC.getInstance().socket_state == 0) {
							Socket_server_recv_UIBC.getInstance()
									.server_startup(
											InputEvent_parse.DA_UIBC_RECV_PORT);
							if (ShareMethod.fileExists("screenStream.txt")) {
								try {
									
							String dpi = ShareMethod.readSDFile("screenStream.txt");
						
							screenStreamWidth =Integer.parseInt( dpi.substring(dpi.indexOf("x")+1, dpi.indexOf("y")).trim());
							screenStreamHeight =Integer.parseInt(dpi.substring(dpi.indexOf("y")+1, dpi.length()-1).trim());
								
								
									scale_xy(screenStreamWidth, screenStreamHeight, true);
								} catch (Exception e) {
								
									scale_xy(screenStreamWidth, screenStreamHeight, false);
								}
								
							} else {
								scale_xy(screenStreamWidth, screenStreamHeight, false);
							}
						
						}
						Thread.sleep(2000);

					}

				} catch (Exception e) {

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e1) {

					}
				} catch (Error e) {

				}
			}
			mic_server_recv_UIBC_socket_connect.set(false);
		}
	}

	/**
	 * Splits each raw buffer into messages in order, using off as the read position. A buffer that
	 * starts with MAGIC_NUMBER has its id at off+4 and its total length at off+8. Any other buffer
	 * is a UIBC message with a 2-byte length at off+2. The first bad header discards the rest of
	 * that buffer.
	 */
	private class mRecvdata_uibc_server extends Thread {
		@Override
		public void run() {

			int len_total;
			int off;

			byte[] msg_recv;
			byte[] msg_one;

			// One header object is reused for every message in the buffer, and only its three int
			// fields are filled.
			msg_header tmp_header = null;
			while (true == enable_flag) {
				try {
					if (!mRecvQueue_uibc_server.isEmpty()) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
						}

						msg_recv = mRecvQueue_uibc_server.poll();

						if (null != msg_recv) {
							off = 0;
							len_total = msg_recv.length;
							
							tmp_header = new msg_header();
							// Example: a 33-byte buffer holding a 14-byte gesture and then a
							// 19-byte gesture reads 14 at bytes 2 and 3, moves off to 14, reads 19
							// at bytes 16 and 17, and stops with off at 33.
							while (len_total > 0 && off < msg_recv.length) {
								
								tmp_header.u32HeaderMagic = Common_method
										.bytesToInt(msg_recv, 0 + off);
								
								if (-1 == tmp_header.u32HeaderMagic) {
									logdata = "u32HeaderMagic is wrong:"
											+ tmp_header.u32HeaderMagic;
									Common_method.savelog(logdata,
											Log_file_name, true);
								
									break;
								}
								
							
								if (InputEvent_parse.MAGIC_NUMBER == tmp_header.u32HeaderMagic) {

									tmp_header.enMsgId = Common_method
											.bytesToInt(msg_recv, 4 + off);
									if (-1 == tmp_header.enMsgId) {
										logdata = "enMsgId is wrong!";
										Common_method.savelog(logdata,
												Log_file_name, true);
										
										break;
									}

									tmp_header.u32MsgLen = Common_method
											.bytesToInt(msg_recv, 8 + off);
									
									// The length counts from the magic, so it must be positive and
									// no larger than the bytes left after off.
									if (-1 == tmp_header.u32MsgLen
											|| tmp_header.u32MsgLen <= 0
											|| tmp_header.u32MsgLen > (msg_recv.length - off)) 
									{
										logdata = "u32MsgLen is wrong!";
										Common_method.savelog(logdata,
												Log_file_name, true);
									
										break;
									}

									// The copy includes the header, so Touch_Event_Thread sees the
									// whole framed message.
									msg_one = new byte[tmp_header.u32MsgLen];

									System.arraycopy(msg_recv, 0 + off, msg_one, 0, tmp_header.u32MsgLen);

									// 属性设置和媒体流分辨率消息不进入触摸队列
									// The others go in unfiltered: the gesture filter reads only UIBC gesture messages.
									if (Msg_handle_ID.NET_MESSAGE_INPUT_PROPERTY_SET_RQ != tmp_header.enMsgId
											&& Msg_handle_ID.NET_MESSAGE_MEDIA_STREAM_RESOLUTION != tmp_header.enMsgId) {

										if (null != msg_one) {
											mRecvQueue.offer(msg_one);
										}
									}
									 // Advancing by the full length puts off on the next message's
									 // first byte.
									 off += tmp_header.u32MsgLen;

									len_total = len_total- tmp_header.u32MsgLen;

								} else {
									// Same bounds rule as for framed messages: positive and within
									// the bytes remaining.
									tmp_header.u32MsgLen =  Common_method.bytesToShort(msg_recv, 2+off);
									if (tmp_header.u32MsgLen <= 0
											|| tmp_header.u32MsgLen > (msg_recv.length - off)) {
										logdata = "[mRecvdata_uibc_server]UIBC_DATA len is wrong:" + (off + 2);
										Common_method.savelog(logdata, Log_file_name, true);
										break;
									}

			
									msg_one = new byte[tmp_header.u32MsgLen];
								
									System.arraycopy(msg_recv, 0+off, msg_one, 0, tmp_header.u32MsgLen);	
									// isFilter may return null for a dropped move, or a rebuilt
									// message whose length comes from lastMes.
									msg_one = isFilter(msg_one);

									if (null != msg_one) {
										mRecvQueue.offer(msg_one);
									}

								    off +=tmp_header.u32MsgLen;
									len_total = len_total-tmp_header.u32MsgLen;
								}
							}
						}
					} else {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
						}
					}

				} catch (Exception e) {
					// An exception while splitting, such as a bad array index, loses the rest of
					// the current buffer; the thread keeps running.
					logdata = "mRecvdata_uibc_server exception!";
					Common_method.savelog(logdata, Log_file_name, true);

					Log.d(LOG_TAG, "mRecvdata_uibc_server exception");

				} catch (Error e) {
					logdata = "mRecvdata_uibc_server error!";
					Common_method.savelog(logdata, Log_file_name, true);

					Log.d(LOG_TAG, "mRecvdata_uibc_server error");
				}
			}

			mic_mRecvdata_uibc_server.set(false);
		}
	}

	/**
	 * Byte 6 is the gesture action: values above 2 pass unchanged, 1 is up, 2 is move, and
	 * everything else counts as down. An up is replaced by a copy of lastMes with byte 6 set to 1,
	 * or passes as is when no earlier message exists. A down sets the baseline distance. A move is
	 * dropped (null) unless its distance change exceeds sFilterFactor: with baseline 100 and
	 * factor 5, a distance of 104 is dropped and 106 passes and becomes the new baseline.
	 */
	private byte[] isFilter(byte[] data){
		
		byte[] mes=null;
		int flag =0;
		
		
		
		if (data[6]>2){//not down, move or up,return
			return data;
		}else{
			
			if (data[6]==1){
				DebugFileUtils.deBugSave("da_rec_log", "up手势");
				if (lastMes!=null){
					data=lastMes.clone();
					data[6]=1;
				}
			
			}else{
				byte[] shortbuffer = new byte[2];
				shortbuffer[0] = data[10];
				shortbuffer[1] = data[11];
				UIBC1_x = Common_method.bytesToShort(shortbuffer, 0);
				shortbuffer[0] = data[12];
				shortbuffer[1] = data[13];
				UIBC1_y = Common_method.bytesToShort(shortbuffer, 0);
				
				// A one-finger message ends after the first point; the second point is kept.
				if (2 == data[8]) {
					shortbuffer[0] = data[15];
					shortbuffer[1] = data[16];
					UIBC2_x = Common_method.bytesToShort(shortbuffer, 0);
					shortbuffer[0] = data[17];
					shortbuffer[1] = data[18];
					UIBC2_y = Common_method.bytesToShort(shortbuffer, 0);
				}
				
				float tmpDis=spacing(UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
				
				if (data[6]==2){//move
					
					if (Math.abs(tmpDis-firstDistance)>sFilterFactor){
						DebugFileUtils.deBugSave("da_rec_log", "move手势,未被过滤："+Math.abs(tmpDis-firstDistance));
						firstDistance = tmpDis;
						lastMes=data.clone();
						
					}else{
						DebugFileUtils.deBugSave("da_rec_log", "move手势,被过滤："+Math.abs(tmpDis-firstDistance)+",过滤像素："+sFilterFactor);
						flag=1;
						mes=null;
					}
					
				}else{
					DebugFileUtils.deBugSave("da_rec_log", "down手势");
					
					lastMes=data.clone();
					firstDistance=tmpDis;
				}
				
			}
		
		if(flag==0){
			mes=data;
		}
		}
		
		// Logs the input even when null is returned.
		DebugFileUtils.deBugSave("da_rec_log", "收到车机消息=>"+inputTest.bytesToLog(data));
		return mes;
	}
	
	/**
	 * Holder for the magic, id and length that mRecvdata_uibc_server parses; the byte fields are
	 * neither read nor written in this class.
	 */
	public class msg_header {
		int u32HeaderMagic;
		int enMsgId;
		int u32MsgLen;
		byte u8ProtocolVer;
		
		byte u8MsgChk; byte resv[]=new byte[2] ;
		byte u8Payload[] = new byte[0];
	};

}
