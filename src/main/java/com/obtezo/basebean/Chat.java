/*
 * Carries a single user id, set by its only constructor.
 */
package com.obtezo.basebean;

/**
 * 带参数的跳转
 */

public class Chat {
    public Chat(String userId) {
        this.userId = userId;
    }
    public String userId;
}
