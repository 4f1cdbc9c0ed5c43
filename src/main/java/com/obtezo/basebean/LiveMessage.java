/*
 * Holds one live-room message's ids, content, user names, image and creation time, all as strings.
 */
package com.obtezo.basebean;

public class LiveMessage {

    public String messageId;

    public String roomId;

    public String messageContent;

    public String asUserName;

    public String userImg;

    public String userName;

    public String userId;

    public String createTime;
    public String asUserId;


}
