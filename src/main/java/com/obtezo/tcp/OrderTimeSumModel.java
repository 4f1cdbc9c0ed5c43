package com.obtezo.tcp;

import java.io.Serializable;

/**
 * A query that carries one number byte after the header: the timer list (or timer style) number
 * for check code 0x16. The other one-number queries extend it.
 */
public class OrderTimeSumModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte number;

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}
}
