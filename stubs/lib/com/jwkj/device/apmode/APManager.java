// Stand-in, written for this project, for the camera SDK's access-point setup. The camera SDK is a
// plain stand-in playing a camera that is reachable: the camera named in the config takes the
// Wi-Fi name and password (state 0), then reports its setup done.
package com.jwkj.device.apmode;

import android.content.Context;

import com.jwkj.device.entity.APDeviceConfig;

public class APManager {

    private static final APManager instance = new APManager();

    private APDeviceConfig config;

    public static APManager getInstance() {
        return instance;
    }

    public APManager with(Context context) {
        return this;
    }

    public APManager setApDeviceConfig(APDeviceConfig config) {
        this.config = config;
        return this;
    }

    public void send(final ResultCallback callback) {
        final APDeviceConfig sent = config;
        new Thread(() -> {
            callback.onStart();
            if (sent == null || sent.getDeviceID() == null || sent.getSsid() == null) {
                callback.onError(new IllegalArgumentException("no device or Wi-Fi given"));
                return;
            }
            callback.onStateChange(sent.getDeviceID(), 0);
            callback.onConfigPwdSuccess(sent.getDeviceID(), 0);
        }).start();
    }
}
