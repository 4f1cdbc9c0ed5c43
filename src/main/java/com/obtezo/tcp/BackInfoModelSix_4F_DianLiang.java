/*
 * Holds the values of one power-usage query reply on top of the fields inherited from HeadModel.
 * It only stores them through plain getters and setters and does no parsing or conversion itself.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 6、4F鱼缸 -查询电量
 *
 */
public class BackInfoModelSix_4F_DianLiang extends HeadModel implements Serializable {
    private byte number;//出口数
    /**
     * The three readings are Java shorts and therefore signed, so a raw two-byte value above 32767
     * reads back negative unless the caller masks it with & 0xFFFF.
     */
    private short cur_day_dianliang;//当日实时用电量
    private short cur_month_dianliang;//当月总用电量
    private short cur_gonglv;//实时功率

    public byte getNumber() {
        return number;
    }

    public void setNumber(byte number) {
        this.number = number;
    }

    public short getCur_day_dianliang() {
        return cur_day_dianliang;
    }

    public void setCur_day_dianliang(short cur_day_dianliang) {
        this.cur_day_dianliang = cur_day_dianliang;
    }

    public short getCur_month_dianliang() {
        return cur_month_dianliang;
    }

    public void setCur_month_dianliang(short cur_month_dianliang) {
        this.cur_month_dianliang = cur_month_dianliang;
    }

    public short getCur_gonglv() {
        return cur_gonglv;
    }

    public void setCur_gonglv(short cur_gonglv) {
        this.cur_gonglv = cur_gonglv;
    }
}
