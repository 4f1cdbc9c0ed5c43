/*
 * Holds one int position, set by its only constructor.
 */
package com.obtezo.basebean;

public class EditDevice {
    public int position;

    public EditDevice(int position) {
        this.position = position;
    }
}
