/*
 * Runs device discovery on the local network as a single shared instance: a dedicated handler
 * thread repeatedly broadcasts a UDP scan request, and replies arriving through the datagram
 * manager are parsed into DeviceScanResult objects and passed to registered listeners. The delay
 * between broadcasts depends on which of three listener sets is non-empty, and every register or
 * remove call recalculates it. startScanDevice must run before broadcasting starts, because it
 * creates the thread and handler. Receive ports are opened separately by startListenReceivePort,
 * and stopScanDevice closes them and releases the socket manager.
 */
package com.branoro.iot.sdk.local.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.branoro.iot.sdk.Logger2;
import com.branoro.iot.sdk.SerialNumberGenerator;
import com.branoro.iot.sdk.UdpDatagramManager;
import com.branoro.iot.sdk.common.WifiDatagram;
import com.branoro.iot.sdk.common.utils.MideaUtils;
import com.branoro.iot.sdk.common.utils.Util;
import com.branoro.iot.sdk.local.SstInitManager;

import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceBroadcastManager {
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	public static final DeviceBroadcastManager sInstance = new DeviceBroadcastManager();
	public static final int MIN_SEND_BROADCAST_INTERVAL = 1000; // 1s
	public static final int MID_SEND_BROADCAST_INTERVAL = 60000; // 60s
	public static final int MAX_SEND_BROADCAST_INTERVAL = 120000; // 120s
	public static final int MIN_SEND_TCP_NET_CONFIG_INTERVAL = 1000; // 1s
	public static final int MSG_SEND_BROADCAST = 1;

	/**
	 * Volatile because the message callback reads it on the scan thread while stopScanDevice sets
	 * it to null on another thread; it is null before the first start and after a stop.
	 */
	public volatile Handler mScanHandler;
	public HandlerThread mScanThread;
	public final UdpDatagramManager mUDPDatagramManager = new UdpDatagramManager();
	public Context mContext;

	public volatile boolean mScanning;
	public static final int SEND_BROADCAST_PORT = 6445;

	public static final int RECEIVE_BROADCAST_PORT = 7083;
	public static final int RECEIVE_BROADCAST_NEW_PORT = 15000;
	public static final  int BROADCAST_RESPONSE_TIME_OUT = 10000;

	/**
	 * Copy-on-write sets let the receive callback iterate listeners while other threads register
	 * or remove them, without locking or a ConcurrentModificationException.
	 */
	public final Set<DeviceScanListener> mDevBCReceiverSet = new CopyOnWriteArraySet<DeviceScanListener>();
	public final Set<DeviceScanListener> mHighFrequencyGuardSet = new CopyOnWriteArraySet<DeviceScanListener>();
	public final Set<DeviceScanListener> mTCPNetConfigSet = new CopyOnWriteArraySet<DeviceScanListener>();

	/**
	 * Delay in ms before the next broadcast; it starts at the 120 s maximum until a listener is
	 * registered.
	 */
	public volatile int mSendBroadcastInterval = MAX_SEND_BROADCAST_INTERVAL;

	public static DeviceBroadcastManager getInstance() {
		return sInstance;
	}

	/**
	 * 设置发送广播间隔
	 * 
	 * @param interval
	 *            广播间隔(ms)
	 */
	private synchronized void setBroadcastInterval(int interval) {
		Logger2.debug("setBroadcastInterval: " + interval);
		// Clamps into [1000, 60000], e.g. 500 becomes 1000 and 90000 becomes 60000; values in
		// between are kept as given.
		if (interval <= MIN_SEND_BROADCAST_INTERVAL) {
			interval = MIN_SEND_BROADCAST_INTERVAL;
		} else if (interval >= MID_SEND_BROADCAST_INTERVAL) {
			interval = MID_SEND_BROADCAST_INTERVAL;
		}

		mSendBroadcastInterval = interval;
	}

	public int getSendPort() {
		return mUDPDatagramManager.getLocalPort();
	}

	/**
	 * 根据当前监听器重新设置广播间隔
	 */
	private void resetBroadcastInterval() {
		int newInterval;
		// Checked in priority order: any TCP net-config or high-frequency listener gives 1 s,
		// other listeners give 60 s, and no listeners gives 120 s.
		if (mTCPNetConfigSet.size() > 0) { // 开启TCP入网配置, 扫描时间间隔最短
			newInterval = MIN_SEND_BROADCAST_INTERVAL;
		} else if (mHighFrequencyGuardSet.size() > 0) { // 只要有一个高频探测的守护, 扫描时间间隔最短
			newInterval = MIN_SEND_BROADCAST_INTERVAL;
		} else if (mDevBCReceiverSet.size() > 0) { // 有设备广播监听器时, 扫描间隔为中等间隔
			newInterval = MID_SEND_BROADCAST_INTERVAL;
		} else {
			newInterval = MAX_SEND_BROADCAST_INTERVAL;
		}
		mSendBroadcastInterval = newInterval;
		// Drops the pending delayed broadcast and sends one at once, so a new interval takes
		// effect immediately instead of after the old delay (e.g. up to 120 s) runs out.
		if (mScanHandler != null) {
			mScanHandler.removeMessages(MSG_SEND_BROADCAST);
			mScanHandler.sendEmptyMessage(MSG_SEND_BROADCAST);
		}
	}

	/**
	 *
	 * 功能 : 开始扫描设备,如果已经在扫描了，不重新启动扫描.<br>
	 * 参数1: context 不能为null<br>
	 */
	public synchronized void startScanDevice(Context context) {
		startScanDevice(context, false);
	}

	/**
	 *
	 * 功能 : 开始扫描设备,如果已经在扫描了，不重新启动扫描.<br>
	 * 参数1: context 不能为null<br>
	 * 参数2: isNetConfig是否为入网配置的启动扫描设备. <br>
	 * true ，已经在扫描时立即重新发送扫描广播,<br>
	 * false ，不准备配网，与 调用 startScanDevice(Context context) 效果一样
	 */
	public synchronized void startScanDevice(Context context, boolean isNetConfig) {
		Logger2.debug("--->Config ap startScanDevice, isNetConfig:"+isNetConfig);
		Logger2.record("udpDatagramManager","startScanDevice isNetConfig="+isNetConfig+" mScanning="+mScanning);
		// Only the first call builds the thread and handler; the application context is kept for
		// computing the broadcast address later.
		if (!mScanning) {
			Logger2.logWithTag("udpDatagramManager","新的扫描");
			mContext = context.getApplicationContext();
			mScanThread = new HandlerThread("ScanDeviceThread");
			mScanThread.start();
			mScanHandler = new Handler(mScanThread.getLooper(), mHandlerCallback);
			mUDPDatagramManager.setDatagramListener(mMulticastDataReceiver);
			mScanning = true;
			// 发送扫描广播包
			mScanHandler.removeMessages(MSG_SEND_BROADCAST);
			mScanHandler.sendEmptyMessage(MSG_SEND_BROADCAST);
		} else {
			Logger2.logWithTag("udpDatagramManager","已经在扫了");
			// 如果入网配置的启动扫描设备
			if (isNetConfig) {
				// 发送扫描广播包
				mScanHandler.removeMessages(MSG_SEND_BROADCAST);
				mScanHandler.sendEmptyMessage(MSG_SEND_BROADCAST);

			}

		}
	}

	public synchronized void stopScanDevice() {
		Logger2.record("APConfig","stopScanDevice  mScanning="+mScanning);
		// The flag is cleared first, so a message the scan thread has already dequeued finds
		// mScanning false and sends nothing.
		if (mScanning) {
			mScanning = false;
			stopListenReceivePort();
			mUDPDatagramManager.release();
			mScanHandler.removeMessages(MSG_SEND_BROADCAST);
			mScanThread.interrupt();
			mScanThread.quit();
			mScanHandler = null;
		}
	}

	public synchronized void startListenReceivePort() {
		Logger2.record("APConfig","startListenReceivePort");
		// The two ports are registered independently, so a failure on one does not stop the other;
		// failures are only reflected by the missing log line.
		boolean b = mUDPDatagramManager.registerReceivePort(RECEIVE_BROADCAST_PORT, mMulticastDataReceiver);
		if (b) {
			Logger2.log("Register old broadcast receive port success");
			Logger2.record("APConfig","Register old broadcast receive port success");
		}
		boolean b2 = mUDPDatagramManager.registerReceivePort(RECEIVE_BROADCAST_NEW_PORT, mMulticastDataReceiver);
		if (b2) {
			Logger2.log("Register new broadcast receive port success");
			Logger2.record("APConfig","Register new broadcast receive port success");
		}
	}

	public synchronized void stopListenReceivePort() {
		Logger2.record("APConfig","stopListenReceivePort");
		mUDPDatagramManager.unregisterReceivePort(RECEIVE_BROADCAST_PORT,mMulticastDataReceiver);
		mUDPDatagramManager.unregisterReceivePort(RECEIVE_BROADCAST_NEW_PORT,mMulticastDataReceiver);
	}

	/**
	 * Set semantics make a repeated registration a no-op, but the interval is still recalculated.
	 */
	public synchronized void registerDeviceBroadcastReceiver(
			DeviceScanListener listener) {
		if (listener == null) {
			return;
		}
		mDevBCReceiverSet.add(listener);
		this.resetBroadcastInterval();
	}

	/**
	 * Joining both sets makes the listener receive results and forces the 1 s interval while it
	 * stays registered.
	 */
	public synchronized void registerDeviceBroadcastReceiverAsHFGuard(
			DeviceScanListener listener) {
		if (listener == null) {
			return;
		}
		mDevBCReceiverSet.add(listener);
		mHighFrequencyGuardSet.add(listener);
		this.resetBroadcastInterval();
	}

	/**
	 * Listeners in this set receive results exclusively while the set is non-empty; see the
	 * dispatch in onReceive.
	 */
	public synchronized void registerDeviceBroadcastReceiverAsTCPNetConfig(
			DeviceScanListener listener) {
		if (listener == null) {
			return;
		}
		mTCPNetConfigSet.add(listener);
		this.resetBroadcastInterval();
	}

	/**
	 * 取消注册扫描结果监听器
	 * 
	 * @param listener
	 */
	public synchronized void removeDeviceBroadcastReceiver(
			DeviceScanListener listener) {
		// Removes the listener from all three sets, so one call undoes any of the register
		// variants.
		if (listener == null) {
			return;
		}
		mDevBCReceiverSet.remove(listener);
		mHighFrequencyGuardSet.remove(listener);
		mTCPNetConfigSet.remove(listener);
		this.resetBroadcastInterval();
	}

	public final Handler.Callback mHandlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages still queued after stopScanDevice are consumed without sending, and
			// returning true marks every message handled.
			if (mScanning) {
				switch (msg.what) {
				case MSG_SEND_BROADCAST:
					// 发送扫描设备数据包
					sendScanBroadcast();
					Logger2.debug("Send next scan device broadcast.........." + mSendBroadcastInterval);
					// 间隔后发送下一个扫描数据包
					final Handler handler = mScanHandler;
					if (handler != null) {
						handler.removeMessages(MSG_SEND_BROADCAST);
						handler.sendEmptyMessageDelayed(MSG_SEND_BROADCAST,
								mSendBroadcastInterval);
					}
					break;
				default:
					break;
				}
			}
			return true;
		}
	};

    public final UdpDatagramManager.UdpDatagramListener mMulticastDataReceiver = new UdpDatagramManager.UdpDatagramListener() {

        @Override
        public void onReceive(DatagramPacket udpDatagram) {
            if (udpDatagram != null) {
                // Raw bytes are repaired and parsed into a datagram; a null parse result means the
                // packet is dropped.
                byte[] responseData = udpDatagram.getData();
                Logger2.log("Receive broadcast:"+ Util.bytesToHexString(responseData));
                Logger2.record("APConfig","onReceiveUDPData ：" + Util.bytesToHexString(responseData));
                WifiDatagram datagramResponse = WifiDatagram
                        .parseDataBytes(WifiDatagram.repairData(responseData));
                if (datagramResponse != null
                        && datagramResponse.getMsgType() != 146) {

                    if((datagramResponse.getMsgType() == -32646)||(datagramResponse.getMsgType() == -32622)
                            ||(datagramResponse.getMsgType() == 122)){

                            byte[] bodyData = datagramResponse.getBody();
						Logger2.debug("Receive broadcast body:" + Util.bytesToHexString(bodyData));

						DeviceScanResult result = DeviceScanResult
								.parseDataBytes(bodyData);

						Logger2.record("APConfig","scanResult= "+ result);

						if (result != null) {
							// The header device ID bytes are rendered as hex and converted to a
							// decimal string, which replaces any ID the body carried.
							result.setDeviceID(Util.hexToDecString(Util.bytesToHexString(datagramResponse.getDevID())));
							SstInitManager.getInstance().initDeviceIdMacIp(result.getDeviceID(),Util.bytesToHexString(result.getDeviceMAC()),result.getDeviceIP(),result.getDeviceSN());
							// A device type of 0 is filled from the SSID when it is longer than 8
							// characters: a returned type string such as "0x12" has "0x" stripped
							// and its first byte, 0x12, becomes the type.
							if(result.getDeviceType() == 0){
								if(result.getDeviceSSID() != null && result.getDeviceSSID().length() > 8){
									String type = MideaUtils.getDeviceTypeFromSSID(result.getDeviceSSID());
									if(type != null){
										byte[] typeByte = Util.hexStringToBytes(type.replace("0x",""));
										if(typeByte != null) {
											result.setDeviceType(typeByte[0]);
										}
									}
								}
							}
							Logger2.debug("Receive broadcast result:" + result.toString());
							// Dispatch is either-or: while any TCP net-config listener exists,
							// ordinary and guard listeners get no results.
							if (mTCPNetConfigSet.size() > 0) {
								for (final DeviceScanListener listener : mTCPNetConfigSet) {
									listener.onScanResult(result);
								}
							} else {
								for (final DeviceScanListener listener : mDevBCReceiverSet) {
									listener.onScanResult(result);
								}
							}
						}

					}
				}
			}
		}

	};

    /**
     * Only a 12-character ID is treated as hex and converted to decimal; any other length is
     * returned unchanged.
     */
    private String getDecDeviceID(String deviceID){
		String decDeviceId = deviceID;
		if(decDeviceId.length() == 12){
			decDeviceId = Util.hexToDecString(deviceID);
		}
		return decDeviceId;
	}

	/**
	 * 发广播
	 */
	private void sendScanBroadcast() {
        // On failure it retries up to 10 times, 100 ms apart, so the scan thread can block for
        // about 1 s before the next broadcast is scheduled; any exception, including an interrupt
        // during sleep, is caught and printed.
        boolean success = false;
        try {
            DatagramPacket requestPacket = getBroadcastDatagramPacket();
            success = mUDPDatagramManager.send(requestPacket, false);
			if(!success) {
				Logger2.debug("--->Config ap sendDatagram fail");
				int count = 0;
				do{
					Thread.sleep(100);
					count++;
					success = mUDPDatagramManager.send(requestPacket, false);
					if(success) {
						Logger2.debug("--->Config ap sendDatagram retry success time:" + count);
						break;
					}
					Logger2.debug("--->Config ap sendDatagram retry fail times:"+count);
				}while(count < 10);
            }else {
				Logger2.record("APConfig","sendScanBroadcast success");
                Logger2.debug("--->Config ap sendDatagram success");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 组广播
	 * @return
	 * @throws SocketException
	 * @throws UnknownHostException
	 */
    private DatagramPacket getBroadcastDatagramPacket() throws SocketException,
            UnknownHostException {
        // Each request gets a fresh serial number, message type 146 and a device ID of twelve zero
        // characters.
        WifiDatagram datagramRequest = WifiDatagram.buildDatagram(
                new SerialNumberGenerator().next(), (short) 146, 0,
                "000000000000", true, true);
        if (datagramRequest == null) {
            throw new IllegalArgumentException("Create broadcast datagram parse failed!");
        }
        // Writes the 10000 ms response timeout into the request as bytes.
        datagramRequest.setRespTimeout(Util.intToBytes(BROADCAST_RESPONSE_TIME_OUT));
        byte[] bytesRequest = datagramRequest.toBytes();
		Logger2.debug("--->Config ap sendDatagram data:"+ Util.bytesToHexString(bytesRequest));
        // Addressed to the broadcast address derived from the stored context on port 6445; replies
        // are expected on the receive ports.
        return UdpDatagramManager.buildPacket(
                bytesRequest,
                UdpDatagramManager.getBroadcastAddress(mContext),
                SEND_BROADCAST_PORT);
    }



	/**
	 * 探测设备Listener
	 */
	public static interface DeviceScanListener {
		/**
		 * 获取设备信息
		 * 
		 * @param result
		 *            设备信息
		 */
		public void onScanResult(final DeviceScanResult result);
	}

}
