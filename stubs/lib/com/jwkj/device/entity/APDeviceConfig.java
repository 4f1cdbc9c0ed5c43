// Stand-in, written for this project, for the camera SDK's access-point setup: what is sent to a camera's own hotspot.
package com.jwkj.device.entity;

public class APDeviceConfig {

    private final String ssid;
    private String deviceID;

    public APDeviceConfig(String ssid, String pwd, String apName, String devicePwd) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
