/*
 * Holds one reply made of an outlet count, a feed count and two groups of six boolean flags, on
 * top of the fields inherited from HeadModel. The class decodes nothing, so whatever code fills it
 * decides how each flag maps to the message.
 */
package com.obtezo.tcp;

import java.io.Serializable;

/**
 * 6、4F鱼缸-投喂返回
 *
 */
public class BackInfoModelSix_4F_FeedFish extends HeadModel implements Serializable {
    /**
     * Both counters are signed Java bytes, so a raw value of 0xFF is stored as -1; read them with
     * & 0xFF to get the range 0 to 255.
     */
    private byte number;//出口数
    private byte time;//投喂次数

    public byte getNumber() {
        return number;
    }

    public void setNumber(byte number) {
        this.number = number;
    }

    public byte getTime() {
        return time;
    }

    public void setTime(byte time) {
        this.time = time;
    }

    /**
     * The select flags are split up: light_select1 is declared here and light_select2 to 6 further
     * down. Field position has no effect in Java, and all of them start false like any unset
     * boolean field.
     */
    private boolean light_select1;

    public boolean isLight_select1() {
        return light_select1;
    }

    public void setLight_select1(boolean light_select1) {
        this.light_select1 = light_select1;
    }

    public boolean isLight_select2() {
        return light_select2;
    }

    public void setLight_select2(boolean light_select2) {
        this.light_select2 = light_select2;
    }

    public boolean isLight_select3() {
        return light_select3;
    }

    public void setLight_select3(boolean light_select3) {
        this.light_select3 = light_select3;
    }

    public boolean isLight_select4() {
        return light_select4;
    }

    public void setLight_select4(boolean light_select4) {
        this.light_select4 = light_select4;
    }

    public boolean isLight_select5() {
        return light_select5;
    }

    public void setLight_select5(boolean light_select5) {
        this.light_select5 = light_select5;
    }

    public boolean isLight_select6() {
        return light_select6;
    }

    public void setLight_select6(boolean light_select6) {
        this.light_select6 = light_select6;
    }

    /**
     * These are declared after their accessors, which Java allows, and they stay false until a
     * setter runs.
     */
    private boolean light_select2;
    private boolean light_select3;
    private boolean light_select4;
    private boolean light_select5;
    private boolean light_select6;

    /**
     * The status group has the same layout as the select group, with status1 here and status2 to 6
     * at the end of the class. Since every flag starts false, an unset flag cannot be told apart
     * from a reported false.
     */
    private boolean light_status1;

    public boolean isLight_status1() {
        return light_status1;
    }

    public void setLight_status1(boolean light_status1) {
        this.light_status1 = light_status1;
    }

    public boolean isLight_status2() {
        return light_status2;
    }

    public void setLight_status2(boolean light_status2) {
        this.light_status2 = light_status2;
    }

    public boolean isLight_status3() {
        return light_status3;
    }

    public void setLight_status3(boolean light_status3) {
        this.light_status3 = light_status3;
    }

    public boolean isLight_status4() {
        return light_status4;
    }

    public void setLight_status4(boolean light_status4) {
        this.light_status4 = light_status4;
    }

    public boolean isLight_status5() {
        return light_status5;
    }

    public void setLight_status5(boolean light_status5) {
        this.light_status5 = light_status5;
    }

    public boolean isLight_status6() {
        return light_status6;
    }

    public void setLight_status6(boolean light_status6) {
        this.light_status6 = light_status6;
    }

    private boolean light_status2;
    private boolean light_status3;
    private boolean light_status4;
    private boolean light_status5;
    private boolean light_status6;
}
