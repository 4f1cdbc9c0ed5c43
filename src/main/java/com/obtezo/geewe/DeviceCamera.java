package com.obtezo.geewe;

import java.io.Serializable;

/**
 * A camera bound to one of the user's devices.
 */
public class DeviceCamera implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cameraId;
    public String deviceId;

    public DeviceCamera(String cameraId, String deviceId) {
        this.cameraId = cameraId;
        this.deviceId = deviceId;
    }
}
