package com.obtezo.basebean;

/**
 * 等级
 */

public class Grades {
    public int gradeNum; // 等级数
    public String gradeName; // 等级名字
    /**
     * Nothing here checks that minValue is not above maxValue.
     */
    public int minValue; // 等级达到的最小经验值
    public int maxValue; // 等级达到的最大经验值
    public String gradeRemark; // 等级描述
}
