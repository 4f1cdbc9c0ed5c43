/*
 * Serializable data holder, extending HeadModel, for three single-byte values (status, amount and
 * hardware type) exposed through plain getters and setters.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackBindWifiModel extends HeadModel implements Serializable
{

    /**
     * Serialized instances stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = 467293564228848068L;
    private byte status;
    private byte amount;
    private byte hardware_type;

    public byte getStatus()
    {
        return status;
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    public byte getAmount()
    {
        return amount;
    }

    public void setAmount(byte amount)
    {
        this.amount = amount;
    }

    public byte getHardware_type()
    {
        return hardware_type;
    }

    public void setHardware_type(byte hardware_type)
    {
        this.hardware_type = hardware_type;
    }
}
