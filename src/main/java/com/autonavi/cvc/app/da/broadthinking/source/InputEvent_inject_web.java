/*
 * Turns remote touch and key messages into Android input events injected with Instrumentation, but
 * only while the foreground app is this package, that package equals ApkPkg.PKG_NAME and the
 * "webView" preference is non-zero. InputEventInit reads the status bar height, screen size and
 * package name, starts the monitor thread and hands a MsgCon_input_event_web to
 * Socket_server_UIBC_web. The monitor checks the foreground every 200 ms and, through
 * Input_event_thread_ctrl, either starts a thread that keeps the socket server open on
 * DA_UIBC_INJECT_PORT plus a thread that drains mRecvQueue_uibc_server, or closes the server. The
 * receive thread splits each queued packet into frames, and input_inject picks a decoder by frame
 * length, using the high variants when the SDK is at least ICE_CREAM_SANDWICH and the low ones
 * otherwise. All four decoders share static touch state (stored coordinates, slot, press and
 * two-finger flags, down time), so frames must arrive in gesture order.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.autonavi.cvc.app.da.thirdpartyappmanager.ApkPkg;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NewApi is suppressed because the high variants call the PointerProperties form of
 * MotionEvent.obtain; only the lowversion check keeps those calls off older SDKs.
 */
@SuppressLint("NewApi")
public class InputEvent_inject_web {
	/**
	 * Returned as is by Get_version.
	 */
	private static final String jar_version = "input_jar_20140707_00";
	private static final String LOG_TAG = "InputEvent_web";
	/**
	 * Scratch text for the next line handed to Common_method.savelog.
	 */
	private String logdata = null;
	private static final String Log_file_name = "InputEvent_inject_web.txt";
	
	/**
	 * Port passed to Socket_server_UIBC_web.server_startup by the connect thread whenever the
	 * server reports CLOSED.
	 */
	public static final int DA_UIBC_INJECT_PORT = 9994;
	public static final int DA_UIBC_RECV_PORT = 9996;
	public static final int DA_CTRL_PORT = 9998;	
	
	/**
	 * Pause in milliseconds between foreground checks in the monitor thread, also used after a
	 * failed check.
	 */
	private static final int delayms_monitor = 200;
	/**
	 * Pause before handling a queued packet in the receive thread.
	 */
	public static final int delayms_recv = 1;
	/**
	 * Pause when the queue is empty, so the receive loop does not spin.
	 */
	public static final int delayms_norecv = 5;
	
	/**
	 * Eagerly created singleton returned by getInstance.
	 */
	private static final InputEvent_inject_web instance = new InputEvent_inject_web();
	/**
	 * 获取实例方法
	 */
	public static InputEvent_inject_web getInstance() {
		return instance;
	}
	
	// UDP相关变量定义
	InetAddress IPAddress;
	DatagramSocket UDP_Socket_recv;	
	DatagramSocket UDP_Socket_send;
	DatagramPacket receivePacket;
	DatagramPacket sendPacket;
	
	/*定义状态栏的高度*/
	private int mStatusBarHeight;
	/**
	 * Linux multitouch codes matched against the code field of a type 3 event; the switch
	 * statements act only on SLOT, POSITION_X, POSITION_Y and TRACKING_ID.
	 */
	public static final int ABS_MT_SLOT 		= 0x2f; /* MT slot being modified */
	public static final int ABS_MT_TOUCH_MAJOR	= 0x30;	/* Major axis of touching ellipse */
	public static final int ABS_MT_TOUCH_MINOR	= 0x31;	/* Minor axis (omit if circular) */
	public static final int ABS_MT_WIDTH_MAJOR	= 0x32;	/* Major axis of approaching ellipse */
	public static final int ABS_MT_WIDTH_MINOR	= 0x33;	/* Minor axis (omit if circular) */
	public static final int ABS_MT_ORIENTATION	= 0x34;		/* Ellipse orientation */
	public static final int ABS_MT_POSITION_X	= 0x35; /* Center X ellipse position */
	public static final int ABS_MT_POSITION_Y	= 0x36; /* Center Y ellipse position */
	public static final int ABS_MT_TOOL_TYPE	= 0x37;	/* Type of touching device */
	public static final int ABS_MT_BLOB_ID 	= 0x38;	/* Group a set of packets as a blob */
	public static final int ABS_MT_TRACKING_ID	= 0x39;	/* Unique ID of initiated contact */				
	public static final int MT_TOOL_FINGER = 0x00;
	public static final int MT_TOOL_PEN = 0x01;
	public static final int BTN_TOOL_QUADTAP = 0x14; /* Four fingers on trackpad */
	public static final int SYN_MT_REPORT = 2;	
	
	// 定义协议中单点触摸需要用到的变量
	private static int KEYMAX = 246;
	/**
	 * Last decoded Win8 coordinates; because they persist between frames, a frame with zero points
	 * reuses them.
	 */
	private static int UIBC1_x = 0, UIBC1_y = 0;
	private static int UIBC2_x = 0, UIBC2_y = 0;
	/**
	 * Positions of pointer 1 and pointer 2 as injected; both the Linux-style and the Win8 decoders
	 * write them.
	 */
	private static int emuX1, emuY1, emuX2, emuY2;
	/**
	 * Slot number from the latest ABS_MT_SLOT event.
	 */
	private static int current_slot = 0;	
	/**
	 * Routing of the next X/Y: 2 sends them to pointer 2, any other value to pointer 1; reset to 0
	 * by a lift.
	 */
	private static int slot_flag = 0;
	/**
	 * Slot seen on the previous ABS_MT_SLOT, compared against current_slot to detect a slot
	 * change.
	 */
	private static int slot_value = 0;
	/**
	 * Down time of the current gesture, set on each DOWN and reused as both down and event time
	 * for later moves and ups.
	 */
	private static long eventTime = 0;
	/**
	 * Set by a tracking id >= 0 and cleared by -1; no touch is injected from Y events while it is
	 * false.
	 */
	private static boolean pressured = false;
	/**
	 * Loop condition of both worker threads; clearing it stops them at their next check.
	 */
	private static boolean enable_flag = false;	
	/**
	 * Loop condition of the monitor thread, cleared by Input_event_ctrl(false).
	 */
	private static boolean monitor_thread_flag = true;
	/**
	 * True while two fingers are down; decides between one- and two-pointer events.
	 */
	private static boolean double_finger = false;

	// des版本处理数据
	public static final int MAGIC_NUMBER = 0x1F1A1F1A;
	/* 消息 ID, 包含请求响应及通知
	 先暂时保留两路投屏的消息定义，具体实现先不管*/
	public class Msg_handle_ID {
		/**
		 * Of these IDs, only NET_MESSAGE_INPUT_PROPERTY_SET_RQ and
		 * NET_MESSAGE_MEDIA_STREAM_RESOLUTION are checked in this class; frames with those two are
		 * skipped and every other ID is injected.
		 */
		public static final int NET_MESSAGE_CAPABILITY_GET_RQ 	= 0x04; /*信宿能力获取请求*/
		public static final int NET_MESSAGE_CAPABILITY_GET_RS	= 0x05;	/*信宿能力获取响应*/
		public static final int NET_MESSAGE_INPUT_PROPERTY_SET_RQ	= 0x06;	/*信宿输入属性设置请求*/
		public static final int NET_MESSAGE_INPUT_PROPERTY_SET_RS	= 0x07;	/*信宿输入属性设置响应*/
		public static final int NET_MESSAGE_INPUT_PROPERTY_GET_RQ	= 0x08;	/*信宿输入属性获取请求*/
		public static final int NET_MESSAGE_INPUT_PROPERTY_GET_RS	= 0x09;	/*信宿输入属性获取响应*/
		public static final int NET_MESSAGE_WORK_MODE_CHANGE		= 0x0A;	/*信宿工作模式发生改变<比如第一路的投屏模式变为了第二路投屏的应用<如导航>>*/
		public static final int NET_MESSAGE_STOP_CAST		= 0x0B;	/*停止投屏*/
		public static final int NET_MESSAGE_START_CAST		= 0x0C;	/*开始投屏*/
		public static final int NET_MESSAGE_DEVICE_STATE_GET_RQ = 0x0D;	/*设备状态查询请求*/
		public static final int NET_MESSAGE_DEVICE_STATE_GET_RS	= 0x0E;	/*设备状态查询响应*/
		public static final int NET_MESSAGE_VEHICLE_TRAVEL_STATE	= 0x0F;	/*车辆运行状态通知*/
		public static final int NET_MESSAGE_VEHICLE_INFO_RQ	= 0x10;	/*车载信息请求*/
		public static final int NET_MESSAGE_VEHICLE_INFO_RS	= 0x11;	/*车载信息响应*/
		public static final int NET_MESSAGE_HEART_BREAK	= 0x12;	/*心跳报文*/
		public static final int NET_MESSAGE_APP_ILLEGAL = 0x13;/*应用不合法*/
		public static final int NET_MESSAGE_SCREEN_LOCK_STATE = 0x14;/*锁屏状态*/
		public static final int NET_MESSAGE_FORCE_SWITCH_SCREEN = 0x15;/*强制切换横竖屏*/
		public static final int NET_MESSAGE_SCREEN_KEY = 0x19;/*按键消息*/
		public static final int NET_MESSAGE_APP_CHANGED = 0x1C;/*应用发生改变*/		
		
		public static final int NET_MESSAGE_UIBC = 0x1D;/*输入设置*/
		public static final int NET_MESSAGE_RESPOND = 0x1F;/*用户回复*/
		public static final int NET_MESSAGE_MEDIA_STREAM_RESOLUTION = 0x1E;/*媒体流分辨率*/
		public static final int NET_MESSAGE_INPUT_EVENT 		= 0x0101;/*试验消息*/
		public static final int NET_MESSAGE_CHECKOUT_RQ = 0x20;/*校验鉴权*/
		public static final int NET_MESSAGE_CHECKOUT_RS = 0x21;/*校验应答*/
		public static final int NET_MESSAGE_CHECKOUT_RESULT = 0x22;/*校验结果*/
		public static final int NET_MESSAGE_NAVI_START = 0x23;/*导航开始*/
		public static final int NET_MESSAGE_NAVI_END = 0x24;/*导航结束*/			
		
		public static final int MSG_FORCE_HORIZONTAL_HINT = 0xFC; /*请横向放置*/
		public static final int MSG_CONNECT_FAILED_HINT	= 0xFD;	/*连接失败提示*/
		public static final int MSG_DISCONNECT_NOTIFY = 0xFE;	/*断开连接*/
		public static final int MSG_CONNECT_SUCCESSFUL_HINT	= 0xFF;	/*连接成功提示*/		
	}	
 
	/**
	 * Message handler created in InputEventInit around this instance and given to the socket
	 * server.
	 */
	MsgCon_input_event_web mesCon = null;
	/**
	 * Packets drained one at a time by the receive thread; a ConcurrentLinkedQueue, so offering
	 * and polling may happen on different threads.
	 */
	Queue<byte[]> mRecvQueue_uibc_server = new ConcurrentLinkedQueue<byte[]>();
	ExecutorService pool;	
	
	/**
	 * Each is set when its worker is started and cleared by that worker after its loop ends, so
	 * Input_event_thread_ctrl does not start a second copy of a running worker.
	 */
	private AtomicBoolean mic_server_UIBC_socket_connect = new AtomicBoolean(false);
	private AtomicBoolean mic_mRecvdata_uibc_server = new AtomicBoolean(false);
	// 增加监控线程标志位
	private AtomicBoolean mic_monitor_app_ctrl_thread = new AtomicBoolean(false);	
	/**
	 * Context used for the foreground query and for the broadcast in intentDA; null until
	 * InputEventInit runs.
	 */
	Context topactivity;
	//MulticastLock锁定的引用，Wifi监听，组播需要
	WifiManager.MulticastLock lock;

	/**
	 * Obtained in InputEventInit to create the multicast lock.
	 */
	WifiManager wifimanager;	
	
	private String pack_name = null;
	/**
	 * Defaults replaced by ShareMethod.getDpi in InputEventInit; the decoders pass coordinates
	 * through without scaling by these.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;
	/**
	 * Integer.compare result: negative below ICE_CREAM_SANDWICH, zero or positive otherwise;
	 * input_inject picks the high decoders when it is >= 0.
	 */
	private int lowversion = 0;
	
	// 注入事件使用的触点坐标
	MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[2];
	/**
	 * Shared coordinate objects refilled before every injected event; slot 0 of pointerCoords is
	 * pointer 1, slot 1 is pointer 2.
	 */
	MotionEvent.PointerCoords pc1 = new MotionEvent.PointerCoords();
	MotionEvent.PointerCoords pc2 = new MotionEvent.PointerCoords();
	/**
	 * Count Y updates since the last tracking-id down for one or two fingers; a count of 1 means
	 * the event to send is the DOWN, higher counts send MOVE.
	 */
	private int touch1_countr = 0;
	private int touch2_countr = 0;
	/**
	 * Point count from byte 8 of the latest Win8 touch frame.
	 */
	private int input_finger_num = 0;
	byte[] receiveData = new byte[1024];
	
	// DA输入事件初始化函数
	public void InputEventInit(Context context)
	{	
		// 获取状态栏高度
		try 
		{
			// Reads the hidden status_bar_height resource id by reflection and converts it to
			// pixels; any failure leaves mStatusBarHeight at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
		    Object obj = c.newInstance();
		    Field field = c.getField("status_bar_height");
		    int resourceId = Integer.parseInt(field.get(obj).toString());		    
		    mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);			
        } 
		catch (Exception e1)
		{
			Log.d(LOG_TAG, "get status bar height fail");
            e1.printStackTrace();
        }		
		
		// The WifiManager is needed only to create the multicast lock on the next line.
		wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// 创建组播锁
		lock = wifimanager.createMulticastLock("Inputevent wifi");	
		
		topactivity = context;
		// If this returns null, pack_name.equals throws in both foreground checks; the monitor
		// catches that and retries, so injection never starts.
		pack_name = Getpackagename(context);
		// Stored once, so the decoder choice stays fixed for the life of the process.
		lowversion = Integer.compare(Build.VERSION.SDK_INT, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		
		// Starts the foreground monitor, which from here on turns the worker threads on and off.
		new monitor_app_ctrl_thread().start();
		
		// getDpi is read twice; index 0 is taken as width and index 1 as height.
		screenWidth = ShareMethod.getDpi(context)[0];
		screenHeight = ShareMethod.getDpi(context)[1];
		
		// Wraps this instance in the message handler and passes it to the socket server singleton.
		mesCon = new MsgCon_input_event_web(this);
		Socket_server_UIBC_web.getInstance().Socket_server_UIBC_init(mesCon);
	}	

	public String Get_version()
	{
		return jar_version;
	}
	
	/**
	 * Public on/off switch. Off logs, closes the workers through Input_event_thread_ctrl(false)
	 * and clears monitor_thread_flag so the monitor exits after its current pass; on sets the flag
	 * and starts a monitor if none is marked as running.
	 */
	public void Input_event_ctrl(boolean flag)
	{
		// 打开或关闭INJECT
		// 增加对外设置标志位，实现对外关闭内部的线程循环
		if(false == flag)
		{
			// 关闭process线程，导致INJECT关闭
			logdata = "close the input_event module";
			Common_method.savelog(logdata, Log_file_name, true);
			// Called before monitor_thread_flag is cleared, so the workers are told to stop first.
			Input_event_thread_ctrl(flag);
		}
		
		monitor_thread_flag = flag;
		
		if(true == flag)
		{
			logdata = "open the input_event module";
			Common_method.savelog(logdata, Log_file_name, true);
		    // mic_monitor_app_ctrl_thread is cleared by the monitor when its loop ends, so after
		    // an off/on cycle a new monitor can start here.
		    if(mic_monitor_app_ctrl_thread.get() != true)
			{
		    	new monitor_app_ctrl_thread().start();
		    	mic_monitor_app_ctrl_thread.set(true);
			}
		}
	}
	
	/**
	 * Sets enable_flag, which both workers loop on. True starts each worker whose running flag is
	 * clear; false closes the socket server, and the workers leave their loops at the next check
	 * of enable_flag. The monitor calls this every 200 ms, so repeated calls with the same value
	 * only repeat the flag write and, for false, the close.
	 */
	public void Input_event_thread_ctrl(boolean flag)
	{
		enable_flag = flag;
		
		if(true == flag)
		{
			if(mic_server_UIBC_socket_connect.get() != true)
			{
				new server_UIBC_socket_connect().start();
				mic_server_UIBC_socket_connect.set(true);
			}
			
			if(mic_mRecvdata_uibc_server.get() != true)
			{
				new mRecvdata_uibc_server().start();
				mic_mRecvdata_uibc_server.set(true);
			}
		}
		else
		{
			Socket_server_UIBC_web.getInstance().server_close();
		}
	}
	
	/**
	 * Holder for the fields read from one frame; the parser fills only u32HeaderMagic, enMsgId and
	 * u32MsgLen and never reads the rest.
	 */
	public class msg_header
	{
		int 		u32HeaderMagic;		
		int 		enMsgId;
		int 		u32MsgLen;			
		byte		u8ProtocolVer;              
		byte        u8MsgChk;
		byte[]      resv = new byte[2];
		byte[]      u8Payload = new byte[0];
	}
	
	// 数据接收线程
	private class mRecvdata_uibc_server extends Thread
	{
		/**
		 * Handles one queued packet per pass while enable_flag holds: re-checks the foreground,
		 * then walks every frame in the packet.
		 */
		@Override
		public void run() 
		{
			
			while(enable_flag == true)
			{
				try
				{	
					// Sleeps only when there is work, so a burst of packets is handled about one
					// per delayms_recv ms.
					if(!mRecvQueue_uibc_server.isEmpty())
					{
						try
			            {
							Thread.sleep(delayms_recv);
			            }
			            catch (InterruptedException e)
			            {}
						
						// The foreground is checked before every packet, so packets that arrive
						// after the user leaves the web view close the server and end this thread
						// instead of being injected.
						String getname = ShareMethod.getTopApp(topactivity);
						boolean result = false;
						
						if(pack_name.equals(getname))
						{
							if(pack_name.equals(ApkPkg.PKG_NAME))
							{
								if(SharedPreferencesHelper.getInstace().getIntValue("webView") == 0)
								{
									result = false;
								}
								else
								{
									result = true;
								}
							}
							else
							{
								result = false;
							}
						}
						else
						{
							result = false;
						}
						
						if(!result)
						{
							// Clearing enable_flag here also ends the connect thread's loop, and
							// the break lets this thread clear its running flag.
							enable_flag = false;
							Socket_server_UIBC_web.getInstance().server_close();
							break;
						}
						
						// poll can still return null, in which case this pass does nothing more.
						byte msg_recv[] = mRecvQueue_uibc_server.poll();
						if(msg_recv != null)
						{
							// msgoff is where the current frame starts and len_total counts bytes
							// not yet consumed. Example: a 54-byte packet holding a 40-byte frame
							// then a 14-byte frame moves msgoff from 0 to 40 to 54, and the loop
							// ends.
							int msgoff = 0;
							int len_total = msg_recv.length; 
							// One header object is reused for every frame of the packet.
							msg_header header = new msg_header();

							while(len_total > 0 && msgoff < msg_recv.length)
							{
								int offset = 0;
								header.u32HeaderMagic = Common_method.bytesToInt(msg_recv, msgoff+offset);
								// A value equal to -1 (0xffffffff as an int) stops parsing the
								// rest of this packet.
								if(0xffffffff == header.u32HeaderMagic)
								{
									logdata = "u32HeaderMagic is wrong:" + header.u32HeaderMagic;
									Common_method.savelog(logdata, Log_file_name, true);
									break;
								}
								
								// Prefix of three four-byte words: magic, message id, and total
								// frame length including the prefix.
								if(MAGIC_NUMBER == header.u32HeaderMagic) // des消息头
								{
									// 第一个四字节
									offset += 4;
									
									// 第二个四字节
									header.enMsgId = Common_method.bytesToInt(msg_recv, msgoff+offset);
									if(0xffffffff == header.enMsgId)
									{
										logdata = "enMsgId is wrong!";
										Common_method.savelog(logdata, Log_file_name, true);
										break;
									}
									offset += 4;
									
									// 第三个四字节
									header.u32MsgLen = Common_method.bytesToInt(msg_recv, msgoff+offset);
									// The length covers the whole frame, so it must be non-zero
									// and fit in the packet from msgoff on; a zero length would
									// otherwise keep the loop at the same offset.
									if(0xffffffff == header.u32MsgLen || 0 == header.u32MsgLen || msg_recv.length < (header.u32MsgLen+msgoff))
									{
										logdata = "u32MsgLen is wrong!";
										Common_method.savelog(logdata, Log_file_name, true);
										break;
									}
									offset += 4;
									
									// The whole frame, prefix included, is copied so input_inject
									// can read fields at fixed offsets from the frame start.
									byte[] msg_one = new byte[header.u32MsgLen];
									System.arraycopy(msg_recv, msgoff, msg_one, 0, header.u32MsgLen);
									if(Msg_handle_ID.NET_MESSAGE_INPUT_PROPERTY_SET_RQ != header.enMsgId && Msg_handle_ID.NET_MESSAGE_MEDIA_STREAM_RESOLUTION != header.enMsgId)
									{
										// 输入事件注入
										input_inject(msg_one, header.u32MsgLen);
										
										len_total = len_total - header.u32MsgLen;
										msgoff += header.u32MsgLen;
									}	
									else
									{
										// 输入属性设置及媒体流分辨率消息不注入，直接跳过
										len_total = len_total - header.u32MsgLen;
										msgoff += header.u32MsgLen;
									}
								}
								else // win8 UIBC消息头
								{
									int temp_value;
									
									// Win8 frames keep their total length, prefix included, as a
									// short in bytes 2 and 3; zero stops this packet for the same
									// reason as above.
									offset += 2;
									header.u32MsgLen = Common_method.bytesToShort(msg_recv, msgoff+offset);
									if(header.u32MsgLen == 0)
									{
										temp_value = msgoff+offset;
										logdata = "[mRecvdata_uibc_server]UIBC_DATA len is wrong:" + temp_value;
										Common_method.savelog(logdata, Log_file_name, true);
										break;
									}
									
									offset += 2;
									
									// If the length runs past the end of the packet, arraycopy
									// throws and the outer catch logs it, which drops the rest of
									// this packet.
									byte[] msg_one = new byte[header.u32MsgLen];
									System.arraycopy(msg_recv, msgoff, msg_one, 0, header.u32MsgLen);
									
									// win8 对应的数据
									input_inject(msg_one, header.u32MsgLen);
									
									len_total = len_total - header.u32MsgLen;
									msgoff += header.u32MsgLen;																								
								}
							}
						}
					}
					else
					{
						// 队列为空时等待
						try
			            {
							// No frame is waiting, so the thread backs off for delayms_norecv ms.
							Thread.sleep(delayms_norecv);
			            }
			            catch (InterruptedException e)
			            {}
					}	
				}
				catch (Exception e)
				{
					// Exceptions and errors are only logged; the loop goes on to the next packet
					// while enable_flag holds.
					logdata = "mRecvdata_uibc_server exception!";
					Common_method.savelog(logdata, Log_file_name, true);
					Log.d(LOG_TAG, "mRecvdata_uibc_server exception");
				}
				catch(Error e1)
				{
					logdata = "mRecvdata_uibc_server error!";
					Common_method.savelog(logdata, Log_file_name, true);
					Log.d(LOG_TAG, "mRecvdata_uibc_server error");
				}
			}
			
			// Cleared only after the loop exits, which lets Input_event_thread_ctrl start a new
			// receive thread later.
			mic_mRecvdata_uibc_server.set(false);
		}
	}	
	
	/**
	 * Chooses a decoder by frame length alone: 40 is a Linux-style event, 14 or 19 a Win8 touch
	 * with up to two points, 13 a Win8 key, and any other length is logged and dropped. Multi-byte
	 * fields go through Common_method.bytesToShort and bytesToInt, so their byte order is whatever
	 * those helpers use.
	 */
	private void input_inject(byte[] msg_recv, int len)
	{
		short type1, code1;
		int value1;
		byte[] shortbuffer = new byte[2];
		byte[] intbuffer = new byte[4];	
		
		// Only the last eight bytes matter here: type in bytes 32-33, code in 34-35 and value in
		// 36-39.
		if(40 == len)
		{
			// linux命令处理方式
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
			
			// lowversion >= 0 means the SDK is at least ICE_CREAM_SANDWICH, where the
			// PointerProperties form of obtain exists.
			if(lowversion >= 0)
			{
				linux_input_doCmd_high(type1,code1,value1);
			}
			else
			{
				linux_input_doCmd_low(type1,code1,value1);
			}
		}
		else if(14 == len || 19 == len) // 单点触摸模式按坐标进行注入
		{
			// win8命令处理方式
			// 第6个字节存储触摸状态，第8个字节为触点个数
			byte touch_value = msg_recv[6];
						
			// Byte 6 is passed on as touch_mode (0 down, 1 up, 2 move) and byte 8 is the point
			// count. Example: a 14-byte frame with byte 6 = 0, byte 8 = 1 and x, y in bytes 10-13
			// becomes one ACTION_DOWN at (x, y).
			input_finger_num = msg_recv[8];
			if(1 == input_finger_num) // 单点触摸
			{
				shortbuffer[0] = msg_recv[10];
				shortbuffer[1] = msg_recv[11];
				UIBC1_x = Common_method.bytesToShort(shortbuffer,0);
				
				shortbuffer[0] = msg_recv[12];
				shortbuffer[1] = msg_recv[13];
				UIBC1_y = Common_method.bytesToShort(shortbuffer,0);
				
				if(lowversion >= 0)
				{
					UIBC_doCmd_high(input_finger_num, touch_value, UIBC1_x, UIBC1_y, 0, 0);
				}
				else
				{
					UIBC_doCmd_low(input_finger_num, touch_value, UIBC1_x, UIBC1_y, 0, 0);
				}
			}
			else if(2 == input_finger_num) // 双点触摸
			{
				// The second point sits in bytes 15-18, so this branch needs the 19-byte frame; a
				// 14-byte frame that claims two points makes these reads throw, and the receive
				// thread's catch logs that.
				shortbuffer[0] = msg_recv[10];
				shortbuffer[1] = msg_recv[11];
				UIBC1_x = Common_method.bytesToShort(shortbuffer,0);
				
				shortbuffer[0] = msg_recv[12];
				shortbuffer[1] = msg_recv[13];
				UIBC1_y = Common_method.bytesToShort(shortbuffer,0);
				
				shortbuffer[0] = msg_recv[15];
				shortbuffer[1] = msg_recv[16];
				UIBC2_x = Common_method.bytesToShort(shortbuffer,0);
				
				shortbuffer[0] = msg_recv[17];
				shortbuffer[1] = msg_recv[18];
				UIBC2_y = Common_method.bytesToShort(shortbuffer,0);
				if(lowversion >= 0)
				{
					UIBC_doCmd_high(input_finger_num, touch_value, UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
				}
				else
				{
					UIBC_doCmd_low(input_finger_num, touch_value, UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
				}
			}
			else if(input_finger_num == 0) // 无坐标，沿用上次的坐标
			{
				if(lowversion >= 0)
				{
					UIBC_doCmd_high(input_finger_num, touch_value, UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
				}
				else
				{
					UIBC_doCmd_low(input_finger_num, touch_value, UIBC1_x, UIBC1_y, UIBC2_x, UIBC2_y);
				}
			}
		}
		else if(13 == len) // win8 的按键信息
		{
			// Key frames are given type 1 so they take the EV_KEY branch of the Linux-style
			// decoders.
			short type = 1;
			int value = msg_recv[6];
			// Byte 6 equal to 3 becomes a press (1); any other value becomes a release (0), so
			// these frames never reach the press-and-release case.
			if(3 == value) // 3为按下，其它为抬起
			{
				value = 1;
			}
			else
			{
				value = 0;
			}
			
			shortbuffer[0] = msg_recv[10];
			shortbuffer[1] = msg_recv[11];
			code1 = Common_method.bytesToShort(shortbuffer,0);
			
			// Codes 2 and 3 become BACK and MENU; any other code is passed through unchanged as an
			// Android key code and still has to lie within 0..KEYMAX to be sent.
			if(2 == code1) // 申请BACK键
			{
				code1 = KeyEvent.KEYCODE_BACK;
			}
			else if(3 == code1) // 申请MENU键
			{
				code1 = KeyEvent.KEYCODE_MENU;
			}
			
			if(lowversion >= 0)
			{
				linux_input_doCmd_high(type,code1,value);
			}
			else
			{
				linux_input_doCmd_low(type,code1,value);
			}
		}
		else
		{
			logdata = "input event len is wrong:" + len;
			Common_method.savelog(logdata, Log_file_name, true);
		}
	}
	
	/**                                            
	 * 处理linux输入事件(type为1按键，3为绝对坐标)
	 */ 
	public void linux_input_doCmd_high(int type, int code, int value)
	{
		// Applies one Linux-style event to the shared touch state. A touch is injected only when a
		// valid Y arrives, so each point's X has to come before its Y.
		try
		{
			// Pointer ids 0 and 1, both finger tools, built for every call; which of the two an
			// event uses is set by its pointer count.
			final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];		            
			MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();		            
			MotionEvent.PointerProperties pp2 = new MotionEvent.PointerProperties();		            
			pp1.id = 0; 	            
			pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;		            
			pp2.id = 1;		            
			pp2.toolType = MotionEvent.TOOL_TYPE_FINGER;  	            
			properties[0] = pp1;	            
			properties[1] = pp2;
			int i = 0;
			if(type == 1) // EV_KEY
			{
				// Code 330 is skipped because touches come through the EV_ABS branch.
				if (code == 330) // BTN_TOUCH
				{
					// BTN_TOUCH 不作为按键处理
				}
				else if (code < 0 || code > KEYMAX)
				{
					// 超出按键范围，不处理
				}
				else
				{
					// Instrumentation send calls wait until the event has been handled and may not
					// be made from the main thread; here they run on the receive thread.
					Instrumentation inst = new Instrumentation();
					inst.start();
					// Value 1 sends a down, 0 an up, and any other value a full press and release.
					if (value == 1)
					{
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
						inst.sendKeySync(event);		                    
					}
					else if (value == 0)
					{
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, code);
						inst.sendKeySync(event);		                    
					}
					else	// 其它值：按下并抬起
					{
						inst.sendKeyDownUpSync(code);
					}
				}
			}
			else if(type == 3) // EV_ABS
			{	
				switch (code)
				{
					// Example with two fingers: the second finger's slot 1 arrives while
					// double_finger is false, so slot_flag is 1 and slot_value 1; its tracking id
					// then sets slot_flag 2. A later slot 0 differs from slot_value 1, so the flag
					// toggles to 1, and slot 1 toggles it back to 2.
					case ABS_MT_SLOT:
						current_slot = value;		
						if(!pressured || !double_finger)
						{
							slot_flag = 1;
							slot_value = current_slot;
						}
								
						if(current_slot != slot_value && slot_flag != 0)
						{
							slot_value = current_slot;
							if(1 == slot_flag)
							{
								slot_flag = 2;
							}
							else
							{
								slot_flag = 1;
							}
						}
						else
						{
							slot_value = current_slot;
							slot_flag = 1;
						}
						break;
					
					// X is only stored; it is injected together with the next Y.
					case ABS_MT_POSITION_X:
						if(slot_flag == 2)
						{
							emuX2 = value;
						}
						else
						{
							emuX1 = value;
						}
						break;

					case ABS_MT_POSITION_Y:
						// A Y less than the status bar height is dropped together with the
						// injection it would have triggered, so touches over the status bar
						// produce no events.
						if(isXYValidate(value))
						{
							if(slot_flag == 2)
							{
								emuY2 = value;
							}
							else
							{
								emuY1 = value;
							}
							
		           			// Nothing is injected until a tracking id >= 0 has set pressured.
		           			if(pressured)
		           			{
			        	 		if(true == double_finger)
					           	 	{			        	 			
					           	 		// touch2_countr is reset by the second finger's tracking
					           	 		// id, so the first Y after it sends the pointer-2 down.
					           	 		touch2_countr++;					           	 		
					           	 		pc1.x = emuX1;
					           	 		pc1.y = emuY1;
					           	 		pc1.pressure = 1;
					           	 		pc1.size = 1;
					           	 		pc2.x = emuX2;
					           	 		pc2.y = emuY2;
					           	 		pc2.pressure = 1;
					           	 		pc2.size = 1;	           	 		
					           	 		
					           	 		pointerCoords[0] = pc1;
					           	 		pointerCoords[1] = pc2;	           	 		
					           	 		
			        	 		 	if(1 == touch2_countr)			        	 		 	
			        	 			{
			        	 				// down
			        	 				if((emuX1 == 0) && (emuY1 == 0))
			        	 				{
			        	 					emuX1 = 400;
			        	 					emuY1 = 400;
			        	 				}
			        	 				
			        	 				if((emuX2 == 0) && (emuY2 == 0))
			        	 				{
			        	 					emuX2 = 400;
			        	 					emuY2 = 400;
			        	 				}

			        	 				// eventTime is reset here, so the down time of later moves
			        	 				// and of the lift becomes the second finger's down time.
			        	 				i = MotionEvent.ACTION_POINTER_2_DOWN;
			        	 				Instrumentation inst = new Instrumentation();
			        	 				eventTime = SystemClock.uptimeMillis();	
				            			MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, i, 2, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}
			        	 			else
			        	 			{
			        	 				// move
			        	 				Instrumentation inst = new Instrumentation();
			        	 				// Moves reuse eventTime as both down and event time.
			        	 				MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE, 2, properties, pointerCoords, 0,0, 1, 1, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}					           	 					        	
			        	 		}
			        	 		else
			        	 		{
			        	 			touch1_countr++;
			        	 			if(1 == touch1_countr)
			        	 			{
			        	 				// down
			        	 				pc1.x = emuX1;
				           	 			pc1.y = emuY1;
				           	 			pc1.pressure = 1;
				           	 			pc1.size = 1;
				           	 			// Pointer 2 is zeroed for single-finger events; with a
				           	 			// pointer count of 1, obtain reads only the first entry.
				           	 			pc2.x = 0;
				           	 			pc2.y = 0;
				           	 			pc2.pressure = 1;
				           	 			pc2.size = 1;
				           	 			pointerCoords[0] = pc1;
				           	 			pointerCoords[1] = pc2;
				           	 			Instrumentation inst = new Instrumentation();
				           	 			eventTime = SystemClock.uptimeMillis();
				           	 			i = MotionEvent.ACTION_DOWN;
				           	 			// The arguments after the coordinates are metaState 0,
				           	 			// buttonState 0, xPrecision 1, yPrecision 1, deviceId 0,
				           	 			// edgeFlags 0, source 0 and flags 0.
				           	 			MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, i, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
				           	 			inst.sendPointerSync(downEvent);
			        	 			}
			        	 			else
			        	 			{
			        	 				// move
			        	 				pc1.x = emuX1;
				           	 			pc1.y = emuY1;
				           	 			pc1.pressure = 1;
				           	 			pc1.size = 1;
				           	 			pc2.x = 0;
				           	 			pc2.y = 0;
				           	 			pc2.pressure = 1;
				           	 			pc2.size = 1;
				           	 			pointerCoords[0] = pc1;
				           	 			pointerCoords[1] = pc2;
			        	 				Instrumentation inst = new Instrumentation();
			        	 				MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE, 1, properties, pointerCoords, 0,0, 1, 1, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}		         	 			
			        	 		}
			            	}		            	
						}
						break;
						
					case ABS_MT_TRACKING_ID:
						// A new id while already pressed marks the second finger: double_finger, a
						// fresh touch2 counter and slot_flag 2 so the following X/Y go to pointer
						// 2. A first id resets touch1_countr so its first Y sends a DOWN.
						if(value >= 0) // down
		            	{
		            		if(true == pressured)
					        {
					        	double_finger = true;
					        	touch2_countr = 0;
					        	slot_flag = 2;
					        }
		            		else
		            		{
		            			touch1_countr = 0;
		            		}

				        	pressured = true;   
		            	}
		            	else if(-1 == value) // up
		            	{
		            		// Any lift resets slot state, both counters and pressured, whichever
		            		// finger lifted; negative values other than -1 are ignored.
		            		current_slot = 0;
		            		slot_flag = 0;
		            		slot_value = 0;
		            		
		            		touch1_countr = 0;
		            		touch2_countr = 0;
		            		
		            		pressured = false;
		            		Instrumentation inst = new Instrumentation();	       
		            		
		            		if(true == double_finger)
		            		{
		            			// With two fingers down, a lift sends POINTER_2_UP with both
		            			// stored points and nothing more.
		            			i = MotionEvent.ACTION_POINTER_2_UP;
								MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, i, 2, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
								inst.sendPointerSync(upEvent);
		            		}
		            		else	            	
		            		{
		            			// A single-finger lift sends ACTION_UP at pointer 1's last stored
		            			// position.
		            			pc1.x = emuX1;
		    	 				pc1.y = emuY1;
		    	 				pc1.pressure = 1;
		    	 				pc1.size = 1;
		    	 				pc2.x = 0;
		    	 				pc2.y = 0;
		    	 				pc2.pressure = 1;
		    	 				pc2.size = 1;
		    	 				
		    	 				pointerCoords[0] = pc1;
		    	 				pointerCoords[1] = pc2;
		    	 				
			        	 		i = MotionEvent.ACTION_UP;
                                MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, i, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
			        	 		inst.sendPointerSync(upEvent);
		            		}
		            		
		            		double_finger = false;
		            	} 		            		            						
						break;

					default:
						break;
				}

            }
		}
		catch (Exception e)
		{
			// Failures inside injection are only logged, so one bad event does not stop the
			// receive thread.
			Log.d(LOG_TAG, "linux_input_doCmd exception");
		}
		catch (Error e)
		{
			Log.d(LOG_TAG, "linux_input_doCmd error");
		}
	}
	
	/**                                            
	 * 处理UIBC接受线程过来的数据                    
	 * @param multi_flag   触点个数              
	 * @param touch_mode      0为按下，1为脱离移动端屏幕，2为移动               
	 * @param X1_value    事件注入横坐标               
	 * @param Y1_value    事件注入纵坐标               
	 */ 
	public void UIBC_doCmd_high(int multi_flag, int touch_mode, int X1_value, int Y1_value,int X2_value, int Y2_value)
	{
		// Injects a Win8 touch directly: touch_mode picks DOWN (0), UP (1) or MOVE (2), and
		// multi_flag 0 reuses the coordinates stored by earlier calls.
		try
		{
			final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];		            
			MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();		            
			MotionEvent.PointerProperties pp2 = new MotionEvent.PointerProperties();
			
			// With one point, pointer 2 keeps its old stored value; single-finger events ignore it
			// because their pointer count is 1.
			if(multi_flag != 0)
			{
				emuX1 = X1_value;
				emuY1 = Y1_value;
				if(2 == multi_flag)
				{
					emuX2 = X2_value;
					emuY2 = Y2_value;
				}
			}
			
			pp1.id = 0; 	            
			pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;		            
			pp2.id = 1;		            
			pp2.toolType = MotionEvent.TOOL_TYPE_FINGER;  	            
			properties[0] = pp1;	            
			properties[1] = pp2;
			
			pc1.x = emuX1;
			pc1.y = emuY1;
			pc1.pressure = 1;
			pc1.size = 1;
			pc2.x = emuX2;
			pc2.y = emuY2;
			pc2.pressure = 1;
			pc2.size = 1;	           	 		
	           	 		
	        pointerCoords[0] = pc1;
	        pointerCoords[1] = pc2;
	           	 		
			if(touch_mode == 0) 
			{				
				// The point count of the down frame alone decides whether the whole gesture is
				// handled as two-finger.
				if(2 == multi_flag)
				{
					double_finger = true;
				}
				else
				{
					double_finger = false;
				}
				
				if(double_finger)
				{
					// 按下第一点
					int i = MotionEvent.ACTION_DOWN;
					// A two-finger down is sent as ACTION_DOWN for pointer 1, then POINTER_2_DOWN
					// for both, sharing one eventTime.
					Instrumentation inst = new Instrumentation();
					eventTime = SystemClock.uptimeMillis();	
		            MotionEvent downevent = MotionEvent.obtain(eventTime, eventTime, i, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
		            inst.sendPointerSync(downevent);
		            
		            // 按下第二点
		            i = MotionEvent.ACTION_POINTER_2_DOWN;
		            downevent = MotionEvent.obtain(eventTime, eventTime, i, 2, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
		            inst.sendPointerSync(downevent);				
				}
				else
				{
					int i = MotionEvent.ACTION_DOWN;
					Instrumentation inst = new Instrumentation();
					eventTime = SystemClock.uptimeMillis();	
		            MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, i, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
		            inst.sendPointerSync(downEvent);			            			            
				}
			}
			else if(1 == touch_mode)
			{
				// A two-finger lift sends POINTER_2_UP and then ACTION_UP; the final up takes the
				// current clock as down and event time instead of eventTime.
				if(double_finger)
				{
					int i = MotionEvent.ACTION_POINTER_2_UP;
					Instrumentation inst = new Instrumentation();
					MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, i, 2, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
					inst.sendPointerSync(upEvent);
					
					upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
					inst.sendPointerSync(upEvent);
					
					double_finger = false;
				}
				else
				{					
					// Pointer 2 is zeroed again because the single-finger up reports only pointer
					// 1.
					pc1.x = emuX1;
           	 		pc1.y = emuY1;
           	 		pc1.pressure = 1;
           	 		pc1.size = 1;
           	 		pc2.x = 0;
           	 		pc2.y = 0;
           	 		pc2.pressure = 1;
           	 		pc2.size = 1;
           	 		pointerCoords[0] = pc1;
           	 		pointerCoords[1] = pc2;	           	 			           	 	
		           	 			
           	 		int i = MotionEvent.ACTION_UP;
                    Instrumentation inst = new Instrumentation();
                    MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, i, 1, properties, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
                    inst.sendPointerSync(upEvent);					
				}							 

			}
			else if(2 == touch_mode) 
			{
				Instrumentation inst = new Instrumentation();
				// The pointer count follows double_finger as set by the last down frame.
				MotionEvent moveEvent = MotionEvent.obtain(eventTime,eventTime, MotionEvent.ACTION_MOVE, double_finger ? 2 : 1, properties,pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);
            	inst.sendPointerSync(moveEvent);				
			}
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "UIBC_doCmd exception");
		}
		catch (Error e)
		{
			Log.d(LOG_TAG, "UIBC_doCmd error");
		}
	}

	/**
	 * Same state machine as linux_input_doCmd_high, but events are built with the older obtain
	 * overload that takes pointer ids {0, 1} instead of PointerProperties, for SDKs below
	 * ICE_CREAM_SANDWICH.
	 */
	public void linux_input_doCmd_low(int type, int code, int value) 
	{
		try {
			if (type == 1) { // EV_KEY
				if (code == 330) // BTN_TOUCH
				{
					// BTN_TOUCH 不作为按键处理
				} 
				else if (code < 0 || code > KEYMAX) 
				{
		            // 超出按键范围，不处理
				} 
				else {
					Instrumentation inst = new Instrumentation();
					inst.start();
					if (value == 1) 
					{
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, code);
						inst.sendKeySync(event);
					} 
					else if (value == 0)
					{
		                KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, code);
		                inst.sendKeySync(event);
					}
					else // 其它值：按下并抬起
					{
						inst.sendKeyDownUpSync(code);
					}
				}
			} 
			else if (type == 3) // EV_ABS
			{
				switch (code) 
				{
					case ABS_MT_SLOT:
						current_slot = value;		
						if(!pressured || !double_finger)
						{
							slot_flag = 1;
							slot_value = current_slot;
						}
								
						if(current_slot != slot_value && slot_flag != 0)
						{
							slot_value = current_slot;
							if(1 == slot_flag)
							{
								slot_flag = 2;
							}
							else
							{
								slot_flag = 1;
							}
						}
						else
						{
							slot_value = current_slot;
							slot_flag = 1;
						}
						break;
					
					case ABS_MT_POSITION_X:
						if(slot_flag == 2)
						{
							emuX2 = value;
						}
						else
						{
							emuX1 = value;
						}
						break;

					case ABS_MT_POSITION_Y:
						if(isXYValidate(value))
						{
							if(slot_flag == 2)
							{
								emuY2 = value;
							}
							else
							{
								emuY1 = value;
							}
							
		           			if(pressured)
		           			{
			        	 		if(true == double_finger)
					           	 	{			        	 			
					           	 		touch2_countr++;					           	 		
					           	 		pc1.x = emuX1;
					           	 		pc1.y = emuY1;
					           	 		pc1.pressure = 1;
					           	 		pc1.size = 1;
					           	 		pc2.x = emuX2;
					           	 		pc2.y = emuY2;
					           	 		pc2.pressure = 1;
					           	 		pc2.size = 1;	           	 		
					           	 		
					           	 		pointerCoords[0] = pc1;
					           	 		pointerCoords[1] = pc2;	           	 		
					           	 		
			        	 		 	if(1 == touch2_countr)			        	 		 	
			        	 			{
			        	 				// down
			        	 				if((emuX1 == 0) && (emuY1 == 0))
			        	 				{
			        	 					emuX1 = 400;
			        	 					emuY1 = 400;
			        	 				}
			        	 				
			        	 				if((emuX2 == 0) && (emuY2 == 0))
			        	 				{
			        	 					emuX2 = 400;
			        	 					emuY2 = 400;
			        	 				}
			        	 				
			        	 				Instrumentation inst = new Instrumentation();
			        	 				eventTime = SystemClock.uptimeMillis();			            			
				            			// In this overload the arguments after the coordinates are
				            			// metaState, xPrecision, yPrecision, deviceId, edgeFlags,
				            			// source and flags, all 0.
				            			MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_POINTER_2_DOWN, 2, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}
			        	 			else
			        	 			{
			        	 				// move
			        	 				Instrumentation inst = new Instrumentation();
			        	 				MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE, 2, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}					           	 					        	
			        	 		}
			        	 		else
			        	 		{
			        	 			touch1_countr++;
			        	 			if(1 == touch1_countr)
			        	 			{
			        	 				// down
			        	 				pc1.x = emuX1;
				           	 			pc1.y = emuY1;
				           	 			pc1.pressure = 1;
				           	 			pc1.size = 1;
				           	 			pc2.x = 0;
				           	 			pc2.y = 0;
				           	 			pc2.pressure = 1;
				           	 			pc2.size = 1;
				           	 			pointerCoords[0] = pc1;
				           	 			pointerCoords[1] = pc2;
				           	 			Instrumentation inst = new Instrumentation();
				           	 			eventTime = SystemClock.uptimeMillis();			            			
				           	 			MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
				           	 			inst.sendPointerSync(downEvent);
			        	 			}
			        	 			else
			        	 			{
			        	 				// move
			        	 				pc1.x = emuX1;
				           	 			pc1.y = emuY1;
				           	 			pc1.pressure = 1;
				           	 			pc1.size = 1;
				           	 			pc2.x = 0;
				           	 			pc2.y = 0;
				           	 			pc2.pressure = 1;
				           	 			pc2.size = 1;
				           	 			pointerCoords[0] = pc1;
				           	 			pointerCoords[1] = pc2;
			        	 				Instrumentation inst = new Instrumentation();
			        	 				MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_MOVE, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
				            			inst.sendPointerSync(downEvent);
			        	 			}		         	 			
			        	 		}
			            	}		            	
						}
						break;
						
					case ABS_MT_TRACKING_ID:
						if(value >= 0) // down
		            	{
		            		if(true == pressured)
					        {
					        	double_finger = true;
					        	touch2_countr = 0;
					        	slot_flag = 2;
					        }
		            		else
		            		{
		            			touch1_countr = 0;
		            		}

				        	pressured = true;   
		            	}
		            	else if(-1 == value) // up
		            	{
		            		current_slot = 0;
		            		slot_flag = 0;
		            		slot_value = 0;
		            		
		            		touch1_countr = 0;
		            		touch2_countr = 0;
		            		
		            		pressured = false;
		            		Instrumentation inst = new Instrumentation();	       
		            		
		            		if(true == double_finger)
		            		{
		            			// As in the high variant, a two-finger lift sends only
		            			// POINTER_2_UP.
		            			MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_POINTER_2_UP, 2, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
								inst.sendPointerSync(upEvent);
		            		}
		            		else	            	
		            		{
		            			pc1.x = emuX1;
		    	 				pc1.y = emuY1;
		    	 				pc1.pressure = 1;
		    	 				pc1.size = 1;
		    	 				pc2.x = 0;
		    	 				pc2.y = 0;
		    	 				pc2.pressure = 1;
		    	 				pc2.size = 1;
		    	 				
		    	 				pointerCoords[0] = pc1;
		    	 				pointerCoords[1] = pc2;
		    	 				
			        	 		MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
			        	 		inst.sendPointerSync(upEvent);
		            		}
		            		
		            		double_finger = false;		            		
		            	} 		            		            						
						break;

					default:
						break;
			    }
			}
		} 
		catch (Exception e)
		{
			Log.d(LOG_TAG, "linux_input_doCmd exception");
		}
		catch (Error e)
		{
			Log.d(LOG_TAG, "linux_input_doCmd error");
		}
	}
	
	/**                                            
	 * 处理UIBC接受线程过来的数据                    
	 * @param multi_flag   触点个数              
	 * @param touch_mode      0为按下，1为脱离移动端屏幕，2为移动               
	 * @param X1_value    事件注入横坐标               
	 * @param Y1_value    事件注入纵坐标               
	 */ 
	public void UIBC_doCmd_low(int multi_flag, int touch_mode, int X1_value, int Y1_value,int X2_value, int Y2_value)
	{
		// Same as UIBC_doCmd_high but with the pointer-id overload, with two differences: a
		// two-finger lift sends only POINTER_2_UP, and a move always reports two pointers whatever
		// double_finger is.
		try
		{
			if(multi_flag != 0)
			{
				emuX1 = X1_value;
				emuY1 = Y1_value;
				if(2 == multi_flag)
				{
					emuX2 = X2_value;
					emuY2 = Y2_value;
				}
			}
			
			pc1.x = emuX1;
			pc1.y = emuY1;
			pc1.pressure = 1;
			pc1.size = 1;
			pc2.x = emuX2;
			pc2.y = emuY2;
			pc2.pressure = 1;
			pc2.size = 1;	           	 		
	           	 		
	        pointerCoords[0] = pc1;
	        pointerCoords[1] = pc2;
	           	 		
			if(touch_mode == 0) 
			{				
				if(2 == multi_flag)
				{
					double_finger = true;
				}
				else
				{
					double_finger = false;
				}
				
				if(double_finger)
				{
					// 按下第一点
					Instrumentation inst = new Instrumentation();
					eventTime = SystemClock.uptimeMillis();	
		            MotionEvent downevent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
		            inst.sendPointerSync(downevent);
		            
		            // 按下第二点
		            downevent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_POINTER_2_DOWN, 2, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
		            inst.sendPointerSync(downevent);				
				}
				else
				{
					Instrumentation inst = new Instrumentation();
					eventTime = SystemClock.uptimeMillis();	
		            MotionEvent downEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
		            inst.sendPointerSync(downEvent);			            			            
				}
			}
			else if(1 == touch_mode)
			{
				if(double_finger)
				{
					Instrumentation inst = new Instrumentation();
					MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_POINTER_2_UP, 2, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
					inst.sendPointerSync(upEvent);								
					double_finger = false;
				}
				else
				{					
					pc1.x = emuX1;
           	 		pc1.y = emuY1;
           	 		pc1.pressure = 1;
           	 		pc1.size = 1;
           	 		pc2.x = 0;
           	 		pc2.y = 0;
           	 		pc2.pressure = 1;
           	 		pc2.size = 1;
           	 		
           	 		pointerCoords[0] = pc1;
           	 		pointerCoords[1] = pc2;	           	 			           	 	
		           	 			
                    Instrumentation inst = new Instrumentation();
                    MotionEvent upEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_UP, 1, new int[] { 0, 1 }, pointerCoords, 0, 0, 0, 0, 0, 0, 0);
                    inst.sendPointerSync(upEvent);					
				}							 

			}
			else if(2 == touch_mode) 
			{
				Instrumentation inst = new Instrumentation();
				// The pointer count is fixed at 2 here, so a single-finger move also carries
				// pointer 2 at its stored position.
				MotionEvent moveEvent = MotionEvent.obtain(eventTime,eventTime, MotionEvent.ACTION_MOVE, 2, new int[] { 0, 1 },pointerCoords, 0, 0, 0, 0, 0, 0, 0);
            	inst.sendPointerSync(moveEvent);				
			}
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "UIBC_doCmd exception");
		}
		catch (Error e)
		{
			Log.d(LOG_TAG, "UIBC_doCmd error");
		}
	}
	
	/**
	 * Checks the foreground every delayms_monitor ms while monitor_thread_flag holds, turning the
	 * workers on when this package's web view is showing and off otherwise.
	 */
	public class monitor_app_ctrl_thread extends Thread
	{
		@Override
		public void run() 
		{		
			while(true == monitor_thread_flag)
			{
				try 
				{
					// 判断前台是否为本应用的网页界面
					// 是则开启注入线程，否则关闭
					
					String getname = ShareMethod.getTopApp(topactivity);
					
					boolean result = false;
					// result is true only when the top app is this package, that package equals
					// ApkPkg.PKG_NAME and the webView preference is non-zero; the receive thread
					// runs the same test before every packet.
					if(pack_name.equals(getname))
					{
						if(pack_name.equals(ApkPkg.PKG_NAME))
						{
							if(SharedPreferencesHelper.getInstace().getIntValue("webView") == 0)
							{
								result = false;
							}
							else
							{
								result = true;
							}
						}
						else
						{
							result = false;
						}
					}
					else
					{
						result = false;
					}
					
					if(!result)
					{
						// Called again on every pass, so the socket server is closed every 200 ms
						// while the web view is not in front.
						Input_event_thread_ctrl(false);
					}
					else	
					{
						Input_event_thread_ctrl(true);
					}
					
					try
		            {
						Thread.sleep(delayms_monitor);
		            }
		            catch (InterruptedException e)
		            {}
				} 
				catch (Exception e) 
				{
					// On a failed check the workers are left as they are, and the check is retried
					// after the usual pause.
					try
		            {
						Thread.sleep(delayms_monitor);
		            }
		            catch (InterruptedException e1)
		            {}
				} 
				catch (Error error) 
				{
					try
		            {
						Thread.sleep(delayms_monitor);
		            }
		            catch (InterruptedException e)
		            {}
				}				
			}	
			
			// Cleared after the loop ends so Input_event_ctrl(true) can start a new monitor.
			mic_monitor_app_ctrl_thread.set(false);
		}
	}		
	
	/**
	 * Every two seconds while enable_flag holds, restarts the socket server on DA_UIBC_INJECT_PORT
	 * if its state is CLOSED. After an exception the outer loop pauses and re-enters; after an
	 * Error it loops again without the pause.
	 */
	public class server_UIBC_socket_connect extends Thread
	{
		@Override
		public void run() 
		{
			while(enable_flag == true)
			{
				try 
				{
					while(enable_flag == true)
					{
						if(Socket_server_UIBC_web.getInstance().socket_state == Socket_server_UIBC_web.getInstance().CLOSED)
						{
							Socket_server_UIBC_web.getInstance().server_startup(DA_UIBC_INJECT_PORT);
						}						
						Thread.sleep(2000);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					try
		            {
						Thread.sleep(2000);
		            }
		            catch (InterruptedException e1)
		            {}
				} 
				catch (Error error) 
				{
					
				}	
			}	
			
			// Cleared after the loop ends so the next enable starts a new connect thread.
			mic_server_UIBC_socket_connect.set(false);
		}
	}
	
	// 纵坐标需不小于状态栏高度
	private boolean isXYValidate(int x) 
	{
		// Rejects a y less than mStatusBarHeight: with a 48 px status bar, y = 30 is dropped and y
		// = 48 passes. If the height lookup failed the height is 0, so only negative values are
		// dropped.
		if (x < mStatusBarHeight) 
		{
			return false;
		}
		return true;
	}
	
	private String Getpackagename(Context activity)
	{
		// 获取本应用的包名
        String Packagename = null;
        try 
		{
			// Returns the package name from PackageManager; every failure is caught and leaves the
			// result null.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			
			if (info != null)
			{
				Packagename = info.packageName;
				
			}	
				
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			
		}
        catch (Exception e)
		{
			Log.d(LOG_TAG, "Getpackagename exception");
		}
		catch (Error e)
		{
			Log.d(LOG_TAG, "Getpackagename error");
		}
        
        return Packagename;
	}

	public int getScreenWidth() 
	{
		return screenWidth;
	}

	/**
	 * Only stores the value; the decoders in this class inject coordinates without scaling by the
	 * screen size.
	 */
	public void setScreenWidth(int screenWidth) 
	{
		this.screenWidth = screenWidth;
	}
	
	public int getScreenHeight() 
	{
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}
	
	public void intentDA()
	{
		// Broadcasts an intent with this action through topactivity, so InputEventInit must have
		// run first.
		Intent intent = new Intent();
		intent.setAction("com.autonavi.cvc.hud.Main");
		topactivity.sendBroadcast(intent);
	}
}
