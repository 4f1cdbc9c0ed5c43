package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.obtezo.tcp.BackInfoModelFour_3F;
import com.obtezo.tcp.BackInfoModelFour_3F_XunGet;
import com.obtezo.tcp.BackInfoModelFour_3F_XunSet;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Pet cage settings ("3f"): the sterilization loop of output 3, as the control screen and the
 * camera screen's Four_3F_Fragment read it (PetQueryLoop 3, whose duration they show). The loop
 * runs for the duration, pauses for the interval, and repeats while it is switched on. It is read
 * with PetQueryLoop and saved with PetSetTimeListOn/Off (number, duration under map key 8,
 * interval under key 9); the device acknowledges with a 0x18 frame and the loop is read again.
 */
public class TimeSettingFour_3F extends BaseStyleSettingActivity {
    public static final String BYTEOBJECT = "BYTEOBJECT";
    public static final String MAC = "MAC";
    /** The output whose loop this screen sets: 3, sterilization. */
    private static final int LOOP_NUMBER = 3;

    private BackInfoModelFour_3F backQueryObj;
    private EditText et_duration, et_interval;
    private ToggleButton tb_loop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_four_3f_activity);
        initTitle("宠物设置");
        backQueryObj = (BackInfoModelFour_3F) getIntent().getSerializableExtra(BYTEOBJECT);
        mac = getIntent().getStringExtra(MAC);
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        et_duration = (EditText) findViewById(R.id.et_duration);
        et_interval = (EditText) findViewById(R.id.et_interval);
        tb_loop = (ToggleButton) findViewById(R.id.tb_loop);
        Button bt_submit = (Button) findViewById(R.id.bt_loop_submit);
        bt_submit.setOnClickListener(this);
        // The status frame already holds the sterilization time; the loop query refines it.
        if (backQueryObj != null) {
            et_duration.setText(String.valueOf(backQueryObj.getSterilization()));
        }
        EventBus.getDefault().register(this);
        queryLoop();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void queryLoop() {
        showProgressDialog();
        startTimer();
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, LOOP_NUMBER);
                map.put(1000, "PetQueryLoop");
                map.put(1001, mac);
                sendOrder();
            }
        }.start();
    }

    private void setLoop(final boolean on, final String duration, final String interval) {
        showProgressDialog();
        startTimer();
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, LOOP_NUMBER);
                map.put(1000, on ? "PetSetTimeListOn" : "PetSetTimeListOff");
                map.put(1001, mac);
                map.put(8, duration);
                map.put(9, interval);
                sendOrder();
            }
        }.start();
    }

    /**
     * PetSetTimeListOn sends 0 and PetSetTimeListOff sends 1 as the loop's switch byte, so the
     * device reports a running loop as 0.
     */
    public void onEventMainThread(BackInfoModelFour_3F_XunGet loop) {
        if (loop.getNumber() != LOOP_NUMBER) {
            return;
        }
        stopTimer();
        dismissProgressDialog();
        et_duration.setText(String.valueOf(loop.getDuration()));
        et_interval.setText(String.valueOf(loop.getInterval_time()));
        tb_loop.setChecked(loop.getOnoff() == 0);
    }

    public void onEventMainThread(BackInfoModelFour_3F_XunSet set) {
        stopTimer();
        dismissProgressDialog();
        ToastUtil.show(this, "设置成功");
        queryLoop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                onBackPressed();
                break;
            case R.id.bt_loop_submit:
                String duration = et_duration.getText().toString().trim();
                String interval = et_interval.getText().toString().trim();
                // Both values travel as signed 16-bit numbers.
                if (!isMinutes(duration) || !isMinutes(interval)) {
                    ToastUtil.show(this, "请输入0-32767分钟");
                    return;
                }
                setLoop(tb_loop.isChecked(), duration, interval);
                break;
            default:
                break;
        }
    }

    private boolean isMinutes(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d{1,5}") && Integer.parseInt(text) <= Short.MAX_VALUE;
    }
}
