/*
 * Carries one flat record for a device with five numbered on/off channels, eight timer slots, a
 * lightness byte and a water-temperature and heating block, on top of HeadModel's header. Its
 * fields and accessors follow the same pattern as the eight-channel record: raw bytes, shorts and
 * byte arrays stored as given, with no checks, conversions or copies. It serializes under its own
 * fixed version number, separate from the eight-channel class.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * Instances are not interchangeable with the eight-channel record: both extend HeadModel but
 * neither extends the other, so casting a HeadModel that holds one of them to the other throws
 * ClassCastException.
 */
public class BackInfoModelFiveBD extends HeadModel implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable; a different value makes old streams fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -279167235456861496L;
    /**
     * Five number and onoff pairs follow, all raw signed bytes, so a received 0x90 reads as -112
     * until masked with & 0xFF.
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
     * Eight timer slots follow, each made of a number byte, an onoff byte and a zero-filled
     * four-byte time array.
     */
    private byte timer_number1;
    private byte timer_onoff1;
    /**
     * The array length of 4 holds only until a setter replaces it, because setTimer_time1 accepts
     * any array, including null.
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

    /**
     * Temperatures are signed shorts with no scaling applied here; a raw word 0x8000 reads as
     * -32768.
     */
    private short wendu;//实际水温	WORD
    private short heatWendu;//加热温度	WORD	加热温度
    /**
     * All the noted status codes fit below 0x80, so they compare with this signed byte directly.
     */
    private byte heatStatus;//加热状态	BYTE	0x00 关闭0x4F 检测水质，此时风扇和加热强制打开0x01 打开0x02 水未满
    private byte warn_onoff;//水温报警开关	BYTE	0x00 关闭0x01 开启
    /**
     * No code in this class checks the actual temperature against these limits or keeps the low
     * limit under the high one.
     */
    private short low_wendu;//低温警报	WORD	低于或等于此温度报警
    private short high_wendu;//高温警报	WORD	大于或等于此温度报警

    /**
     * Every accessor in this class is a single field read or write, so nothing here validates,
     * converts or notifies anyone when a value changes.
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

    /**
     * Timer number, onoff and time accessors are grouped by kind, and those for slots 7 and 8 sit
     * near the end of the class, after the temperature accessors.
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
     * Hands out the live array, so getTimer_time1()[0] = 8 changes the stored slot without any
     * setter being called.
     */
    public byte[] getTimer_time1() {
        return timer_time1;
    }

    /**
     * Stores the caller's reference as it is, so that array and this object share the same bytes
     * afterwards.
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

    /**
     * Returns the raw status byte last set, including any byte outside the noted codes.
     */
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

    /**
     * Each limit setter works alone; no order between setting low_wendu and high_wendu is checked.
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
     * The fifth channel's accessors sit apart from the first four's, yet they work the same way on
     * the same kind of raw byte.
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

    /**
     * Reads the field declared at the very end of the class; where a field sits in the source has
     * no effect on its default of 0 or on access to it.
     */
    public byte getLightness() {
        return lightness;
    }

    public void setLightness(byte lightness) {
        this.lightness = lightness;
    }

    /**
     * Raw brightness byte, 0 until set; a value of 0xFF is stored and returned as -1.
     */
    private byte lightness;
}
