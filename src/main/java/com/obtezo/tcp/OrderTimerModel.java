/*
 * Adds a timer number and a time byte array to HeadModel, both filled by
 * OrderModel.OrderTimerModel under check code 0X04.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderTimerModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 4716919320112205973L;
	private byte timer_number;
	/**
	 * Starts as four zero bytes until the builder stores the converted time array.
	 */
	private byte[] timer_time = new byte[4];

	public OrderTimerModel() {
		super();
	}

	public byte getTimer_number() {
		return timer_number;
	}

	public void setTimer_number(byte timer_number) {
		this.timer_number = timer_number;
	}

	public byte[] getTimer_time() {
		return timer_time;
	}

	public void setTimer_time(byte[] timer_time) {
		this.timer_time = timer_time;
	}

}
