package com.netease.nim.uikit;

import java.io.Serializable;

/**
 * Room data for a live stream; several numeric values are kept as strings.
 */
public class LiveRoomInfo implements Serializable{

	public String roomId;                //房间id
	public String roomName;             //直播间名称
	public int popularityValue;             //人气值
	public int totalGoldValue;              //总黄金数（主播页面）

	public String distance;                 //距离
	public String userId;                       //主播的id
	public String roomDesc;                 //直播间描述
	public String gradeNum;                 //用户等级
	public String isZan;                    //是否点赞

	public String cameraId;           		  //id号
	public String userImg;                  // 头像
	public String nickName;                 // 昵称

	public String pinglunNum;                //评论数量
	public String zanNum;                 //粉丝数   点赞数

	public String numberDays;                     //订阅数
	public String liveness;                     //活跃度

	/**
	 * Compare with USERTYPE: "1" marks a verified streamer, "2" a personal user.
	 */
	public String userType;                     //用户类型  主播认证图标  1主播 2个人

	public String loginTime;            //登录时间

	public final static String USERTYPE = "1";    //主播认证

	/**
	 * Compare with isZan; "1" means already liked, so tapping removes the like.
	 */
	public final static String LIKES = "1";   //已经点赞，否则点击就取消

}
