package com.obtezo.basebean;

/**
 * One period of a timer: the timer's number and its start and end as minutes of the day
 * (0 to 1440). DateUtil splits a period that crosses midnight into two of these.
 */
public class TimeBean {
    private byte no;
    private int start;
    private int end;

    public TimeBean(byte no, int start, int end) {
        this.no = no;
        this.start = start;
        this.end = end;
    }

    public byte getNo() {
        return no;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
