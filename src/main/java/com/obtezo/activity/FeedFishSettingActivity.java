package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoModelSix_4F_FeedFish;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Feeding settings of a Six_4F device: how many times one-key feeding feeds (投喂次数), which
 * outputs it takes over, and whether each of those is on or off while it lasts. The settings are read with
 * QueryFeedFish and saved with SettingFeedFish (the key layout of
 * OrderModel.OrderSettingFeedFishModel: 101 the feeding count; per output a "select" key and a "status"
 * key, 1 meaning yes).
 */
public class FeedFishSettingActivity extends BaseStyleSettingActivity {

    /**
     * Per output, in the order of the reply's bits (slot 1 = bit 7 ... slot 6 = bit 2): the key
     * whose value ends up in the select byte, and the key whose value ends up in the status byte.
     */
    private static final int[] SELECT_KEYS = {1031, 1041, 1051, 1021, 1071, 1061};
    private static final int[] STATUS_KEYS = {103, 104, 105, 102, 107, 106};
    private static final int[] CHECK_IDS = {R.id.cb_feed_1, R.id.cb_feed_2, R.id.cb_feed_3, R.id.cb_feed_4, R.id.cb_feed_5, R.id.cb_feed_6};
    private static final int[] TOGGLE_IDS = {R.id.tb_feed_1, R.id.tb_feed_2, R.id.tb_feed_3, R.id.tb_feed_4, R.id.tb_feed_5, R.id.tb_feed_6};

    private EditText et_feed_time;
    private CheckBox[] checks = new CheckBox[6];
    private ToggleButton[] toggles = new ToggleButton[6];
    private boolean isSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_fish_setting_activity);
        initTitle("喂鱼设置");
        mac = getIntent().getStringExtra("MAC");
        et_feed_time = (EditText) findViewById(R.id.et_feed_time);
        for (int i = 0; i < 6; i++) {
            checks[i] = (CheckBox) findViewById(CHECK_IDS[i]);
            toggles[i] = (ToggleButton) findViewById(TOGGLE_IDS[i]);
        }
        // Output 1 of a "5f" device is the protein skimmer, as on the control screen.
        try {
            if ("5f".equals(Commons.DEVICE.get(Commons.DevicePosition).type)) {
                checks[0].setText("蛋分器");
            }
        } catch (Exception e) {
        }
        Button bt_submit = (Button) findViewById(R.id.bt_feed_submit);
        bt_submit.setOnClickListener(this);
        EventBus.getDefault().register(this);
        showProgressDialog();
        startTimer();
        queryFeedFish();
    }

    private void queryFeedFish() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "QueryFeedFish");
                map.put(1001, mac);
                sendOrder();
            }
        }.start();
    }

    private void settingFeedFish(final int time) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(101, time);
                for (int i = 0; i < 6; i++) {
                    spmap.put(SELECT_KEYS[i], checks[i].isChecked() ? 1 : 0);
                    spmap.put(STATUS_KEYS[i], toggles[i].isChecked() ? 1 : 0);
                }
                map.put(1000, "SettingFeedFish");
                map.put(1001, mac);
                sendOrder();
            }
        }.start();
    }

    public void onEventMainThread(BackInfoModelSix_4F_FeedFish feedFish) {
        stopTimer();
        dismissProgressDialog();
        et_feed_time.setText(String.valueOf(feedFish.getTime() & 0xff));
        boolean[] select = {feedFish.isLight_select1(), feedFish.isLight_select2(), feedFish.isLight_select3(),
                feedFish.isLight_select4(), feedFish.isLight_select5(), feedFish.isLight_select6()};
        boolean[] status = {feedFish.isLight_status1(), feedFish.isLight_status2(), feedFish.isLight_status3(),
                feedFish.isLight_status4(), feedFish.isLight_status5(), feedFish.isLight_status6()};
        for (int i = 0; i < 6; i++) {
            checks[i].setChecked(select[i]);
            toggles[i].setChecked(status[i]);
        }
    }

    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet timeSet) {
        if (!isSetting) {
            return;
        }
        isSetting = false;
        stopTimer();
        dismissProgressDialog();
        ToastUtil.show(this, "设置成功");
        finish();
        AnimationUtil.finishAnimation(this);
    }

    @Override
    protected void onFail() {
        isSetting = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_feed_submit) {
            String text = et_feed_time.getText().toString().trim();
            int time = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
            // The count travels as one byte.
            if (time < 1 || time > 255) {
                ToastUtil.show(this, "请输入1-255次");
                return;
            }
            isSetting = true;
            showProgressDialog();
            startTimer();
            settingFeedFish(time);
        }
    }
}
