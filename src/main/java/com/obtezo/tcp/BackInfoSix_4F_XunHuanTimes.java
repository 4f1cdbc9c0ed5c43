/*
 * Holds one open/close time window for a numbered entry as seven single-byte fields, on top of the
 * header fields inherited from HeadModel. Each getter and setter reads or writes its field
 * directly, with no conversion or checks.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoSix_4F_XunHuanTimes extends HeadModel implements Serializable {

    private static final long serialVersionUID = 3462365854894487674L;

	/**
	 * Kept as a signed byte, so an index above 127 reads back negative, for example 200 as -56,
	 * unless masked with & 0xFF.
	 */
	private byte number; //轮询次数 第几个1字节

    /**
     * Nothing here checks ranges, so an hour of 25 or a minute of 60 is stored as given.
     */
    private byte    open_hour;          //开启小时
    private byte    open_min;           //开启分钟
    private byte    open_secend;        //开启秒


    /**
     * Close time is kept apart from open time, and nothing checks that it falls after the open
     * time.
     */
    private byte    close_hour;         //关闭小时
    private byte    close_min;          //关闭分钟
    private byte    close_secend;       //关闭秒

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}

	public byte getOpen_hour() {
		return open_hour;
	}

	public void setOpen_hour(byte open_hour) {
		this.open_hour = open_hour;
	}

	public byte getOpen_min() {
		return open_min;
	}

	public void setOpen_min(byte open_min) {
		this.open_min = open_min;
	}

	public byte getOpen_secend() {
		return open_secend;
	}

	public void setOpen_secend(byte open_secend) {
		this.open_secend = open_secend;
	}

	public byte getClose_hour() {
		return close_hour;
	}

	public void setClose_hour(byte close_hour) {
		this.close_hour = close_hour;
	}

	public byte getClose_min() {
		return close_min;
	}

	public void setClose_min(byte close_min) {
		this.close_min = close_min;
	}

	public byte getClose_secend() {
		return close_secend;
	}

	public void setClose_secend(byte close_secend) {
		this.close_secend = close_secend;
	}

}
