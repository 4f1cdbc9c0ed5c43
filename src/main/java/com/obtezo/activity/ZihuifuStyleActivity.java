package com.obtezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoModelSix_4F_DingShiSettings;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * Self-restore mode (自恢复) of one Six_4F output: the output keeps no timer and returns to its
 * own state after a manual switch. The row shows whether the output is in this mode now (from the
 * DingShiSettings reply the timer screen passes, styles 0x02 and 0x01); a tap sets the mode
 * (AllDayStyle, number F1..F6, style 0x02), and the timer screen then collapses the output's row.
 */
public class ZihuifuStyleActivity extends BaseStyleSettingActivity {

    public interface TimeSettingSix_ModeListener {
        void setHideXunHuanDetailViews3(String sNumber);
    }

    private static TimeSettingSix_ModeListener timeSettingListener;

    public static void setTimeSettingListener(TimeSettingSix_ModeListener listener) {
        timeSettingListener = listener;
    }

    private static final int STYLE_ZIHUIFU = 0x02;

    private String sNumber = "E1";
    private BackInfoModelSix_4F_DingShiSettings dingShiSettings;
    private ImageView iv_zihuifu_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zihuifu_style_activity);
        initTitle("自恢复模式");
        // Null until the timer screen has had a DingShiSettings reply.
        dingShiSettings = (BackInfoModelSix_4F_DingShiSettings) getIntent().getSerializableExtra("BYTEOBJECT");
        mac = getIntent().getStringExtra("MAC");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("s_number"))) {
            sNumber = getIntent().getStringExtra("s_number");
        }
        iv_zihuifu_select = (ImageView) findViewById(R.id.iv_zihuifu_select);
        findViewById(R.id.rl_all_day_zihuifu).setOnClickListener(this);
        boolean selected = dingShiSettings != null
                && (dingShiSettings.getDingshi_style() == (byte) 0x02 || dingShiSettings.getDingshi_style() == (byte) 0x01);
        iv_zihuifu_select.setImageResource(selected ? R.drawable.select_icon : R.drawable.unselect_icon);
        EventBus.getDefault().register(this);
    }

    private void setStyle() {
        showProgressDialog();
        startTimer();
        setStyle("F" + sNumber.substring(1), STYLE_ZIHUIFU);
    }

    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet timeSet) {
        stopTimer();
        dismissProgressDialog();
        iv_zihuifu_select.setImageResource(R.drawable.select_icon);
        ToastUtil.show(this, "设置成功");
        if (timeSettingListener != null) {
            timeSettingListener.setHideXunHuanDetailViews3(sNumber);
        }
        finish();
        AnimationUtil.finishAnimation(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_all_day_zihuifu) {
            setStyle();
        }
    }
}
