/*
 * Serializable model adding three single-byte values to the fields inherited from HeadModel; the
 * accessors do no checking.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class AllDayStyleModel extends HeadModel implements Serializable{

	private static final long serialVersionUID = 5652088090398170486L;

	private byte number;   //数量

	/**
	 * Bytes are signed in Java, so a value of 200 (0xC8) stored here reads back as -56; mask with
	 * 0xFF to get 0 to 255.
	 */
	private byte  times_number;

	private byte stauts;

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}

	public byte getTimes_number() {
		return times_number;
	}

	public void setTimes_number(byte times_number) {
		this.times_number = times_number;
	}

	public byte getStauts() {
		return stauts;
	}

	public void setStauts(byte stauts) {
		this.stauts = stauts;
	}
	
}
