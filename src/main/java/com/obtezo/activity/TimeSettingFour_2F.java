/*
 * Builds six output rows at start, each with a name, a hidden timer list and a hidden add button,
 * and keeps at most one row open at a time through openRow and openItems. Opening a row sends a
 * list query and waits behind the progress dialog and timer; the list reply fills only the open
 * row, and each timer line then opens the time dialog or flips its switch. Every change goes
 * through setTime, which raises isSetting so the acknowledgement handler toasts and re-queries the
 * open row's list.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.TimeBean;
import com.obtezo.tcp.BackInfoMode2F_TimeItem;
import com.obtezo.tcp.BackInfoModelSeven_2F_Time;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.utils.DateUtil;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.WheelView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Timer settings of the type 2f device (MainSeven_2F_ControlActivity's menu, Seven_2F_Fragment).
 * The device keeps a list of timers per output: a tap on an output asks for its list (TimeList,
 * the output number under spmap key 1) and the 0x16 reply, BackInfoModelSeven_2F_Time, is shown
 * under it. A tap on a timer opens the time wheels, its switch turns it on or off, and "添加定时"
 * adds the next timer; each of these sends SetTimeListOn/Off (output under key 1, timer number
 * under key 7, "HH:mm-HH:mm" under map key 1002). The device acknowledges with
 * BackInfoModelSeven_2F_TimeSet, after which the output's list is asked for again.
 */
public class TimeSettingFour_2F extends BaseLoginSettingActivity {

    /** The rows in the control screen's button order, and the output number each one switches. */
    private static final int[] ROW_NAME_INDEX = {0, 1, 2, 3, 4, 6};
    /**
     * Read together with ROW_NAME_INDEX by row index: row 0 shows names[0] "插座1" but switches
     * output 5, and row 5 shows names[6] "循环泵" and switches output 4; names[5] and names[7] appear
     * on no row.
     */
    private static final int[] ROW_OUTPUT = {5, 1, 2, 3, 6, 4};
    /**
     * The four id arrays share this row order, so index i in each refers to the same row.
     */
    private static final int[] ROW_IDS = {R.id.rl_output1, R.id.rl_output2, R.id.rl_output3,
            R.id.rl_output4, R.id.rl_output5, R.id.rl_output6};
    private static final int[] NAME_IDS = {R.id.tv_output1, R.id.tv_output2, R.id.tv_output3,
            R.id.tv_output4, R.id.tv_output5, R.id.tv_output6};
    private static final int[] ADD_IDS = {R.id.tv_add1, R.id.tv_add2, R.id.tv_add3, R.id.tv_add4,
            R.id.tv_add5, R.id.tv_add6};
    private static final int[] LIST_IDS = {R.id.ll_timelist1, R.id.ll_timelist2,
            R.id.ll_timelist3, R.id.ll_timelist4, R.id.ll_timelist5, R.id.ll_timelist6};

    private SPUtil sp;
    /**
     * Views cached per row in onCreate, indexed like the arrays above.
     */
    private LinearLayout[] ll_timelists = new LinearLayout[6];
    private TextView[] tv_adds = new TextView[6];
    /** The row whose list is open, -1 for none; its timers as the device last sent them. */
    private int openRow = -1;
    private List<BackInfoMode2F_TimeItem> openItems = new ArrayList<BackInfoMode2F_TimeItem>();
    /**
     * The most recent time dialog; null until the first one is opened.
     */
    private Dialog timeDialog;
    /** Set by a change; the acknowledgement then shows "设置成功" and asks for the list again. */
    private boolean isSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_seven_2f_activity);
        initTitle("定时设置");
        sp = SPUtil.getInstance(this);
        // The device key is read before the names, because getOutputNames looks them up under mac
        // + "ICONNAME".
        mac = getIntent().getStringExtra("MAC");
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        String[] names = getOutputNames();
        for (int i = 0; i < ROW_IDS.length; i++) {
            // Copied into a final local so each listener keeps its own row index.
            final int row = i;
            ((TextView) findViewById(NAME_IDS[i])).setText(names[ROW_NAME_INDEX[i]]);
            ll_timelists[i] = (LinearLayout) findViewById(LIST_IDS[i]);
            tv_adds[i] = (TextView) findViewById(ADD_IDS[i]);
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the open row closes it; the online check guards only opening.
                    if (openRow == row) {
                        closeRow();
                    } else if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // The old row is cleared and openRow set before the query goes out, so the
                        // reply's output check below matches the new row.
                        closeRow();
                        openRow = row;
                        showProgressDialog();
                        startTimer();
                        queryTimeList(ROW_OUTPUT[row]);
                    }
                }
            });
            // The add button becomes visible only after this row's list arrives, so openItems
            // holds this row's timers: with timers 1 to 3 listed, the new one is number 4, preset
            // to 08:00-18:00.
            tv_adds[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // A new timer takes the number after the last one and starts switched on.
                        showTimeDialog(row, openItems.size() + 1, 1, "08:00-18:00");
                    }
                }
            });
        }
        EventBus.getDefault().register(this);
    }

    /** The control screen's eight names (mac + "ICONNAME"), else the layout's defaults. */
    private String[] getOutputNames() {
        String[] names = {"插座1", "插座2", "插座3", "插座4", "插座5", "照明灯", "循环泵", "加热棒"};
        // Only a stored list of exactly eight entries is used; its empty entries keep the
        // defaults, and unreadable JSON is ignored so all defaults stay.
        String stored = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(stored)) {
            try {
                List<String> list = new Gson().fromJson(stored, new TypeToken<List<String>>() {
                }.getType());
                if (list != null && list.size() == 8) {
                    for (int i = 0; i < 8; i++) {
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

    private void closeRow() {
        // Safe with no open row; it still resets openRow to -1 and empties openItems.
        if (openRow >= 0) {
            ll_timelists[openRow].removeAllViews();
            ll_timelists[openRow].setVisibility(View.GONE);
            tv_adds[openRow].setVisibility(View.GONE);
        }
        openRow = -1;
        openItems.clear();
    }

    private static String timeText(byte[] t) {
        if (t == null || t.length < 4) {
            return "00:00-00:00";
        }
        // Each byte is masked to 0..255 so values over 127 don't print negative; bytes {8, 0, 18,
        // 30} give "08:00-18:30".
        return String.format("%02d:%02d-%02d:%02d", t[0] & 0xFF, t[1] & 0xFF, t[2] & 0xFF,
                t[3] & 0xFF);
    }

    /** The list of one output: shown under the open row when it is that row's output. */
    public void onEventMainThread(BackInfoModelSeven_2F_Time event) {
        // The wait ends on any list reply, even one for another output, before the filter below
        // drops it.
        dismissProgressDialog();
        stopTimer();
        if (openRow < 0 || event.getNumber() != ROW_OUTPUT[openRow]) {
            return;
        }
        // The stored items are replaced whole, so the add button's numbering and the overlap check
        // use this reply.
        openItems.clear();
        if (event.getTimeItemList() != null) {
            openItems.addAll(event.getTimeItemList());
        }
        // Fixed now so the click handlers below keep acting on this row even if openRow changes
        // later.
        final int row = openRow;
        LinearLayout list = ll_timelists[row];
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final BackInfoMode2F_TimeItem item : openItems) {
            View view = inflater.inflate(R.layout.timesetting_seven2f_item, list, false);
            // The same text both labels the line and presets the dialog's wheels.
            final String time = timeText(item.getTimer_time());
            ((TextView) view.findViewById(R.id.tv_time)).setText("定时" + item.getTimer_number() + "    " + time);
            SelectorImageView sb_timer = (SelectorImageView) view.findViewById(R.id.sb_timer);
            sb_timer.toggle(item.getTimer_onoff() == 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // Keeps the timer's current on or off state; only its period is edited in
                        // the dialog.
                        showTimeDialog(row, item.getTimer_number(), item.getTimer_onoff() == 1 ? 1 : 0, time);
                    }
                }
            });
            sb_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // The switch follows the list the device sends after its acknowledgement.
                        setTime(ROW_OUTPUT[row], item.getTimer_number(), item.getTimer_onoff() == 1 ? 0 : 1, time);
                    }
                }
            });
            list.addView(view);
        }
        list.setVisibility(View.VISIBLE);
        tv_adds[row].setVisibility(View.VISIBLE);
    }

    /** The device took a change: the open output's list is asked for again. */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet event) {
        dismissProgressDialog();
        stopTimer();
        // The submit button never closes the dialog itself; this is where it goes away.
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        // With isSetting down, as after onFail, the acknowledgement only clears the progress and
        // the dialog.
        if (isSetting) {
            isSetting = false;
            ToastUtil.show(this, "设置成功");
            // The row may have been closed while the change was pending; then no list is asked
            // for.
            if (openRow >= 0) {
                showProgressDialog();
                startTimer();
                queryTimeList(ROW_OUTPUT[openRow]);
            }
        }
    }

    /**
     * Builds a fresh dialog on every call with four wheels preset from current; row picks the
     * title and output, while timerNumber and onoff are sent unchanged.
     */
    private void showTimeDialog(final int row, final int timerNumber, final int onoff, String current) {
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
                ((TextView) findViewById(NAME_IDS[row])).getText() + " 定时" + timerNumber);
        final WheelView startHour = (WheelView) window.findViewById(R.id.wv_starttime1);
        final WheelView startMinute = (WheelView) window.findViewById(R.id.wv_starttime2);
        final WheelView endHour = (WheelView) window.findViewById(R.id.wv_endtime1);
        final WheelView endMinute = (WheelView) window.findViewById(R.id.wv_endtime2);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        startHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        startMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        endHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        endMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        // "08:00-18:30" becomes "08:00:18:30" and splits into 08, 00, 18, 30, selecting items 8,
        // 0, 18 and 30; Math.min clamps a stored hour such as 25 to 23.
        String[] parts = current.replace("-", ":").split(":");
        // A part that doesn't parse stops the presetting there, leaving that wheel and the later
        // ones where they started.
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
                // The items index the same arrays the adapters show, so the text is always
                // "HH:mm-HH:mm" with two-digit fields.
                String time = hours[startHour.getCurrentItem()] + ":" + minutes[startMinute.getCurrentItem()]
                        + "-" + hours[endHour.getCurrentItem()] + ":" + minutes[endMinute.getCurrentItem()];
                // Characters 0 to 4 are the start and 6 to 10 the end; "08:00-08:00" is refused,
                // while "22:00-06:00" passes this check.
                if (time.substring(0, 5).equals(time.substring(6))) {
                    ToastUtil.show(TimeSettingFour_2F.this, "请选择正确的时间");
                    return;
                }
                // The output's other timers; DateUtil refuses a period that overlaps one of them, with its own toast.
                List<TimeBean> timeList = new ArrayList<TimeBean>();
                for (BackInfoMode2F_TimeItem item : openItems) {
                    DateUtil.getTimeList(timeList, item.getTimer_time(), item.getTimer_number());
                }
                if (DateUtil.hasContain(timeList, (byte) timerNumber, startHour, startMinute, endHour, endMinute)) {
                    return;
                }
                // The dialog's row is turned back into its output number here, as the list query
                // used.
                setTime(ROW_OUTPUT[row], timerNumber, onoff, time);
            }
        });
    }

    private void setTime(final int number, final int timerNumber, final int onoff, final String time) {
        showProgressDialog();
        startTimer();
        // Raised before the order goes out, so the acknowledgement handler sees it set.
        isSetting = true;
        L.i("定时设置 输出=" + number + " 编号=" + timerNumber + " 开关=" + onoff + " 时间=" + time);
        // setTimeList takes a boolean, so any onoff other than 1 sends the timer as off.
        setTimeList(number, timerNumber, onoff == 1, time);
    }

    @Override
    protected void onFail() {
        // Clearing the flag means an acknowledgement arriving after this no longer toasts or
        // re-queries.
        isSetting = false;
    }
}
