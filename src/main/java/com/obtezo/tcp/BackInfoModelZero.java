/*
 * Holds wendu, lightness, shidu, ph_value, a warning switch and the low and high wendu thresholds
 * on top of the HeadModel fields, with no outlet or timer fields, through plain getters and
 * setters.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelZero extends HeadModel implements Serializable {
	private short wendu;
	private byte lightness;// 最亮度
	/**
	 * shidu is a signed byte, so raw values from 128 to 255 read back negative unless masked with
	 * & 0xFF.
	 */
	private byte shidu;
	private short ph_value;// 当前值
	private byte warn_onoff;// 预警开关
	/**
	 * The thresholds are stored independently, and nothing checks low_wendu against high_wendu.
	 */
	private short low_wendu;// 低温警报温度
	private short high_wendu;// 高温警告温度

	public short getWendu() {
		return wendu;
	}

	public byte getLightness() {
		return lightness;
	}

	public void setLightness(byte lightness) {
		this.lightness = lightness;
	}

	public byte getShidu() {
		return shidu;
	}

	public void setShidu(byte shidu) {
		this.shidu = shidu;
	}

	public void setWendu(short wendu) {
		this.wendu = wendu;
	}

	public short getPh_value() {
		return ph_value;
	}

	public void setPh_value(short ph_value) {
		this.ph_value = ph_value;
	}

	public byte getWarn_onoff() {
		return warn_onoff;
	}

	public void setWarn_onoff(byte warn_onoff) {
		this.warn_onoff = warn_onoff;
	}

	public short getLow_wendu() {
		return low_wendu;
	}

	public void setLow_wendu(short low_wendu) {
		this.low_wendu = low_wendu;
	}

	public short getHigh_wendu() {
		return high_wendu;
	}

	public void setHigh_wendu(short high_wendu) {
		this.high_wendu = high_wendu;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Fixed stream id, returned by the static accessor above; changing it breaks reading older
	 * serialized instances.
	 */
	private static final long serialVersionUID = 8828836931907205333L;
}
