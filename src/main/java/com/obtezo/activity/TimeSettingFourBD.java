package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelFiveBD;

/**
 * The timers of a "bd" device (eight slots, BackInfoModelFiveBD), opened with "mac" and
 * "BackInfoModelFiveBD".
 */
public class TimeSettingFourBD extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        return getIntent().getSerializableExtra("BackInfoModelFiveBD");
    }

    @Override
    protected int defaultSlotCount() {
        return 8;
    }

    public void onEventMainThread(BackInfoModelFiveBD event) {
        showStatus(event);
    }
}
