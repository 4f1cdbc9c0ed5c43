package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelSix_2A;

/**
 * The timers of the type 2a device (eight slots, BackInfoModelSix_2A), opened with "MAC" and
 * "BYTEOBJECT" (MainSix_2A_ControlActivity, Six_2A_Fragment).
 */
public class TimeSettingFour_2A extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        // These openers name the device "MAC"; the base class has read "mac" by now.
        if (getIntent().getStringExtra("MAC") != null) {
            mac = getIntent().getStringExtra("MAC");
        }
        return getIntent().getSerializableExtra("BYTEOBJECT");
    }

    @Override
    protected int defaultSlotCount() {
        return 8;
    }

    public void onEventMainThread(BackInfoModelSix_2A event) {
        showStatus(event);
    }
}
