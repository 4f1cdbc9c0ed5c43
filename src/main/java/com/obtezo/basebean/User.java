/*
 * Holds the logged-in user's profile and camera-cloud credentials as one Serializable object. The
 * public fields are written directly by whoever fills them in. The private fields are read through
 * getters, and some of them have setters. The user's default shop travels along inside it as a
 * nested merchantList.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * The logged-in user (Commons.USER). The public fields are the camera cloud's credentials and
 * the WeChat identity.
 */
public class User implements Serializable {

    /**
     * A fixed id, so that serialized copies stay readable after this class is recompiled with
     * changes that keep the same id.
     */
    private static final long serialVersionUID = 1L;

    public String P2PVerifyCode1;
    public String P2PVerifyCode2;
    public String sessionID;
    public String sessionID2;
    public String gwellUserID;
    public String unionId;
    public String wechatImgUrl;

    /**
     * userId, phoneNumber and updateTime have no setter, so only reflection-based deserialization
     * ever fills them.
     */
    private String userId;
    private String userImg;
    private String nickName;
    /** "1" male, "0" female. */
    private String userSex;
    private String signature;
    private String phoneNumber;
    private String updateTime;

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /** The user's default dealer shop. */
    private merchantList merchantList;

    /**
     * Null until a shop is set or deserialized with the user.
     */
    public merchantList getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(merchantList merchantList) {
        this.merchantList = merchantList;
    }
}
