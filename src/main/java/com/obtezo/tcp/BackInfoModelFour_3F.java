/*
 * Holds four numberN/onoffN byte pairs, warn_onoff and five signed 16-bit values as plain
 * serializable fields on top of HeadModel. Each getter returns its field and each setter stores
 * its argument unchecked, so unset fields read 0 and call order does not matter.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelFour_3F extends HeadModel implements Serializable {

    private byte number1;
    private byte onoff1;

    private byte number2;
    private byte onoff2;

    private byte number3;
    private byte onoff3;

    private byte number4;
    private byte onoff4;

    /**
     * wendu, heatWendu and sterilization are signed shorts: 40000 would be stored as -25536, and &
     * 0xFFFF recovers 40000.
     */
    private short wendu;

    private short heatWendu;

    private short sterilization;

    /**
     * A byte like the onoffN fields, so any value above 127 reads back negative.
     */
    private byte  warn_onoff;
    /**
     * Setters accept any low_wendu and high_wendu, including low above high.
     */
    private short low_wendu;
    private short high_wendu;

    public byte getNumber1() {
        return number1;
    }

    public void setNumber1(byte number1) {
        this.number1 = number1;
    }

    public byte getNumber2() {
        return number2;
    }

    public void setNumber2(byte number2) {
        this.number2 = number2;
    }

    public byte getNumber3() {
        return number3;
    }

    public void setNumber3(byte number3) {
        this.number3 = number3;
    }

    public byte getNumber4() {
        return number4;
    }

    public void setNumber4(byte number4) {
        this.number4 = number4;
    }

    public byte getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(byte onoff1) {
        this.onoff1 = onoff1;
    }

    public byte getOnoff2() {
        return onoff2;
    }

    public void setOnoff2(byte onoff2) {
        this.onoff2 = onoff2;
    }

    public byte getOnoff3() {
        return onoff3;
    }

    public void setOnoff3(byte onoff3) {
        this.onoff3 = onoff3;
    }

    public byte getOnoff4() {
        return onoff4;
    }

    public void setOnoff4(byte onoff4) {
        this.onoff4 = onoff4;
    }

    public short getWendu() {
        return wendu;
    }

    public void setWendu(short wendu) {
        this.wendu = wendu;
    }

    public short getHeatWendu() {
        return heatWendu;
    }

    public void setHeatWendu(short heatWendu) {
        this.heatWendu = heatWendu;
    }

    public short getSterilization() {
        return sterilization;
    }

    public void setSterilization(short sterilization) {
        this.sterilization = sterilization;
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
