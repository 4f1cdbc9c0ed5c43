/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

public class DeleteDevice {
    public int position;

    public DeleteDevice(int position) {
        this.position = position;
    }

    public DeleteDevice() {
    }
}
