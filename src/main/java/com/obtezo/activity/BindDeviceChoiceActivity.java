/*
 * Lets the user choose between two ways of binding a device once the phone is confirmed to be on
 * Wi-Fi. The launching intent's "devicetype" extra decides whether the camera tip shows and which
 * screen the first option opens: BindCameraActivity for "camera", BindTankPetActivity for "pet",
 * BindTankActivity otherwise. The second option opens HotSpotConnentActivity and forwards the
 * device type. A ConnectMessageEvent posted through EventBus closes the screen; registration in
 * onCreate pairs with unregistration in onDestroy.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;

import de.greenrobot.event.EventBus;

public class BindDeviceChoiceActivity extends BaseActivity {


    private LinearLayout ll_connect1, ll_connect2;
    private TextView tv_camera_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_choice);
        initTitle("连接设备");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ll_connect1 = (LinearLayout) findMyViewById(R.id.ll_connect1);
        ll_connect2 = (LinearLayout) findMyViewById(R.id.ll_connect2);
        ll_connect1.setOnClickListener(this);
        ll_connect2.setOnClickListener(this);
        tv_camera_tip = (TextView) findMyViewById(R.id.tv_camera_tip);
        // Any exception while reading the extra is printed and the tip keeps its layout default.
        try {
            String devicetype = getIntent().getStringExtra("devicetype");
            if ("camera".equals(devicetype)) {
                tv_camera_tip.setVisibility(View.VISIBLE);
            } else {
                tv_camera_tip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String wifissid = "";
    private WifiAdmin wifiAdmin;

    @Override
    public void onClick(View v) {
        // One Intent serves both options; each branch sets its own target class.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_connect1:
                wifiAdmin = new WifiAdmin(BindDeviceChoiceActivity.this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                // Both options repeat the same Wi-Fi checks; the SSID only gates the step and is
                // not passed on.
                wifissid = "";
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                //判断是否连接wifi
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                // The chosen screen receives no "devicetype" extra.
                String devicetype = getIntent().getStringExtra("devicetype");
                if ("camera".equals(devicetype)) {
                    intent.setClass(this, BindCameraActivity.class);
                } else if ("pet".equals(devicetype)) {
                    intent.setClass(this, BindTankPetActivity.class);
                } else {
                    intent.setClass(this, BindTankActivity.class);
                }

                // Only this exact title is forwarded; any other title is dropped.
                String title = getIntent().getStringExtra("title");
                if ("连接热流器".equals(title)) {
                    intent.putExtra("title", "连接热流器");
                }

                startActivity(intent);
                AnimationUtil.startAnimation(BindDeviceChoiceActivity.this);
                // The first option finishes this screen, while the second leaves it open, so Back
                // from hotspot pairing returns here until a ConnectMessageEvent closes it.
                finish();
                break;
            case R.id.ll_connect2:
                wifiAdmin = new WifiAdmin(BindDeviceChoiceActivity.this);
                if (!wifiAdmin.checkWifi()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                    return;
                }
                wifissid = "";
                wifissid = wifiAdmin.getSSID();
                wifissid = wifiAdmin.updateSsid(wifissid);
                //判断是否连接wifi
                if (TextUtils.isEmpty(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                if ("0x".equals(wifissid)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                intent.setClass(this, HotSpotConnentActivity.class);
                // Device types other than "camera" and "pet" send no extra, so the hotspot screen
                // gets none.
                String devicetype1 = getIntent().getStringExtra("devicetype");
                if ("camera".equals(devicetype1)) {
                    intent.putExtra("devicetype", "camera");
                } else if ("pet".equals(devicetype1)) {
                    intent.putExtra("devicetype", "pet");
                }
                startActivity(intent);
                AnimationUtil.startAnimation(BindDeviceChoiceActivity.this);
                break;
        }
    }

    /**
     * EventBus calls this on the main thread; any ConnectMessageEvent closes the screen.
     */
    public void onEventMainThread(ConnectMessageEvent event) {
        finish();
    }
}
