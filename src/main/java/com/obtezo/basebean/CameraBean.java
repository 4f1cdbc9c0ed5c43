package com.obtezo.basebean;

/**
 * A camera's record plan time, posted on EventBus by SettingListener.
 */
public class CameraBean {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
