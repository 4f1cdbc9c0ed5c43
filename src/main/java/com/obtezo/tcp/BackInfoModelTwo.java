/*
 * Data holder for two outlet number and on/off pairs, four timer slots, and the shared wendu,
 * ph_value, lightness, sarkLamp and warning-threshold fields, on top of the HeadModel fields. A
 * timer slot is the trio timer_numberN, timer_onoffN and timer_timeN with one suffix, so any
 * change to the slot layout touches all three. The class only stores and returns values; nothing
 * here decodes or validates them.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelTwo extends HeadModel implements Serializable {
	/**
	 * These are signed bytes: a value of 0x81 arrives as -127, so mask with & 0xFF where 0 to 255
	 * is meant.
	 */
	private byte number1;
	private byte onoff1;
	private byte number2;
	private byte onoff2;
	private byte timer_number1;
	private byte timer_number2;
	private byte timer_number3;
	private byte timer_number4;
	/**
	 * The four-byte arrays are pre-allocated and zero-filled, so the getters return a usable array
	 * on a new object before any setter runs.
	 */
	private byte[] timer_time1 = new byte[4];
	private byte[] timer_time2 = new byte[4];
	private byte[] timer_time3 = new byte[4];
	private byte[] timer_time4 = new byte[4];
	/**
	 * Signed short holding the raw value as given; this class applies no unit scaling.
	 */
	private short wendu;
	private byte work_model;
	private short ph_value;// 当前值
	private byte lightness;// 最亮度
	private byte sarkLamp;// 灯
	private byte warn_onoff;// 预警开关
	/**
	 * The two thresholds are set separately and never compared, so a low value above the high one
	 * is stored as is.
	 */
	private short low_wendu;// 低温警报温度
	private short high_wendu;// 高温警告温度
	private byte timer_onoff1;
	private byte timer_onoff2;
	private byte timer_onoff3;
	private byte timer_onoff4;

	public short getWendu() {
		return wendu;
	}

	public void setWendu(short wendu) {
		this.wendu = wendu;
	}

	public byte getWork_model() {
		return work_model;
	}

	public void setWork_model(byte work_model) {
		this.work_model = work_model;
	}

	public byte getNumber1() {
		return number1;
	}

	public void setNumber1(byte number1) {
		this.number1 = number1;
	}

	public byte getOnoff1() {
		return onoff1;
	}

	public void setOnoff1(byte onoff1) {
		this.onoff1 = onoff1;
	}

	public byte getNumber2() {
		return number2;
	}

	public void setNumber2(byte number2) {
		this.number2 = number2;
	}

	public byte getOnoff2() {
		return onoff2;
	}

	public void setOnoff2(byte onoff2) {
		this.onoff2 = onoff2;
	}

	public byte getTimer_number1() {
		return timer_number1;
	}

	public void setTimer_number1(byte timer_number1) {
		this.timer_number1 = timer_number1;
	}

	public byte getTimer_number2() {
		return timer_number2;
	}

	public void setTimer_number2(byte timer_number2) {
		this.timer_number2 = timer_number2;
	}

	public byte getTimer_number3() {
		return timer_number3;
	}

	public void setTimer_number3(byte timer_number3) {
		this.timer_number3 = timer_number3;
	}

	public byte getTimer_number4() {
		return timer_number4;
	}

	public void setTimer_number4(byte timer_number4) {
		this.timer_number4 = timer_number4;
	}

	public byte[] getTimer_time1() {
		return timer_time1;
	}

	/**
	 * Keeps the caller's array by reference, and the getter returns that same array, so edits made
	 * through either side change this object's slot. timer_time2 to 4 share this behaviour.
	 */
	public void setTimer_time1(byte[] timer_time1) {
		this.timer_time1 = timer_time1;
	}

	public byte[] getTimer_time2() {
		return timer_time2;
	}

	public void setTimer_time2(byte[] timer_time2) {
		this.timer_time2 = timer_time2;
	}

	public byte[] getTimer_time3() {
		return timer_time3;
	}

	public void setTimer_time3(byte[] timer_time3) {
		this.timer_time3 = timer_time3;
	}

	public byte[] getTimer_time4() {
		return timer_time4;
	}

	public void setTimer_time4(byte[] timer_time4) {
		this.timer_time4 = timer_time4;
	}

	public short getPh_value() {
		return ph_value;
	}

	public void setPh_value(short ph_value) {
		this.ph_value = ph_value;
	}

	public byte getLightness() {
		return lightness;
	}

	public void setLightness(byte lightness) {
		this.lightness = lightness;
	}

	public byte getSarkLamp() {
		return sarkLamp;
	}

	public void setSarkLamp(byte sarkLamp) {
		this.sarkLamp = sarkLamp;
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

	public byte getTimer_onoff1() {
		return timer_onoff1;
	}

	public void setTimer_onoff1(byte timer_onoff1) {
		this.timer_onoff1 = timer_onoff1;
	}

	public byte getTimer_onoff2() {
		return timer_onoff2;
	}

	public void setTimer_onoff2(byte timer_onoff2) {
		this.timer_onoff2 = timer_onoff2;
	}

	public byte getTimer_onoff3() {
		return timer_onoff3;
	}

	public void setTimer_onoff3(byte timer_onoff3) {
		this.timer_onoff3 = timer_onoff3;
	}

	public byte getTimer_onoff4() {
		return timer_onoff4;
	}

	public void setTimer_onoff4(byte timer_onoff4) {
		this.timer_onoff4 = timer_onoff4;
	}

	/**
	 * Static accessor for the fixed serialVersionUID below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Fixed stream id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -392462290594254049L;
}
