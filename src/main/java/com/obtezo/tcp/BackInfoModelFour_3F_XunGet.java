/*
 * Holds a byte number, the signed 16-bit values duration and interval_time, and a byte onoff, on
 * top of HeadModel. The fields are reached through plain getters and setters with no checks, and
 * all read 0 until set.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class BackInfoModelFour_3F_XunGet extends HeadModel implements Serializable {
    private byte number;
    private short duration;
    private short interval_time;
    private byte onoff;

    public byte getNumber() {
        return number;
    }

    public void setNumber(byte number) {
        this.number = number;
    }

    public short getDuration() {
        return duration;
    }

    public void setDuration(short duration) {
        this.duration = duration;
    }

    public short getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(short interval_time) {
        this.interval_time = interval_time;
    }

    public byte getOnoff() {
        return onoff;
    }

    public void setOnoff(byte onoff) {
        this.onoff = onoff;
    }
}
