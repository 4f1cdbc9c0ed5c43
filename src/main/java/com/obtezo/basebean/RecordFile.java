package com.obtezo.basebean;

import java.io.Serializable;

/**
 * One recording on a camera's SD card: its index in the reply and its file name, which carries the
 * start time and the length in seconds.
 */
public class RecordFile implements Serializable {
    private int position;
    private String name;

    public RecordFile(int position, String name) {
        this.position = position;
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
