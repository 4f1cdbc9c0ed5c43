package com.obtezo.basebean;

/**
 * 经验值规则
 */

public class GradeRules {
    public String ruleName;
    public String addType; // 1 任务 2消费 3签到 4关联
    public String ruleRemark;
    public String addValue;
    /**
     * These ruleType codes differ from those in GoldTasks, although the addType codes match.
     */
    public String ruleType; // 1普通 2绑定 3连续签到 4累计签到
}
