package com.obtezo.basebean;

/**
 * 主播的打赏 接口
 */

public class LiveRoomReward {

    public int totalGoldValue;    // 房间的鱼币总数
    /**
     * Boxed Float, so it may be null, unlike the two int fields.
     */
    public Float userGoldValue; // 用户所拥有的金币
    public int rewardValue;    // 打赏的价格
}
