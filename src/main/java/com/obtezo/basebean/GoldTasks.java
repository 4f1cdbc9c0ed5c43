package com.obtezo.basebean;

/**
 * 金币获取规则
 */

public class GoldTasks {
    /**
     * Every code here is a string, so compare with "1" or "2", not with ints.
     */
    public String isFinish; // 1完成 2没完成
    public String addType; // 1 任务 2消费 3签到 4关联
    public String ruleType; // 1绑定设备 2绑定摄像头 3每天登陆 4累计签到 5转发直播 6直播点赞 7直播投币
    public String addValue;
}
