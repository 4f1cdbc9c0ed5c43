package com.obtezo.basebean;

import java.util.List;

/**
 * 获取等级和规则说明 网络获取
 */

public class GradeRuleInfo {
    /**
     * Both lists start null; nothing here supplies an empty default.
     */
    public List<Grades> grades; // 获取等级的规则
    public List<GradeRules> gradeRules; // 经验值获取规则
}
