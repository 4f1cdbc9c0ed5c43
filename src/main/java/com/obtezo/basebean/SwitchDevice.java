/*
 * Wraps one content string behind a getter and setter; it stays null until set.
 */
package com.obtezo.basebean;

/**
 * discription:切换设备
 */

public class SwitchDevice {

    String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
