/*
 * Runs a single-client TCP server on one of three known ports and passes its byte stream to a
 * MsgCon_input_event_web handler. server_startup picks the socket type from the port and launches
 * socketThread. That thread accepts one connection, starts a reader, a dispatcher and a writer
 * thread, then probes the peer once a second. The reader queues incoming chunks in mRecvQueue for
 * the dispatcher to hand to the handler, and send queues outgoing arrays in mSendQueue for the
 * writer. Every loop runs only while socket_state is CONNECTED, so any thread setting it to CLOSED
 * makes the probe loop shut everything down.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.util.Log;

import com.autonavi.cvc.app.da.source.Common_method;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class Socket_server_UIBC_web {
	/**
	 * Static, so it is set by the port of the latest successful startup call; every handler
	 * callback passes it as the device type.
	 */
	public static int SOCKET_TYPE = 0;
	/**
	 * Milliseconds the dispatcher and writer sleep when their queue is empty.
	 */
	private static final int delayms_UIBC = 5;
	private static final String Log_file_name = "Socket_server_UIBC.txt";
	private String logdata = null; 
	
	public final static int DA_CTRL_SERVER = 0;
	/**
	 * These ports are public and non-final; server_startup compares its argument against their
	 * values at call time, so any change has to happen before startup.
	 */
	public static int DA_CTRL_PORT = 9998;
	
	public final static int DA_UIBC_INJECT_SERVER = 1;
	public static int DA_UIBC_INJECT_PORT = 9994;
	
	public final static int DA_UIBC_RECV_SERVER = 4;
	public static int DA_UIBC_RECV_PORT = 9996;
	
	private static final Socket_server_UIBC_web instance = new Socket_server_UIBC_web();

	private int port;
	ServerSocket serverSocket;
	public final int CLOSED = 0;
	public final int ACCEPTING = 1;
	public final int CONNECTED = 2;
	/**
	 * Written by the probe, reader and writer threads; leaving CONNECTED is the stop signal for
	 * every loop.
	 */
	public int socket_state = CLOSED;

	Socket socket;


	MsgCon_input_event_web mesCon;
	ExecutorService pool;

	private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
	private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
	/**
	 * True while the three worker threads count as running; startThreads checks it, and each
	 * worker clears it when its loop ends.
	 */
	private AtomicBoolean mStarted = new AtomicBoolean(false);
	/**
	 * Blocks a second start; it is cleared whenever the server fails or shuts down, which allows a
	 * restart.
	 */
	private AtomicBoolean mStartup_server = new AtomicBoolean(false);

	public static Socket_server_UIBC_web getInstance() {
		return instance;
	}

	public void Socket_server_UIBC_init(MsgCon_input_event_web mesCon) {
		this.mesCon = mesCon;
	}
	
	/**
	 * Returns true only for one of the three known ports when no server is already started; e.g.
	 * 9996 sets SOCKET_TYPE to 4, while 8080 returns false and starts nothing. Binding happens on
	 * the new thread, so a bind failure still returns true here and clears mStartup_server later.
	 */
	public boolean server_startup(int port) {
		boolean isRet = false;

		try {
			if (mStartup_server.get()) {
				logdata = "mStartup_server get true!";
				Common_method.savelog(logdata, Log_file_name, true);
				return isRet;
			}

			this.port = port;

			/*inform the register type*/
			if (DA_CTRL_PORT == port) {
				SOCKET_TYPE = DA_CTRL_SERVER;
			} else if (DA_UIBC_RECV_PORT == port) {
				SOCKET_TYPE = DA_UIBC_RECV_SERVER;
			} else if (DA_UIBC_INJECT_PORT == port) {
				SOCKET_TYPE = DA_UIBC_INJECT_SERVER;
			} else {
				return isRet;
			}
			
			new socketThread().start();
			mStartup_server.set(true);
			isRet = true;
		} catch (Exception e) {

		} catch (Error e) {

		}

		return isRet;
	}

	public class socketThread extends Thread {
		@Override
		public void run() { 
			try {
				// On failure the startup flag is cleared, so server_startup can be called again.
				serverSocket = new ServerSocket(port);
			} catch (Exception e) {
				logdata = "UIBC serverSocket create failed!";
				Common_method.savelog(logdata, Log_file_name, true);
				mStartup_server.set(false);
				return;
			} catch (Error e) {
				logdata = "UIBC serverSocket create error!";
				Common_method.savelog(logdata, Log_file_name, true);
				mStartup_server.set(false);
				return;
			}
			int counter_disconn = 0;
			System.out.println("waiting for connect");
			try {
				socket_state = ACCEPTING;
				// Closes streams left from a previous connection and drops stale queued data
				// before a new client is accepted.
				buffer_clear();
				if (null == serverSocket) {
					mStartup_server.set(false);
					return;
				}

				logdata = "UIBC serverSocket waiting for connect!";
				Common_method.savelog(logdata, Log_file_name, true);
				// Blocks until one client connects; only this connection is served, and the
				// listener is closed along with it in server_close.
				socket = serverSocket.accept();
				if (null == socket) {
					return;
				}

				logdata = "UIBC serverSocket waiting for connect!";
				Common_method.savelog(logdata, Log_file_name, true);

				// The streams must be assigned before startThreads, because the reader and writer
				// exit at once if their stream is still null.
				socket_connect_succ_flag = 1;
				socket_state = CONNECTED;

				/* get output stream to send response to the client */
				out = socket.getOutputStream();
				in = socket.getInputStream();

				/* determine web client state */
				startThreads();
				mesCon.deviceOpen(SOCKET_TYPE, true);

				while (true) {
					// The reader and writer report a lost connection by changing socket_state;
					// this loop then does the shutdown within about one second.
					if (CONNECTED != socket_state) { 
						mStartup_server.set(false);
						server_close();
						mesCon.disconnect_notify(SOCKET_TYPE);
						return;
					}
					try {
						// heartbeat probe; failures are counted below
						socket.sendUrgentData(0xFF);
						Thread.sleep(1000);
						continue;
					} catch (Exception e) {

					}

					// A successful probe skips this count but does not reset it, so the sixth
					// failed probe over the connection's life closes it, not six failures in a
					// row.
					counter_disconn++;
					if (counter_disconn > 5) {
						counter_disconn = 0;						
						logdata = "UIBC serverSocket disconnect!";
						Common_method.savelog(logdata, Log_file_name, true);
						System.out.println("UIBC serverSocket disconnect!");
						socket_state = CLOSED;
						mStartup_server.set(false);
						server_close();
						mesCon.disconnect_notify(SOCKET_TYPE);
						return;
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			} 
			catch (IOException e) {
				// Failures during accept or stream setup land here; besides the notices sent by
				// server_close, the handler also gets deviceOpen with false.
				logdata = "UIBC serverSocket disconnect due to IOException!";
				Common_method.savelog(logdata, Log_file_name, true);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			} 
			catch (Exception e) {
				logdata = "UIBC serverSocket disconnect due to Exception!";
				Common_method.savelog(logdata, Log_file_name, true);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			} 
			catch (Error e) {
				logdata = "UIBC serverSocket disconnect due to Error!";
				Common_method.savelog(logdata, Log_file_name, true);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(SOCKET_TYPE, false);
			}
		}
	}
 

	protected int BUF_SIZE = 2048;

	private OutputStream out = null;
	private InputStream in = null;

	/**
	 * Sets socket_state to CLOSED so the worker loops stop, closes both sockets and streams, and
	 * empties both queues. It then reports success or failure through deviceClose. An exception
	 * partway through skips the remaining closes.
	 */
	public void server_close() {
		mesCon.disconnect_notify(SOCKET_TYPE);
		mStarted.set(false);

		try {
			socket_state = CLOSED;
			if (null != socket && !socket.isClosed()){
				socket.close();
			}
			socket_connect_succ_flag = 0;
			
			if (null != serverSocket && !serverSocket.isClosed()){
				serverSocket.close();
			}
			
			if (null != in){
				in.close();
			}
			
			if (null != out){
				out.close();
			}
			
			if (null != mSendQueue){
				mSendQueue.clear();
			}
			
			if (null != mRecvQueue){
				mRecvQueue.clear();
			}
			
			mesCon.deviceClose(SOCKET_TYPE, true);
		} 
		catch (IOException e) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		} 
		catch (Exception e) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		} 
		catch (Error e) {
			mesCon.deviceClose(SOCKET_TYPE, false);
		}
	}
	
	/**
	 * Exceptions are swallowed so that a failed close cannot stop the next accept.
	 */
	public void buffer_clear() {		
		try {
			if (null != in){
				in.close();
			}
			
			if (null != out){
				out.close();
			}
			
			if (null != mSendQueue){
				mSendQueue.clear();
			}
			
			if (null != mRecvQueue){
				mRecvQueue.clear();
			}
		} 
		catch (IOException e) {
		} 
		catch (Exception e) {
		} 
		catch (Error e) {
		}
	}

	/** Send data to socket */
	public boolean send(byte[] msg, int len) {
		// The whole array is queued and the call always returns true; the writer thread picks it
		// up within its 5 ms polling delay.
		mSendQueue.offer(msg);
		synchronized (this) {
			notify();
		}
		return true;
	}

	public void startThreads() {
		synchronized (this) {
			// mStarted stops a second call from starting duplicate workers while the first set is
			// marked running.
			if (!mStarted.get()) {
				new mReadLoop().start();
				new mRecvdata().start();
				new mWriteLoop().start();
				mStarted.set(true);
			}
		}
	}

	private class mRecvdata extends Thread {
		public void run() {		 	  
				while (CONNECTED == socket_state) {
					if (!mRecvQueue.isEmpty()) {
						byte[] msg_recv = mRecvQueue.poll();

						if (null != msg_recv) {
							// Each chunk is passed with its own length, which is exactly the
							// number of bytes mReadLoop read.
							mesCon.receiveMessage(SOCKET_TYPE,msg_recv, msg_recv.length);
						}
					} else {
						try {
							sleep(delayms_UIBC);
						} catch (InterruptedException e) {
						}
					}
				}
				
				mStarted.set(false);
		}
	}

	private class mWriteLoop extends Thread {
		public void run() {
			if (null != out) { 
				while (CONNECTED == socket_state) {
					if (!mSendQueue.isEmpty()) {
						byte[] msg_send = mSendQueue.poll();

						if (null != msg_send) {
 
							Log.d("ming", "thread send = " + msg_send.length);
							 
							try {
								// A closed socket ends this loop, and the message just polled is
								// dropped.
								if (null != socket && socket.isClosed()) {
									socket_state = CLOSED;
									mesCon.disconnect_notify(SOCKET_TYPE);
									continue;
								}
								
								out.write(msg_send);
								out.flush();
								 
							} catch (IOException e) {
								// The connection is lost: the heartbeat thread closes it.
								socket_state = CLOSED;
							}
						}
					} else {
						try {
							Thread.sleep(delayms_UIBC);
						} catch (InterruptedException e) {
						}
					}
				}
				mStarted.set(false);
			}
		}
	}

	private class mReadLoop extends Thread {
		public void run() {
			if (null != in) {
				byte[] buf = new byte[BUF_SIZE];

				while (CONNECTED == socket_state) {
					try {

						if (null != socket && socket.isClosed()) {
							socket_state = CLOSED;
							mesCon.disconnect_notify(SOCKET_TYPE);
						}
						
						// Blocks until data arrives, the stream ends or the socket is closed; the
						// close in server_close is what unblocks it.
						int len = in.read(buf);

						if (len > 0) {
							// A fresh array sized to len is queued so buf can be reused; e.g. a
							// 10-byte read queues a 10-byte copy, not the 2048-byte buffer.
							byte[] tempbuf = new byte[len];
							System.arraycopy(buf, 0, tempbuf, 0, len);
							mRecvQueue.offer(tempbuf);
						} else if (len < 0) {
							// The client closed its side: the heartbeat thread closes the connection.
							socket_state = CLOSED;
						}
					} 
					catch (IOException e) {
						socket_state = CLOSED;
					} 
					catch (Exception e) {
					}catch (Error e) {
					}
				}
				
				mStarted.set(false);
			}
		}
	}

	/**
	 * Set to 1 when a client connects and back to 0 in server_close.
	 */
	private int socket_connect_succ_flag = 0;

}
