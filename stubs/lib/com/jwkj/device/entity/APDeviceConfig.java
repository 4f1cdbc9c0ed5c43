// Stand-in, written for this project, for the camera SDK's access-point setup: what is sent to a camera's own hotspot.
package com.jwkj.device.entity;

public class APDeviceConfig {

    private final String ssid;
    private final String pwd;
    private final String apName;
    private final String devicePwd;
    private String deviceID;

    public APDeviceConfig(String ssid, String pwd, String apName, String devicePwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.apName = apName;
        this.devicePwd = devicePwd;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public String getApName() {
        return apName;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
