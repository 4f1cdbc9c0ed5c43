package com.obtezo.activity;

import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.utils.ToastUtil;

/**
 * What the settings of the Six_4F outputs' modes, the feeding and the Four_3F loop share: a reply
 * is waited for 3.5 s, and a failed send ends the wait with "设备已离线".
 */
public abstract class BaseStyleSettingActivity extends BaseSettingActivity {

    protected BaseStyleSettingActivity() {
        super(3500);
    }

    /** Switches an output ("F1".."F6") to a mode: AllDayStyle with the style byte under spmap key 2. */
    protected void setStyle(final String fNumber, final int style) {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "AllDayStyle");
                map.put(1001, mac);
                map.put(0, fNumber);
                spmap.put(2, style);
                sendOrder();
            }
        }.start();
    }

    public void onEventMainThread(ErrorSendObj error) {
        onFail();
        stopTimer();
        dismissProgressDialog();
        ToastUtil.show(this, "设备已离线");
    }

    public void onEventMainThread(ErrorSendToast error) {
        onEventMainThread(new ErrorSendObj());
    }
}
