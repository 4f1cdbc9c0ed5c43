/*
 * Serializable holder for app upgrade information; all five fields are Strings behind plain
 * getters and setters, so the phone type code, the forced-update flag and the version code arrive
 * as text and must be compared as text.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * 升级app信息
 */
public class Version implements Serializable {

    private String phoneType; //手机类型，1安卓，2，ios
    /**
     * Text, not a boolean: callers compare it with the string true, and no default is assigned in
     * this class, so it reads null until set.
     */
    private String isMustUpdate; //是否需要强制升级,true是,false否,默认false
    private String versionCode;//最新版本号，之操作一个序列
    private String uploadContent;//更新内容
    private String appAddress;//app下载地址

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUploadContent() {
        return uploadContent;
    }

    public void setUploadContent(String uploadContent) {
        this.uploadContent = uploadContent;
    }

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }
}
