/*
 * Adds number, timer number, on/off and timer time to HeadModel. OrderModel.OrderTimerSet2FModel
 * fills them from the turn_number, knick, on_off and time arguments.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderSetTimeModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 4716919320112205973L;
	private byte number;
	private byte timer_number;
	private byte timer_onoff;
	/**
	 * Starts as four zero bytes. The builder replaces it with the array produced from the hex time
	 * string, so its final length is whatever that conversion returns.
	 */
	private byte[] timer_time = new byte[4];

	public OrderSetTimeModel() {
		super();
	}

	public byte getTimer_number() {
		return timer_number;
	}

	public void setTimer_number(byte timer_number) {
		this.timer_number = timer_number;
	}

	public byte getTimer_onoff() {
		return timer_onoff;
	}

	public void setTimer_onoff(byte timer_onoff) {
		this.timer_onoff = timer_onoff;
	}

	public byte[] getTimer_time() {
		return timer_time;
	}

	public void setTimer_time(byte[] timer_time) {
		this.timer_time = timer_time;
	}

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}

}
