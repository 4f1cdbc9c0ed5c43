/*
 * Plain holder of one user activity record: user identity and avatar, activity id and type, grade,
 * random type and a long creation time.
 */
package com.obtezo.basebean;

/**
 * discription:用户设备信息
 */

public class UserActivities {


    public String gradeNum;//等级编号
    public int randomType;
    public long create_time;
    public String userImg;
    public String userId;
    public String activityType;
    public String nickName;
    public int activityId;
}
