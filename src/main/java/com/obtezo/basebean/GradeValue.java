/*
 * Holds a user's gold, experience, level, last login date and sign-in state, plus three string
 * keys.
 */
package com.obtezo.basebean;

public class GradeValue {

    public static final String BINDDEVICE = "bindDevice";
    public static final String EVERYDAYLOGIN = "everyDayLogin";
    public static final String BINDCAMERA = "bindCamera";

    /**
     * These are boxed Integers, so they default to null rather than 0, and unboxing an unset one
     * throws.
     */
    public Integer goldValue; //金币
    public Integer gradeValue; //经验
    public Integer gradeNum; //等级
    public String gradeName; //等级名称
    public String lastLoginDate; //最后登录时间，每天定时任务检测是否是当天，如果不是则双清零
    public Integer keepSigninNum; //连续签到天数
    public String toDaySignin; //是否签到 1未签到 2 已签到
}
