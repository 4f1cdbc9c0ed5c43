package com.obtezo.basebean;

import java.io.Serializable;

/**
 * 金币优惠券
 */

public class GoldCoupon implements Serializable {

    public String couponId;
    public String couponNumber; // 优惠券数量
    public String exchangeCount; // 优惠券兑换数量
    /**
     * Amount and gold cost are ints; counts, limits and dates are strings that need parsing.
     */
    public int moneyValue; // 优惠的金额
    public int needGold; // 需要兑换的金币
    public String upperLimit; // 每人兑换上限
    public String tagText; // 标签显示
    public String useNeedMoney; // 满多少 可以使用
    public String validEndDate; // 到期时间
    public String validStartDate; // 起算时间
}
