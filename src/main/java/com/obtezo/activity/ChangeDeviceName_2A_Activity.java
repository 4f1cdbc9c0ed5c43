package com.obtezo.activity;

/**
 * Renames a type 2a device (opened from MainSix_2A_ControlActivity with "device" and "position")
 * and edits its six switch names (outlets 1-4, the lamp and the heater), kept locally under the MAC
 * followed by "ICONNAME". The 0F screen does exactly this for six names, so it does the work.
 */
public class ChangeDeviceName_2A_Activity extends ChangeDeviceName_0F_Activity {
}
