/*
 * Adds four payload bytes to HeadModel, all filled by OrderModel.OrderSettingFeedFishModel: number
 * fixed at 0X09, time from key 101, and two bitmask bytes.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class SettingFeedFishModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 583811724184768014L;
    /**
     * select_index receives the bitmask from feedMap keys 1021 to 1071, and status_index the one
     * from keys 102 to 107.
     */
    private byte time,select_index,status_index,number;

	public byte getTime() {
		return time;
	}

	public void setTime(byte time) {
		this.time = time;
	}

	public byte getSelect_index() {
		return select_index;
	}

	public void setSelect_index(byte select_index) {
		this.select_index = select_index;
	}

	public byte getStatus_index() {
		return status_index;
	}

	public void setStatus_index(byte status_index) {
		this.status_index = status_index;
	}

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}
}
