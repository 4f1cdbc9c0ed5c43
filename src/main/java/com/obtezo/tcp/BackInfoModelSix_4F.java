/*
 * Holds a set of device state values as a mutable bean on top of HeadModel. It has seven numbered
 * count and switch byte pairs; heater, temperature, lamp, charge and alarm values; and two extra
 * bytes, feed_fish_m2s and feed_fish_s2m. Each accessor reads or overwrites one field with no
 * checks between fields, and any primitive never set reads as zero. There is no declared
 * serialVersionUID, so any field change alters the computed stream ID and breaks reading older
 * serialized copies.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelSix_4F extends HeadModel implements Serializable {

	/**
	 * These are signed bytes, so a stored 0x96 reads back as -106. Mask with 0xFF to get 0..255.
	 */
	private byte number1, number2, number3, number4, number5, number6, number7;// 当天投喂次数
	private byte onoff1, onoff2, onoff3, onoff4, onoff5, onoff6, onoff7;// 投喂
	/**
	 * This is a bare byte. No constants in this class say which values mean on or off.
	 */
	private byte heatStatus;// 加热器开关制
	private short wendu;// 当前温度
		private byte sarkLamp; // 沙卡拉明灯
	private short heatWendu;// 加热温度
	/**
	 * This is a signed short. A reading past 32767 has already wrapped negative when it was cast
	 * for setDianliang.
	 */
	private short dianliang;// 当前电量值
	private byte warn_onoff;// 告警开关
	/**
	 * This value is set independently from high_wendu, and nothing here keeps the low threshold
	 * below the high one.
	 */
	private short low_wendu;// 低温告警值
	private short high_wendu;// 高温告警值
	
	/**
	 * This is a single signed byte, so it holds at most 127. A larger raw value reads back
	 * negative.
	 */
	private byte feed_fish_m2s;// 主杆喂鱼时时间
	private byte feed_fish_s2m;// 副杆喂鱼的时间
	
	
	
	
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
	public byte getNumber4() {
		return number4;
	}
	public void setNumber4(byte number4) {
		this.number4 = number4;
	}
	public byte getNumber5() {
		return number5;
	}
	public void setNumber5(byte number5) {
		this.number5 = number5;
	}
	public byte getNumber6() {
		return number6;
	}
	public void setNumber6(byte number6) {
		this.number6 = number6;
	}
	public byte getNumber7() {
		return number7;
	}
	public void setNumber7(byte number7) {
		this.number7 = number7;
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
	public byte getOnoff4() {
		return onoff4;
	}
	public void setOnoff4(byte onoff4) {
		this.onoff4 = onoff4;
	}
	public byte getOnoff5() {
		return onoff5;
	}
	public void setOnoff5(byte onoff5) {
		this.onoff5 = onoff5;
	}
	public byte getOnoff6() {
		return onoff6;
	}
	public void setOnoff6(byte onoff6) {
		this.onoff6 = onoff6;
	}
	public byte getOnoff7() {
		return onoff7;
	}
	public void setOnoff7(byte onoff7) {
		this.onoff7 = onoff7;
	}
	public byte getHeatStatus() {
		return heatStatus;
	}
	public void setHeatStatus(byte heatStatus) {
		this.heatStatus = heatStatus;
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
	public short getDianliang() {
		return dianliang;
	}
	public void setDianliang(short dianliang) {
		this.dianliang = dianliang;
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
	/**
	 * feed_fish_m2s and feed_fish_s2m are read and written independently. Neither accessor touches
	 * the count and switch pairs.
	 */
	public byte getFeed_fish_m2s() {
		return feed_fish_m2s;
	}
	public void setFeed_fish_m2s(byte feed_fish_m2s) {
		this.feed_fish_m2s = feed_fish_m2s;
	}
	public byte getFeed_fish_s2m() {
		return feed_fish_s2m;
	}
	public void setFeed_fish_s2m(byte feed_fish_s2m) {
		this.feed_fish_s2m = feed_fish_s2m;
	}

	public byte getSarkLamp() {
		return sarkLamp;
	}
	public void setSarkLamp(byte sarkLamp) {
		this.sarkLamp = sarkLamp;
	}
	

}
