/*
 * Collects the password for the phone's current Wi-Fi network and passes the network name, the
 * password and an authentication-mode byte to WaveCameraActivity, which pairs a camera by sound
 * wave. onCreate builds the views and listeners, then init reads the SSID through WifiAdmin,
 * restores the last saved password and registers with EventBus, and regFilter listens for a Wi-Fi
 * setup success broadcast that closes the screen. The connect button runs connection, which
 * re-reads the SSID and rejects no Wi-Fi, an unreadable name, 5 GHz networks and blank passwords,
 * then asks for confirmation before launching the next screen and showing a scrolling status text.
 * onDestroy undoes both registrations.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.FinishWaitActivity;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.GreenTextSpan;
import com.obtezo.view.MarqueeView;
import com.obtezo.view.WifiDialog;
import com.jwkj.soundwave.SoundWaveManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary：连接摄像头界面
 */

public class BindCameraActivity extends BaseActivity {

    private HttpManager hm = HttpManager.getInstance();
    private EditText et_wifipsw;
    long waitTime = 2000;
    long touchTime = 0;
    private String wifissid = "";
    private String wifiname = "";
    /**
     * Prefix placed before the camera id that onEventMainThread(Camera) writes into tv_mac.
     */
    private String macString = "摄像头id：";
    private SPUtil sp;
    private TextView tv_center, tv_mac;
    /**
     * Android reports this placeholder as the SSID when the app may not read the network name, so
     * matching it triggers the permission dialog instead of a bind attempt.
     */
    private String unknow_ssid = "<unknown ssid>";
    private String unknow_ssid_str = "您可能禁止了爱鱼奇相关定位权限，导致无法获取到WiFi网络名称，请在应用管理-爱鱼奇-手机权限管理中授权。";
    boolean isRegFilter = false;
    private RelativeLayout rl_wifi, rl_text;
    private ImageView iv_bg;
    private MarqueeView marqueeView;
    /**
     * Codes sent to WaveCameraActivity as the "type" extra; the confirmation handler in connection
     * picks one of them into mAuthMode.
     */
    private byte AuthModeOpen = 0x00;             // Open system.
    private byte AuthModeWPA = 0x03;              // Wi-Fi Protected Access
    private byte AuthModeWPA1PSKWPA2PSK = 0x09;    //WIFI_BASIC_WPAPSK_WPA2PSK
    private byte AuthModeWPA1WPA2 = 0x08;    //WIFI_WPA1WPA2
    private byte AuthModeWPA2 = 0x06;      //WIFI_WPA2
    private byte AuthModeWPA2PSK = 0x07;    //WIFI_WPA2PSK
    private byte AuthModeWPAPSK = 0x04;
    /**
     * A byte field starts at 0, the same value as AuthModeOpen, and it keeps its last value
     * between confirmations, so a network with no matching scan result sends the previous choice
     * or 0 on the first attempt.
     */
    private byte mAuthMode;
    private final String tips = "即将调大手机音量，请将手机靠近摄像头，在听到“等待连接“后再点击确定。";
    private WifiAdmin wifiAdmin;
    /**
     * Five status lines added in initView and cycled by the marquee once setTextVisible runs.
     */
    private List<String> info = new ArrayList<String>();
    /**
     * Set from the capabilities text of each scan result whose SSID matches the connected network.
     */
    boolean isWpaPsk;
    boolean isWpa2Psk;
    boolean isWpaEap;
    boolean isWpa2Eap;
    /**
     * Camera ids used only by testBindCamera.
     */
    private String[] test = new String[]{"3572790"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindtank_activity);
        initTitle("连接摄像头");
        SoundWaveManager.init(this);
        initView();
        initListener();
        init();
        regFilter();
    }

    //测试绑定的方法
    private void testBindCamera() {
        // Sends one bindCamera request per id for the logged-in user; a result code of 100 counts
        // as success, and errors and completion are ignored.
        for (int i = 0; i < test.length; i++) {
            hm.bindCamera(new HttpListener<BaseBean<Camera>>() {
                @Override
                public void success(BaseBean<Camera> responseBodyClass) {
                    if (responseBodyClass.result == 100) {
                        ToastUtil.show(getApplicationContext(), "测试绑定成功");
                    } else {
                        ToastUtil.show(getApplicationContext(), "测试绑定失败");
                    }
                }

                @Override
                public void error(Exception ex, String method) {

                }

                @Override
                public void finish() {

                }
            }, test[i], Commons.USER.getUserId());
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name, so the view
     * can be touched directly.
     */
    public void onEventMainThread(Camera camera) {
        tv_mac.setVisibility(View.VISIBLE);
        tv_mac.setText(macString + camera.cameraId);
    }

    /**
     * Returns the layout from the scrolling status state to the password form.
     */
    public void onEventMainThread(FinishWaitActivity event) {
        setTextGone();
    }

    /**
     * isRegFilter lets onDestroy unregister only a receiver that was actually registered.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo7.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.obtezo7.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failure broadcast leaves the screen open; only the success broadcast closes it.
            if (intent.getAction().equals("com.obtezo7.RADAR_SET_WIFI_FAILED")) {
            } else if (intent.getAction().equals("com.obtezo7.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            }
        }
    };

    /**
     * Must run after initView, since it writes into et_wifipsw and tv_center.
     */
    private void init() {
        wifiAdmin = new WifiAdmin(BindCameraActivity.this);
        sp = SPUtil.getInstance(this);
        // Restores the password that connection saved under "WIFIpsw".
        et_wifipsw.setText(sp.getString("WIFIpsw", ""));

        wifissid = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(wifissid);
        wifiname = wifissid;
        // A null or empty SSID, like "0x", leaves wifiname empty so the prompt shows no network
        // name.
        if (TextUtils.isEmpty(wifiname)) {
            wifiname = "";
        } else {
            if ("0x".equals(wifissid)) {      //wifi未使用时
                wifiname = "";
            }
        }
        // Builds the prompt around the name: for a network called Home the text becomes 请输入Home的密码
        // with Home styled by GreenTextSpan.
        tv_center.setText("请输入");
        if (!TextUtils.isEmpty(wifiname)) {
            SpannableString spanString = new SpannableString(wifiname);
            GreenTextSpan span = new GreenTextSpan(wifiname, this);
            spanString.setSpan(span, 0, wifiname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_center.append(spanString);
        }
        tv_center.append("的密码");

        if (unknow_ssid.equals(wifiname)) {  //兼容定位权限为拒绝状态下，获取不到wifi名称的情况
            unKnowSsidDialog();
        }
        // Registration happens here, after the views exist, and is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * The dialog can't be cancelled; its one button opens the system application settings so the
     * user can grant the location permission, and any exception from starting that screen is
     * swallowed.
     */
    private void unKnowSsidDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BindCameraActivity.this);
        builder.setCancelable(false);
        builder.setMessage(unknow_ssid_str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BindCameraActivity.this.startActivity(intent);
                    AnimationUtil.startAnimation(BindCameraActivity.this);
                } catch (Exception e) {

                }
            }
        });
        builder.show();
    }


    private void initView() {
        tv_center = (TextView) findMyViewById(R.id.tv_center);
        tv_mac = (TextView) findMyViewById(R.id.tv_mac);
        et_wifipsw = (EditText) findMyViewById(R.id.et_wifipsw);
        rl_wifi = (RelativeLayout) findMyViewById(R.id.rl_wifi);
        rl_text = (RelativeLayout) findMyViewById(R.id.rl_text);
        iv_bg = (ImageView) findMyViewById(R.id.iv_bg);
        // Picasso loads the background image into iv_bg without blocking onCreate.
        Picasso.with(this).load(R.drawable.bindcamera_bg_image).into(iv_bg);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        info.add("正在拼命连接中...");
        info.add("请将摄像头放在wifi信号良好的位置");
        info.add("连接时，请开大手机音量");
        info.add("连接过程会持续40秒左右，请耐心等待");
        info.add("连接不上，请点击下方说明书");

    }

    /**
     * This activity is the listener for all four views; onClick dispatches on the view id after
     * calling the BaseActivity handler.
     */
    private void initListener() {
        findViewById(R.id.bt_connetdevice).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.view_explain).setOnClickListener(this);
        findViewById(R.id.tv_thiswifi).setOnClickListener(this);
    }

    /**
     * Switches to the waiting state: the form is hidden and the marquee starts cycling info.
     */
    private void setTextVisible() {
        rl_wifi.setVisibility(View.GONE);
        rl_text.setVisibility(View.VISIBLE);
        marqueeView.startWithList(info);

    }

    private void setTextGone() {
        rl_wifi.setVisibility(View.VISIBLE);
        rl_text.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_bg:
                hideKeyboard();
                break;
            case R.id.bt_connetdevice:   //点击了连接设备
                connection();
                break;
            case R.id.view_explain:    //点击了说明书
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("webview", HttpManager.Explain_URL);
                intent.putExtra("webviewtitle", "产品说明书");
                startActivity(intent);
                AnimationUtil.startAnimation(BindCameraActivity.this);
                break;
            // Hotspot pairing gets "camera" as its device type, and this screen finishes so Back
            // doesn't return to it.
            case R.id.tv_thiswifi:  //切换到热点连接
                Intent intent2 = new Intent(BindCameraActivity.this, HotSpotConnentActivity.class);
                intent2.putExtra("devicetype", "camera");
                startActivity(intent2);
                AnimationUtil.startAnimation(BindCameraActivity.this);
                finish();
                break;
        }
    }


    //选项的判断
    private void connection() {
        // WifiAdmin is created again so Wi-Fi state is checked at click time, as it may have
        // changed since init.
        wifiAdmin = new WifiAdmin(BindCameraActivity.this);
        if (!wifiAdmin.checkWifi()) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            return;
        }
        wifissid = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(wifissid);
        wifiname = wifissid;
        if ("0x".equals(wifissid)) {      //wifi未使用时
            wifiname = "";
        }

        // The prompt is rebuilt in case the phone joined another network since init.
        tv_center.setText("请输入");
        if (!TextUtils.isEmpty(wifiname)) {
            SpannableString spanString = new SpannableString(wifiname);
            GreenTextSpan span = new GreenTextSpan(wifiname, this);
            spanString.setSpan(span, 0, wifiname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_center.append(spanString);
        }
        tv_center.append("的密码");

        //判断是否连接wifi
        if (TextUtils.isEmpty(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        }
        if ("0x".equals(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        }

        if (unknow_ssid.equals(wifiname)) {  //兼容定位权限为拒绝状态下，获取不到wifi名称的情况
            unKnowSsidDialog();
            return;
        }
        // Any scan result with the same name on a 5 GHz frequency blocks the bind, so a dual-band
        // router using one name on both bands is rejected whenever its 5 GHz entry is listed.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        List<ScanResult> wifiList = wm.getScanResults();
        for (ScanResult result : wifiList) {          //判断是否为5G网络
            boolean isSamessid = wifiname.equals(result.SSID);
            if (isSamessid) {
                int frequency = result.frequency; // 以兆赫为单位
                WifiUtil mWifiUtil = new WifiUtil(BindCameraActivity.this);
                boolean is5GHz = mWifiUtil.is5GHzWifi(frequency);
                if (is5GHz) {
                    new WifiDialog(BindCameraActivity.this).show("仅支持2.4G Wi-Fi网络，请重新选择", "去更改", et_wifipsw);
                    dismissProgressDialog();
                    return;
                }
            }
        }
        //判断输入密码是否为空
        if (et_wifipsw.getText().toString().replaceAll(" ", "").length() == 0) {  //密码为空
            ToastUtil.show(getApplicationContext(), "请输入WiFi密码");
            return;
        }
        // Saved before the confirmation dialog, so the password is kept even if the user cancels.
        sp.putString("WIFIpsw", et_wifipsw.getText().toString());
        hideKeyboard();

        //弹出可否确定摄像头含有和wifi密码
        AlertDialog.Builder builder = new AlertDialog.Builder(BindCameraActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(true);
        builder.setMessage(tips);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                wifiManager.getConnectionInfo();
                List<ScanResult> results = new ArrayList<ScanResult>();

                // startScan only requests a new scan, so getScanResults returns the latest list
                // the system already holds.
                wifiManager.startScan();
                results = wifiManager.getScanResults();


                // Strips surrounding quotes, e.g. "\"Home\"" becomes Home, so it matches the
                // unquoted ScanResult.SSID; the stripped name is also what is sent as "ssidname".
                // The earlier empty check keeps charAt(0) in range.
                if (wifissid.charAt(0) == '"') {
                    wifissid = wifissid.substring(1, wifissid.length() - 1);
                }

                // Example: capabilities "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" contain both PSK
                // markers and give 0x09. A later matching result overwrites an earlier one, and a
                // match with none of the four markers ends the loop with mAuthMode as it stands,
                // which is AuthModeOpen for a "[WEP]" network.
                for (int i = 0; i < results.size(); ++i) {   //获取认证方式
                    ScanResult scanResult = results.get(i);

                    if (!scanResult.SSID.equals(wifissid)) {
                        continue;
                    }
                    isWpaPsk = scanResult.capabilities.contains("WPA-PSK");
                    isWpa2Psk = scanResult.capabilities.contains("WPA2-PSK");
                    isWpaEap = scanResult.capabilities.contains("WPA-EAP");
                    isWpa2Eap = scanResult.capabilities.contains("WPA2-EAP");
                    if (scanResult.capabilities.contains("WEP")) {
                        mAuthMode = AuthModeOpen;
                    }
                    if (isWpaPsk && isWpa2Psk) {
                        mAuthMode = AuthModeWPA1PSKWPA2PSK;
                    } else if (isWpa2Psk) {
                        mAuthMode = AuthModeWPA2PSK;
                    } else if (isWpaPsk) {
                        mAuthMode = AuthModeWPAPSK;
                    } else if (isWpaEap && isWpa2Eap) {
                        mAuthMode = AuthModeWPA1WPA2;
                    } else if (isWpa2Eap) {
                        mAuthMode = AuthModeWPA2;
                    } else if (isWpaEap) {
                        mAuthMode = AuthModeWPA;
                    } else {
                        break;
                    }
                }

                // This screen stays open in its waiting state until the success broadcast or a
                // FinishWaitActivity event arrives.
                Intent intent = new Intent(BindCameraActivity.this, WaveCameraActivity.class);
                intent.putExtra("ssidname", wifissid);
                intent.putExtra("wifiPwd", et_wifipsw.getText().toString());
                intent.putExtra("type", mAuthMode);
                startActivity(intent);
                setTextVisible();
            }
        });
        builder.show();      //dialog 显示
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The flag prevents a second unregisterReceiver call, which Android rejects for a receiver
        // that is not registered.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }

    }

    /**
     * When launched with a "wifiPassword" extra it fills the field and starts connection at once;
     * it needs init to have run first, because connection uses sp and the views.
     */
    public void checkNewBindType() {
        String wifiPwdFromNew = getIntent().getStringExtra("wifiPassword");
        if (!TextUtils.isEmpty(wifiPwdFromNew)) {
            et_wifipsw.setText(wifiPwdFromNew);
            connection();
        }
    }
}
