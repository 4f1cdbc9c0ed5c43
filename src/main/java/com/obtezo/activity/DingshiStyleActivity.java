/*
 * Reads a MAC and an output code from the intent, registers for EventBus replies, and then asks
 * for the output's period list. Every request shows the progress dialog and starts the 3.5 s timer
 * first, and the matching reply stops both. A TimeSet acknowledgement either finishes the screen
 * after the mode change or reads the list again after a period change. The map and spmap of the
 * base class carry every order, and the start and end pickers only set the period that the add
 * button sends.
 */
package com.obtezo.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtezo.tcp.BackInfoMode2F_TimeItem;
import com.obtezo.tcp.BackInfoModelSeven_2F_Time;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed mode (定时) of one Six_4F output: the periods in which the output is on. The list of
 * the output is read with TimeList (number 1..6 for E1..E6); a period is added or switched with
 * SetTimeListOn/Off (number, slot, "HH:mm-HH:mm"), and the list is read again after each
 * acknowledgement. "设为定时模式" switches the output to timed mode (AllDayStyle, number F1..F6,
 * style 0x08); the timer screen then collapses the output's row.
 */
public class DingshiStyleActivity extends BaseStyleSettingActivity {

    /**
     * Implemented by the screen that opened this one, so it can collapse the output's row once
     * timed mode is confirmed.
     */
    public interface TimeSettingSix_ModeListener {
        void setHideXunHuanDetailViews2(String sNumber);
    }

    /**
     * The listener is static and set before this screen opens; it stays set after this screen
     * closes and is used again by the next instance.
     */
    private static TimeSettingSix_ModeListener timeSettingListener;

    public static void setTimeSettingListener(TimeSettingSix_ModeListener listener) {
        timeSettingListener = listener;
    }

    /** 0x08: the style byte of timed mode, as the DingShiSettings reply reports it. */
    private static final int STYLE_DINGSHI = 0x08;

    /**
     * The default "E1" is kept when the intent carries no "s_number" or an empty one.
     */
    private String sNumber = "E1";
    /**
     * The output number taken from sNumber; it is used for the list query, the period orders and
     * the "F" code of the mode order.
     */
    private int number = 1;
    private LinearLayout ll_dingshi_body;
    private TextView tv_start_time, tv_end_time, tv_dingshi_empty;
    /**
     * These are the start and end the pickers show and that a new period is sent with; they start
     * as 08:00-18:00.
     */
    private int startHour = 8, startMinute = 0, endHour = 18, endMinute = 0;
    /**
     * This holds the last list received and stays empty until the first reply, which the add
     * button needs to pick the next slot.
     */
    private List<BackInfoMode2F_TimeItem> items = new ArrayList<BackInfoMode2F_TimeItem>();
    /** True while the mode command waits for its acknowledgement. */
    private boolean isStyle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingshi_style_activity);
        initTitle("定时模式");
        mac = getIntent().getStringExtra("MAC");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("s_number"))) {
            sNumber = getIntent().getStringExtra("s_number");
        }
        // This parses the digits after the first letter, so "E4" gives 4; the code must be one
        // letter followed by digits.
        number = Integer.parseInt(sNumber.substring(1));
        ll_dingshi_body = (LinearLayout) findViewById(R.id.ll_dingshi_body);
        tv_dingshi_empty = (TextView) findViewById(R.id.tv_dingshi_empty);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        Button bt_add = (Button) findViewById(R.id.bt_dingshi_add);
        Button bt_submit = (Button) findViewById(R.id.bt_dingshi_submit);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        showTimes();
        // Registration comes before the query, so the list reply cannot arrive before the screen
        // listens for it.
        EventBus.getDefault().register(this);
        queryList();
    }

    /**
     * A wait that times out shows "请重试" from the base timer and leaves the current rows unchanged.
     */
    private void queryList() {
        showProgressDialog();
        startTimer();
        queryTimeList(number);
    }

    private void setTime(final int timerNumber, final boolean on, final String time) {
        showProgressDialog();
        startTimer();
        setTimeList(number, timerNumber, on, time);
    }

    /**
     * This also marks the wait as a mode change, so the next TimeSet closes the screen instead of
     * reloading the list.
     */
    private void setStyle() {
        showProgressDialog();
        startTimer();
        isStyle = true;
        setStyle("F" + number, STYLE_DINGSHI);
    }

    /**
     * The output's periods; a list of another number is ignored.
     */
    public void onEventMainThread(BackInfoModelSeven_2F_Time list) {
        // Replies for other outputs can reach this screen too; filtering them out keeps their rows
        // off this screen.
        if (list.getNumber() != number) {
            return;
        }
        stopTimer();
        dismissProgressDialog();
        // A missing list is treated as empty, which shows the empty text and no rows.
        items = list.getTimeItemList() == null ? new ArrayList<BackInfoMode2F_TimeItem>() : list.getTimeItemList();
        ll_dingshi_body.removeAllViews();
        tv_dingshi_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        for (final BackInfoMode2F_TimeItem item : items) {
            final String time = timeText(item.getTimer_time());
            // Only an on/off value of 1 counts as on; any other value shows as off.
            final boolean on = item.getTimer_onoff() == 1;
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.dingshi_style_item, ll_dingshi_body, false);
            row.setText("时段" + item.getTimer_number() + "    " + time + "    " + (on ? "已开启" : "已关闭"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row resends the same period with the opposite switch state, so a
                    // period that is on is turned off under the same slot.
                    setTime(item.getTimer_number(), !on, time);
                }
            });
            ll_dingshi_body.addView(row);
        }
    }

    /**
     * This acknowledgement is not filtered by output, so an acknowledgement while this screen
     * waits ends that wait.
     */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet timeSet) {
        stopTimer();
        dismissProgressDialog();
        ToastUtil.show(this, "设置成功");
        if (isStyle) {
            isStyle = false;
            // The listener is called before the screen finishes, with the letter code such as "E2"
            // and not the "F" code that was sent.
            if (timeSettingListener != null) {
                timeSettingListener.setHideXunHuanDetailViews2(sNumber);
            }
            finish();
            AnimationUtil.finishAnimation(this);
        } else {
            // After a period change the list is read again instead of edited locally, so the rows
            // always show what the device reports.
            queryList();
        }
    }

    @Override
    protected void onFail() {
        // Clearing the flag on a timeout means a late acknowledgement of the mode order only
        // reloads the list and does not close the screen.
        isStyle = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                // The picker opens at the current start time in 24-hour mode and only updates the
                // text; nothing is sent until the add button is pressed.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startHour = hourOfDay;
                        startMinute = minute;
                        showTimes();
                    }
                }, startHour, startMinute, true).show();
                break;
            case R.id.tv_end_time:
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        showTimes();
                    }
                }, endHour, endMinute, true).show();
                break;
            case R.id.bt_dingshi_add:
                // A new period takes the slot after the highest one in the list.
                int slot = 0;
                for (BackInfoMode2F_TimeItem item : items) {
                    slot = Math.max(slot, item.getTimer_number());
                }
                // For example, with slots 1 and 3 in the list the new period goes to slot 4, and
                // with an empty list it goes to slot 1.
                setTime(slot + 1, true, String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute));
                break;
            case R.id.bt_dingshi_submit:
                setStyle();
                break;
            default:
                break;
        }
    }

    /**
     * Both labels are refreshed together so each one always matches its stored hour and minute.
     */
    private void showTimes() {
        tv_start_time.setText(String.format("开始 %02d:%02d", startHour, startMinute));
        tv_end_time.setText(String.format("结束 %02d:%02d", endHour, endMinute));
    }

    /**
     * The four time bytes are start hour, start minute, end hour and end minute.
     */
    private String timeText(byte[] t) {
        // Fewer than four bytes gives the placeholder instead of a time, which avoids reading past
        // the end of the array.
        if (t == null || t.length < 4) {
            return "--:--";
        }
        // Masking with 0xff reads each byte as unsigned, so a byte of -1 prints as 255 rather than
        // a negative number.
        return String.format("%02d:%02d-%02d:%02d", t[0] & 0xff, t[1] & 0xff, t[2] & 0xff, t[3] & 0xff);
    }
}
