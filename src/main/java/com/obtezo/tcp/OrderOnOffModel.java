/*
 * Adds a number byte and an on/off byte to HeadModel. OrderModel fills it for both the 0X03 and
 * 0X0A check codes, taking number from knick.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderOnOffModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 4716919320112205973L;
	private byte number;
	private byte onoff;

	public OrderOnOffModel() {
		super();
	}

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}

	public byte getOnoff() {
		return onoff;
	}

	public void setOnoff(byte onoff) {
		this.onoff = onoff;
	}

}
