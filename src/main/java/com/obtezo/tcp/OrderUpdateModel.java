/*
 * Firmware-update command model. It adds a version byte and an address buffer to the HeadModel
 * header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 固件升级：a version byte and a 60-byte download address.
 */
public class OrderUpdateModel extends HeadModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private byte version;
	/**
	 * Starts as 60 zero bytes. setAddress replaces the array itself, so its length is whatever the
	 * caller passes.
	 */
	private byte[] address = new byte[60];

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte[] getAddress() {
		return address;
	}

	public void setAddress(byte[] address) {
		this.address = address;
	}
}
