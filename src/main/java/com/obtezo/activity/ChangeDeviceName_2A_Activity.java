package com.obtezo.activity;

/**
 * Renames a type 2a device (opened from MainSix_2A_ControlActivity with "device" and "position")
 * and edits its six switch names (outlets 1-4, the lamp and the heater), kept locally under the MAC followed by
 * "ICONNAME". These devices have the same six names as the 0F device, so the 0F screen does the
 * work.
 */
public class ChangeDeviceName_2A_Activity extends ChangeDeviceName_0F_Activity {
}
