/*
 * Plain holder of a user's shop link, contact details, location and device counts; every field,
 * counts included, is a String.
 */
package com.obtezo.basebean;

/**
 * discription:用户信息
 */

public class ShopsUserInfo {

    public String  shopsId;
    public String  userId;
    public String  userName;
    public String  remark;
    public String  cameraNum;
    public String  memberLevel;
    public String  deviceNum;
    public String  province;
    public String  area;
    public String  city;
    public String  phoneNumber;
    public String  address;

}
