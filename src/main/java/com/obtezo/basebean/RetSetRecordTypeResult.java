package com.obtezo.basebean;

/**
 * Camera setting result posted on EventBus by SettingListener.
 */
public class RetSetRecordTypeResult {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
