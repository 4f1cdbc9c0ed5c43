/*
 * Carries one device id, set by its only constructor.
 */
package com.obtezo.basebean;

public class JpushDeleteDevice {
    public String deviceId;  // 设备的编号

    public JpushDeleteDevice(String deviceId) {
        this.deviceId = deviceId;
    }
}
