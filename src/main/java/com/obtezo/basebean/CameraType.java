package com.obtezo.basebean;

/**
 * Result of setting a camera's record plan time, posted on EventBus by SettingListener.
 */
public class CameraType {
    private int result;

    public void setResult(int result) {
        this.result = result;
    }
}
