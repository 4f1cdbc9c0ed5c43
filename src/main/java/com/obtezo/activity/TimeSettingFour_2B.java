package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelFour_2B;

/**
 * The timers of the type 2b device (eight slots, BackInfoModelFour_2B), opened with "MAC" and
 * "BYTEOBJECT" (MainFour_2B_ControlActivity, Four_2B_Fragment).
 */
public class TimeSettingFour_2B extends BaseTimeSettingActivity {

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

    public void onEventMainThread(BackInfoModelFour_2B event) {
        showStatus(event);
    }
}
