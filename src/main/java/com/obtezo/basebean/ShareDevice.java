/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

public class ShareDevice {
    public int position;

    public ShareDevice(int position) {
        this.position = position;
    }

    public ShareDevice() {
    }
}
