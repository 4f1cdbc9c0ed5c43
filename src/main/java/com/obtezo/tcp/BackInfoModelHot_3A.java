/*
 * Holds several byte fields and three signed 16-bit values on top of HeadModel as plain
 * serializable fields. The getters and setters are one line each and unchecked, so call order does
 * not matter and fields read 0 until set.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelHot_3A extends HeadModel implements Serializable {

    /**
     * flow1, flow2 and the hot_ bytes are signed: 200 reads back as -56 unless masked with & 0xFF.
     */
    private byte flow1;
    private byte flow2;
    private byte hot_number;
    private byte hot_onoff;
    private byte hot_control;

    /**
     * water_wendu and hot_wendu are independent shorts from -32768 to 32767; nothing here compares
     * or converts them.
     */
    private short water_wendu;
    private short hot_wendu;

    private byte  warn_onoff;
    /**
     * Neither setter keeps low_wendu at or below high_wendu.
     */
    private short low_wendu;
    private short high_wendu;

    public byte getFlow1() {
        return flow1;
    }

    public void setFlow1(byte flow1) {
        this.flow1 = flow1;
    }

    public byte getFlow2() {
        return flow2;
    }

    public void setFlow2(byte flow2) {
        this.flow2 = flow2;
    }

    public byte getHot_number() {
        return hot_number;
    }

    public void setHot_number(byte hot_number) {
        this.hot_number = hot_number;
    }

    public byte getHot_onoff() {
        return hot_onoff;
    }

    public void setHot_onoff(byte hot_onoff) {
        this.hot_onoff = hot_onoff;
    }

    public byte getHot_control() {
        return hot_control;
    }

    public void setHot_control(byte hot_control) {
        this.hot_control = hot_control;
    }

    public short getWater_wendu() {
        return water_wendu;
    }

    public void setWater_wendu(short water_wendu) {
        this.water_wendu = water_wendu;
    }

    public short getHot_wendu() {
        return hot_wendu;
    }

    public void setHot_wendu(short hot_wendu) {
        this.hot_wendu = hot_wendu;
    }

    public byte getWarn_onoff() {
        return warn_onoff;
    }

    public void setWarn_onoff(byte warn_onoff) {
        this.warn_onoff = warn_onoff;
    }

    public short getLow_wendu() {
        return low_wendu;
    }

    public void setLow_wendu(short low_wendu) {
        this.low_wendu = low_wendu;
    }

    public short getHigh_wendu() {
        return high_wendu;
    }

    public void setHigh_wendu(short high_wendu) {
        this.high_wendu = high_wendu;
    }
}
