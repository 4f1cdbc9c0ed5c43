/*
 * Shows the instructions for powering up or resetting a camera, then moves on to
 * BindCameraActivity only if WiFi is enabled and the phone reports a connected network name.
 * initView builds the instruction text in three appends so that only the word Reset carries a
 * GreenTextSpan. nextBind runs the WiFi checks through WifiAdmin before it starts the next screen.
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

public class NextBindCameraActivity extends BaseActivity {
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextbind_camera_activity);
        initTitle("连接摄像头");
        init();
        initView();
        initListener();
    }


    private void init() {

    }

    private void initView() {
        tv_content = (TextView) findMyViewById(R.id.tv_content);
        tv_content.setText("接通电源，听到连接提示音后等待30秒再连接。\n若未听到，触碰背后的");
        SpannableString textSpanned = new SpannableString( "Reset" );
        // The span runs from index 0 to 5, exactly the five characters of Reset, so the styling
        // stays on that word and not on the plain text appended before and after it.
        textSpanned.setSpan(new GreenTextSpan("Reset",this), 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.append(textSpanned);
        tv_content.append("进行复位。");
    }

    private void initListener() {
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_next:
                nextBind();
                break;
        }
    }
    private WifiAdmin wifiAdmin;
    private String wifissid = "";

    private void nextBind() {
        wifiAdmin = new WifiAdmin(this);
        if (!wifiAdmin.checkWifi()) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            return;
        }
        wifissid = "";
        String s = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(s);
        // An empty SSID and the literal value 0x from updateSsid both lead to the same
        // not-connected toast, and the user stays on this screen.
        if(TextUtils.isEmpty(wifissid)){
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
        }else {
            if("0x".equals(wifissid)){
                ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            }else {
                // Finishing after the transition takes this step off the back stack, so going back
                // from BindCameraActivity does not return here.
                startActivity(new Intent(this,BindCameraActivity.class));
                AnimationUtil.startAnimation(this);
                finish();
            }
        }
    }
}
