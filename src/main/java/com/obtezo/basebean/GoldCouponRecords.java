package com.obtezo.basebean;

/**
 * 金币优惠券的兑换记录
 */

public class GoldCouponRecords {

    public String couponId;
    public int moneyValue; // 优惠的金额
    public int needGold; // 需要兑换的金币
    public String tagText; // 标签显示
    public String useNeedMoney; // 满多少 可以使用
    public String validEndDate; // 到期时间
    public String validStartDate; // 起算时间

    public String recordId; // 记录的id
    public String userId; // 用户的id
    /**
     * String code: "1" unused, "2" used. Unlike the date strings, createTime is a long.
     */
    public String isUsed; // 是否已使用   1未使用 2已使用
    public long createTime; // 兑换时间
    public String activationCode; // 激活码

}
