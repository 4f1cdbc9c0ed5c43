package com.obtezo.activity;

import android.os.CountDownTimer;
import android.util.SparseArray;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * What the device setting screens share: orders go out over the shared socket with the keys put
 * in map and spmap, and a reply that does not come within the subclass's timeout ends in "请重试".
 * Opened from the camera screen ("mMonitorActivity"), back() opens that screen again.
 */
public abstract class BaseSettingActivity extends BaseActivity {

    protected String mac = "";
    protected boolean mMonitorActivity = false;
    protected SparseArray<String> map = new SparseArray<String>();
    protected SparseArray<Integer> spmap = new SparseArray<Integer>();
    private final long timeout;
    private CountDownTimer TcpTimer;

    protected BaseSettingActivity(long timeout) {
        this.timeout = timeout;
    }

    /** The order failed or its reply did not come: the subclass forgets what it waited for. */
    protected void onFail() {
    }

    /** Sends the order as map and spmap hold it. */
    protected void sendOrder() {
        TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
        new Thread(send).start();
    }

    /** Asks for the timer list of an output (spmap key 1); the device answers with BackInfoModelSeven_2F_Time. */
    protected void queryTimeList(final int number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, number);
                map.put(1000, "TimeList");
                map.put(1001, mac);
                sendOrder();
            }
        }.start();
    }

    /** Sets one timer of an output: SetTimeListOn/Off, output under key 1, timer under key 7, "HH:mm-HH:mm" under map key 1002. */
    protected void setTimeList(final int number, final int timerNumber, final boolean on, final String time) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, number);
                spmap.put(7, timerNumber);
                map.put(1000, on ? "SetTimeListOn" : "SetTimeListOff");
                map.put(1001, mac);
                map.put(1002, time);
                sendOrder();
            }
        }.start();
    }

    protected void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(timeout, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    onFail();
                    dismissProgressDialog();
                    ToastUtil.show(BaseSettingActivity.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    protected void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    protected void back() {
        finish();
        AnimationUtil.finishAnimation(this);
        if (mMonitorActivity) {
            startActivity(MonitorActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
