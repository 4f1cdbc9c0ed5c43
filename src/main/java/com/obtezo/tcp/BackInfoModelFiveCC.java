/*
 * A serializable holder for one status report: five channel power bytes with on/off flags, fifteen
 * timer slots, water and heater temperatures, heater status, a warning flag, low and high alarm
 * limits and a work mode byte. Every method is a plain getter or setter that reads or stores one
 * field with no validation, conversion or copying, so the object holds exactly the values callers
 * assign. No call order is needed: unset fields keep Java's default of zero, and each timer time
 * array starts as four zero bytes. Timer slot n is the group timer_numbern, timer_onoffn and
 * timer_timen, tied together only by the shared numeric suffix.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelFiveCC extends HeadModel implements Serializable {

    /**
     * Java serialization compares this value between the class that wrote a stream and the class
     * reading it, and rejects the stream when they differ, so changing it makes earlier serialized
     * instances of this class unreadable.
     */
    private static final long serialVersionUID = -279167235456861496L;


    /**
     * Channel 1 output power
     */
    private byte number1;

    /**
     * Channel 2 output power
     */
    private byte number2;

    /**
     * Channel 3 output power
     */
    private byte number3;

    /**
     * Channel 4 output power
     */
    private byte number4;

    /**
     * Channel 5 output power
     */
    private byte number5;

    /**
     * The status of the channel
     */
    private byte onoff1;

    /**
     * onoff2 to onoff5 continue the channel flags begun by onoff1 and pair by index with number2
     * to number5; nothing here keeps a pair consistent, so a channel can hold a power value while
     * its flag is zero.
     */
    private byte onoff2;

    private byte onoff3;

    private byte onoff4;

    private byte onoff5;

    /**
     * A marking of timer state power
     */
    private byte timer_number1;

    /**
     * timer_number2 to timer_number15 continue the fifteen timer slots begun by timer_number1, one
     * power byte per slot.
     */
    private byte timer_number2;

    private byte timer_number3;

    private byte timer_number4;

    private byte timer_number5;

    private byte timer_number6;

    private byte timer_number7;

    private byte timer_number8;

    private byte timer_number9;

    private byte timer_number10;

    private byte timer_number11;

    private byte timer_number12;

    private byte timer_number13;

    private byte timer_number14;

    private byte timer_number15;

    /**
     * Timing status flag
     */
    private byte timer_onoff1;

    /**
     * Like every byte field here, a flag is signed: a received 0xFF reads back as -1, so compare
     * against (byte) constants or mask with 0xFF before treating it as unsigned.
     */
    private byte timer_onoff2;

    private byte timer_onoff3;

    private byte timer_onoff4;

    private byte timer_onoff5;

    private byte timer_onoff6;

    private byte timer_onoff7;

    private byte timer_onoff8;

    private byte timer_onoff9;

    private byte timer_onoff10;

    private byte timer_onoff11;

    private byte timer_onoff12;

    private byte timer_onoff13;

    private byte timer_onoff14;

    private byte timer_onoff15;


    /**
     * Time of each timer
     */
    private byte[] timer_time1 = new byte[4];

    /**
     * Each time array starts as its own four zero bytes, but the setters replace the reference
     * outright, so after setTimer_time2(x) this field and x are the same array and a later write
     * to x changes this object.
     */
    private byte[] timer_time2 = new byte[4];

    private byte[] timer_time3 = new byte[4];

    private byte[] timer_time4 = new byte[4];

    private byte[] timer_time5 = new byte[4];

    private byte[] timer_time6 = new byte[4];

    private byte[] timer_time7 = new byte[4];

    private byte[] timer_time8 = new byte[4];

    private byte[] timer_time9 = new byte[4];

    private byte[] timer_time10 = new byte[4];

    private byte[] timer_time11 = new byte[4];

    private byte[] timer_time12 = new byte[4];

    private byte[] timer_time13 = new byte[4];

    private byte[] timer_time14 = new byte[4];

    private byte[] timer_time15 = new byte[4];


    /**
     * water temperature
     */
    private short wendu;

    /**
     * Heater temperature
     */
    private short heatWendu;

    /**
     * Heater status
     */
    private byte heatStatus;

    /**
     * Abnormal temperature warning
     */
    private byte warn_onoff;

    /**
     * Low water temperature alarm value
     */
    private short low_wendu;

    /**
     * High water temperature alarm value
     */
    private short high_wendu;

    /**
     * Working mode
     */
    private byte work_model;


    /**
     * Returns the signed byte as stored: a power of 200 placed by setNumber1((byte) 200) comes
     * back as -56, and getNumber1() & 0xFF recovers 200.
     */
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
     * Returns the live array rather than a copy, so writes through the returned reference change
     * this object; after setTimer_time1(null) it returns null.
     */
    public byte[] getTimer_time1() {
        return timer_time1;
    }

    /**
     * No length or null check: the field takes exactly what is passed, so the four-byte size given
     * at construction holds only until this is first called.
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

    /**
     * A short covers -32768 to 32767; the class applies no unit or scale, so the reading is
     * whatever value the setter last received.
     */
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

    /**
     * The flag is stored independently of wendu, low_wendu and high_wendu; nothing here compares
     * the temperature against the limits, so it changes only through setWarn_onoff.
     */
    public byte getWarn_onoff() {
        return warn_onoff;
    }

    public void setWarn_onoff(byte warn_onoff) {
        this.warn_onoff = warn_onoff;
    }

    public short getLow_wendu() {
        return low_wendu;
    }

    /**
     * No ordering between the two limits is enforced: this may store a low limit above the current
     * high_wendu, and readers get both values back unchanged.
     */
    public void setLow_wendu(short low_wendu) {
        this.low_wendu = low_wendu;
    }

    public short getHigh_wendu() {
        return high_wendu;
    }

    public void setHigh_wendu(short high_wendu) {
        this.high_wendu = high_wendu;
    }

    /**
     * The accessors for number5 and onoff5 sit here rather than beside those for channels 1 to 4;
     * method order has no effect on behaviour.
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

    public void setOnoff5(byte onoff5) {
        this.onoff5 = onoff5;
    }

    /**
     * Accessors for timer slots 7 to 15 follow the same plain pattern as slots 1 to 6, returning
     * and storing the signed byte unchanged.
     */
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

    public byte getTimer_number9() {
        return timer_number9;
    }

    public void setTimer_number9(byte timer_number9) {
        this.timer_number9 = timer_number9;
    }

    public byte getTimer_number10() {
        return timer_number10;
    }

    public void setTimer_number10(byte timer_number10) {
        this.timer_number10 = timer_number10;
    }

    public byte getTimer_number11() {
        return timer_number11;
    }

    public void setTimer_number11(byte timer_number11) {
        this.timer_number11 = timer_number11;
    }

    public byte getTimer_number12() {
        return timer_number12;
    }

    public void setTimer_number12(byte timer_number12) {
        this.timer_number12 = timer_number12;
    }

    public byte getTimer_number13() {
        return timer_number13;
    }

    public void setTimer_number13(byte timer_number13) {
        this.timer_number13 = timer_number13;
    }

    public byte getTimer_number14() {
        return timer_number14;
    }

    public void setTimer_number14(byte timer_number14) {
        this.timer_number14 = timer_number14;
    }

    public byte getTimer_number15() {
        return timer_number15;
    }

    public void setTimer_number15(byte timer_number15) {
        this.timer_number15 = timer_number15;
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

    public byte getTimer_onoff9() {
        return timer_onoff9;
    }

    public void setTimer_onoff9(byte timer_onoff9) {
        this.timer_onoff9 = timer_onoff9;
    }

    public byte getTimer_onoff10() {
        return timer_onoff10;
    }

    public void setTimer_onoff10(byte timer_onoff10) {
        this.timer_onoff10 = timer_onoff10;
    }

    public byte getTimer_onoff11() {
        return timer_onoff11;
    }

    public void setTimer_onoff11(byte timer_onoff11) {
        this.timer_onoff11 = timer_onoff11;
    }

    public byte getTimer_onoff12() {
        return timer_onoff12;
    }

    public void setTimer_onoff12(byte timer_onoff12) {
        this.timer_onoff12 = timer_onoff12;
    }

    public byte getTimer_onoff13() {
        return timer_onoff13;
    }

    public void setTimer_onoff13(byte timer_onoff13) {
        this.timer_onoff13 = timer_onoff13;
    }

    public byte getTimer_onoff14() {
        return timer_onoff14;
    }

    public void setTimer_onoff14(byte timer_onoff14) {
        this.timer_onoff14 = timer_onoff14;
    }

    public byte getTimer_onoff15() {
        return timer_onoff15;
    }

    public void setTimer_onoff15(byte timer_onoff15) {
        this.timer_onoff15 = timer_onoff15;
    }

    /**
     * The same sharing rules as setTimer_time1 apply to time arrays 7 to 15: the getter returns
     * the live array and the setter keeps the caller's reference, with no length or null check.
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

    public void setTimer_time8(byte[] timer_time8) {
        this.timer_time8 = timer_time8;
    }

    public byte[] getTimer_time9() {
        return timer_time9;
    }

    public void setTimer_time9(byte[] timer_time9) {
        this.timer_time9 = timer_time9;
    }

    public byte[] getTimer_time10() {
        return timer_time10;
    }

    public void setTimer_time10(byte[] timer_time10) {
        this.timer_time10 = timer_time10;
    }

    public byte[] getTimer_time11() {
        return timer_time11;
    }

    public void setTimer_time11(byte[] timer_time11) {
        this.timer_time11 = timer_time11;
    }

    public byte[] getTimer_time12() {
        return timer_time12;
    }

    public void setTimer_time12(byte[] timer_time12) {
        this.timer_time12 = timer_time12;
    }

    public byte[] getTimer_time13() {
        return timer_time13;
    }

    public void setTimer_time13(byte[] timer_time13) {
        this.timer_time13 = timer_time13;
    }

    public byte[] getTimer_time14() {
        return timer_time14;
    }

    public void setTimer_time14(byte[] timer_time14) {
        this.timer_time14 = timer_time14;
    }

    public byte[] getTimer_time15() {
        return timer_time15;
    }

    public void setTimer_time15(byte[] timer_time15) {
        this.timer_time15 = timer_time15;
    }

    /**
     * Any byte is accepted; the class defines no set of valid modes, so range checking falls to
     * whoever sets or reads it.
     */
    public byte getWork_model() {
        return work_model;
    }

    public void setWork_model(byte work_model) {
        this.work_model = work_model;
    }
}
