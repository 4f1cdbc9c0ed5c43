/*
 * Stores one temperature sensor reply on top of the HeadModel fields: the sensor number, the
 * current reading as a short, and a separate arrow byte and value byte for the deviation.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 6、4F鱼缸 -获取温度传感器返回
 *
 */
public class BackInfoModelSix_4F_Temperture extends HeadModel implements Serializable {
    private byte number;  // 温度传感器编号
    private short real_temperture;  // 当前实时温度
    /**
     * The class never combines arrow and value, so a caller that wants a single figure must read
     * both fields.
     */
    private byte pian_cha_arrow;  //偏差值箭头
    private byte pian_cha_value;  //偏差值

    public byte getNumber() {
        return number;
    }

    public void setNumber(byte number) {
        this.number = number;
    }

    public byte getPian_cha_arrow() {
        return pian_cha_arrow;
    }

    public void setPian_cha_arrow(byte pian_cha_arrow) {
        this.pian_cha_arrow = pian_cha_arrow;
    }

    public byte getPian_cha_value() {
        return pian_cha_value;
    }

    public void setPian_cha_value(byte pian_cha_value) {
        this.pian_cha_value = pian_cha_value;
    }

    public short getReal_temperture() {
        return real_temperture;
    }

    public void setReal_temperture(short real_temperture) {
        this.real_temperture = real_temperture;
    }
}
