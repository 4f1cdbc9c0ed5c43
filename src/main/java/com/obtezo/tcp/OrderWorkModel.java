/*
 * Adds one parameter byte to HeadModel. OrderModel reuses it for check codes 0X02, 0X0c and 0X0d,
 * storing parameter, lightness or bubble.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderWorkModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 4716919320112205973L;
	private byte parameter;

	public OrderWorkModel() {
		super();
	}

	public byte getParameter() {
		return parameter;
	}

	public void setParameter(byte parameter) {
		this.parameter = parameter;
	}

}
