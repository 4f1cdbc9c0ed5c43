/*
 * Holds five numberN/onoffN pairs, eight timer slots and several signed 16-bit values as plain
 * fields on top of HeadModel, for Java serialization. Every method is a one-line getter or setter
 * with no checks, so calls may come in any order and unset fields read 0. The eight timer_timeN
 * arrays start as zero-filled four-byte arrays. They are handed out and taken in by reference, so
 * the model and its callers share them.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding,
 * removing or retyping a field changes it, and copies serialized earlier then fail to load.
 */
public class BackInfoModelFour_2B extends HeadModel implements Serializable {

    /**
     * Five numberN/onoffN pairs, one more than BackInfoModelFour; the fifth pair's accessors come
     * last in the class.
     */
    private byte number1;
    private byte onoff1;

    private byte number2;
    private byte onoff2;

    private byte number3;
    private byte onoff3;

    private byte number4;
    private byte onoff4;

    private byte number5;
    private byte onoff5;


    /**
     * Bytes are signed, so a timer number of 200 reads back as -56 unless masked with & 0xFF.
     */
    private byte timer_number1;
    private byte timer_number2;
    private byte timer_number3;
    private byte timer_number4;
    private byte timer_number5;
    private byte timer_number6;

    /**
     * Slots 7 and 8 are grouped here but follow the same pattern as slots 1 to 6 below: a number
     * byte, an onoff byte and a four-byte array with the same index.
     */
    private byte timer_number7;
    private byte timer_number8;
    private byte timer_onoff7;
    private byte timer_onoff8;
    private byte[] timer_time7 = new byte[4];
    private byte[] timer_time8 = new byte[4];

    /**
     * Each timer_onoffN is set independently of its slot's number and time; nothing here keeps a
     * slot's three fields in step.
     */
    private byte timer_onoff1;
    private byte timer_onoff2;
    private byte timer_onoff3;
    private byte timer_onoff4;
    private byte timer_onoff5;
    private byte timer_onoff6;

    /**
     * Each starts as a new zero-filled four-byte array; setters take any length, or null, and
     * store it without copying.
     */
    private byte[] timer_time1 = new byte[4];
    private byte[] timer_time2 = new byte[4];
    private byte[] timer_time3 = new byte[4];
    private byte[] timer_time4 = new byte[4];
    private byte[] timer_time5 = new byte[4];
    private byte[] timer_time6 = new byte[4];

    /**
     * Signed 16-bit, range -32768 to 32767: 40000 would be stored as -25536, and (wendu & 0xFFFF)
     * recovers 40000.
     */
    private short wendu;
    /**
     * Held separately from wendu; nothing in this class relates or converts the two.
     */
    private short heatWendu;
    /**
     * A single signed byte, stored as given with no check on its value.
     */
    private byte heatStatus;
    private byte warn_onoff;
    /**
     * Setters accept any pair of values, including low_wendu above high_wendu.
     */
    private short low_wendu;
    private short high_wendu;
    /**
     * Same signed 16-bit range as the other short fields.
     */
    private short roomTemperature;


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
     * Returns the live array, so writing into it changes this model without a setter call.
     */
    public byte[] getTimer_time1() {
        return timer_time1;
    }

    /**
     * Stores the caller's array reference, so the caller's later writes to it are visible here.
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

    public byte getHeatStatus() {
        return heatStatus;
    }

    public void setHeatStatus(byte heatStatus) {
        this.heatStatus = heatStatus;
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

    public short getRoomTemperature() {
        return roomTemperature;
    }

    public void setRoomTemperature(short roomTemperature) {
        this.roomTemperature = roomTemperature;
    }

    /**
     * Accessors for slots 7 and 8 appear in reverse order but work like those for slots 1 to 6.
     */
    public byte[] getTimer_time8() {
        return timer_time8;
    }

    public void setTimer_time8(byte[] timer_time8) {
        this.timer_time8 = timer_time8;
    }

    public byte[] getTimer_time7() {
        return timer_time7;
    }

    public void setTimer_time7(byte[] timer_time7) {
        this.timer_time7 = timer_time7;
    }

    public byte getTimer_onoff8() {
        return timer_onoff8;
    }

    public void setTimer_onoff8(byte timer_onoff8) {
        this.timer_onoff8 = timer_onoff8;
    }

    public byte getTimer_onoff7() {
        return timer_onoff7;
    }

    public void setTimer_onoff7(byte timer_onoff7) {
        this.timer_onoff7 = timer_onoff7;
    }

    public byte getTimer_number8() {
        return timer_number8;
    }

    public void setTimer_number8(byte timer_number8) {
        this.timer_number8 = timer_number8;
    }

    public byte getTimer_number7() {
        return timer_number7;
    }

    public void setTimer_number7(byte timer_number7) {
        this.timer_number7 = timer_number7;
    }

    /**
     * Accessors for the fifth pair, which BackInfoModelFour lacks.
     */
    public byte getNumber5() {
        return number5;
    }

    public void setNumber5(byte number5) {
        this.number5 = number5;
    }

    public byte getOnoff5() {
        return onoff5;
    }

    /**
     * Stores the byte as given; it is not tied to number5.
     */
    public void setOnoff5(byte onoff5) {
        this.onoff5 = onoff5;
    }
}
