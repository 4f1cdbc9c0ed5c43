package com.obtezo.basebean;

/**
 * Posted on EventBus when a hotspot or Bluetooth connection attempt ends; the binding screens close
 * on it. id 1 is a finished attempt, -1 a failed one; msg says which in words.
 */
public class ConnectMessageEvent {

    private final int id;
    private final String msg;

    public ConnectMessageEvent(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public int getId() {
        return id;
    }
}
