package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoSix_4F_XunHuanTimes;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Cycle mode (循环) of one Six_4F output: the output runs for the "on" time, rests for the "off"
 * time, and repeats. The screen reads the output's cycle times (QueryXunHuanTimeList, number
 * E1..E6), saves new ones (SetXunHuanTimes) and then switches the output to cycle mode
 * (AllDayStyle, number F1..F6, style 0x04). When the device has acknowledged both, the timer
 * screen collapses the output's row.
 */
public class XunhuanStyleActivity extends BaseStyleSettingActivity {

    public interface TimeSettingSix_ModeListener {
        void setHideXunHuanDetailViews1(String sNumber);
    }

    private static TimeSettingSix_ModeListener timeSettingListener;

    public static void setTimeSettingListener(TimeSettingSix_ModeListener listener) {
        timeSettingListener = listener;
    }

    /** 0x04: the style byte of cycle mode, as the DingShiSettings reply reports it. */
    private static final int STYLE_XUNHUAN = 0x04;
    private static final String TIME_PATTERN = "\\d{1,2}:\\d{1,2}:\\d{1,2}";

    private String sNumber = "E1";
    private EditText et_open_time, et_close_time;
    /** 0 nothing pending, 1 the cycle times were sent, 2 the mode was sent. */
    private int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunhuan_style_activity);
        initTitle("循环模式");
        mac = getIntent().getStringExtra("MAC");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("s_number"))) {
            sNumber = getIntent().getStringExtra("s_number");
        }
        et_open_time = (EditText) findViewById(R.id.et_open_time);
        et_close_time = (EditText) findViewById(R.id.et_close_time);
        Button bt_submit = (Button) findViewById(R.id.bt_xunhuan_submit);
        bt_submit.setOnClickListener(this);
        EventBus.getDefault().register(this);
        showProgressDialog();
        startTimer();
        queryXunHuanTimes();
    }

    private void queryXunHuanTimes() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "QueryXunHuanTimeList");
                map.put(1001, mac);
                map.put(0, sNumber);
                sendOrder();
            }
        }.start();
    }

    private void setXunHuanTimes(final String times) {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "SetXunHuanTimes");
                map.put(1001, mac);
                map.put(1002, times);
                map.put(0, sNumber);
                sendOrder();
            }
        }.start();
    }

    /**
     * The output's cycle times; a reply for another output is ignored.
     */
    public void onEventMainThread(BackInfoSix_4F_XunHuanTimes times) {
        if (!sNumber.equalsIgnoreCase(ByteUtil.toHex(times.getNumber()))) {
            return;
        }
        stopTimer();
        dismissProgressDialog();
        et_open_time.setText(String.format("%02d:%02d:%02d", times.getOpen_hour(), times.getOpen_min(), times.getOpen_secend()));
        et_close_time.setText(String.format("%02d:%02d:%02d", times.getClose_hour(), times.getClose_min(), times.getClose_secend()));
    }

    /**
     * The device acknowledges each set command; the cycle times are followed by the mode.
     */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet timeSet) {
        if (step == 1) {
            step = 2;
            // The mode of an output is set under its F number: E1 is set as F1, and so on.
            setStyle("F" + sNumber.substring(1), STYLE_XUNHUAN);
        } else if (step == 2) {
            step = 0;
            stopTimer();
            dismissProgressDialog();
            ToastUtil.show(this, "设置成功");
            if (timeSettingListener != null) {
                timeSettingListener.setHideXunHuanDetailViews1(sNumber);
            }
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    @Override
    protected void onFail() {
        step = 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_xunhuan_submit) {
            String open = et_open_time.getText().toString().trim();
            String close = et_close_time.getText().toString().trim();
            if (!isTime(open) || !isTime(close)) {
                ToastUtil.show(this, "请按 时:分:秒 输入时间");
                return;
            }
            showProgressDialog();
            startTimer();
            step = 1;
            setXunHuanTimes(open + "-" + close);
        }
    }

    /**
     * H:m:s with hours below 24 and minutes and seconds below 60, and not all zero.
     */
    private boolean isTime(String time) {
        if (!time.matches(TIME_PATTERN)) {
            return false;
        }
        String[] parts = time.split(":");
        int h = Integer.parseInt(parts[0]), m = Integer.parseInt(parts[1]), s = Integer.parseInt(parts[2]);
        return h < 24 && m < 60 && s < 60 && (h + m + s) > 0;
    }
}
