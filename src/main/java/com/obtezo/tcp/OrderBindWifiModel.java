/*
 * Holds a network name and password as 20-byte arrays beside the header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderBindWifiModel  extends HeadModel  implements Serializable {


    private static final long serialVersionUID = 3824897076303966883L;

    /**
     * The setters swap in the caller's arrays without copying them or checking their length, so
     * the 20-byte size holds only if callers keep it.
     */
    private byte[] wifiSSID= new byte[20];

    private byte[] wifiPWD= new byte[20];

	public byte[] getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(byte[] wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public byte[] getWifiPWD() {
		return wifiPWD;
	}

	public void setWifiPWD(byte[] wifiPWD) {
		this.wifiPWD = wifiPWD;
	}

}
