/*
 * Runs a TCP server that serves one client per startup on a single port and passes bytes both ways
 * through queues. server_startup launches socketThread, which binds, blocks in accept, stores the
 * streams, sets the state to CONNECTED and starts three workers. One worker reads chunks into
 * mRecvQueue, one hands them to mesCon.receiveMessage in order, and one writes what send put in
 * mSendQueue. socketThread then probes the link with urgent data until the state leaves CONNECTED
 * or probes keep failing, and calls server_close. All loops poll the shared socket_state, so
 * setting it to CLOSED winds every thread down.
 */
package com.qualatra.nissanda.dautil.daconnector.socketserver;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.util.FlowLog;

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

public class Socket_server
{

    //Service消息通知
    private IMessageCon mesCon;
    /**
     * Last log message; written by several threads and logged again when a heartbeat probe fails.
     */
    private String logdata = null;

    /**
     * socket_state moves from CLOSED to ACCEPTING before accept, to CONNECTED after it, and back
     * to CLOSED on any end.
     */
    public static final int CLOSED = 0;
    public static final int ACCEPTING = 1;
    public static final int CONNECTED = 2;

    private Socket socket;
    /**
     * Read by several threads, so it is volatile; the loops stop once any of them sets it to
     * CLOSED.
     */
    private volatile int socket_state = CLOSED;
    /**
     * Concurrent queues, because send and the reader fill them on one thread while the writer and
     * the dispatcher drain them on another.
     */
    private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
    private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * True while the three workers are running; startThreads checks it, and each worker resets it
     * when it stops.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);
    /**
     * True from server_startup until the accept thread fails or its connection closes; it keeps a
     * second accept thread from starting.
     */
    private AtomicBoolean mStartup_server = new AtomicBoolean(false);
    private static final int delayms = 5;

    private OutputStream out = null;
    private InputStream in = null;
    /**
     * Upper bound per read, so a chunk handed on is 1 to 2048 bytes and need not match the
     * sender's message boundaries; a 3000-byte burst can arrive as 2048 plus 952.
     */
    private int BUF_SIZE = 2048;
    /**
     * Set to 1 once accept returns a socket; server_close closes the client socket only then.
     */
    private int socket_connect_succ_flag = 0;
	private ServerSocket serverSocket;
	private int port;

	public Socket_server(int port, IMessageCon mesCon)
	{
		this.mesCon = mesCon;
		this.port = port;
	}

	public static final int DA_CTRL_PORT = 9998;
	public static final int DA_UIBC_RECV_PORT = 9996;

    public int getState() {
        return socket_state;
    }

    public boolean server_startup()
	{
        // Returns true only when this call started the accept thread; binding happens later on
        // that thread, so a bind failure is only logged and resets mStartup_server for a retry.
        boolean bRet = false;
        try {
            //第一次进来mStartup_server是false，可以进入线程new socketThread().start();，当start()以后mStartup_server是true了
            if (mStartup_server.get() == true) {
				logdata = port + " mStartup_server get true!";
                FlowLog.d(logdata);
            } else {
                mStartup_server.set(true);
                new socketThread().start();
                bRet = true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return bRet;
    }

    private void server_close()
	{
		// Notifies a disconnect first, then closes. deviceClose(true) follows only if every close
		// succeeds; a close that throws skips the remaining steps and reports deviceClose(false).
		logdata = port + " server_close";
        FlowLog.d(logdata);
        //Service消息通知
        mesCon.disconnect_notify();
        mStarted.set(false);
        try {
            socket_state = CLOSED;

            if (1 == socket_connect_succ_flag && null != socket && !socket.isClosed()) {
                socket.close();
            }
            socket_connect_succ_flag = 0;
			if(serverSocket!=null && !serverSocket.isClosed())
            	serverSocket.close();
            if (null != in) {
                in.close();
            }
            if (null != out) {
                out.close();
            }
            if (null != mSendQueue) {
                mSendQueue.clear();
            }
            if (null != mRecvQueue) {
                mRecvQueue.clear();
            }
            //Service消息通知
            mesCon.deviceClose(true);
        } catch (Exception | Error e) {
            e.printStackTrace();
            //Service消息通知
            mesCon.deviceClose(false);
        }
    }

    /**
     * Closes the previous connection's streams and empties both queues before a new accept, so old
     * bytes are neither sent to nor delivered from the next client; the sockets are left as they
     * are.
     */
    private void buffer_clear() {
        try {
            if (null != in) {
                in.close();
            }
            if (null != out) {
                out.close();
            }
            if (null != mSendQueue) {
                mSendQueue.clear();
            }
            if (null != mRecvQueue) {
                mRecvQueue.clear();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    //发送数据到发送队列
    public boolean send(byte[] msg)
	{
        // Returns true once queued, even with no client connected; queued bytes are written when
        // the writer drains them, or dropped when a close or a new accept clears the queue.
        mSendQueue.offer(msg);
        synchronized (this) {
            notify();
        }

        return true;
    }

    public void startThreads() {
        // Synchronized so concurrent callers cannot start two sets of workers.
        synchronized (this) {
            if (!mStarted.get()) {
                new mReadLoop().start();
                new mWriteLoop().start();
                new mRecvdata().start();
                mStarted.set(true);
            }
        }
    }

    //发送数据
    private class mWriteLoop extends Thread {
        @Override
        public void run() {
            byte[] msg_send = null;
            if (null != out) {
                long systime = System.currentTimeMillis();
                String log = "(" + systime + ")\r\n";

                while (socket_state == CONNECTED) {
                    if (!mSendQueue.isEmpty()) {
                        msg_send = mSendQueue.poll();
                        if (msg_send != null) {
                            try {
                                // A closed socket marks the link CLOSED and notifies, but this
                                // message is still written; the loop ends on the next state check.
                                if (null != socket && socket.isClosed()) {
                                    mStartup_server.set(false);
                                    socket_state = CLOSED;
                                    //Service消息通知
                                    mesCon.disconnect_notify();
                                    Common_method.savelog("socket client " + "closed" + log, "Socket_send.txt", false);
                                }
                                out.write(msg_send);
                                out.flush();
                                Common_method.savelog("send success:" + Common_method.getHexString(msg_send) + log, "Socket_send.txt", false);
                            } catch (IOException e) {
                                // A failed write only logs; the message is lost, and the state is
                                // left for the heartbeat or the reader to change.
                                Common_method.savelog("socket " + "Exception:" + Common_method.getHexString(msg_send) + log, "Socket_send.txt", false);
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
                Common_method.savelog("socket " + "disconnect" + log, "Socket_send.txt", false);
                mStarted.set(false);
            }
        }
    }

    //读取数据的线程
    private class mReadLoop extends Thread {
        @Override
        public void run() {
            if (null != in) {
				byte[] buf = new byte[BUF_SIZE];
				int len = 0;
				while (socket_state == CONNECTED) {
                    try {
                        if (null != socket && socket.isClosed()) {
                            mStartup_server.set(false);
                            socket_state = CLOSED;
                            //Service消息通知
                            mesCon.disconnect_notify();
                        }
                        // Blocks until data arrives. At end of stream read returns -1: the peer closed its
                        // side, and the heartbeat thread closes the connection.
                        len = in.read(buf);
                        FlowLog.d("len");
                        if (len > 0) {
							//这里没有直接对buf直接操作而是建立一个临时数据，因为下一次buf将覆盖上次的内容
							byte[] tempbuf = new byte[len];
							// A 10-byte read queues a new 10-byte array, while buf itself is
							// reused for the next read.
							System.arraycopy(buf, 0, tempbuf, 0, len);
                            mRecvQueue.offer(tempbuf);
						} else if (len < 0) {
                            socket_state = CLOSED;
						}
					} catch (Exception | Error e) {
                        e.printStackTrace();
                        // A failed read, such as a reset, ends the connection as end of stream does.
                        socket_state = CLOSED;
                    }
                }
                mStarted.set(false);
            }
        }
    }

    //接受数据的线程
    private class mRecvdata extends Thread {
        @Override
        public void run() {
            while (socket_state == CONNECTED) {
                if (!mRecvQueue.isEmpty()) {
                    // Chunks are handed over in arrival order on this thread, so a slow
                    // receiveMessage delays later chunks but not reading.
                    byte[] msg_recv = mRecvQueue.poll();
                    if (msg_recv != null) {
                        mesCon.receiveMessage(msg_recv);
                    }
                } else {
                    try {
                        Thread.sleep(delayms);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mStarted.set(false);
        }

    }

	/**
	 * Returns the printed stack trace of ex followed by the trace of each cause in its chain, as
	 * one string.
	 */
	private String getException(Exception ex)
	{
		String error;

		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);

		Throwable cause = ex.getCause();
		while (cause != null)
		{
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}

		pw.close();
		error = writer.toString();
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return error;
	}

	private class socketThread extends Thread
	{
		public void run()
		{
			try
			{
				// A bind failure, such as the port already being in use, ends this thread and
				// clears mStartup_server so server_startup can try again.
				serverSocket = new ServerSocket(port);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				logdata = "CTRL serverSocket create failed!";
				FlowLog.d(port + logdata);
				mStartup_server.set(false);
				return;
			}
			int counter_disconn = 0;
			//先把Socket连接着，但是不会认为已经连接了，在socket.accept()这里等着新连接
			System.out.println("waiting for connect");
			try
			{
				socket_state = ACCEPTING;
				buffer_clear();
				if (null == serverSocket)
				{
					mStartup_server.set(false);
					socket_state = CLOSED;
					//Service消息通知
					mesCon.deviceClose(true);
				} else
				{
					//等待客户端的连接
					logdata = "CTRL serverSocket waiting for connect!";
					FlowLog.d(port + logdata);

					// accept blocks until one client connects; this thread accepts no further
					// clients, so a new connection needs another server_startup after the close.
					if ((socket = serverSocket.accept()) != null)
					{
						logdata = "CTRL serverSocket accept connect successfully!";
						FlowLog.d(port + logdata);
						socket_connect_succ_flag = 1;
						// State and streams are set before startThreads because each worker checks
						// them once at start and exits if they are not ready.
						socket_state = CONNECTED;
						out = socket.getOutputStream();
						in = socket.getInputStream();

						//连接成功后，同时启动读写数据的线程
						startThreads();
						//Service消息通知
						mesCon.deviceOpen(socket, true);

						// 每秒发送一次紧急数据检测连接，连续失败3次视为断开
						while (socket_state == CONNECTED)
						{
							try
							{
								// A failed probe is retried after 100 ms instead of 1 s, and any
								// success resets the count, so three failures in a row give up
								// after about 200 ms of waiting.
								socket.sendUrgentData(0xFF);
								counter_disconn = 0;
								Thread.sleep(1000);
							} catch (Exception e)
							{
								FlowLog.d(port + logdata);
								counter_disconn++;
								if (counter_disconn >= 3)
								{
									// The connection is closed and reported here once; the close path after the
									// loop is for the other ways out of it.
									counter_disconn = 0;
									logdata = "CTRL serverSocket disconnect!";
									FlowLog.d(port + logdata);
									System.out.println("UIBC serverSocket disconnect!");
									mStartup_server.set(false);
									socket_state = CLOSED;
									server_close();
									//Service消息通知
									mesCon.disconnect_notify();
									return;
								} else
								{
									try
									{
										Thread.sleep(100);
									} catch (InterruptedException e1)
									{
										e1.printStackTrace();
									}
								}
							}
						}
						// Reached when another thread has set the state to CLOSED, such as the
						// reader at end of stream.
						mStartup_server.set(false);
						socket_state = CLOSED;
						server_close();
						//Service消息通知
						mesCon.disconnect_notify();
					}
				}
			} catch (IOException e)
			{
				// Thrown by accept or the stream getters; socket may still be null or hold an
				// earlier connection when it is passed to deviceOpen.
				e.printStackTrace();
				logdata = "CTRL serverSocket disconnect due to IOException!";
				FlowLog.d(port + logdata);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(socket, false);
			} catch (Exception e)
			{
				e.printStackTrace();
				logdata = "CTRL serverSocket disconnect due to Exception!";
				FlowLog.d(port + logdata);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(socket, false);
			} catch (Error e)
			{
				e.printStackTrace();
				logdata = "CTRL serverSocket disconnect due to Error!";
				FlowLog.d(port + logdata);
				mStartup_server.set(false);
				socket_state = CLOSED;
				server_close();
				mesCon.deviceOpen(socket, false);
			}
		}
	}
}
