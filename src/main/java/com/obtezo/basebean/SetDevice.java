/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

public class SetDevice {
    public int position;

    public SetDevice(int position) {
        this.position = position;
    }

    public SetDevice() {
    }
}
