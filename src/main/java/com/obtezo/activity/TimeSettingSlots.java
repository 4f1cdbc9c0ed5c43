package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * Timer settings of a device whose status frame carries a fixed number of timer slots
 * (TimeSettingEight: 14, TimeSettingFour_2A and TimeSettingFour_2B: 8). Each slot is a period
 * "start-end" of one outlet, two slots an outlet, and has its own switch. A tap on a row opens the
 * time wheels and sends changeTime (slot under spmap key 1, "HH:mm-HH:mm" under map key 1002); the
 * switch sends TimerOn or TimerOff for the slot. The device answers each order with its full
 * status frame, which the subclass receives and hands to showSlots, so the rows always show what
 * the device holds. Device commands go over the shared socket of MainTabActivity.
 */
public abstract class TimeSettingSlots extends BaseActivity {

    private static final int[] ROW_IDS = {R.id.rl_timer01, R.id.rl_timer02, R.id.rl_timer03,
            R.id.rl_timer04, R.id.rl_timer05, R.id.rl_timer06, R.id.rl_timer07, R.id.rl_timer08,
            R.id.rl_timer09, R.id.rl_timer10, R.id.rl_timer11, R.id.rl_timer12, R.id.rl_timer13,
            R.id.rl_timer14};
    private static final int[] TEXT_IDS = {R.id.tv_timer01, R.id.tv_timer02, R.id.tv_timer03,
            R.id.tv_timer04, R.id.tv_timer05, R.id.tv_timer06, R.id.tv_timer07, R.id.tv_timer08,
            R.id.tv_timer09, R.id.tv_timer10, R.id.tv_timer11, R.id.tv_timer12, R.id.tv_timer13,
            R.id.tv_timer14};
    private static final int[] SWITCH_IDS = {R.id.sb_timer01, R.id.sb_timer02, R.id.sb_timer03,
            R.id.sb_timer04, R.id.sb_timer05, R.id.sb_timer06, R.id.sb_timer07, R.id.sb_timer08,
            R.id.sb_timer09, R.id.sb_timer10, R.id.sb_timer11, R.id.sb_timer12, R.id.sb_timer13,
            R.id.sb_timer14};

    protected String mac = "";
    protected SPUtil sp;
    private boolean mMonitorActivity = false;
    private TextView[] tv_timers;
    private SelectorImageView[] sb_timers;
    /** The last times shown, "HH:mm-HH:mm" per slot, so the wheels open at them. */
    private String[] times;
    private String[] outletNames;
    private SparseArray<String> map = new SparseArray<String>();
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private Boolean DeviceOnLine = true;
    private CountDownTimer TcpTimer;
    private Dialog timeDialog;
    /** Set by the time dialog's submit; the next status frame closes the dialog. */
    private boolean isDialog = false;

    /** The layout holding rl_timerNN, tv_timerNN and sb_timerNN for NN = 01 .. getSlotCount(). */
    protected abstract int getLayoutId();

    protected abstract int getSlotCount();

    /** The number of outlet names the control screen keeps under mac + "ICONNAME". */
    protected abstract int getIconNameCount();

    /** Reads "mac"/"MAC" and the status extra; returns the MAC. Shows the extra with showSlots. */
    protected abstract String readIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitle("定时设置");
        sp = SPUtil.getInstance(this);
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        int count = getSlotCount();
        tv_timers = new TextView[count];
        sb_timers = new SelectorImageView[count];
        times = new String[count];
        for (int i = 0; i < count; i++) {
            final int slot = i + 1;
            tv_timers[i] = (TextView) findViewById(TEXT_IDS[i]);
            sb_timers[i] = (SelectorImageView) findViewById(SWITCH_IDS[i]);
            times[i] = "00:00-00:00";
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        showTimeDialog(slot);
                    }
                }
            });
            sb_timers[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        showProgressDialog();
                        startTimer();
                        // The switch shows the device's state and follows the next status frame.
                        sendTimerOnOff(slot, !sb_timers[slot - 1].isChecked());
                    }
                }
            });
        }
        outletNames = getOutletNames();
        for (int i = 0; i < count; i++) {
            showRow(i);
        }
        mac = readIntent();
        EventBus.getDefault().register(this);
    }

    /**
     * The outlet names the control screen shows: its stored list when it has the expected size,
     * with empty entries and a missing list falling back to "插座N".
     */
    private String[] getOutletNames() {
        int n = getIconNameCount();
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            names[i] = "插座" + (i + 1);
        }
        String stored = sp.getString(getIntentMac() + "ICONNAME");
        if (!TextUtils.isEmpty(stored)) {
            try {
                List<String> list = new Gson().fromJson(stored, new TypeToken<List<String>>() {
                }.getType());
                if (list != null && list.size() == n) {
                    for (int i = 0; i < n; i++) {
                        if (!TextUtils.isEmpty(list.get(i))) {
                            names[i] = list.get(i);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return names;
    }

    private String getIntentMac() {
        String m = getIntent().getStringExtra("MAC");
        if (m == null) {
            m = getIntent().getStringExtra("mac");
        }
        return m == null ? "" : m;
    }

    /**
     * Shows the slots of a status frame: onoffs[i] == 1 means slot i + 1 is on, timeBytes[i] its
     * start hour, start minute, end hour and end minute. A null frame leaves the rows as they are.
     */
    protected void showSlots(byte[] onoffs, byte[][] timeBytes) {
        if (onoffs == null || timeBytes == null) {
            return;
        }
        for (int i = 0; i < tv_timers.length && i < onoffs.length; i++) {
            byte[] t = timeBytes[i];
            if (t != null && t.length >= 4) {
                times[i] = String.format("%02d:%02d-%02d:%02d", t[0] & 0xFF, t[1] & 0xFF,
                        t[2] & 0xFF, t[3] & 0xFF);
            }
            showRow(i);
            sb_timers[i].toggle(onoffs[i] == 1);
        }
    }

    /** Row i: the outlet's name, the period of the outlet (1 or 2) and its time. */
    private void showRow(int i) {
        String outlet = i / 2 < outletNames.length ? outletNames[i / 2] : "插座" + (i / 2 + 1);
        tv_timers[i].setText(outlet + " 时段" + (i % 2 + 1) + "    " + times[i]);
    }

    /** Every status frame answers the last order: it ends the spinner, the timeout and the dialog. */
    protected void onStatus() {
        dismissProgressDialog();
        stopTimer();
        if (isDialog) {
            if (timeDialog != null) {
                timeDialog.dismiss();
            }
            isDialog = false;
        }
    }

    private void showTimeDialog(final int slot) {
        final String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%02d", i);
        }
        final String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i);
        }
        timeDialog = new Dialog(this, R.style.HOLOMyDialogs);
        timeDialog.setCancelable(true);
        Window window = timeDialog.getWindow();
        window.setContentView(R.layout.settime_dialog);
        ((TextView) window.findViewById(R.id.tv_dialog_title)).setText(
                tv_timers[slot - 1].getText().toString().split("    ")[0]);
        final WheelView startHour = (WheelView) window.findViewById(R.id.wv_starttime1);
        final WheelView startMinute = (WheelView) window.findViewById(R.id.wv_starttime2);
        final WheelView endHour = (WheelView) window.findViewById(R.id.wv_endtime1);
        final WheelView endMinute = (WheelView) window.findViewById(R.id.wv_endtime2);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        startHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        startMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        endHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        endMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        // The wheels open at the slot's current period, e.g. "08:30-18:00".
        String[] parts = times[slot - 1].replace("-", ":").split(":");
        try {
            startHour.setCurrentItem(Math.min(23, Integer.parseInt(parts[0])));
            startMinute.setCurrentItem(Math.min(59, Integer.parseInt(parts[1])));
            endHour.setCurrentItem(Math.min(23, Integer.parseInt(parts[2])));
            endMinute.setCurrentItem(Math.min(59, Integer.parseInt(parts[3])));
        } catch (Exception e) {
        }
        timeDialog.show();
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = hours[startHour.getCurrentItem()] + ":" + minutes[startMinute.getCurrentItem()]
                        + "-" + hours[endHour.getCurrentItem()] + ":" + minutes[endMinute.getCurrentItem()];
                if (time.substring(0, 5).equals(time.substring(6))) {
                    ToastUtil.show(TimeSettingSlots.this, "请选择正确的时间");
                    return;
                }
                showProgressDialog();
                isDialog = true;
                startTimer();
                changeTime(slot, time);
                L.i("定时设置 编号=" + slot + " 时间=" + time);
            }
        });
    }

    private void changeTime(final int slot, final String time) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, slot);
                map.put(1000, "changeTime");
                map.put(1001, mac);
                map.put(1002, time);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(send).start();
            }
        }.start();
    }

    private void sendTimerOnOff(final int slot, final boolean on) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, slot);
                map.put(1000, on ? "TimerOn" : "TimerOff");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(send).start();
            }
        }.start();
    }

    private void showDeviceOFFLineDialog() {
        final Dialog logindialog = new Dialog(this, R.style.HOLOMyDialogs);
        logindialog.setCancelable(true);
        Window window = logindialog.getWindow();
        window.setContentView(R.layout.dialog_connetdevice);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        logindialog.show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logindialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logindialog.dismiss();
                startTimer();
                showProgressDialog();
                LoginDevice();
            }
        });
    }

    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, mac);
                    new Thread(new TcpReceiveThread(MainTabActivity.socket)).start();
                    new Thread(new TcpSendThread(MainTabActivity.socket, map)).start();
                } catch (Exception e) {
                    // The user sees "请重试" when the timer runs out.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** The login result; it also ends the timeout started by the reconnect. */
    public void onEventMainThread(Boolean event) {
        dismissProgressDialog();
        stopTimer();
        if (event) {
            ToastUtil.show(this, "设备登录成功");
            DeviceOnLine = true;
        } else {
            ToastUtil.show(this, "设备登录失败");
            DeviceOnLine = false;
        }
    }

    /** The control screen below reports a failed send this way. */
    public void onEventMainThread(ErrorSendTimeSetting obj) {
        DeviceOnLine = false;
    }

    private void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(5 * 1000, 600) {
                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    isDialog = false;
                    dismissProgressDialog();
                    ToastUtil.show(TimeSettingSlots.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /** Opened from the monitor screen's device panel, going back reopens MonitorActivity. */
    private void back() {
        finish();
        AnimationUtil.finishAnimation(this);
        if (mMonitorActivity) {
            startActivity(MonitorActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_img) {
            back();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
