package com.obtezo.basebean;

/**
 * Camera setting result posted on EventBus by SettingListener.
 */
public class RetGetRemoteRecordResult {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
