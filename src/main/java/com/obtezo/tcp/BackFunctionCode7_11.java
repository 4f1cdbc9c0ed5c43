/*
 * Serializable reply model adding three single-byte fields, status, hardware_type and vender, to
 * HeadModel, with plain getters and setters.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 功能码为7和11的回复
 * */
public class BackFunctionCode7_11 extends HeadModel implements Serializable{

	private static final long serialVersionUID = 467293564228848068L;

	/**
	 * Read as signed: a status byte of 0xFF comes back as -1.
	 */
	private byte status;
	
	private byte hardware_type;

	private byte vender;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getHardware_type() {
		return hardware_type;
	}

	public void setHardware_type(byte hardware_type) {
		this.hardware_type = hardware_type;
	}

	public byte getVender() {
		return vender;
	}

	public void setVender(byte vender) {
		this.vender = vender;
	}


	
}
