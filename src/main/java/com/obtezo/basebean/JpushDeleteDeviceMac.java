/*
 * Carries one device mac, set by its only constructor.
 */
package com.obtezo.basebean;

public class JpushDeleteDeviceMac {
    public String mac;  // 设备的mac

    public JpushDeleteDeviceMac(String mac) {
        this.mac = mac;
    }
}
