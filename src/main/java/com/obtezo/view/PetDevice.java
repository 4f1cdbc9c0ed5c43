package com.obtezo.view;

import com.obtezo.basebean.Device;

/**
 * A pet cage in the cage list, with whether it is the one now shown.
 */
public class PetDevice {
    private Device device;
    private boolean selected;

    public PetDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
