package com.obtezo.basebean;

/**
 * 房间的点赞  和观看人数   AddCameraData
 */

public class LiveRoomZan {

    public static final String LIKES = "1"; //已点赞

    /**
     * Only "1" matches LIKES; "2" means no like.
     */
    public String isZan;    // 是否点过赞 1点过 2没有
    public String zanNum;   // 点赞人数

}
