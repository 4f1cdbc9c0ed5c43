package com.obtezo.activity;

import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.BackInfoModelFiveLove;
import com.obtezo.tcp.BackInfoModelSixXunDuo;
import com.obtezo.tcp.BackInfoModelThree;
import com.obtezo.tcp.BackInfoModelThree1C;

/**
 * The timers of the devices with six slots (and of BackInfoModel's ten): opened with "mac" and the
 * last status under the key its screen uses, "backQueryObj" (BackInfoModel), "backQueryObjThree",
 * "backQueryObjFive" (FiveLove), "backQueryObjXunDuo" (SixXunDuo) or "BackInfoModelThree1C";
 * "run_model" is the work mode the three-output screen last saw.
 */
public class TimeSettingThree extends BaseTimeSettingActivity {

    @Override
    protected Object initialStatus() {
        String[] keys = {"backQueryObjThree", "backQueryObj", "backQueryObjFive", "backQueryObjXunDuo",
                "BackInfoModelThree1C"};
        for (String key : keys) {
            Object status = getIntent().getSerializableExtra(key);
            if (status != null) {
                return status;
            }
        }
        return null;
    }

    @Override
    protected int defaultSlotCount() {
        return 6;
    }

    public void onEventMainThread(BackInfoModelThree event) {
        showStatus(event);
    }

    public void onEventMainThread(BackInfoModel event) {
        showStatus(event);
    }

    public void onEventMainThread(BackInfoModelFiveLove event) {
        showStatus(event);
    }

    public void onEventMainThread(BackInfoModelSixXunDuo event) {
        showStatus(event);
    }

    public void onEventMainThread(BackInfoModelThree1C event) {
        showStatus(event);
    }
}
