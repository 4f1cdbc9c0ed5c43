/*
 * Holds one timer entry: a number byte, an on/off byte and a four-byte time array; unlike the
 * reply models it neither extends HeadModel nor is Serializable.
 */
package com.obtezo.tcp;

public class BackInfoMode2F_TimeItem {

	private byte timer_number;
	
	private byte timer_onoff;
	
	private byte timer_time[]=new byte[4];

	public byte getTimer_number() {
		return timer_number;
	}

	public void setTimer_number(byte timer_number) {
		this.timer_number = timer_number;
	}

	public byte getTimer_onoff() {
		return timer_onoff;
	}

	public void setTimer_onoff(byte timer_onoff) {
		this.timer_onoff = timer_onoff;
	}

	public byte[] getTimer_time() {
		return timer_time;
	}

	public void setTimer_time(byte[] timer_time) {
		this.timer_time = timer_time;
	}
	
}
