package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.BackInfoModelTwo;

/**
 * The timers of a two-output device (four slots, BackInfoModelTwo), opened with "mac",
 * "backQueryObjTwo" and, from the older home screen, "backQueryObj2" (BackInfoModel).
 */
public class TimeSettingTwo extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        BackInfoModelTwo two = (BackInfoModelTwo) getIntent().getSerializableExtra("backQueryObjTwo");
        if (two != null) {
            return two;
        }
        return getIntent().getSerializableExtra("backQueryObj2");
    }

    @Override
    protected int defaultSlotCount() {
        return 4;
    }

    public void onEventMainThread(BackInfoModelTwo event) {
        showStatus(event);
    }

    public void onEventMainThread(BackInfoModel event) {
        showStatus(event);
    }
}
