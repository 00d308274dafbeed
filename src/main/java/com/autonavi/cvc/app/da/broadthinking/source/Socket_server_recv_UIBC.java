/*
 * Runs a single-client TCP server on one of three known ports and passes bytes between that client
 * and the IMessageCon callback. server_startup maps the port to a channel type in SOCKET_TYPE and
 * starts socketThread. socketThread binds, accepts one client, takes its streams and calls
 * startThreads, which launches a reader that queues incoming chunks, a dispatcher that hands each
 * chunk to receiveMessage, and a writer that drains chunks queued by send. All three loops run
 * only while socket_state is CONNECTED. socketThread then probes the peer with urgent data and,
 * once the state leaves CONNECTED or three probes fail, calls server_close.
 * Socket_server_recv_UIBC_init must set the callback before startup, because the open and close
 * paths call it.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.util.Log;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.interfance.IMessageCon;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Socket_server_recv_UIBC {

	private int port;
	/**
	 * Eager shared instance; the public constructor still allows separate ones.
	 */
	private static final Socket_server_recv_UIBC instance = new Socket_server_recv_UIBC();

	public static final int DA_CTRL_SERVER = 0x00;
	public static final int DA_UIBC_INJECT_SERVER = 0x01;
	public static final int DA_UIBC_RECV_SERVER = 0x04;
	/**
	 * Static, set by server_startup from the port, and passed as the channel id in every
	 * IMessageCon call.
	 */
	public static int SOCKET_TYPE = DA_CTRL_SERVER;
	public static int DA_CTRL_PORT = 9998;
	public static int DA_UIBC_RECV_PORT = 9996;
	public static int DA_UIBC_INJECT_PORT = 9994;

	IMessageCon mesCon;
	ServerSocket serverSocket;
	Socket socket;
	private String logdata = "";
	private static final String Log_file_name = "Socket_server_UIBC_9996.txt";

	public final int CLOSED = 0;
	public final int ACCEPTING = 1;
	public final int CONNECTED = 2;

	/**
	 * Each loop checks this on every pass, so setting CLOSED from any thread makes all of them
	 * exit.
	 */
	public int socket_state = CLOSED;	//0--初始化， 1--serverSocket 侦听等待链接成功，2--serverSocket 链接成功，可以发送数据
	private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
	private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
	private AtomicBoolean mStarted = new AtomicBoolean(false);
	/**
	 * Blocks a second startup while a server thread runs; the server thread clears it when it
	 * fails or ends, so startup can be tried again.
	 */
	private AtomicBoolean mStartup_server = new AtomicBoolean(false);
	private OutputStream out = null;
	private InputStream in = null;
	private static final int delayms = 5;
	protected int BUF_SIZE = 2 * 1024;
	/**
	 * Set to 1 only after accept returns, so server_close closes the client socket only when one
	 * was accepted.
	 */
	private int socket_connect_succ_flag = 0;

	public Socket_server_recv_UIBC() {}

	public static Socket_server_recv_UIBC getInstance() {return instance;}

	public void Socket_server_recv_UIBC_init(IMessageCon mesCon) {
		this.mesCon = mesCon;
	}
	/**
	 * Returns false if a server is already started or the port is not one of the three, for
	 * example 9996 gives DA_UIBC_RECV_SERVER (4). Binding happens later on socketThread, so true
	 * does not mean the port is bound.
	 */
	public boolean server_startup(int add_port) {
		try {
			if(mStartup_server.get()) {
				logdata = "mStartup_server get true!";
				Common_method.savelog(logdata, Log_file_name, true);
				return false;
			}
			else {
				port = add_port;
				if(DA_CTRL_PORT == port)
					SOCKET_TYPE = DA_CTRL_SERVER;
				else if(DA_UIBC_RECV_PORT == port)
					SOCKET_TYPE = DA_UIBC_RECV_SERVER;
				else if(DA_UIBC_INJECT_PORT == port)
					SOCKET_TYPE = DA_UIBC_INJECT_SERVER;
				else {
					return false;
				}
				socketThread socketthread = new socketThread();
				socketthread.start();
				mStartup_server.set(true);
			}
		} catch (Exception e) {
			return false;
		} catch(Error error) {
			return false;
		}
		return true;
	}
	/**
	 * Clears mStarted so startThreads can launch new loops on the next connection. Closes the
	 * client socket before the listening socket. An exception in any close skips the remaining
	 * steps and reports deviceClose with false.
	 */
	public void server_close() {
		mesCon.disconnect_notify(SOCKET_TYPE);
		mStarted.set(false);
		try {
			socket_state = CLOSED;
			if((1 == socket_connect_succ_flag) && (null != socket) && !socket.isClosed())
				socket.close();
			socket_connect_succ_flag = 0;
			if(null != serverSocket && !serverSocket.isClosed())
				serverSocket.close();
			if(in != null)
				in.close();
			if(out != null)
				out.close();
			if(mSendQueue != null)
				mSendQueue.clear();
			if(mRecvQueue != null)
				mRecvQueue.clear();
			mesCon.deviceClose(SOCKET_TYPE, true);
		} catch (IOException e) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		} catch(Exception e) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		} catch(Error error) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		}
	}
	/**
	 * Drops streams and queued data left from a previous connection before a new accept; all
	 * failures are ignored.
	 */
	public void buffer_clear() {
		try {
			if(in != null)
				in.close();
			if(out != null)
				out.close();
			if(mSendQueue != null)
				mSendQueue.clear();
			if(mRecvQueue != null)
				mRecvQueue.clear();
		} catch (IOException e) {
		} catch(Exception e) {
		} catch(Error error) {
		}
	}

	/**
	 * len is ignored; the array is queued as is, so the caller should not change it afterwards.
	 * The writer polls every 5 ms, so a queued message goes out within about one delay.
	 */
	public boolean send(byte[] msg, int len) {
		mSendQueue.offer(msg);
		synchronized (this) {
			notify();
		}
		return true;
	}

	/**
	 * mStarted under the monitor keeps two callers from starting two sets of loops.
	 */
	public void startThreads() {
		synchronized (this) {
			if (!mStarted.get()) {
				mReadLoop mReadloop = new mReadLoop();
				mReadloop.start();
				mWriteLoop mWriteloop = new mWriteLoop();
				mWriteloop.start();
				mRecvdata mRecvdata = new mRecvdata();
				mRecvdata.start();
				mStarted.set(true);
			}
		}
	}
	/**
	 * If out is still null when the thread starts, it exits at once without clearing mStarted.
	 */
	private class mWriteLoop extends Thread {
		@Override
		public void run() {
			if (out != null) {
				while (CONNECTED == socket_state) {
					if (!mSendQueue.isEmpty()) {
						byte[] msg_send = mSendQueue.poll();
						if (msg_send != null) {
						Log.d("ming", "thread send = "+ msg_send.length);
						try {
							// A closed socket marks the state CLOSED and notifies, but the current
							// message is still written; an IOException drops it without a report.
							if ((null != socket) && socket.isClosed()) {
								socket_state = CLOSED;
								mesCon.disconnect_notify(SOCKET_TYPE);
							}
							out.write(msg_send);
							out.flush();

						} catch (IOException e) {
						}
						}
					} else {
						try {
							Thread.sleep(delayms);
						} catch (InterruptedException e) {
						}
					}
				}
				mStarted.set(false);
			}
		}
	}
	/**
	 * buf is reused for every read, so each chunk is copied into an array of exactly len bytes; a
	 * 10-byte read queues a 10-byte array.
	 */
	private class mReadLoop extends Thread {
		@Override
		public void run() {
			if (in != null) {
				byte[] buf = new byte[BUF_SIZE];
				while (CONNECTED == socket_state) {
					try {
						if ((null != socket) && socket.isClosed()) {
							socket_state = CLOSED;
							mesCon.disconnect_notify(SOCKET_TYPE);
						}
						// Blocks until data, end of stream or error; closing the socket in
						// server_close makes it throw, which sets CLOSED.
						int len = in.read(buf);
						if (len > 0) {
							byte tempbuf[] = new byte[len];
							System.arraycopy(buf, 0, tempbuf, 0, len);
							mRecvQueue.offer(tempbuf);
						} else if (len < 0) {
							// The peer closed its side: the heartbeat thread closes the connection.
							socket_state = CLOSED;
						}
					} catch (IOException e) {
						// An IOException ends the loop, while any other exception is swallowed and
						// the read is retried.
						socket_state = CLOSED;
					} catch (Exception e1) {

					} catch (Error e2) {

					}
				}
				mStarted.set(false);
			}
		}
	}
	/**
	 * Each chunk is logged as hex and then handed to receiveMessage on this thread, so a slow
	 * callback delays the chunks behind it.
	 */
	private class mRecvdata extends Thread {
		@Override
		public void run() {
			byte[] msg_recv;
			while (CONNECTED == socket_state) {
				if (!mRecvQueue.isEmpty()) {
					msg_recv = mRecvQueue.poll();
					if (msg_recv != null) {
						Common_method.savelog("UIBC_Original DATA:" + Common_method.getHexString(msg_recv) + "\n" + "--------------------------", null, true);
						mesCon.receiveMessage(SOCKET_TYPE, msg_recv, msg_recv.length);
					}
				} else {
					try {
						Thread.sleep(delayms);
					} catch (InterruptedException e) {
					}
				}
			}
			mStarted.set(false);
		}
	}

	/**
	 * Returns the stack trace as text, then prints each cause in the chain to the same writer.
	 */
	private String getException(Exception ex) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();

		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public class socketThread extends Thread {
		public void run() {
			try {
				// A bind failure clears mStartup_server so server_startup can be called again.
				serverSocket = new ServerSocket(port);
			} catch (Exception e) {
				logdata = "CTRL serverSocket create failed!";
				Common_method.savelog(logdata, Log_file_name, true);
				e.printStackTrace();
				mStartup_server.set(false);
				return;
			} catch(Error e1) {
				logdata = "CTRL serverSocket create error!";
				Common_method.savelog(logdata, Log_file_name, true);
				e1.printStackTrace();
				mStartup_server.set(false);
				return;
			}
			int counter_disconn = 0;
			System.out.println("waiting for connect");
			Log.d("frank", logdata);
			Log.d("frank", "waiting for connect");
			try {
				socket_state = ACCEPTING;
				buffer_clear();

				if(null == serverSocket) {
					mStartup_server.set(false);
					return;
				}
				logdata = "CTRL serverSocket waiting for connect!";
				Common_method.savelog(logdata, Log_file_name, true);
				// Blocks until one client connects; only one client is accepted per startup.
				socket = serverSocket.accept();
				if(null == socket) {
					return;
				}
				logdata = "CTRL serverSocket accept connect successfully!";
				Common_method.savelog(logdata, Log_file_name, true);
				Log.d("frank", logdata);
				socket_connect_succ_flag = 1;

				// The state and both streams must be set before startThreads, because the loops
				// exit at once if the state is not CONNECTED or their stream is null.
				socket_state = CONNECTED;
				out = socket.getOutputStream();
				in = socket.getInputStream();
				startThreads();
				mesCon.deviceOpen(SOCKET_TYPE, true);

				// Heartbeat: probe the peer with urgent data, give up after 3 failures
				while (true) {
					// The reader sets CLOSED on end of stream or on a read error, and this check
					// turns that into a full close.
					if(CONNECTED != socket_state){
						mStartup_server.set(false);
						server_close();
						mesCon.disconnect_notify(SOCKET_TYPE);
						return;
					}
					try {
						// A probe runs about once a second; after a failed probe the next try
						// comes after 100 ms, and the third failure closes the connection.
						socket.sendUrgentData(0xFF);
						Thread.sleep(1000);
					} catch (Exception e) {
						if (++counter_disconn >= 3) {
							counter_disconn = 0;
							logdata = "CTRL serverSocket disconnect!";
							Log.d("frank", logdata);
							Common_method.savelog(logdata, Log_file_name, true);
							System.out.println("UIBC serverSocket disconnect!");
							Common_method.savelog("-->sendUrgentData报错了>端口：9996>" + getException(e), Log_file_name, true);
							socket_state = CLOSED;
							mStartup_server.set(false);
							server_close();
							mesCon.disconnect_notify(SOCKET_TYPE);
							return;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
						}
					}
				}
			} catch (IOException e) {
				// Reached when accept or taking the streams fails; after closing, it reports
				// deviceOpen with false.
				logdata = "CTRL serverSocket disconnect due to IOException!";
				Log.d("frank", logdata);
				Common_method.savelog(logdata, Log_file_name, true);
				e.printStackTrace();
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			} catch (Exception e1) {
				logdata = "CTRL serverSocket disconnect due to Exception!";
				Log.d("frank", logdata);
				Common_method.savelog(logdata, Log_file_name, true);
				e1.printStackTrace();
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			} catch (Error e2) {
				logdata = "CTRL serverSocket disconnect due to Error!";
				Log.d("frank", logdata);
				Common_method.savelog(logdata, Log_file_name, true);
				e2.printStackTrace();
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			}
		}
	}
}
