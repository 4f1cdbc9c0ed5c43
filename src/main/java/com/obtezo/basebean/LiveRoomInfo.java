package com.obtezo.basebean;

import java.io.Serializable;

/**
 * Serializable live-room entry with the host's profile, the room's counts and its flags, all held
 * in public fields.
 */
public class LiveRoomInfo implements Serializable {
    public static final String LIKES = "1"; //已点赞
    public static final String USERTYPE = "1"; // 普通用户

    public String nickName;

    public String roomId;

    public String distance; // 距离

    public String loginTime;

    public String gradeNum;

    /**
     * totalGoldValue and popularityValue are ints, while other counts such as zanNum and
     * pinglunNum are strings.
     */
    public int totalGoldValue;

    public int popularityValue;

    public String userId;

    public String zanNum;

    public String userImg;

    public String roomDesc;

    public String pinglunNum;

    public String isZan;

    public String roomName;

    public String liveness;

    public String userType;

    public String cameraId;

    public String numberDays;

    /**
     * Sets only roomId; every other string stays null and both ints stay 0.
     */
    public LiveRoomInfo(String roomId) {
        this.roomId = roomId;
    }
}
