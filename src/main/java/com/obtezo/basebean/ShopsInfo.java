/*
 * Plain holder for one shop record: location, contact details, link, four picture slots, owner
 * details, review reason, remark and a status code.
 */
package com.obtezo.basebean;

/**
 * discription:店铺首页
 */

public class ShopsInfo {

    public String  shopsArea;
    public String  shopsProvince;
    public String  shopsCity;
    public String  shopsId;
    public String  reason;
    public String  weixinCode;
    public String  shopsAddress;
    public String  shopsPhone;
    public String  shopsName;
    public String  shopLink;
    public String  picture1;
    public String  picture2;
    public String  picture3;
    public String  picture4;
    public String  userImg;
    public String  userId;
    public String  userName;
    public String  remark;
    /**
     * Boxed Integer, so it stays null when never set; check for null before unboxing or comparing
     * with ==.
     */
    public Integer status;//默认：11 有未处理的信息 ；状态码：1 审核通过;2 审核未通过


}
