package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.TimeBean;
import com.obtezo.utils.DateUtil;
import com.obtezo.utils.L;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.WheelView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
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
public abstract class BaseTimeSettingActivity extends BaseLoginSettingActivity {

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
                sendOrder();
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
                sendOrder();
            }
        }.start();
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

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_work_model) {
            super.onClick(v);
        } else if (!DeviceOnLine) {
            showDeviceOFFLineDialog();
        } else {
            showProgressDialog();
            startTimer();
            endWorkModel();
        }
    }

    @Override
    protected void onFail() {
        isTimeDialog = false;
    }
}
