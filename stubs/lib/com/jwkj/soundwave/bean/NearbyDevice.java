// Stand-in, written for this project, for the camera SDK's NearbyDevice (com.jwkj.soundwave.bean):
// the camera that announced itself by UDP. Its announcement holds the command (4 bytes) and the
// camera id (4 bytes, little-endian).
package com.jwkj.soundwave.bean;

public class NearbyDevice {

    private int deviceId;
    private String ip;

    public static NearbyDevice getDeviceInfoByByteArray(byte[] data) {
        NearbyDevice d = new NearbyDevice();
        if (data != null && data.length >= 8) {
            d.deviceId = (data[4] & 0xff) | (data[5] & 0xff) << 8 | (data[6] & 0xff) << 16 | (data[7] & 0xff) << 24;
        }
        return d;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "NearbyDevice{deviceId=" + deviceId + ", ip=" + ip + "}";
    }
}
