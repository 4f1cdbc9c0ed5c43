/*
 * Data holder of the same shape as BackInfoModelThree: three outlet number and on/off pairs and
 * six timer slots, plus heatWendu and heatStatus, on top of the HeadModel fields. A timer slot is
 * the trio timer_numberN, timer_onoffN and timer_timeN with the same suffix, and a caller must
 * keep the three in step. Values are stored raw through setters, with no range checks or
 * conversion.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelThree1C extends HeadModel implements Serializable {
	/**
	 * These are signed bytes: a value of 200 stored here reads back as -56, because Java narrows
	 * 200 to 200 - 256. Apply & 0xFF before comparing against unsigned limits.
	 */
	private byte number1;
	private byte onoff1;
	private byte number2;
	private byte onoff2;
	private byte number3;
	private byte onoff3;
	private byte timer_number1;
	private byte timer_number2;
	private byte timer_number3;
	private byte timer_number4;
	private byte timer_number5;
	private byte timer_number6;
	private byte timer_onoff1;
	private byte timer_onoff2;
	private byte timer_onoff3;
	private byte timer_onoff4;
	private byte timer_onoff5;
	private byte timer_onoff6;
	/**
	 * The six timer arrays of four bytes each are pre-allocated, so a fresh object returns
	 * zero-filled arrays from its getters rather than null.
	 */
	private byte[] timer_time1 = new byte[4];
	private byte[] timer_time2 = new byte[4];
	private byte[] timer_time3 = new byte[4];
	private byte[] timer_time4 = new byte[4];
	private byte[] timer_time5 = new byte[4];
	private byte[] timer_time6 = new byte[4];
	/**
	 * The short fields are signed: 0xFFFF arrives as -1, and the largest positive value is 32767.
	 */
	private short wendu;
	/**
	 * heatWendu is a separate short from wendu and is set and read on its own; nothing here
	 * derives one from the other.
	 */
	private short heatWendu;
	private byte heatStatus;
	private byte work_model;
	private short ph_value;// 当前值
	private byte lightness;// 最亮度
	private byte sarkLamp;// 灯
	private byte warn_onoff;// 预警开关
	/**
	 * low_wendu and high_wendu are independent, and no setter checks that the low threshold stays
	 * below the high one.
	 */
	private short low_wendu;// 低温警报温度
	private short high_wendu;// 高温警告温度

	public byte getNumber1() {
		return number1;
	}

	public void setNumber1(byte number1) {
		this.number1 = number1;
	}

	public byte getNumber2() {
		return number2;
	}

	public void setNumber2(byte number2) {
		this.number2 = number2;
	}

	public byte getNumber3() {
		return number3;
	}

	public void setNumber3(byte number3) {
		this.number3 = number3;
	}

	public byte getOnoff1() {
		return onoff1;
	}

	public void setOnoff1(byte onoff1) {
		this.onoff1 = onoff1;
	}

	public byte getOnoff2() {
		return onoff2;
	}

	public void setOnoff2(byte onoff2) {
		this.onoff2 = onoff2;
	}

	public byte getOnoff3() {
		return onoff3;
	}

	public void setOnoff3(byte onoff3) {
		this.onoff3 = onoff3;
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

	public byte getTimer_number5() {
		return timer_number5;
	}

	public void setTimer_number5(byte timer_number5) {
		this.timer_number5 = timer_number5;
	}

	public byte getTimer_number6() {
		return timer_number6;
	}

	public void setTimer_number6(byte timer_number6) {
		this.timer_number6 = timer_number6;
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

	public byte getTimer_onoff5() {
		return timer_onoff5;
	}

	public void setTimer_onoff5(byte timer_onoff5) {
		this.timer_onoff5 = timer_onoff5;
	}

	public byte getTimer_onoff6() {
		return timer_onoff6;
	}

	public void setTimer_onoff6(byte timer_onoff6) {
		this.timer_onoff6 = timer_onoff6;
	}

	public byte[] getTimer_time1() {
		return timer_time1;
	}

	/**
	 * Stores the given reference, not a copy, so a later change to the caller's array, or to the
	 * array returned by the getter, shows up in this object. The timer_time2 to 6 setters work the
	 * same way and also accept null or arrays of other lengths.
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

	public byte[] getTimer_time5() {
		return timer_time5;
	}

	public void setTimer_time5(byte[] timer_time5) {
		this.timer_time5 = timer_time5;
	}

	public byte[] getTimer_time6() {
		return timer_time6;
	}

	public void setTimer_time6(byte[] timer_time6) {
		this.timer_time6 = timer_time6;
	}
	
	public short getWendu() {
		return wendu;
	}

	public void setWendu(short wendu) {
		this.wendu = wendu;
	}

	public short getHeatWendu() {
		return heatWendu;
	}

	public void setHeatWendu(short heatWendu) {
		this.heatWendu = heatWendu;
	}

	/**
	 * heatStatus is a raw byte, and the class defines no named values for it.
	 */
	public byte getHeatStatus() {
		return heatStatus;
	}

	public void setHeatStatus(byte heatStatus) {
		this.heatStatus = heatStatus;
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

	public short getPh_value() {
		return ph_value;
	}

	public void setPh_value(short ph_value) {
		this.ph_value = ph_value;
	}

	public byte getWork_model() {
		return work_model;
	}

	public void setWork_model(byte work_model) {
		this.work_model = work_model;
	}

	/**
	 * Fixed stream id for Java serialization. Unlike BackInfoModelThree, this class has no static
	 * accessor for it, and changing the number breaks reading earlier serialized copies.
	 */
	private static final long serialVersionUID = -279167235456861496L;
}
