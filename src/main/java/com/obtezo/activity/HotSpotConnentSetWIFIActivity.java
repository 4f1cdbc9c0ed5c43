/*
 * Guides the user to join a device's hotspot in the system Wi-Fi settings. On returning, it checks
 * the joined SSID and forwards the home Wi-Fi name and password, plus the hotspot SSID, to the
 * matching configuration screen. The devicetype extra picks the instructions shown, the SSID
 * prefix accepted and the target activity. isjump ties the settings button to onResume so the
 * check runs only after the user was sent to settings, and a ConnectMessageEvent closes this
 * screen.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/*
 * 引导用户连接热点 并且返回到当前页面 调取连接热点的页面
 * */
public class HotSpotConnentSetWIFIActivity extends BaseActivity {
    private Activity act;
    ImageView iv_wifiset;
    /**
     * Set by the settings button and cleared only after the next screen is launched, so each
     * return from settings on the wrong network repeats the check.
     */
    private boolean isjump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the event can close this screen even while it
        // sits behind the configuration screen.
        EventBus.getDefault().register(this);
        act = this;
        setContentView(R.layout.activity_hotconnect_setwifi);
        initTitle("选择设备WI-FI");
        iv_wifiset = (ImageView) this.findMyViewById(R.id.iv_wifiset);
        View bt_nextstep = findViewById(R.id.bt_setconnect);
        bt_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isjump = true;

                Intent intent = new Intent();
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });


        TextView tv_two = (TextView) findMyViewById(R.id.tv_two);
        TextView tv_one = (TextView) findMyViewById(R.id.tv_one);

        String devicetype = getIntent().getStringExtra("devicetype");

        if ("camera".equals(devicetype)) {
            tv_one.setText("1.请长按摄像头背后复位孔，复位摄像头，进入热点模式。");
            tv_two.setText("2.点击去设置：设置-WIFI-选择GW_AP_xxxx的网络，连接好后返回爱鱼奇APP。");
            Glide.with(HotSpotConnentSetWIFIActivity.this).load(R.drawable.hotsonnectimg2)
                    .into(iv_wifiset);
        } else {
            Glide.with(HotSpotConnentSetWIFIActivity.this).load(R.drawable.hotsonnectimg)
                    .into(iv_wifiset);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isjump) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // When Wi-Fi is off it shows a toast and stops, leaving isjump set so the next resume
            // checks again.
            if (!wifiManager.isWifiEnabled()) {
                ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                return;
            }

            String wifiname = wifiInfo.getSSID();
            // getSSID wraps names in double quotes, so they are stripped before the empty and
            // prefix checks.
            String wifihotname = wifiname.replaceAll("\"", "");


            if (TextUtils.isEmpty(wifihotname)) {
                ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                return;
            }

            //去连接配网
            Intent intent = new Intent();


            String devicetype = getIntent().getStringExtra("devicetype");
            // A camera needs a hotspot starting with GW_AP_, while pet and every other type need
            // the second prefix, each with its own target screen; a mismatch shows a toast and
            // keeps the user here.
            if ("camera".equals(devicetype)) {
                if (wifihotname.startsWith("GW_AP_")) {
                    intent.setClass(HotSpotConnentSetWIFIActivity.this, HotSpotConnentDeviceCameraActivity.class);
                } else {
                    ToastUtil.show(getApplicationContext(), "请先连接摄像头设备热点");
                    return;
                }
            } else if ("pet".equals(devicetype)) {
                if (wifihotname.startsWith("obtezo-")) {
                    intent.setClass(HotSpotConnentSetWIFIActivity.this, HotSpotConnentPetDeviceActivity.class);
                } else {
                    ToastUtil.show(getApplicationContext(), "请先连接宠物笼设备热点");
                    return;
                }
            } else {

                if (wifihotname.startsWith("obtezo-")) {
                    intent.setClass(HotSpotConnentSetWIFIActivity.this, HotSpotConnentDeviceActivity.class);
                } else {
                    ToastUtil.show(getApplicationContext(), "请先连接设备热点");
                    return;
                }
            }

            String wifiname_data = getIntent().getStringExtra("wifiname");
            String wifipwd_data = getIntent().getStringExtra("wifipwd");
            // Rejects the case where the joined network has the same name as the home Wi-Fi to be
            // configured.
            if (wifihotname.equals(wifiname_data)) {
                ToastUtil.show(getApplicationContext(), "WiFi名称不能和热点名称一致");
                return;
            }

            // A null or empty name or password is passed on as an empty string.
            intent.putExtra("wifiname", TextUtils.isEmpty(wifiname_data) ? "" : wifiname_data);
            intent.putExtra("wifipwd", TextUtils.isEmpty(wifipwd_data) ? "" : wifipwd_data);
            intent.putExtra("wifihotid", wifihotname);
            startActivity(intent);
            AnimationUtil.startAnimation(act);
            isjump = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * HotSpotConnentDeviceCameraActivity posts this event when its bind ends, so the guide closes
     * with it.
     */
    public void onEventMainThread(ConnectMessageEvent event) {
        finish();
    }
}
