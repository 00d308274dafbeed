/*
 * Keeps one TCP client connection to a set host and port and reports its events to an IMessageCon
 * under id PHONE_CLIENT. client_startup starts socketThread, which retries the connect every half
 * second. Once connected, socketThread starts three workers: mReadLoop copies socket reads into
 * mRecvQueue, mRecvdata hands each chunk to receiveMessage, and mWriteLoop writes what send
 * queued. All workers run only while socket_state is CONNECTED, which socketThread checks by
 * sending urgent bytes each second; Socket_client_init must run first, since every path reports
 * through mesCon.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.util.Log;

import com.autonavi.cvc.app.da.interfance.IMessageCon;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Socket_client {

	public static final int PHONE_CLIENT=2;
	public static final int PHONE_CLIENT_UIBC=3;
	
	private static final Socket_client instance = new Socket_client();
	IMessageCon mesCon;

	/**
	 * Sleep in milliseconds for the worker loops when their queue is empty.
	 */
	private static final int delayms = 5;
	public Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;

	private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
	private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
	/**
	 * Makes startThreads start the three workers once per connection; client_close clears it.
	 */
	private AtomicBoolean mStarted = new AtomicBoolean(false);
	/**
	 * Allows only one socketThread at a time; it is reset after a disconnect so client_startup can
	 * connect again.
	 */
	private AtomicBoolean mStartup_client = new AtomicBoolean(false);

	protected int BUF_SIZE = 2048;
	public int socket_state;
	public final int CLOSED=0, CONNECTING=1, CONNECTED=2;
	/**
	 * Set to 1 only after the Socket constructor returned, so client_close closes only a socket
	 * that was opened.
	 */
	private int socket_connect_succ_flag;
	public int PORT=0;
	public String str_IP="127.0.0.1";

	public static int PHONE_INTER_PORT=8770;
	
	public static Socket_client getInstance() {
		return instance;
	}
	public Socket_client() {
		socket_state = CLOSED;
		socket_connect_succ_flag = 0;
	}

	public void Socket_client_init(IMessageCon con) {
		this.mesCon=con;
	}

	public void client_startup(String IPaddr, int port) {
		if (false == mStartup_client.get()) {
			PORT = port;
			str_IP = IPaddr;
			new socketThread().start();
			mStartup_client.set(true);
		}
	}


	/**
	 * Setting CLOSED first makes every worker loop exit at its next state check. deviceClose
	 * reports true, or false if closing a stream throws.
	 */
	public void client_close() {
		mStarted.set(false);
		try {
			socket_state = CLOSED;
			if (1 == socket_connect_succ_flag) {
				if (socket != null)
					if (!socket.isClosed())
						socket.close();

			}
			socket_connect_succ_flag = 0;
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (mSendQueue != null)
				mSendQueue.clear();
			if (mRecvQueue != null)
				mRecvQueue.clear();
			
			mesCon.deviceClose(PHONE_CLIENT, true);
		} catch (IOException e) {
			e.printStackTrace();
			mesCon.deviceClose(PHONE_CLIENT, false);
		}
	}

	/**
	 * Runs before each connect attempt to drop the previous attempt's streams and any queued data;
	 * it does not close the socket itself.
	 */
	public void buffer_clear() {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (mSendQueue != null)
				mSendQueue.clear();
			if (mRecvQueue != null)
				mRecvQueue.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole array is queued and later written in full by mWriteLoop; the result is true
	 * whatever happens.
	 */
	public boolean send(byte[] cmd, int cmd_length) {
		mSendQueue.offer(cmd);
		synchronized (this) {
			notify();
		}
		return true;
	}

	// client thread
	public class socketThread extends Thread {
		public void run() {
			int counter = 0;
			int counter_disconn =0;
			loop: for (;;) {
				socket_state = CONNECTING;
				buffer_clear();
				try {
					// Blocks until connected or throws; any failure in this block goes to the
					// outer catch and another attempt.
					socket = new Socket(str_IP, PORT);
					socket_connect_succ_flag = 1;
					out = socket.getOutputStream();
					in = socket.getInputStream();

					socket_state = CONNECTED;
					startThreads();
					
					mesCon.deviceOpen(PHONE_CLIENT, true);
					loop2: while (CONNECTED == socket_state) {
						try {
							// A failing urgent byte is how a dead peer is found. counter_disconn
							// is never reset, so the sixth failure in total ends the connection.
							socket.sendUrgentData(0xFF);
							Thread.sleep(1000);
						} catch (Exception e) {
							if(++counter_disconn>5){
								counter_disconn=0;
								socket_state = CLOSED;
								break loop2;
							}
							else
								Thread.sleep(1000);
						}
					}
					// After the probe loop ends, the connection is torn down and the startup flag
					// is reset before disconnect_notify, so a caller reacting to it can call
					// client_startup again.
					client_close();
					mStartup_client.set(false);
					mesCon.disconnect_notify(PHONE_CLIENT);
					break loop;

				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Retries never stop; after every 11 failed attempts, deviceOpen(false) is
					// reported and the count restarts from 0.
					counter++;
					if (counter > 10) {
						counter = 0;
						mesCon.deviceOpen(PHONE_CLIENT, false);
					}
				}

			}
		}
	}

	/**
	 * Synchronized with the mStarted check, so concurrent callers cannot start two sets of
	 * workers.
	 */
	public void startThreads() {
		synchronized (this) {
			if (false == mStarted.get()) {
				new mReadLoop().start();
				new mWriteLoop().start();
				new mRecvdata().start();
				mStarted.set(true);
			}
		}
	}

	private class mReadLoop extends Thread {
		public void run() {
			if (in != null) {
				int len;
				byte[] buf = new byte[BUF_SIZE];

				while (CONNECTED == socket_state) {
					try {
						if (socket != null)
							if (socket.isClosed())
								socket_state = CLOSED;

						// buf is reused, so each read is copied to an array of exactly len bytes
						// before it is queued.
						if ((len = in.read(buf)) > 0) {
							byte[] tempbuf = new byte[len]; 
							System.arraycopy(buf, 0, tempbuf, 0, len); 
							mRecvQueue.offer(tempbuf);
						} else if (len < 0) {
							// End of stream: as on a read error, only this thread stops.
							break;
						}
					} catch (IOException e) {
						break;
					}
				}
			}
		}
	}

	private class mRecvdata extends Thread {
		public void run() {

			// Busy-polls the queue, sleeping delayms between empty checks.
			while (CONNECTED == socket_state) {

				if (!mRecvQueue.isEmpty()) {
					byte[] msg_recv = (byte[]) mRecvQueue.poll();
					if (msg_recv != null) {
						mesCon.receiveMessage(PHONE_CLIENT, msg_recv, msg_recv.length);
					}
				} else {
					try {
						Thread.sleep(delayms);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	private class mWriteLoop extends Thread {
		public void run() {
			if (out != null) {
				while (CONNECTED == socket_state) {
					if (!mSendQueue.isEmpty()) {
						byte[] msg_send = (byte[]) mSendQueue.poll();

						if (msg_send != null) {

							Log.d("ming", "thread send = "+msg_send.length);
							try {
								// A closed socket flips the state so all loops stop, but this
								// message is still written.
								if (socket != null)
									if (socket.isClosed())
										socket_state = CLOSED;

								// Write errors are swallowed, so the message is lost while the
								// loop continues.
								out.write(msg_send);
								out.flush();
							} catch (IOException ex) {
							}
						}
					} else {
						try {
							Thread.sleep(delayms);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
	}

}
