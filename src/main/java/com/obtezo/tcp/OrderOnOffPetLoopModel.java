/*
 * Adds a number, an on/off byte and two shorts to HeadModel. OrderModel.OrderLoopSet3FModel fills
 * all four unchanged under check code 0X18.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderOnOffPetLoopModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 4716919320112205973L;
	private byte number;
	private byte onoff;
	/**
	 * looptime and loopspacetime are 16-bit values, so callers narrow larger ints before passing
	 * them.
	 */
	private short looptime;
	private short loopspacetime;

	public OrderOnOffPetLoopModel() {
		super();
	}

	public short getLooptime() {
		return looptime;
	}

	public void setLooptime(short looptime) {
		this.looptime = looptime;
	}

	public short getLoopspacetime() {
		return loopspacetime;
	}

	public void setLoopspacetime(short loopspacetime) {
		this.loopspacetime = loopspacetime;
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
