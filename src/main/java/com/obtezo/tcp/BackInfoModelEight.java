/*
 * Carries one flat record for a device with eight numbered on/off channels, fourteen timer slots,
 * a lightness byte and a water-temperature and heating block, on top of whatever header HeadModel
 * holds. Each field is a raw byte, short or byte array passed in and out through plain getters and
 * setters. There are no range checks, conversions, copies or cross-field rules, so whichever code
 * fills the object fixes every value. The class takes part in Java object serialization through
 * its own fixed version number.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * HeadModel's fields are written along with these only if HeadModel itself implements
 * Serializable; otherwise deserialization runs HeadModel's no-argument constructor, which must
 * then be accessible, and the inherited fields take whatever values it sets.
 */
public class BackInfoModelEight extends HeadModel implements Serializable {

    /**
     * Keep this constant unchanged while the field set stays compatible: altering it makes streams
     * written with the old value fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 2740442296642889777L;
    /**
     * Eight number and onoff pairs follow, one per channel, all raw signed bytes; a received 0x80
     * reads back as -128, so take value & 0xFF to get 128 before comparing against unsigned codes.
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
    private byte number6;
    private byte onoff6;
    private byte number7;
    private byte onoff7;
    private byte number8;
    private byte onoff8;
    /**
     * Fourteen timer slots follow, each made of a number byte, an onoff byte and a four-byte time
     * array, and all of them hold zero until a setter runs.
     */
    private byte timer_number1;
    private byte timer_onoff1;
    /**
     * The array starts zero-filled, so an untouched slot reads 0 in all four positions; since
     * setTimer_time1 can swap in any array, including a shorter one or null, code reading index 3
     * should check the length first.
     */
    private byte[] timer_time1 = new byte[4];//定时时间	BYTE[4]	0. 小时1. 分钟2. 亮度3. 执行任务

    private byte timer_number2;
    private byte timer_onoff2;
    private byte[] timer_time2 = new byte[4];

    private byte timer_number3;
    private byte timer_onoff3;
    private byte[] timer_time3 = new byte[4];

    private byte timer_number4;
    private byte timer_onoff4;
    private byte[] timer_time4 = new byte[4];

    private byte timer_number5;
    private byte timer_onoff5;
    private byte[] timer_time5 = new byte[4];

    private byte timer_number6;
    private byte timer_onoff6;
    private byte[] timer_time6 = new byte[4];

    private byte timer_number7;
    private byte timer_onoff7;
    private byte[] timer_time7 = new byte[4];

    private byte timer_number8;
    private byte timer_onoff8;
    private byte[] timer_time8 = new byte[4];

    private byte timer_number9;
    private byte timer_onoff9;
    private byte[] timer_time9 = new byte[4];

    private byte timer_number10;
    private byte timer_onoff10;
    private byte[] timer_time10 = new byte[4];

    private byte timer_number11;
    private byte timer_onoff11;
    private byte[] timer_time11 = new byte[4];

    private byte timer_number12;
    private byte timer_onoff12;
    private byte[] timer_time12 = new byte[4];

    private byte timer_number13;
    private byte timer_onoff13;
    private byte[] timer_time13 = new byte[4];

    private byte timer_number14;
    private byte timer_onoff14;
    private byte[] timer_time14 = new byte[4];

    /**
     * Stored exactly as given, with no range enforced; a brightness of 200 sent as 0xC8 reads back
     * as -56 unless masked with & 0xFF.
     */
    private byte lightness;
    /**
     * The temperature words here are signed 16-bit shorts kept without scaling; a raw 0xFFFF reads
     * as -1, and masking with & 0xFFFF yields 65535 if the value is meant as unsigned.
     */
    private short wendu;//实际水温	WORD
    private short heatWendu;//加热温度	WORD	加热温度
    /**
     * Every status code listed in the note is below 0x80, so it compares directly with the signed
     * byte, for example heatStatus == 0x4F, without masking; any other byte is stored just as
     * well.
     */
    private byte heatStatus;//加热状态	BYTE	0x00 关闭0x4F 检测水质，此时风扇和加热强制打开0x01 打开0x02 水未满
    private byte warn_onoff;//水温报警开关	BYTE	0x00 关闭0x01 开启
    /**
     * Nothing in this class compares the actual temperature with the two alarm limits or keeps
     * low_wendu under high_wendu; that check, and honouring the warn_onoff switch, are left to
     * whatever reads the object.
     */
    private short low_wendu;//低温警报	WORD	低于或等于此温度报警
    private short high_wendu;//高温警报	WORD	大于或等于此温度报警

    /**
     * The eighth channel's accessors come before the first seven's, but each one is a plain field
     * read or write like all the others, so their order in the file carries no meaning.
     */
    public byte getNumber8() {
        return number8;
    }

    public void setNumber8(byte number8) {
        this.number8 = number8;
    }

    public byte getOnoff8() {
        return onoff8;
    }

    public void setOnoff8(byte onoff8) {
        this.onoff8 = onoff8;
    }

    /**
     * Number accessors pass the raw signed byte straight through; callers that need the range 0 to
     * 255 apply & 0xFF themselves.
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

    public byte getNumber5() {
        return number5;
    }

    public void setNumber5(byte number5) {
        this.number5 = number5;
    }

    public byte getNumber6() {
        return number6;
    }

    public void setNumber6(byte number6) {
        this.number6 = number6;
    }

    public byte getNumber7() {
        return number7;
    }

    public void setNumber7(byte number7) {
        this.number7 = number7;
    }

    /**
     * Onoff setters store any byte, not just 0 or 1, since no value is checked on the way in.
     */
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

    public byte getOnoff5() {
        return onoff5;
    }

    public void setOnoff5(byte onoff5) {
        this.onoff5 = onoff5;
    }

    public byte getOnoff6() {
        return onoff6;
    }

    public void setOnoff6(byte onoff6) {
        this.onoff6 = onoff6;
    }

    public byte getOnoff7() {
        return onoff7;
    }

    public void setOnoff7(byte onoff7) {
        this.onoff7 = onoff7;
    }

    /**
     * Timer numbers, onoff flags and time arrays have separate accessor runs, so updating one
     * timer slot takes three setter calls: one for the number, one for the flag and one for the
     * time array.
     */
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

    /**
     * Returns the live array rather than a copy, so writing into the result, such as
     * getTimer_time1()[2] = 50, changes this slot inside the object at once.
     */
    public byte[] getTimer_time1() {
        return timer_time1;
    }

    /**
     * Keeps the caller's reference, so later writes to that array show up here too; a null or
     * wrong-length array is accepted without complaint.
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

    /**
     * Returns the raw status byte; matching it against the codes noted on the field is up to the
     * caller.
     */
    public byte getHeatStatus() {
        return heatStatus;
    }

    public void setHeatStatus(byte heatStatus) {
        this.heatStatus = heatStatus;
    }

    public byte getLightness() {
        return lightness;
    }

    public void setLightness(byte lightness) {
        this.lightness = lightness;
    }

    /**
     * Returns the stored short with no unit conversion; the same holds for getHeatWendu,
     * getLow_wendu and getHigh_wendu below.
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

    /**
     * The setter below accepts any byte, so a value other than the two noted codes is stored as it
     * is.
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
     * Setting either limit never touches the other, so a caller moving both sets them in whatever
     * order it likes; at no point are they checked against each other.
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
}
