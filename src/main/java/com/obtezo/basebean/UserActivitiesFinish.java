package com.obtezo.basebean;

/**
 * discription:用户设备活动获得的积分等级数值变化
 */

public class UserActivitiesFinish {
}
