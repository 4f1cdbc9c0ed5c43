/*
 * Sends a reset order to a device over its own WiFi hotspot and reports whether the device
 * confirmed it. After the same hotspot checks as the reset screen, ConnectDeviceWifi sends the
 * order by UDP up to ten times, one second apart, starting a receiver thread on the shared socket
 * ds before each send. A receiver that decodes a BackFunctionCode7_11 reply with status 01 sets
 * isNext to 20, which ends the loop and shows the success toast.
 */
package com.obtezo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DeviceRestartActivity extends BaseActivity {
	
	DatagramSocket ds;
	private HttpManager hm = HttpManager.getInstance();
	/**
	 * Counts send attempts up to 10; a confirmed reply sets it to 20 so the loop ends and the
	 * failure branch is skipped.
	 */
	public int isNext = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_restart);
		initTitle("重启设备");
		
		findViewById(R.id.bt_connect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeviceRestartActivity.this, DeviceConnectTutorialActivity.class));
			}
		});
		
		findViewById(R.id.bt_setconnect).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (!wifiManager.isWifiEnabled()) {
					ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");

					return;
				}
				String name = wifiInfo.getSSID().replaceAll("\"", "");

				if (TextUtils.isEmpty(name)) {
					ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
					return;
				}
				if (!name.startsWith("obtezo-")) {
					ToastUtil.show(getApplicationContext(), "请先连接设备热点");

					return;
				}
				showProgressDialog();
				// Reset on each click so a retry gets ten fresh attempts.
				isNext = 0;
				new Thread(new ConnectDeviceWifi()).start();
			}
		});
	}
	
	
	/*
	 * 连接设备wifi
	 */
	private class ConnectDeviceWifi implements Runnable {
		public ConnectDeviceWifi() {
		}

		@Override
		public void run() {
			try {
				while ((isNext < 10)) {
					isNext++;
					Thread.sleep(1000);
					byte[] data = ModelCodec.enCode(OrderModel.resetDevice());
					InetAddress iAdress = InetAddress.getByName(HttpManager.DEVICE_AP_HOST);
					final DatagramPacket datagramPacket = new DatagramPacket(data,
							data.length, iAdress, 333);
					if (ds == null) {
						// Created once and shared by all receivers; it listens on local port 9954
						// for the device's replies.
						ds = new DatagramSocket(9954);

						ds.setReuseAddress(true);// 端口复用

					}
					DeviceConnectUdpReceiveThread ucrt = new DeviceConnectUdpReceiveThread(ds);
					new Thread(ucrt).start();
					ds.send(datagramPacket);
				}
				// On failure the socket is closed and cleared, so the next click creates a new
				// one; receivers still blocked on it end with an IOException.
				if (isNext != 20) {
					//UDP连接关闭
					ds.close();
					ds = null;
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							ToastUtil.show(getApplicationContext(), "重启设备失败，请重试");
							
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						dismissProgressDialog();
						ToastUtil.show(getApplicationContext(), "重启设备失败，请重试");
					}
				});
				e.printStackTrace();
			}
		}
	}
	
	
	public class DeviceConnectUdpReceiveThread implements Runnable {

		private DatagramSocket ds;

		public DeviceConnectUdpReceiveThread(DatagramSocket ds) {
			this.ds = ds;
		}

		@Override
		public void run() {
			try {
				Log.i("sssr", "111");
				byte[] r = new byte[105];
				DatagramPacket dp = new DatagramPacket(r, r.length);
				ds.receive(dp);
				
				Log.i("sssr", "222");
				byte[] packet_r = dp.getData();
				byte payload_Length = packet_r[1];
				// Byte 14 gives the frame length to decode; as a signed byte, values over 127 come
				// out negative and are rejected, as is any length beyond the 105 byte buffer.
				byte length =packet_r[14];
				if (length < 0 || length > packet_r.length) {
					return;
				}
				byte[] da= new byte[length];
				for(int i=0;i<length;i++){
					da[i]=packet_r[i];
				}
				
				String ip = dp.getAddress().getHostAddress();
				if (packageData(da, payload_Length, ip)) {
					
					isNext = 20;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							dismissProgressDialog();
							ToastUtil.show(getApplicationContext(), "重启设备成功");
						}
					});
					
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		/*
		 * 解析底层返回过来的数据
		 */
		public boolean packageData(byte[] data, int length, String ip) {
			// Success needs the reply's status byte to read as hex 01; any other status or reply
			// type returns false and the receiver ends without a message.
			Object object = ModelCodec.deCode(data);
			if (object == null)
				return false;
			if (object instanceof BackFunctionCode7_11) {
				BackFunctionCode7_11 backObj = (BackFunctionCode7_11) object;
				if ("01".equals(ByteUtil.toHex(backObj.getStatus())))
					return true;
			}
			return false;
		}
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ds != null) {
			// Closing releases port 9954 and unblocks any receiver still waiting.
			ds.close();
		}
	}

}
