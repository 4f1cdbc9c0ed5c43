/*
 * Holds one set of values as plain fields on top of whatever HeadModel carries, and can be written
 * and read with Java serialization. No method computes or checks anything: each setter stores its
 * argument as given and each getter returns the stored field. Calls can therefore come in any
 * order, and a field read before it is set gives 0. The timer_time arrays instead start as
 * zero-filled four-byte arrays. Those arrays are shared by reference between the model and whoever
 * gets or sets them.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelFour extends HeadModel implements Serializable {


    /**
     * Fixed stream identifier for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2740442296642889777L;

    /**
     * Signed 16-bit, so it holds -32768 to 32767; a value of 40000 would be stored as -25536, and
     * (wendu & 0xFFFF) gives back 40000.
     */
    private short wendu;
    /**
     * Bytes are signed in Java: a stored 200 reads back as -56, so a caller wanting 0 to 255 has
     * to mask with & 0xFF.
     */
    private byte work_model;

    /**
     * Four numberN/onoffN pairs, each field with its own getter and setter; setting one field of a
     * pair leaves its partner unchanged.
     */
    private byte number1;
    private byte onoff1;

    private byte number2;
    private byte onoff2;

    private byte number3;
    private byte onoff3;

    private byte number4;
    private byte onoff4;

    /**
     * Eight timer slots, each made of the timer_numberN, timer_timeN and timer_onoffN fields with
     * the same index.
     */
    private byte timer_number1;
    private byte timer_number2;
    private byte timer_number3;
    private byte timer_number4;
    private byte timer_number5;
    private byte timer_number6;
    private byte timer_number7;
    private byte timer_number8;

    /**
     * Each starts as a new zero-filled four-byte array, so a getter returns null only after its
     * setter was given null; setters take an array of any length without copying it.
     */
    private byte[] timer_time1 = new byte[4];
    private byte[] timer_time2 = new byte[4];
    private byte[] timer_time3 = new byte[4];
    private byte[] timer_time4 = new byte[4];
    private byte[] timer_time5 = new byte[4];
    private byte[] timer_time6 = new byte[4];
    private byte[] timer_time7 = new byte[4];
    private byte[] timer_time8 = new byte[4];

    private byte timer_onoff1;
    private byte timer_onoff2;
    private byte timer_onoff3;
    private byte timer_onoff4;
    private byte timer_onoff5;
    private byte timer_onoff6;
    private byte timer_onoff7;
    private byte timer_onoff8;

    /**
     * Signed 16-bit like wendu and stored exactly as given, with no conversion in this class.
     */
    private short ph_value;
    private byte  lightness;
    private byte sarkLamp;
    private byte warn_onoff;
    /**
     * Kept as two independent fields; neither setter checks that low_wendu stays at or below
     * high_wendu.
     */
    private short low_wendu;
    private short high_wendu;

    public short getWendu() {
        return wendu;
    }

    public void setWendu(short wendu) {
        this.wendu = wendu;
    }

    public byte getWork_model() {
        return work_model;
    }

    public void setWork_model(byte work_model) {
        this.work_model = work_model;
    }

    public byte getNumber1() {
        return number1;
    }

    public void setNumber1(byte number1) {
        this.number1 = number1;
    }

    public byte getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(byte onoff1) {
        this.onoff1 = onoff1;
    }

    public byte getNumber2() {
        return number2;
    }

    public void setNumber2(byte number2) {
        this.number2 = number2;
    }

    public byte getOnoff2() {
        return onoff2;
    }

    public void setOnoff2(byte onoff2) {
        this.onoff2 = onoff2;
    }

    public byte getNumber3() {
        return number3;
    }

    public void setNumber3(byte number3) {
        this.number3 = number3;
    }

    public byte getOnoff3() {
        return onoff3;
    }

    public void setOnoff3(byte onoff3) {
        this.onoff3 = onoff3;
    }

    public byte getTimer_number1() {
        return timer_number1;
    }

    public void setTimer_number1(byte timer_number1) {
        this.timer_number1 = timer_number1;
    }

    public byte getTimer_number2() {
        return timer_number2;
    }

    public void setTimer_number2(byte timer_number2) {
        this.timer_number2 = timer_number2;
    }

    public byte getTimer_number3() {
        return timer_number3;
    }

    public void setTimer_number3(byte timer_number3) {
        this.timer_number3 = timer_number3;
    }

    public byte getTimer_number4() {
        return timer_number4;
    }

    public void setTimer_number4(byte timer_number4) {
        this.timer_number4 = timer_number4;
    }

    public byte getTimer_number5() {
        return timer_number5;
    }

    public void setTimer_number5(byte timer_number5) {
        this.timer_number5 = timer_number5;
    }

    public byte getTimer_number6() {
        return timer_number6;
    }

    public void setTimer_number6(byte timer_number6) {
        this.timer_number6 = timer_number6;
    }

    /**
     * Returns the stored array itself, so getTimer_time1()[0] = 5 changes this model's data
     * without any setter call.
     */
    public byte[] getTimer_time1() {
        return timer_time1;
    }

    /**
     * Keeps a reference to the caller's array, so later writes by the caller into that array show
     * up in this model too.
     */
    public void setTimer_time1(byte[] timer_time1) {
        this.timer_time1 = timer_time1;
    }

    public byte[] getTimer_time2() {
        return timer_time2;
    }

    public void setTimer_time2(byte[] timer_time2) {
        this.timer_time2 = timer_time2;
    }

    public byte[] getTimer_time3() {
        return timer_time3;
    }

    public void setTimer_time3(byte[] timer_time3) {
        this.timer_time3 = timer_time3;
    }

    public byte[] getTimer_time4() {
        return timer_time4;
    }

    public void setTimer_time4(byte[] timer_time4) {
        this.timer_time4 = timer_time4;
    }

    public byte[] getTimer_time5() {
        return timer_time5;
    }

    public void setTimer_time5(byte[] timer_time5) {
        this.timer_time5 = timer_time5;
    }

    public byte[] getTimer_time6() {
        return timer_time6;
    }

    public void setTimer_time6(byte[] timer_time6) {
        this.timer_time6 = timer_time6;
    }

    public short getPh_value() {
        return ph_value;
    }

    public void setPh_value(short ph_value) {
        this.ph_value = ph_value;
    }

    public byte getLightness() {
        return lightness;
    }

    public void setLightness(byte lightness) {
        this.lightness = lightness;
    }

    public byte getSarkLamp() {
        return sarkLamp;
    }

    public void setSarkLamp(byte sarkLamp) {
        this.sarkLamp = sarkLamp;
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

    public byte getTimer_onoff1() {
        return timer_onoff1;
    }

    public void setTimer_onoff1(byte timer_onoff1) {
        this.timer_onoff1 = timer_onoff1;
    }

    public byte getTimer_onoff2() {
        return timer_onoff2;
    }

    public void setTimer_onoff2(byte timer_onoff2) {
        this.timer_onoff2 = timer_onoff2;
    }

    public byte getTimer_onoff3() {
        return timer_onoff3;
    }

    public void setTimer_onoff3(byte timer_onoff3) {
        this.timer_onoff3 = timer_onoff3;
    }

    public byte getTimer_onoff4() {
        return timer_onoff4;
    }

    public void setTimer_onoff4(byte timer_onoff4) {
        this.timer_onoff4 = timer_onoff4;
    }

    public byte getTimer_onoff5() {
        return timer_onoff5;
    }

    public void setTimer_onoff5(byte timer_onoff5) {
        this.timer_onoff5 = timer_onoff5;
    }

    public byte getTimer_onoff6() {
        return timer_onoff6;
    }

    public void setTimer_onoff6(byte timer_onoff6) {
        this.timer_onoff6 = timer_onoff6;
    }

    /**
     * Accessors for the fourth pair and for timer slots 7 and 8 sit after the others but behave
     * exactly like the earlier ones.
     */
    public byte getNumber4() {
        return number4;
    }

    public void setNumber4(byte number4) {
        this.number4 = number4;
    }

    public byte getOnoff4() {
        return onoff4;
    }

    public void setOnoff4(byte onoff4) {
        this.onoff4 = onoff4;
    }

    public byte getTimer_number7() {
        return timer_number7;
    }

    public void setTimer_number7(byte timer_number7) {
        this.timer_number7 = timer_number7;
    }

    public byte getTimer_number8() {
        return timer_number8;
    }

    public void setTimer_number8(byte timer_number8) {
        this.timer_number8 = timer_number8;
    }

    public byte getTimer_onoff7() {
        return timer_onoff7;
    }

    public void setTimer_onoff7(byte timer_onoff7) {
        this.timer_onoff7 = timer_onoff7;
    }

    public byte getTimer_onoff8() {
        return timer_onoff8;
    }

    public void setTimer_onoff8(byte timer_onoff8) {
        this.timer_onoff8 = timer_onoff8;
    }

    /**
     * Like the other timer_time getters, hands out the live array rather than a copy.
     */
    public byte[] getTimer_time7() {
        return timer_time7;
    }

    public void setTimer_time7(byte[] timer_time7) {
        this.timer_time7 = timer_time7;
    }

    public byte[] getTimer_time8() {
        return timer_time8;
    }

    /**
     * As with the other slots, passing null here makes getTimer_time8 return null afterwards.
     */
    public void setTimer_time8(byte[] timer_time8) {
        this.timer_time8 = timer_time8;
    }
}
