/*
 * Listens on a DatagramSocket in an endless loop and trims each datagram to the length given in
 * its byte 14. It decodes the result with ModelCodec and posts only BackFunctionCode7_11 replies
 * with function code 0x07 to the EventBus. The loop ends only when receive throws an IOException.
 */
package com.obtezo.tcp;

import com.obtezo.utils.ByteUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpReceiveThread implements Runnable {
	private DatagramSocket ds;

	public UdpReceiveThread(DatagramSocket ds) {
		this.ds = ds;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// A fresh 105-byte buffer is used per packet, so longer datagrams are cut to 105
				// bytes.
				byte[] src = new byte[105];
				DatagramPacket datapacket = new DatagramPacket(src, src.length);
				ds.receive(datapacket);
				
				byte[] data = datapacket.getData();
				int received = datapacket.getLength();
				// Packets of 14 bytes or fewer are skipped, since byte 14 must exist before it is
				// read.
				if (received <= 14) {
					continue;
				}
				byte functioncode = data[1];
				// packet length is stored at byte 14
				int len = data[14] & 0xFF;
				if (len > received) {
					continue;
				}
				// If byte 14 is 0x20, len is 32 and the first 32 bytes, header included, are
				// copied.
				byte[] dd = new byte[len];
				for (int i = 0; i < dd.length; i++) {
					dd[i] = data[i];
				}
				packageData(dd, functioncode,
						datapacket.getAddress().getHostAddress());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void packageData(byte[] dd, int functioncode, String ip) {
		Object object = ModelCodec.deCode(dd);
		if (object == null) {
			return;
		}
		if (object instanceof BackFunctionCode7_11) {
			BackFunctionCode7_11 ff = (BackFunctionCode7_11) object;
			ByteUtil.bytesToHexString(ff.getSrc());
			if (functioncode == 0x07) {
				EventBus.getDefault().post(object);
			}
		}
	}

}
