/*
 * Serializable holder of an unread message count, kept as a string.
 */
package com.obtezo.basebean;

import java.io.Serializable;

public class ReadCount implements Serializable {

    public String messageNoReadCount; // 系统消息未读取的数量

}
