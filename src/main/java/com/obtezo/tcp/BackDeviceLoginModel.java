/*
 * Adds only an eight-byte sysTime array to the HeadModel fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/** 设备回复给app
 * */
public class BackDeviceLoginModel extends HeadModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private byte[] sysTime=new byte[8];

	public byte[] getSysTime() {
		return sysTime;
	}

	/**
	 * Stores the given array itself, uncopied and of any length.
	 */
	public void setSysTime(byte[] sysTime) {
		this.sysTime = sysTime;
	}
	
	
	

}
