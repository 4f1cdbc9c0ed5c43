/*
 * Holds a network name and password as byte arrays whose size is chosen once at construction, on
 * top of the header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderDeviceConnectModel extends HeadModel implements Serializable {


    /**
     * 联机配网结构体
     */


    private byte[] ssid_name;

    private byte[] ssid_password;


    /**
     * Both arrays get the same size, 45 bytes when isPassword is true and 20 otherwise. For
     * example, new OrderDeviceConnectModel(false) gives two 20-byte arrays, and the setters can
     * later replace either one with any length.
     */
    public OrderDeviceConnectModel(boolean isPassword) {
        ssid_name = new byte[isPassword ? 45 : 20];
        ssid_password = new byte[isPassword ? 45 : 20];
    }

    public byte[] getSsid_name() {
        return ssid_name;
    }

    public void setSsid_name(byte[] ssid_name) {
        this.ssid_name = ssid_name;
    }

    public byte[] getSsid_password() {
        return ssid_password;
    }

    public void setSsid_password(byte[] ssid_password) {
        this.ssid_password = ssid_password;
    }
}
