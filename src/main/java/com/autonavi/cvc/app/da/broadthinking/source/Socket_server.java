/*
 * Runs a TCP server on one of three ports and relays raw byte arrays between a single accepted
 * client and an IMessageCon listener. server_startup maps the port to SOCKET_TYPE and starts
 * socketThread, which binds, accepts one client, opens its streams and starts three worker
 * threads. Then it probes the link once a second. mReadLoop copies incoming chunks into
 * mRecvQueue, mRecvdata hands them to receiveMessage, and send queues arrays that mWriteLoop
 * writes in order. Every loop checks the shared socket_state and stops once it leaves CONNECTED,
 * after which server_close releases the sockets, streams and queues.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.util.Log;

import com.autonavi.cvc.app.da.source.Common_method;
import com.autonavi.cvc.app.da.interfance.IMessageCon;
import com.autonavi.cvc.app.da.test.DebugFileUtils;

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

/**
 * One shared instance, so the socket, streams, queues and state below describe at most one live
 * connection at a time.
 */
public class Socket_server {

    public static final int DA_CTRL_SERVER = 0;
    public static final int DA_UIBC_INJECT_SERVER = 1;
    public static final int DA_UIBC_RECV_SERVER = 4;

    /**
     * Static and set by each accepted server_startup call, so it names the most recent port's type
     * and is passed to every listener callback.
     */
    public static int SOCKET_TYPE = DA_CTRL_SERVER;
    /**
     * server_startup maps 9998 to DA_CTRL_SERVER (0), 9996 to DA_UIBC_RECV_SERVER (4) and 9994 to
     * DA_UIBC_INJECT_SERVER (1), and rejects any other port.
     */
    public static int DA_CTRL_PORT = 9998;
    public static int DA_UIBC_RECV_PORT = 9996;
    public static int DA_UIBC_INJECT_PORT = 9994;

    /**
     * Milliseconds the worker threads sleep when their queue is empty.
     */
    private static final int delayms = 5;
    private static final String Log_file_name = "Socket_server_CTRL.txt";

    private static final Socket_server instance = new Socket_server();
    private String logdata = null;
    private int port;

    public static Socket_server getInstance() {
        return instance;
    }

    IMessageCon mesCon;

    /**
     * Must be called before server_startup, because the socket thread and server_close call mesCon
     * without a null check.
     */
    public void Socket_server_init(IMessageCon md) {
        mesCon = md;
    }

    ServerSocket serverSocket;
    Socket socket;

    public class socketThread extends Thread {
        public void run() {
            int counter_disconn = 0;
            try {
                // If binding fails, mStartup_server is cleared so that a later server_startup call
                // can try again.
                serverSocket = new ServerSocket(port);
                String Time = "("+System.currentTimeMillis()+")"+"\r\n";
                Common_method.savelog("socket start"+Time, "Socket_send.txt", true);
            } catch (Exception e) {
                logdata = "CTRL serverSocket create failed!";
                Common_method.savelog(logdata, Log_file_name, true);
                mStartup_server.set(false);
                return;
            } catch (Error e) {
                logdata = "CTRL serverSocket create error!";
                Common_method.savelog(logdata, Log_file_name, true);
                mStartup_server.set(false);
                return;
            }
            System.out.println("waiting for connect");
            try {
                // buffer_clear closes streams left from an earlier connection and empties both
                // queues before the new client is accepted.
                socket_state = ACCEPTING;
                buffer_clear();
                if (null == serverSocket) {
                    mStartup_server.set(false);
                    return;
                }
                logdata = "CTRL serverSocket waiting for connect!";
                	Common_method.savelog(logdata, Log_file_name, true);
                // Blocks until a client connects, and only one client is accepted per startup.
                socket = serverSocket.accept();
                if (socket != null) {
                    logdata = "CTRL serverSocket accept connect successfully!";
                    Common_method.savelog(logdata, Log_file_name, true);
                    // server_close closes the client socket only when this flag is 1.
                    socket_connect_succ_flag = 1;
					socket_state = CONNECTED;
					
                    // The streams are set before startThreads because mReadLoop and mWriteLoop
                    // return at once if in or out is null.
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    startThreads();
                    mesCon.deviceOpen(SOCKET_TYPE,true);
                } else {
                    return;
                }
                // Heartbeat: sendUrgentData sends one urgent byte and throws once the link is
                // broken. The loop also ends when the reader or writer sets socket_state to
                // CLOSED.
                while (socket_state == CONNECTED) {
                    try {
                        // Heartbeat probe to detect a lost client
                        socket.sendUrgentData(0xFF);
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    	Common_method.savelog("-->>>"+getException(ex), Log_file_name, true);
                    	// The counter is reset only on reaching three, so failures add up over the
                    	// whole connection. For example, failures at seconds 5, 40 and 90 close
                    	// the link on the third.
                    	counter_disconn++;
                        if (counter_disconn >= 3) {
                        	counter_disconn = 0;
                            logdata = "CTRL serverSocket disconnect!";
                            Common_method.savelog(logdata, Log_file_name, true);
                            System.out.println("UIBC serverSocket disconnect!");
                            socket_state = CLOSED;
                            mStartup_server.set(false);
                            server_close();
                            mesCon.disconnect_notify(SOCKET_TYPE);
                            return;
                        }
                        try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
                    }
                }
                // Here another thread ended the connection, so this thread runs the teardown and
                // tells the listener.
                mStartup_server.set(false);
                server_close();
                mesCon.disconnect_notify(SOCKET_TYPE);

            } catch (IOException e) {
                logdata = "CTRL serverSocket disconnect due to IOException!";
                Common_method.savelog(logdata, Log_file_name, true);
                socket_state = CLOSED;
                server_close();
                mStartup_server.set(false);
                mesCon.deviceOpen(SOCKET_TYPE, false);
            } catch (Exception e) {
                logdata = "CTRL serverSocket disconnect due to Exception!";
                Common_method.savelog(logdata, Log_file_name, true);
                socket_state = CLOSED;
                server_close();
                mStartup_server.set(false);
                mesCon.deviceOpen(SOCKET_TYPE, false);
            } catch (Error e) {
                logdata = "CTRL serverSocket disconnect due to Error!";
                Common_method.savelog(logdata, Log_file_name, true);
                socket_state = CLOSED;
                server_close();
                mStartup_server.set(false);
                mesCon.deviceOpen(SOCKET_TYPE, false);
            }
        }
    }

    /**
     * Every loop reads these states. Only CONNECTED keeps the workers and the heartbeat running.
     */
    public final int CLOSED = 0, ACCEPTING = 1, CONNECTED = 2;
    public int socket_state = CLOSED;

    /**
     * Concurrent queues, because the reader and send() produce on threads other than the ones that
     * consume.
     */
    private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
    private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * mStarted stops a second set of worker threads from starting, and mStartup_server stops a
     * second server from starting.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);
    private AtomicBoolean mStartup_server = new AtomicBoolean(false);
    private OutputStream out = null;
    private InputStream in = null;
    /**
     * Largest chunk taken per read. TCP keeps no message boundaries, so one sent message may
     * arrive split or merged across chunks.
     */
    protected int BUF_SIZE = 2048;
    private int socket_connect_succ_flag = 0;

    /**
     * A true result only means the socket thread was started. Binding and accepting happen later
     * on that thread, and their failure is reported through the listener and the log.
     */
    public boolean server_startup(int para) {
        try {
            if (true == mStartup_server.get()) {
                // Server already started
                logdata = "mStartup_server get true!";
                Common_method.savelog(logdata, Log_file_name, true);
                return false;
            }
            // Socket startup
            port = para;
            // For example, server_startup(9996) sets SOCKET_TYPE to 4 and starts the server on
            // port 9996.
            if (DA_CTRL_PORT == port) {
                SOCKET_TYPE = DA_CTRL_SERVER;
            }else if(DA_UIBC_RECV_PORT == port){
            	  SOCKET_TYPE = DA_UIBC_RECV_SERVER;
            } else if (DA_UIBC_INJECT_PORT == port) {
                SOCKET_TYPE = DA_UIBC_INJECT_SERVER;
            }
			else {
				return false;
			}
            // Set before the thread starts, so a second call made while the first is still binding
            // gets false.
            mStartup_server.set(true);
            new socketThread().start();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Notifies the listener, stops the worker flags, then closes the client socket, server socket
     * and streams and empties the queues. deviceClose reports true only if every close succeeded.
     * A throwing close skips the later steps and reports false.
     */
    public void server_close() {
        String Time = "("+System.currentTimeMillis()+")"+"\r\n";
        Common_method.savelog("socket close"+Time, "Socket_send.txt", true);
        mesCon.disconnect_notify(SOCKET_TYPE);
        mStarted.set(false);
        try {
            socket_state = CLOSED;
            if ((socket_connect_succ_flag == 1) && (socket != null) && (socket.isClosed() == false)) {
                socket.close();
            }
            socket_connect_succ_flag = 0;

            if (null != serverSocket) {
                if (false == serverSocket.isClosed()) {
                    serverSocket.close();
                }
            }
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
            mesCon.deviceClose(SOCKET_TYPE, true);
        } catch (IOException e) {
            mesCon.deviceClose(SOCKET_TYPE, false);
        } catch (Exception ex) {
            mesCon.deviceClose(SOCKET_TYPE, false);
        } catch (Error e) {
        	e.printStackTrace();
            mesCon.deviceClose(SOCKET_TYPE, false);
        }
    }

    /**
     * Closes any open streams and drops queued data. The fields keep their closed stream objects
     * until the next accept replaces them.
     */
    public void buffer_clear() {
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
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The array is queued as given, not copied, so the caller should leave it unchanged until it
     * is written. len is not used.
     */
    public boolean send(byte[] msg, int len) {  
    	mSendQueue.offer(msg);
    	synchronized (this) {
            notify();
        }
        return true;
    }

    /**
     * The synchronized check of mStarted stops two calls from starting two sets of workers. Each
     * worker clears mStarted when its loop ends.
     */
    public void startThreads() {
        synchronized (this) {
            if (mStarted.get()) {
                return;
            } else {
                new mReadLoop().start();
                new mWriteLoop().start();
                new mRecvdata().start();
                mStarted.set(true);
            }
        }
    }

    /**
     * Dispatches each received chunk to the listener in arrival order, sleeping delayms when the
     * queue is empty.
     */
    private class mRecvdata extends Thread {
        @Override
        public void run() {
            while (socket_state == CONNECTED) {
                if (!mRecvQueue.isEmpty()) {
                    byte[] msg_recv = mRecvQueue.poll();
                    if (msg_recv != null) {
                        mesCon.receiveMessage(SOCKET_TYPE, msg_recv, msg_recv.length);
                    }
                } else {
                    try {
                        sleep(delayms);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mStarted.set(false);
        }
    }

    private class mWriteLoop extends Thread {
        @Override
        public void run() {
          
        	
        	// With no output stream there is nothing to write to, so the writer logs through
        	// DebugFileUtils and exits.
        	if(out == null)
        	{
        	    DebugFileUtils.deBugSave("锁屏", "发送失败");
        		return;
        	}else
        	{
        		
        		// Taken once when the thread starts, so every log line from this writer carries
        		// that same time.
        		String Time = "("+System.currentTimeMillis()+")"+"\r\n";
        		byte[] msg_send = null;
                while (socket_state == CONNECTED) {
                    if (!mSendQueue.isEmpty()) {
                        msg_send = mSendQueue.poll();
                        if (msg_send != null) {
                            Log.d("ming","thread send = "+msg_send.length);
                            try {
                                // A closed socket marks the connection CLOSED, and the loop ends
                                // after this message. The write is still attempted and its
                                // IOException is only logged.
                                if (socket != null && socket.isClosed()) {
                                    socket_state = CLOSED;
                                    mesCon.disconnect_notify(SOCKET_TYPE);
                                    Common_method.savelog("socket client closed"+Time, "Socket_send.txt", true);
                                }
                                out.write(msg_send);
                                out.flush();
                                Common_method.savelog("send success:"+Common_method.getHexString(msg_send)+Time, "Socket_send.txt", true);
                            } catch (IOException e) {
                                Common_method.savelog("socket Exception:"+Common_method.getHexString(msg_send)+Time, "Socket_send.txt", true);
                            }
                        }
                    } else {
                        try {
                            sleep(delayms);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Common_method.savelog("socket disconnect"+Time, "Socket_send.txt", true);
                mStarted.set(false);
        		
        	}
            
        }
    }

    /**
     * Reads chunks from the client until the connection leaves CONNECTED.
     */
    private class mReadLoop extends Thread {
        @Override
        public void run() {
            if (in != null) {
                byte[] buf = new byte[BUF_SIZE];
                while (socket_state == CONNECTED) {
                    try {
                        if (socket != null && socket.isClosed()) {
                            socket_state = CLOSED;
                            mesCon.disconnect_notify(SOCKET_TYPE);
                        }
                        // Blocks until data arrives. Each result is copied into an array of
                        // exactly len bytes because buf is reused on the next read. For example, a
                        // 300-byte read queues a 300-byte array.
                        int len = in.read(buf);
                        if (len > 0) {
                            byte[] tempbuf = new byte[len];
                            System.arraycopy(buf, 0, tempbuf, 0, len);
                            mRecvQueue.offer(tempbuf);
                        } else if (len < 0) {
                            // The peer closed its side: the heartbeat thread closes the connection.
                            socket_state = CLOSED;
                        }
                    } catch (IOException e) {
                        // A read error ends this loop and, through socket_state, the other workers
                        // and the heartbeat loop.
                        socket_state = CLOSED;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
                mStarted.set(false);
            } else {
                return;
            }
        }
    }
    
    /**
     * Builds the stack trace text of ex and then of each cause in turn, for the log file.
     */
    private String getException(Exception ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
       return result;
    }
}
