/*
 * Carries an unread count as one public mutable int.
 */
package com.obtezo.utils;

public class UnreadCount {

    public int num;

    public UnreadCount(int num) {
        this.num = num;
    }
}
