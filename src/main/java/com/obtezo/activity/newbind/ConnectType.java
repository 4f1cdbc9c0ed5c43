package com.obtezo.activity.newbind;

/**
 * Provisioning methods; the choice dialog hides the row for the current one.
 */
public enum ConnectType {
    APConnect,//热点配网
    SmartConfig,//智能配网
    AirKiss,//微信配网
    BlueTooth//蓝牙

}
