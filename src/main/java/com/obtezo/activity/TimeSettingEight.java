package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModelEight;

/**
 * The timers of the eight-output device (fourteen slots, BackInfoModelEight), opened with "mac"
 * and "backQueryObjSeven" (MainEightControlActivity, SevenFragment, MainActivity).
 */
public class TimeSettingEight extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        return getIntent().getSerializableExtra("backQueryObjSeven");
    }

    @Override
    protected int defaultSlotCount() {
        return 14;
    }

    public void onEventMainThread(BackInfoModelEight event) {
        showStatus(event);
    }
}
