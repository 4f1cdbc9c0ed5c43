/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

public class RenameDevice {
    public int position;

    public RenameDevice(int position) {
        this.position = position;
    }

    public RenameDevice() {
    }
}
