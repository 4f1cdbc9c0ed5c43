/*
 * Carries a single completed count, set through the constructor.
 */
package com.obtezo.basebean;

/**
 * discription:用户设备活动完成数量
 */

public class UserActivitiesCount {

     public UserActivitiesCount(int num) {
          this.num = num;
     }

     public int num;//完成数量
}
