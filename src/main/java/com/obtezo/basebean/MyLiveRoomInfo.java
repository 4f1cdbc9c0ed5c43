/*
 * Holds one user's live-room details, with the status kept as text and isOpen as a boolean.
 */
package com.obtezo.basebean;

public class MyLiveRoomInfo {

    public String roomId;

    public String roomName;

    public String roomDesc;

    public String userId;

    public String createTime;

    public String popularityValue;  //人气数值

    public String roomStatus;   // 1正常 0禁用

    public boolean isOpen; // 是否被删除

    /**
     * Sets only isOpen, so every string field stays null until assigned.
     */
    public MyLiveRoomInfo(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
