/*
 * Serializable shop record holding ids, the owner's profile, the shop's name, phone, address
 * parts, picture, intro, mini-program code, share link and distance, all as public strings. The
 * fourteen-argument constructor fills every field except distance, which stays null until it is
 * assigned directly.
 */
package com.obtezo.basebean;

import java.io.Serializable;

public class ShopInfo implements Serializable {
    public String shopsId; //  店铺id
    public String userId;
    public String userImg;
    public String userName;
    public String shopsName; //    店铺名
    public String shopsPhone; //   店铺电话
    public String shopsProvince; //    省份
    public String shopsCity; //    城市
    public String shopsArea; //  区域
    public String shopsAddress; //  详细地址
    public String picture4; //  图片
    public String remark; //  简介

    public String weixinCode; //  小程序二维码
    public String shopLink; //  分享的网页链接

    /**
     * Not a constructor argument, so it has to be set after the object is built.
     */
    public String distance; //  离用户的距离

    /**
     * Lists thirteen fields, including distance; weixinCode and shopLink are not printed.
     */
    @Override
    public String toString() {
        return "ShopInfo{" +
                "shopsId='" + shopsId + '\'' +
                ", userId='" + userId + '\'' +
                ", userImg='" + userImg + '\'' +
                ", userName='" + userName + '\'' +
                ", shopsName='" + shopsName + '\'' +
                ", shopsPhone='" + shopsPhone + '\'' +
                ", shopsProvince='" + shopsProvince + '\'' +
                ", shopsCity='" + shopsCity + '\'' +
                ", shopsArea='" + shopsArea + '\'' +
                ", shopsAddress='" + shopsAddress + '\'' +
                ", picture4='" + picture4 + '\'' +
                ", remark='" + remark + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }

    /**
     * This is the only constructor, so building a ShopInfo always takes all fourteen values in
     * field order, from shopsId through shopLink; pass null for any that are unknown.
     */
    public ShopInfo(String shopsId, String userId, String userImg, String userName, String shopsName,
                    String shopsPhone, String shopsProvince, String shopsCity, String shopsArea, String shopsAddress,
                    String picture4, String remark, String weixinCode, String shopLink) {
        this.shopsId = shopsId;
        this.userId = userId;
        this.userImg = userImg;
        this.userName = userName;
        this.shopsName = shopsName;
        this.shopsPhone = shopsPhone;
        this.shopsProvince = shopsProvince;
        this.shopsCity = shopsCity;
        this.shopsArea = shopsArea;
        this.shopsAddress = shopsAddress;
        this.picture4 = picture4;
        this.remark = remark;
        this.weixinCode = weixinCode;
        this.shopLink = shopLink;
    }
}
