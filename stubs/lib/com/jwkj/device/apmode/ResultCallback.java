// Stand-in, written for this project, for the camera SDK's access-point setup: the listener of one setup.
package com.jwkj.device.apmode;

public abstract class ResultCallback {

    public abstract void onStart();

    public abstract void onStateChange(String deviceId, int state);

    public abstract void onConfigPwdSuccess(String deviceId, int state);

    public abstract void onError(Throwable throwable);
}
