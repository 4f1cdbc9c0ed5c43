/*
 * Adds one long time value to the inherited header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class OrderAppLoginModel extends HeadModel implements Serializable {


    private static final long serialVersionUID = 5899193914651159511L;

    /**
     * Eight bytes wide, and this class does not set its unit.
     */
    private long longtime;  //时间

	public long getLongtime() {
		return longtime;
	}

	public void setLongtime(long longtime) {
		this.longtime = longtime;
	}

}
