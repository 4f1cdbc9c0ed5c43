package com.obtezo.basebean;

import java.util.List;

/**
 * A camera's reply to a recordings query, posted on EventBus by SettingListener. option0 1 means the
 * list is complete; option1 is the SD card state (0 readable).
 */
public class RecordFiles {
    private byte option0;
    private byte option1;
    private List<RecordFile> recordFiles;

    public byte getOption0() {
        return option0;
    }

    public void setOption0(byte option0) {
        this.option0 = option0;
    }

    public byte getOption1() {
        return option1;
    }

    public void setOption1(byte option1) {
        this.option1 = option1;
    }

    public List<RecordFile> getRecordFiles() {
        return recordFiles;
    }

    public void setRecordFiles(List<RecordFile> recordFiles) {
        this.recordFiles = recordFiles;
    }
}
