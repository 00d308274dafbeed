/*
 * Keeps a TCP client connection with the same thread layout as Socket_client, but reports to a
 * MsgCon_input_parse under id PHONE_CLIENT_UIBC. client_startup starts socketThread, which retries
 * the connect every 500 ms and then starts three workers: a reader that queues incoming bytes, a
 * dispatcher that passes them to receiveMessage, and a writer that drains bytes queued by send.
 * Here, the first failed urgent-byte probe ends the connection, and probes run every 200 ms.
 * Exceptions are swallowed silently, and the read loop does not stop at end of stream.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Socket_client_UIBC {

	public static final int PHONE_CLIENT = 2;
	public static final int PHONE_CLIENT_UIBC = 3;

	private static final Socket_client_UIBC instance = new Socket_client_UIBC();
	MsgCon_input_parse mesCon;

	private static final int delayms = 5;
	public Socket socket = null;
	private OutputStream out = null;
	private InputStream in = null;

	private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
	private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
	private AtomicBoolean mStarted = new AtomicBoolean(false);
	private AtomicBoolean mStartup_client = new AtomicBoolean(false);

	protected int BUF_SIZE = 2048;
	public int socket_state;
	public final int CLOSED = 0, CONNECTING = 1, CONNECTED = 2;
	/**
	 * 1 only after a successful connect, so client_close closes only an opened socket.
	 */
	private int socket_connect_succ_flag;
	public int PORT = 0;
	public String str_IP = "127.0.0.1";

	public static int PHONE_INTER_PORT = 8770;

	public static Socket_client_UIBC getInstance() {
		return instance;
	}

	public Socket_client_UIBC() {
		socket_state = CLOSED;
		socket_connect_succ_flag = 0;

	}

	public void Socket_client_init(MsgCon_input_parse con) {
		this.mesCon = con;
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
	 * Marks the state CLOSED before closing, so the workers stop at their next check. It reports
	 * deviceClose with false only if a stream close throws.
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

			mesCon.deviceClose(PHONE_CLIENT_UIBC, true);
		} catch (IOException e) {
			mesCon.deviceClose(PHONE_CLIENT_UIBC, false);
		}
	}

	/**
	 * Called before each connect attempt to drop earlier streams and queued bytes; the socket
	 * itself stays open.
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

		}
	}

	/**
	 * Queues the array reference whole; the result is always true.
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
			loop: for (;;) {
				socket_state = CONNECTING;
				buffer_clear();
				try {
					// Any connect failure, or a failure in the calls after it, lands in the outer
					// catch and another attempt.
					socket = new Socket(str_IP, PORT);
					socket_connect_succ_flag = 1;
					out = socket.getOutputStream();
					in = socket.getInputStream();
					socket_state = CONNECTED;
					startThreads();
					mesCon.deviceOpen(PHONE_CLIENT_UIBC, true);

					while (CONNECTED == socket_state) {
						try {
							// One failed probe is enough: the state goes to CLOSED and the loop
							// ends on its next check.
							socket.sendUrgentData(0xFF);
							Thread.sleep(200);
						} catch (Exception e) {
							System.out.println("socket_client_UIBC disconnect");
							socket_state = CLOSED;
						}
					}

					// Teardown, then the startup flag is reset so client_startup works again, then
					// disconnect_notify.
					client_close();
					mStartup_client.set(false);
					mesCon.disconnect_notify(PHONE_CLIENT_UIBC);
					break loop;

				} catch (Exception e) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
					}
					// Connection attempts continue without limit; deviceOpen(false) is reported
					// after every 11 failures.
					counter++;
					if (counter > 10) {
						counter = 0;
						mesCon.deviceOpen(PHONE_CLIENT_UIBC, false);
					}
				}

			}
		}
	}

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

						// A return of -1 is not treated as a stop, so this loop keeps reading
						// until the state changes or read throws.
						if ((len = in.read(buf)) > 0) {
							byte[] tempbuf = new byte[len];
							System.arraycopy(buf, 0, tempbuf, 0, len);
							mRecvQueue.offer(tempbuf);
						}
					} catch (IOException e) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Polls the receive queue and sleeps delayms while it is empty.
	 */
	private class mRecvdata extends Thread {
		public void run() {

			while (CONNECTED == socket_state) {

				if (!mRecvQueue.isEmpty()) {
					byte[] msg_recv = (byte[]) mRecvQueue.poll();
					if (msg_recv != null) {
						mesCon.receiveMessage(PHONE_CLIENT_UIBC, msg_recv, msg_recv.length);
					}
				} else {
					try {
						Thread.sleep(delayms);
					} catch (InterruptedException e) {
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
							try {
								if (socket != null)
									if (socket.isClosed())
										socket_state = CLOSED;

								// Write failures are ignored and the message is dropped.
								out.write(msg_send);
								out.flush();
							} catch (IOException ex) {
							}
						}
					} else {
						try {
							Thread.sleep(delayms);
						} catch (InterruptedException e) {
						}
					}

				}
			}
		}
	}
}
