/*
 * Serializable model adding a one-byte login_status and a long sysTime to the HeadModel fields,
 * through unchecked getters and setters.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 设备回复app上线
 * */
public class BackAppLoginModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 656305903606196100L;

	private byte login_status;

	private long sysTime;

	public byte getLogin_status() {
		return login_status;
	}

	public void setLogin_status(byte login_status) {
		this.login_status = login_status;
	}

	public long getSysTime() {
		return sysTime;
	}

	public void setSysTime(long sysTime) {
		this.sysTime = sysTime;
	}

}
