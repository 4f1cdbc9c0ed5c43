/*
 * Holds the number and numbersum bytes together with a list of time items, as a mutable bean on
 * top of HeadModel.
 */
package com.obtezo.tcp;

import java.io.Serializable;
import java.util.List;

public class BackInfoModelSeven_2F_Time extends HeadModel implements
		Serializable {

	private byte number;
	private byte numbersum;
	/**
	 * This field is null until setTimeItemList is called. The setter keeps the caller's list
	 * reference, so later changes to that list show through the getter.
	 */
	private List<BackInfoMode2F_TimeItem> timeItemList;
	public byte getNumber() {
		return number;
	}
	public void setNumber(byte number) {
		this.number = number;
	}
	public byte getNumbersum() {
		return numbersum;
	}
	public void setNumbersum(byte numbersum) {
		this.numbersum = numbersum;
	}
	public List<BackInfoMode2F_TimeItem> getTimeItemList() {
		return timeItemList;
	}
	public void setTimeItemList(List<BackInfoMode2F_TimeItem> timeItemList) {
		this.timeItemList = timeItemList;
	}
	
	

}
