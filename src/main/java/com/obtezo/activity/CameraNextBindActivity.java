/*
 * Shows an instruction telling the user to put the device into its receiving state. On the next
 * button it checks that WiFi is on and that a network is joined, then opens
 * CameraBindTankActivity. initView builds the instruction text and initListener wires the button
 * to onClick. Both the title image and the back key leave this screen for MonitorActivity.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.view.GreenTextSpan;

public class CameraNextBindActivity extends BaseActivity {
    private TextView tv_content;
    private WifiAdmin wifiAdmin;
    /**
     * Set only by nextBind, which clears it on every attempt so an earlier SSID is never reused.
     */
    private String wifissid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextbind_activity);
        initTitle("连接水族箱");
        initView();
        initListener();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        tv_content = (TextView) findMyViewById(R.id.tv_content);
        tv_content.setText("请参见产品说明书上所写的方式使设备处于");
        SpannableString span = new SpannableString("接收状态");
        // The span covers indices 0 to 4, exactly the four characters of "接收状态", so only that
        // phrase takes the green style; the period appended afterwards stays plain.
        span.setSpan(new GreenTextSpan("接收状态", this), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(span);
        tv_content.append("。");
    }

    /**
     * 监听初始化
     */
    private void initListener() {
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // The back key does not return to the previous screen; it closes this one and opens
        // MonitorActivity instead.
        finish();
        AnimationUtil.finishAnimation(this);
        startActivity(MonitorActivity.class);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                finish();
                AnimationUtil.finishAnimation(this);
                startActivity(MonitorActivity.class);
                break;
            case R.id.bt_next:
                nextBind();
                break;
        }
    }

    /**
     * 下一步绑定摄像头
     */
    private void nextBind() {
        wifiAdmin = new WifiAdmin(this);
        // If WiFi is off, the user gets a toast and stays on this screen; no SSID is read.
        if (!wifiAdmin.checkWifi()) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            return;
        }
        wifissid = "";
        String w = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(w);
        // An empty SSID and the literal "0x" from updateSsid are both treated as not connected and
        // give the same toast.
        if (TextUtils.isEmpty(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        } else if ("0x".equals(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        }
        Intent intent = new Intent(this, CameraBindTankActivity.class);
        startActivity(intent);
        AnimationUtil.startAnimation(this);
        // This screen is finished after the next one starts, so the back stack does not return
        // here.
        finish();
    }
}
