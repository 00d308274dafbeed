/*
 * Discovers a peer over UDP broadcast and answers it with this device's Wi-Fi address.
 * Socket_UDP_start binds a receive socket on PORT_RECV, opens an unbound send socket and starts
 * one background read loop. The loop waits while Wi-Fi is off and receives datagrams under the
 * multicast lock. When a 60-byte announcement arrives, it parses the announcement into da_info and
 * broadcasts the local IPv4 address as text through UDP_send. Send_Input_Event and UDP_send
 * broadcast caller bytes to PORT_INPUT_EVENT and PORT_SEND, and both need lock and wifimanager,
 * which only Socket_UDP_start sets; UDP_Stop closes both sockets and ends the loop.
 */
package com.autonavi.cvc.app.da.broadthinking.source;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.util.Log;

import com.autonavi.cvc.app.da.source.Common_method;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Socket_UDP {

	/**
	 * The limited broadcast address; every outgoing packet in this class is addressed here, so the
	 * send socket needs no peer address.
	 */
	public static final String SERVERIP = "255.255.255.255";//255.255.255.255
	/**
	 * Static; Socket_UDP_start sets it again, so the read loop restarts after UDP_Stop.
	 */
	private static boolean UDP_flag = true;
	
	public static int PORT_INPUT_EVENT=9002;
	public static int PORT_SEND=9001;
	public static int PORT_RECV=9798;
	
	private static final Socket_UDP instance = new Socket_UDP();
	DatagramSocket UDP_Socket_recv;
	DatagramSocket UDP_Socket_send;

	DatagramPacket sendPacket;
	DatagramPacket receivePacket;

	InetAddress IPAddress;
	byte sendData[] = new byte[1024];
	/**
	 * Reused by every receive; each datagram's valid bytes are copied out to a fresh array before
	 * parsing.
	 */
	byte receiveData[] = new byte[1024];
	/**
	 * True while a read loop thread is running; it stops Socket_UDP_start from launching a second
	 * loop, and it is cleared when the loop exits or by UDP_Stop.
	 */
	private AtomicBoolean mUDPtask = new AtomicBoolean(false);

	protected int BUF_SIZE = 2048;
	
	private network_info phone_info=new network_info();
	private network_info da_info=new network_info();

	String name = "device";  
	String ip = "unknow";
	String mac = "unknow";
	
	public static Socket_UDP getInstance() {
		return instance;
	}
	
	/**
	 * Field sizes match the 60-byte announcement: mask 4 + name 32 + ip 16 + port 2 + mac 6 = 60.
	 */
	public class network_info {
		int mask;
		byte[] name = new byte[32];
		byte[] ip = new byte[16];
		short port;
		byte[] mac = new byte[6];
	}
	
	public void Socket_UDP_start(MulticastLock lock,WifiManager wifimanager) {
		try {
			// The arrays below are replaced by the strings' bytes, so their lengths follow the
			// strings, not the declared 32/16/6.
			phone_info.mask=0x53565243;
			phone_info.name=name.getBytes();
			phone_info.ip=ip.getBytes();
			phone_info.port=9111;
			phone_info.mac=mac.getBytes();
			
			this.lock=lock;
			this.wifimanager=wifimanager;
			
			IPAddress = InetAddress.getByName(SERVERIP);
			// If PORT_RECV is already bound this throws SocketException, which is only printed,
			// and then neither the send socket nor the read loop is created.
			UDP_Socket_recv = new DatagramSocket(PORT_RECV);

			if(UDP_Socket_recv!=null)
				UDP_Socket_recv.setBroadcast(true);
			
			UDP_Socket_send = new DatagramSocket();
			
			if (false == mUDPtask.get()) {
				UDP_flag = true;
				new mReadLoop().start();
				mUDPtask.set(true);
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Broadcasts to PORT_INPUT_EVENT only while Wi-Fi is enabled; otherwise the bytes are dropped
	 * silently. The lock is released on success and in the IOException path.
	 */
	public void Send_Input_Event(byte[] send) {
		try {
			if (wifimanager.isWifiEnabled() == true) {
			lock.acquire();
			// setData then swaps in the caller's array, so the scratch buffer passed here is not
			// what gets sent.
			DatagramPacket sendPacket = new DatagramPacket(new byte[send.length], send.length);
			sendPacket.setData(send);
			sendPacket.setLength(send.length);
			sendPacket.setPort(PORT_INPUT_EVENT);
			IPAddress = InetAddress.getByName(SERVERIP);
			sendPacket.setAddress(IPAddress);

			if (UDP_Socket_send != null)
				UDP_Socket_send.send(sendPacket);
			
			lock.release();
			}
		} catch (IOException e) {
			e.printStackTrace();
			lock.release();
		}
	}

	/**
	 * Closing the receive socket makes a blocked receive throw, which lets the read loop reach its
	 * UDP_flag check.
	 */
	public void UDP_Stop() {
		mUDPtask.set(false);

		if (mSendQueue != null)
			mSendQueue.clear();
		if (mRecvQueue != null)
			mRecvQueue.clear();
		if (UDP_Socket_recv != null)
			UDP_Socket_recv.close();
		if (UDP_Socket_send != null)
			UDP_Socket_send.close();
		UDP_flag = false;
	}

	/**
	 * Same path as Send_Input_Event but to PORT_SEND; the read loop uses it to reply to an
	 * announcement.
	 */
	public void UDP_send(byte[] send) {
		try {
			if (wifimanager.isWifiEnabled() == true) {
			lock.acquire();
			DatagramPacket sendPacket = new DatagramPacket(new byte[send.length], send.length);
			sendPacket.setData(send);
			sendPacket.setLength(send.length);
			sendPacket.setPort(PORT_SEND);
			IPAddress = InetAddress.getByName(SERVERIP);
			
			sendPacket.setAddress(IPAddress);

			if (UDP_Socket_send != null)
				UDP_Socket_send.send(sendPacket);

			lock.release();
			}
		} catch (IOException e) {
			e.printStackTrace();
			lock.release();
		}
	}

	private class mReadLoop extends Thread {
		public void run() {
			while (UDP_flag) {
				try {
					// With Wi-Fi off, the loop sleeps 3 s and re-checks without touching the
					// socket.
					if (wifimanager.isWifiEnabled() == true) {  
		            } else {  
		                Thread.sleep(3000); // delay
		                continue;
		            }

					// The multicast lock is held for the whole blocking receive, and is released
					// normally or in a catch.
					lock.acquire();
					receivePacket = new DatagramPacket(receiveData,receiveData.length);
					if (UDP_Socket_recv != null)
						UDP_Socket_recv.receive(receivePacket);
					lock.release();
					
					int length=receivePacket.getLength();
					byte[] tempbuf=new byte[length];
					System.arraycopy(receivePacket.getData(), 0, tempbuf, 0, length);
					
					Log.d("frank", "udp length======="+length+"data===="+new String(receiveData,"utf_8"));
					// a device announcement is exactly 60 bytes: mask, name, ip, port, mac
					if(60 == length) {
						// The reply carries the local Wi-Fi address as dotted text, not the
						// phone_info record.
						WifiInfo wifiInfo = wifimanager.getConnectionInfo();
						int ipAddress = wifiInfo.getIpAddress();
						byte[] hostIP=intToIp(ipAddress).getBytes("UTF8");
						
						int index=0;
						// Offsets step 0, 4, 36, 52, 54, matching the layout of network_info.
						da_info.mask=Common_method.bytesToInt(tempbuf,index);
						index+=4;
						System.arraycopy(tempbuf, index, da_info.name, 0, 32);
						index+=32;
						System.arraycopy(tempbuf, index, da_info.ip, 0, 16);
						index+=16;
						da_info.port=Common_method.bytesToShort(tempbuf,index);
						index+=2;
						System.arraycopy(tempbuf, index, da_info.mac, 0, 6);
						
						Log.d("frank", "udp length======="+length+"hostIP===="+new String(hostIP,"UTF8"));
						UDP_send(hostIP);
					}

				} catch (IOException e) {
					// A failed receive, for example after UDP_Stop closes the socket, releases the
					// lock and retries while UDP_flag is still true.
					lock.release();
				} catch (InterruptedException e) {
					e.printStackTrace();
					lock.release();
				}
			}
			// Cleared so a later Socket_UDP_start can launch a new loop.
			mUDPtask.set(false);
		}
	};
    /**
     * Takes the lowest byte as the first octet, so 0x0A01A8C0 gives 192.168.1.10.
     */
    private String intToIp(int ipAddress)  
    {  
      return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);  
    }  
	
	private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
	private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();
	
	MulticastLock lock;
	WifiManager wifimanager;
}
