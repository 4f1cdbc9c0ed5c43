/*
 * Adds one signed 16-bit temperature value to the header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderHotWaterModel extends HeadModel implements Serializable{


	private static final long serialVersionUID = -6712376303551767331L;
	/**
	 * Holds -32768 to 32767, and this class fixes no unit or scaling.
	 */
	private short hot_water_temp;//热水温度

	public short getHot_water_temp() {
		return hot_water_temp;
	}

	public void setHot_water_temp(short hot_water_temp) {
		this.hot_water_temp = hot_water_temp;
	}

}
