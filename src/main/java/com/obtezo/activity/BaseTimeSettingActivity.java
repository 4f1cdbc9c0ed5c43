package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.TimeBean;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.DateUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.WheelView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * What the timer screens of the control screens share (TimeSettingTwo, Three, Four, FourCustom,
 * FourBD). A device's status frame carries its timer slots as timer_numberN, timer_onoffN and
 * timer_timeN (start hour, start minute, end hour, end minute); each slot is one row with its
 * period and its switch. A tap on the switch sends TimerOn or TimerOff for the slot, a new period
 * is sent as changeTime ("HH:mm-HH:mm"); the device answers each with its status frame, which the
 * subclass hands to showStatus. As in TimeSettingZero, commands go out over the shared socket,
 * a reply that does not come within 5 s ends in "请重试", and an offline device is offered a new
 * login. Opened from the camera screen ("mMonitorActivity"), going back opens that screen again.
 */
public abstract class BaseTimeSettingActivity extends BaseActivity {

    protected String mac = "";
    private boolean mMonitorActivity = false;

    private SparseArray<String> map = new SparseArray<String>();
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private Boolean DeviceOnLine = true;
    private CountDownTimer TcpTimer;

    private LinearLayout ll_timers;
    private RelativeLayout rl_work_model;
    private final List<Slot> slots = new ArrayList<Slot>();

    private Dialog timeDialog;
    private boolean isTimeDialog = false;

    /** One timer slot as the device last reported it, and its row. */
    private static class Slot {
        byte number;
        boolean on;
        byte[] time = new byte[4];
        TextView tv_time;
        SelectorImageView sb_timer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_activity);
        initTitle("定时设置");
        mac = getIntent().getStringExtra("mac");
        if (mac == null) {
            mac = "";
        }
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        ll_timers = (LinearLayout) findViewById(R.id.ll_timers);
        rl_work_model = (RelativeLayout) findViewById(R.id.rl_work_model);
        findViewById(R.id.bt_work_model).setOnClickListener(this);
        Object status = initialStatus();
        showStatus(status);
        if (status == null) {
            // Without a status frame, the work mode the opening screen last saw.
            showWorkModel(getIntent().getIntExtra("run_model", 0));
        }
        EventBus.getDefault().register(this);
    }

    /** The status frame the opening screen passed along (may be null). */
    protected abstract Object initialStatus();

    /** Number of timer slots when no status has come yet. */
    protected abstract int defaultSlotCount();

    /** The name of the row of slot index (0-based). */
    protected String slotName(int index) {
        return "定时" + (index + 1);
    }

    /** Shows a status frame of the device: one row per timer slot, and the work mode. */
    protected void showStatus(Object status) {
        int count = status == null ? defaultSlotCount() : countSlots(status);
        buildRows(count);
        if (status == null) {
            return;
        }
        dismissProgressDialog();
        stopTimer();
        if (isTimeDialog) {
            if (timeDialog != null) {
                timeDialog.dismiss();
            }
            isTimeDialog = false;
        }
        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            Object number = read(status, "getTimer_number" + (i + 1));
            Object onoff = read(status, "getTimer_onoff" + (i + 1));
            Object time = read(status, "getTimer_time" + (i + 1));
            // A slot the device has not numbered yet keeps its place in the list as its number.
            slot.number = number instanceof Byte && (Byte) number != 0 ? (Byte) number : (byte) (i + 1);
            slot.on = onoff instanceof Byte && (Byte) onoff == 1;
            if (time instanceof byte[] && ((byte[]) time).length >= 4) {
                slot.time = (byte[]) time;
            }
            slot.sb_timer.toggle(slot.on);
            slot.tv_time.setText(period(slot.time));
        }
        Object workModel = read(status, "getWork_model");
        showWorkModel(workModel instanceof Byte ? (Byte) workModel : 0);
    }

    /** A running work mode (not 0) shows the bar that ends it. */
    protected void showWorkModel(int workModel) {
        rl_work_model.setVisibility(workModel != 0 ? View.VISIBLE : View.GONE);
    }

    private int countSlots(Object status) {
        int n = 0;
        while (hasMethod(status, "getTimer_time" + (n + 1))) {
            n++;
        }
        return n;
    }

    private void buildRows(int count) {
        if (slots.size() == count) {
            return;
        }
        slots.clear();
        ll_timers.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            final Slot slot = new Slot();
            slot.number = (byte) (i + 1);
            View row = inflater.inflate(R.layout.timesetting_item, ll_timers, false);
            ((TextView) row.findViewById(R.id.tv_timer_name)).setText(slotName(i));
            slot.tv_time = (TextView) row.findViewById(R.id.tv_time);
            slot.sb_timer = (SelectorImageView) row.findViewById(R.id.sb_timer);
            slot.tv_time.setText(period(slot.time));
            final int index = i;
            slot.tv_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        showTimeDialog(index);
                    }
                }
            });
            slot.sb_timer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        return;
                    }
                    showProgressDialog();
                    startTimer();
                    // The switch shows the reported state; it changes with the device's reply.
                    send(slot.sb_timer.isChecked() ? "TimerOff" : "TimerOn", slot.number, null);
                }
            });
            slots.add(slot);
            ll_timers.addView(row);
        }
    }

    private static String period(byte[] t) {
        return String.format("%02d:%02d-%02d:%02d", t[0] & 0xFF, t[1] & 0xFF, t[2] & 0xFF, t[3] & 0xFF);
    }

    private static String[] numbers(int count) {
        String[] s = new String[count];
        for (int i = 0; i < count; i++) {
            s[i] = String.format("%02d", i);
        }
        return s;
    }

    private void showTimeDialog(int index) {
        final Slot slot = slots.get(index);
        timeDialog = new Dialog(this, R.style.HOLOMyDialogs);
        timeDialog.setCancelable(true);
        Window window = timeDialog.getWindow();
        window.setContentView(R.layout.timesetting_period_dialog);
        ((TextView) window.findViewById(R.id.tv_period_title)).setText(slotName(index));
        final WheelView wv_start_h = (WheelView) window.findViewById(R.id.wv_starttime1);
        final WheelView wv_start_m = (WheelView) window.findViewById(R.id.wv_starttime2);
        final WheelView wv_end_h = (WheelView) window.findViewById(R.id.wv_endtime1);
        final WheelView wv_end_m = (WheelView) window.findViewById(R.id.wv_endtime2);
        final String[] hours = numbers(24);
        final String[] minutes = numbers(60);
        wv_start_h.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        wv_start_m.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        wv_end_h.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        wv_end_m.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        // The wheel index is the hour or minute itself; out-of-range values are kept in range.
        wv_start_h.setCurrentItem(Math.min(slot.time[0] & 0xFF, 23));
        wv_start_m.setCurrentItem(Math.min(slot.time[1] & 0xFF, 59));
        wv_end_h.setCurrentItem(Math.min(slot.time[2] & 0xFF, 23));
        wv_end_m.setCurrentItem(Math.min(slot.time[3] & 0xFF, 59));
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other slots' periods; DateUtil refuses an equal start and end and a period
                // that overlaps another slot's, with its own toast.
                List<TimeBean> timeList = new ArrayList<TimeBean>();
                for (Slot other : slots) {
                    if (other != slot && !isEmpty(other.time)) {
                        DateUtil.getTimeList(timeList, other.time, other.number);
                    }
                }
                if (DateUtil.hasContain(timeList, slot.number, wv_start_h, wv_start_m, wv_end_h, wv_end_m)) {
                    return;
                }
                String time = hours[wv_start_h.getSeletedIndex()] + ":" + minutes[wv_start_m.getSeletedIndex()]
                        + "-" + hours[wv_end_h.getSeletedIndex()] + ":" + minutes[wv_end_m.getSeletedIndex()];
                showProgressDialog();
                // The next status frame closes the dialog; the timeout leaves it open.
                isTimeDialog = true;
                startTimer();
                send("changeTime", slot.number, time);
                L.i("定时设置: " + slot.number + " " + time);
            }
        });
        timeDialog.show();
    }

    private static boolean isEmpty(byte[] t) {
        return t[0] == 0 && t[1] == 0 && t[2] == 0 && t[3] == 0;
    }

    /** Sends an order for a timer slot (spmap key 1); time goes under key 1002 (changeTime). */
    private void send(final String order, final byte number, final String time) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, (int) number);
                map.put(1000, order);
                map.put(1001, mac);
                if (time != null) {
                    map.put(1002, time);
                }
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(send).start();
            }
        }.start();
    }

    /** Ends the work mode: "change" with work mode 0 (spmap key 3). */
    private void endWorkModel() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(3, 0);
                map.put(1000, "change");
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
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logindialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, mac);
                    TcpReceiveThread receive = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receive).start();
                    TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(send).start();
                } catch (Exception e) {
                    // The timeout started with the login tells the user to retry.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** The login's answer. */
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

    /** A command could not be sent: the device counts as offline until a login succeeds. */
    public void onEventMainThread(ErrorSendTimeSetting obj) {
        DeviceOnLine = false;
    }

    private void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(5 * 1000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    isTimeDialog = false;
                    dismissProgressDialog();
                    ToastUtil.show(BaseTimeSettingActivity.this, "请重试");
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

    private static boolean hasMethod(Object o, String name) {
        try {
            o.getClass().getMethod(name);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** The value of the status frame's getter of that name, or null if it has none. */
    private static Object read(Object o, String name) {
        try {
            Method m = o.getClass().getMethod(name);
            return m.invoke(o);
        } catch (Exception e) {
            return null;
        }
    }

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
        switch (v.getId()) {
            case R.id.title_img:
                back();
                break;
            case R.id.bt_work_model:
                if (!DeviceOnLine) {
                    showDeviceOFFLineDialog();
                    return;
                }
                showProgressDialog();
                startTimer();
                endWorkModel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
