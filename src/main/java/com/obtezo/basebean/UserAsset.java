/*
 * Holds a user's points, grade, gold, sign-in state, egg flag and last gain, with a toString that
 * lists every field for logging.
 */
package com.obtezo.basebean;

/**
 * 用户资产情况
 */
public class UserAsset {

    /**
     * Shared constant upper grade value; gradeNum itself is not clamped against it in this class.
     */
    public static final int MAXGRADENUM = 7;

    /**
     * 当前积分
     */
    public int gradeValue;
    /**
     * 当前等级
     */
    public int gradeNum;
    /**
     * 用户等级名称
     */
    public String gradeName;

    /**
     * 当前金币
     */
    public Float goldValue;

    /**
     * 是否签到过 1 未签到 2签到过
     */
    public String toDaySignin;

    /**
     * 已经连续签到天数
     */
    public int keepSigninNum;

    /**
     * 最后一次登陆时间
     */
    public String lastLoginDate;

    /**
     * 今天是否砸金蛋  已砸未砸金蛋   y是 N否
     */
    public String isHitGoldenEgg;

    /**
     * Boxed Float, so it may be null; BaseActivity's handler compares it with 0, which unboxes it,
     * and a null there throws into that handler's catch.
     */
    public Float addValue;

    /**
     * String fields are printed in single quotes and numbers bare; null fields print as null.
     */
    @Override
    public String toString() {
        return "UserAsset{" +
                "gradeValue=" + gradeValue +
                ", gradeNum=" + gradeNum +
                ", gradeName='" + gradeName + '\'' +
                ", goldValue=" + goldValue +
                ", toDaySignin='" + toDaySignin + '\'' +
                ", keepSigninNum=" + keepSigninNum +
                ", lastLoginDate='" + lastLoginDate + '\'' +
                ", isHitGoldenEgg='" + isHitGoldenEgg + '\'' +
                ", addValue=" + addValue +
                '}';
    }
}
