/*
 * Holds an unread-message count as a plain mutable int value.
 */
package com.netease.nim.uikit.recent;

public class UnreadCount {
	public int num;

	public UnreadCount(int num) {
		this.num = num;
	}

}
