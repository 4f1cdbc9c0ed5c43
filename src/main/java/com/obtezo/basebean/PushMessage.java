/*
 * Holds one push message: ids, type, title, text, link, user, device, time, phone type, read flag,
 * display name and report id, all as strings.
 */
package com.obtezo.basebean;

/**
 * Description : 消息推送的类
 */

public class PushMessage {
    public String pushId;    // 推送的id
    public String pushType; // 推送的大类型，由 getPushLink来定义具体的跳转页面

    public String pushTitle;
    public String pushContext;
    public String pushLink;  // 跳转的地址,

    public String userId;
    public String deviceId;
    public String createTime;
    public String phoneType;
    public String isRead;
    public String showName;

    public String reportId; // 监测评分

    /**
     * Prints only type, title and content, so ids and links are left out of logs.
     */
    @Override
    public String toString() {
        return "PushMessage [pushType=" + pushType + ", pushTitle=" + pushTitle + ", pushContext=" + pushContext + "]";
    }
}
