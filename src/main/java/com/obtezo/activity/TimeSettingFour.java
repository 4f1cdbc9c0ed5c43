package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelFour;

/**
 * The timers of a four-output device (eight slots, BackInfoModelFour), opened with "mac" and
 * "backQueryObjFour".
 */
public class TimeSettingFour extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        return getIntent().getSerializableExtra("backQueryObjFour");
    }

    @Override
    protected int defaultSlotCount() {
        return 8;
    }

    public void onEventMainThread(BackInfoModelFour event) {
        showStatus(event);
    }
}
