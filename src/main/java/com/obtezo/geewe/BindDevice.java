package com.obtezo.geewe;

/**
 * A device that can be linked to a camera, as listed on the camera's bind tab; isCheck marks the
 * chosen row. Posted on EventBus once the link is made.
 */
public class BindDevice {
    public String deviceId;
    public String deviceIp;
    public String showName;
    public String userId;
    public String macAddress;
    public String type;
    public Integer controlAmount;
    public Integer timerAmount;
    public boolean isCheck;
}
