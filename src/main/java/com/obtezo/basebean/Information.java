/*
 * Holds one article's id, image, title, comment and like counts, content, link, creation time and
 * display flag.
 */
package com.obtezo.basebean;

import java.io.Serializable;

/**
 * 咨询的类
 */

public class Information implements Serializable {
    public static final String ADDUSERID = "&userId="; // 新版的数据统计 加title加userId
    public static final String ISADDUSER = "1"; // 代表需要添加用户的userId

    public String infoId;
    public String image;
    public String title;
    public int pinglunNum;    //评论
    public int clickNum;   //点赞
    public String contents;
    public String link;
    public String createTime;
    public String appShow;
    /**
     * Kept as text rather than a boolean; the value "1" matches ISADDUSER.
     */
    public String isAddUserId;  // 是否在link里需要添加userid 用于数据处理
}
