/*
 * Adds an enable byte and low and high short thresholds to HeadModel. OrderModel.OrderWarnModel
 * sets them from enable_warn, min_wendu and max_wendu under check code 0X05.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderWarnModel extends HeadModel implements Serializable {
	private static final long serialVersionUID = -6712376303551767331L;
	private byte onoff;
	private short low_wendu;
	private short hight_wendu;

	public byte getOnoff() {
		return onoff;
	}

	public void setOnoff(byte onoff) {
		this.onoff = onoff;
	}

	public short getLow_wendu() {
		return low_wendu;
	}

	public void setLow_wendu(short low_wendu) {
		this.low_wendu = low_wendu;
	}

	public short getHight_wendu() {
		return hight_wendu;
	}

	public void setHight_wendu(short hight_wendu) {
		this.hight_wendu = hight_wendu;
	}

}
