/*
 * Reply model for the tank's timing-mode query. It carries a channel number and its style byte
 * after the HeadModel header fields, through plain accessors.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 6、4F鱼缸 - 定时方式 (number 0xF1..0xF6): dingshi_style 0x08 定时, 0x04 循环, 0x02/0x01 自恢复.
 */
public class BackInfoModelSix_4F_DingShiSettings extends HeadModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte number;
	/**
	 * A bit flag whose meanings are listed in the class comment above.
	 */
	private byte dingshi_style;

	public byte getNumber() {
		return number;
	}

	public void setNumber(byte number) {
		this.number = number;
	}

	public byte getDingshi_style() {
		return dingshi_style;
	}

	public void setDingshi_style(byte dingshi_style) {
		this.dingshi_style = dingshi_style;
	}
}
