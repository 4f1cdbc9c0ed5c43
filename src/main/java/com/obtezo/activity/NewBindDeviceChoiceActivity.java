/*
 * Binds a Wi-Fi device to the user's account, choosing between three connect modes selected from a
 * bottom sheet. Quick connect either hands off to a sound-wave camera screen or runs an Esptouch
 * broadcast guarded by a 60-second timer; AP mode sends the user to the system Wi-Fi settings and,
 * on return, checks the joined hotspot and forwards to a hotspot screen. After a successful
 * Esptouch run, the reported BSSID becomes device_mac, a store-name list is fetched, and the
 * chosen name drives the bind request, whose result reaches doPostBindDeviceHandler. If the bound
 * device lacks control or timer amounts, a 2-second timer re-queries it up to three times through
 * deviceIsNullHandler. Both handlers add or select the device in the shared Commons.DEVICE list
 * and open a control screen picked from the device's type and amounts.
 */
package com.obtezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.esptouch.EsptouchTask;
import com.obtezo.esptouch.IEsptouchResult;
import com.obtezo.esptouch.IEsptouchTask;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.OnSheetMyItemClickListener;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.IosBottomDialog;
import com.obtezo.view.PetPopupChoice;
import com.obtezo.view.SheetItem;
import com.jwkj.soundwave.SoundWaveManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class NewBindDeviceChoiceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Connect-mode codes; connect_type holds one of them, and the sheet listener compares the
     * position it receives against the same values.
     */
    private int TYPE_ONE_BUTTON_CONNECT = 1;
    private int TYPE_QUICK_CONNECT = 2;
    private int TYPE_APP_CONNECT = 3;
    /**
     * Current mode; onClick dispatches on it and the three set...TypeViews methods change it.
     */
    private int connect_type = TYPE_ONE_BUTTON_CONNECT;
    private TextView tv_connect_type;
    private TextView tv_wifi_name;
    private TextView tv_wifi_pwd;
    private WifiUtil wifiUtil;
    private SPUtil sp;
    private TextView tv_click_button;
    private LinearLayout ll_wifi_layout;
    private ProgressBar progress_loading;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Filled from the Esptouch result's BSSID; sent with the bind request and used as the key when
     * searching Commons.DEVICE for an existing entry.
     */
    private String device_mac;
    /**
     * Device from the bind response, replaced by each successful re-query; its device id is what
     * the re-query sends.
     */
    private Device deviceObj;
    /**
     * Set when the bind response lacks a control or timer amount, so doPostBindDeviceHandler stops
     * early and the re-query chain finishes the flow instead.
     */
    private boolean deviceIsNull = false;
    private CountDownTimer deviceIsNullTimer;
    private Subscription receiveSubscribe;
    private Subscription sendSubscribe;
    /**
     * Counts re-query responses that were still incomplete; reset to 0 on each bind, and the flow
     * gives up when it reaches 3.
     */
    private int deviceIsNullNum = 0;
    /**
     * Chosen in connection() from the scan result's capabilities and passed on as the "type"
     * extra; keeps its previous value when no rule matches.
     */
    private byte mAuthMode;
    /**
     * Auth-mode byte codes handed unchanged to WaveCameraActivity; connection() picks one of them.
     */
    private byte AuthModeOpen = 0;
    private byte AuthModeWPA = 3;
    private byte AuthModeWPA1PSKWPA2PSK = 9;
    private byte AuthModeWPA1WPA2 = 8;
    private byte AuthModeWPA2 = 6;
    private byte AuthModeWPA2PSK = 7;
    private byte AuthModeWPAPSK = 4;
    /**
     * Passed as the fourth Esptouch task parameter, where the text "YES" becomes isSsidHidden =
     * true.
     */
    private String isSsidHiddenStr = "YES";
    private CountDownTimer wifiTimer;
    /**
     * Handles each re-query result; msg.what is the result code stored by the listener, -101 after
     * an error, or 0 if neither callback set it, which falls to the default branch.
     */
    Handler deviceIsNullHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case 100:
                    // Still incomplete: schedule another 2-second re-query. Trace: bind sets the
                    // count to 0; incomplete replies raise it to 1 and 2 and retry, and the third
                    // makes it 3, so the form is restored and a failure toast shown.
                    if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                        deviceIsNullNum++;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            resetWifiContentView();
                            ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备失败 请重试");
                        }
                        return;
                    } else {
                        // Looks for an entry with the same MAC so that rebinding a known device
                        // selects it instead of adding a duplicate; any exception during the
                        // search is ignored and counts as not found.
                        boolean b = false;
                        try {
                            if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                                for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                    if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                        sp.putInt("position", i);
                                        Commons.DevicePosition = i;
                                        b = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                        // Not found: append and select the new last index, e.g. with two devices
                        // already listed, the new one goes to index 2.
                        if (!b) {
                            Commons.DEVICE.add(deviceObj);
                            try {
                                sp.putInt("position", Commons.DEVICE.size() - 1);
                                Commons.DevicePosition = Commons.DEVICE.size() - 1;
                            } catch (Exception e) {

                            }
                        }
                        // Shared flags read elsewhere; IS_CAMERA is also stored under the same key
                        // so it survives restarts.
                        Commons.IS_EventBus = true;
                        Commons.HAVE_DEVICE = true;
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                        Intent intent = new Intent();
                        try {
                            // Routing order: blacklisted devices first, then known type strings,
                            // then the control and timer amounts; any exception, such as a bad
                            // index, falls back to MainThreeControlActivity.
                            Integer controlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();//水控制类型
                            Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();//水定时类型
                            String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                            if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, BlackListActivity.class);
                            } else if ("1c".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainThree1CControlActivity.class);
                            } else if ("aa".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveControlActivity.class);
                            } else if ("bd".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveBDControlActivity.class);
                            } else if ("2a".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainSix_2A_ControlActivity.class);
                            } else if ("2b".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFour_2B_ControlActivity.class);
                            } else if ("3a".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainHot_3A_ControlActivity.class);
                            } else if ("2f".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainSeven_2F_ControlActivity.class);
                            } else if ("3f".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFour_3F_ControlActivity.class);
                            } else if ("4f".equals(type) || "5f".equals(type)) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainSix_4F_ControlActivity.class);
                            } else {
                                // With no control amount the default control screen is used.
                                if (controlAmount == null) {
                                    intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                } else {
                                    // Pre-set so that any amount not listed below lands on the
                                    // default screen.
                                    intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                    // Examples: control 4 with timer 6 opens
                                    // MainFiveControlActivity, control 4 with timer 2 opens
                                    // MainFourControlActivity, and control 5 opens
                                    // MainSixControlActivity only with timer 6.
                                    switch (controlAmount) {
                                        case 0:
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainZeroControlActivity.class);
                                            break;
                                        case 2:
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainTwoControlActivity.class);
                                            break;
                                        case 3:
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                            break;
                                        case 5:
                                            // A null timerAmount throws on unboxing here, and the
                                            // catch below then picks the default screen.
                                            if (6 == timerAmount) {
                                                intent.setClass(NewBindDeviceChoiceActivity.this, MainSixControlActivity.class);
                                            } else {
                                                intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                            }
                                            break;
                                        case 4:
                                            if (timerAmount == 6) {// 4个插口定时器，默认显示5个选项
                                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveControlActivity.class);
                                            } else {
                                                intent.setClass(NewBindDeviceChoiceActivity.this, MainFourControlActivity.class);
                                            }
                                            break;
                                        case 8:
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainEightControlActivity.class);
                                            break;
                                        default:
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                        }
                        // Flags the next screen as reached from binding; finish() then removes
                        // this screen from the back stack.
                        intent.putExtra("bindDevice", true);
                        ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备成功");
                        startActivity(intent);
                        AnimationUtil.startAnimation(NewBindDeviceChoiceActivity.this);
                        finish();
                        L.i("===================绑定设备成功=" + device_mac);
                    }
                    break;
                case 101:
                    // Any non-success code restores the form and its button so the user can try
                    // again.
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "操作失败 请重试");
                    break;
                case -101:
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "请检查网络连接");
                    break;
                default:
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "服务器异常");
                    break;
            }
        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so onEventMainThread receives ConnectMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_device_choice);
        initTitle("选择设备");
        initView();
        wifiUtil = new WifiUtil(this);
        sp = SPUtil.getInstance(this);
        connect_type = TYPE_ONE_BUTTON_CONNECT;
        // Shows the currently joined network; connection() later sends this displayed text as
        // "ssidname".
        String ssid = wifiUtil.getConnectWifiName();
        tv_wifi_name.setText(ssid);
    }

    /**
     * Picks the first scanned network whose SSID starts with "obtezo-", shows it with the fixed
     * hotspot password and connects to it. It stops after the first match; with no match the
     * fields stay unchanged.
     */
    private void initOnButtonConnect() {
        // Each result is checked in scan order, and the first SSID with the prefix wins.
        List<ScanResult> wifiScanResult = wifiUtil.getWifiScanResult();
        if (wifiScanResult != null && !wifiScanResult.isEmpty()) {
            for (ScanResult result : wifiScanResult) {
                String SSID = result.SSID;
                if (SSID.startsWith("obtezo-")) {
                    String ssid = SSID;
                    tv_wifi_name.setText(ssid);
                    String wifi_pass = "12345678";
                    tv_wifi_pwd.setText(wifi_pass);
                    // The encryption type is taken from the matched scan result rather than
                    // assumed.
                    wifiUtil.connectWifi(ssid, wifi_pass, wifiUtil.getWifiEncrypt(result));
                    break;
                }
            }
        }

    }

    /**
     * Swaps the form for the progress bar. It returns no status, so onClick's quick and AP
     * branches start connecting even when this stops at the password check.
     */
    private void showWifiConnecttingView() {
        String pwd = tv_wifi_pwd.getText().toString();
        // A password of only spaces counts as empty: "   " becomes "" with length 0, so the toast
        // is shown and the form stays visible.
        if (pwd.replaceAll(" ", "").length() == 0) {
            ToastUtil.show(getApplicationContext(), "请输入WiFi密码");
            return;
        }
        if (!TextUtils.isEmpty(pwd)) {
            ll_wifi_layout.setVisibility(View.GONE);
            progress_loading.setVisibility(View.VISIBLE);
            tv_click_button.setVisibility(View.GONE);
        }
    }

    /**
     * Inverse of showWifiConnecttingView; every failure, timeout and mode-switch path calls it to
     * bring back the form and button.
     */
    private void resetWifiContentView() {
        ll_wifi_layout.setVisibility(View.VISIBLE);
        progress_loading.setVisibility(View.GONE);
        tv_click_button.setVisibility(View.VISIBLE);
    }

    /**
     * Binds views and click listeners; it runs after onCreate sets the default title, so a "title"
     * extra from the launching intent replaces it.
     */
    private void initView() {
        tv_connect_type = (TextView) findMyViewById(R.id.tv_connect_type);
        LinearLayout ll_wifi = (LinearLayout) findMyViewById(R.id.ll_wifi);
        LinearLayout ll_password = (LinearLayout) findMyViewById(R.id.ll_password);
        tv_wifi_pwd = (TextView) findMyViewById(R.id.tv_wifi_pwd);
        tv_wifi_name = (TextView) findMyViewById(R.id.tv_wifi_name);
        progress_loading = (ProgressBar) findMyViewById(R.id.progress_loading);
        ll_wifi_layout = (LinearLayout) findMyViewById(R.id.ll_wifi_layout);
        ll_wifi.setOnClickListener(this);
        TextView tv_other_connect = (TextView) findMyViewById(R.id.tv_other_connect);
        tv_click_button = (TextView) findMyViewById(R.id.tv_click_button);
        tv_click_button.setOnClickListener(this);
        tv_other_connect.setOnClickListener(this);
        // tv_tips is declared further down; the mode setters write their instructions into it.
        tv_tips = (TextView) findMyViewById(R.id.tv_tips);
        try {
            getIntent().getStringExtra("devicetype");
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                initTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on the camera quick-connect path; the flag avoids
        // unregistering a receiver that was never registered, which Android rejects with an
        // exception.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set before opening the system Wi-Fi settings; onResume acts only while it is true and clears
     * it after forwarding. Early returns leave it set, so the next resume checks again.
     */
    private boolean isjump = false;

    /**
     * Any ConnectMessageEvent closes this screen.
     */
    public void onEventMainThread(ConnectMessageEvent event) {
        this.finish();
    }

    /**
     * True while the Esptouch attempt is still within its time window; the timeout sets it false
     * so a late task result only restores the form.
     */
    private boolean isTimeout = true;
    /**
     * Timeout for the Esptouch attempt: 60 * 1000 = 60000 ms for wifiTimer.
     */
    private int timeOutSeconds = 60;

    /**
     * Creates the 2-second timer once and restarts the same instance each time. On finish it
     * re-queries the device by deviceObj's id and the user id, and the listener's finish() posts
     * the code to deviceIsNullHandler.
     */
    public void startDeviceIsNullTimer() {
        if (deviceIsNullTimer == null) {
            deviceIsNullTimer = new CountDownTimer(1000 * 2, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    L.i("重新请求");
                    try {
                        hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
                            // Holds 0 until success or error sets it, so a call that sets neither
                            // posts 0.
                            private int result;

                            @Override
                            public void success(BaseBean<Device> bean) {
                                result = bean.result;
                                deviceObj = bean.data;
                            }

                            @Override
                            public void finish() {
                                // Posted after success or error, so the handler sees the final
                                // code.
                                deviceIsNullHandler.sendEmptyMessage(result);
                            }

                            @Override
                            public void error(Exception e, String error) {
                                result = -101;
                            }
                        }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
        }
        deviceIsNullTimer.start();
    }

    /**
     * Creates the 60-second timer once and restarts it per attempt; the 3-second ticks do nothing.
     */
    public void startTimer() {
        if (wifiTimer == null) {
            wifiTimer = new CountDownTimer(timeOutSeconds * 1000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {// 每隔countDownInterval秒会回调一次onTick()方法
                }

                @Override
                public void onFinish() {
                    // On expiry the form is restored, the task result is marked late, and the
                    // running Esptouch task is interrupted and dropped.
                    resetWifiContentView();
                    isTimeout = false;
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备超时 请重试");
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                        L.i("cancelled=超时");
                    }
                    mEsptouchTask = null;
                }
            };
        }
        wifiTimer.start();
    }

    /**
     * Called when the task returns so a finished attempt does not later fire the timeout toast.
     */
    public void stopTimer() {
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
    }

    /**
     * Sends the bind request with the user id, device_mac and the store name chosen in
     * PetPopupChoice. Only code 100 stores the returned device; the result then goes to
     * doPostBindDeviceHandler.
     */
    private void doPostBindDevice(String choicedType) {
        try {
            hm.bindPetDevice(new HttpListener<BaseBean<Device>>() {
                private int result;

                @Override
                public void success(BaseBean<Device> bean) {
                    this.result = bean.result;
                    if (result == 100) {
                        deviceIsNull = false;
                        deviceObj = bean.data;
                        // Stamps the Esptouch BSSID onto the device so later MAC lookups in
                        // Commons.DEVICE match it.
                        deviceObj.setMacAddress(device_mac);
                        // Missing amounts start the re-query chain and set deviceIsNull so the 100
                        // branch in the handler steps aside.
                        if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                            deviceIsNull = true;
                            deviceIsNullNum = 0;
                            startDeviceIsNullTimer();
                        }
                    }
                }

                @Override
                public void finish() {
                    // Runs after success or error; result is 0 if neither set it, which falls into
                    // the default branch.
                    doPostBindDeviceHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String error) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), device_mac, choicedType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the bind result. Code 100 repeats deviceIsNullHandler's add-or-select and routing,
     * unless the re-query chain has taken over; the other codes restore the form with a message.
     */
    Handler doPostBindDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (deviceIsNull) {
                        // The re-query chain posts to deviceIsNullHandler, which navigates once
                        // the device data is complete.
                        return;
                    }
                    boolean isHad = false;
                    try {
                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    isHad = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Same append rule as the re-query path: a new device becomes the last entry
                    // and the selected position.
                    if (!isHad) {
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = Commons.DEVICE.size() - 1;
                        } catch (Exception e) {
                        }
                    }
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    Intent intent = new Intent();

                    try {
                        Integer controlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();//水控制类型
                        Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();//水定时类型
                        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                        // Same routing table as deviceIsNullHandler; the two copies must change
                        // together or a device opens different screens depending on which path
                        // finished the bind.
                        if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, BlackListActivity.class);
                        } else if ("1c".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainThree1CControlActivity.class);
                        } else if ("aa".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveControlActivity.class);
                        } else if ("bd".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveBDControlActivity.class);
                        } else if ("2a".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainSix_2A_ControlActivity.class);
                        } else if ("2b".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFour_2B_ControlActivity.class);
                        } else if ("3a".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainHot_3A_ControlActivity.class);
                        } else if ("2f".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainSeven_2F_ControlActivity.class);
                        } else if ("3f".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFour_3F_ControlActivity.class);
                        } else if ("4f".equals(type) || "5f".equals(type)) {
                            intent.setClass(NewBindDeviceChoiceActivity.this, MainSix_4F_ControlActivity.class);
                        } else {
                            if (controlAmount == null) {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                            } else {
                                intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                switch (controlAmount) {
                                    case 0:
                                        intent.setClass(NewBindDeviceChoiceActivity.this, MainZeroControlActivity.class);
                                        break;
                                    case 2:
                                        intent.setClass(NewBindDeviceChoiceActivity.this, MainTwoControlActivity.class);
                                        break;
                                    case 3:
                                        intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                        break;
                                    case 5:
                                        if (6 == timerAmount) {
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainSixControlActivity.class);
                                        } else {
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                        }

                                        break;

                                    case 4:
                                        if (timerAmount == 6) {// 4个插口定时器，默认显示5个选项
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFiveControlActivity.class);
                                        } else {
                                            intent.setClass(NewBindDeviceChoiceActivity.this, MainFourControlActivity.class);
                                        }
                                        break;
                                    case 8:
                                        intent.setClass(NewBindDeviceChoiceActivity.this, MainEightControlActivity.class);
                                        break;

                                    default:
                                        intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                                        break;
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure while reading the selected entry opens the default control
                        // screen.
                        intent.setClass(NewBindDeviceChoiceActivity.this, MainThreeControlActivity.class);
                    }
                    intent.putExtra("bindDevice", true);
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备成功");
                    startActivity(intent);
                    AnimationUtil.startAnimation(NewBindDeviceChoiceActivity.this);
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备失败 请重试");
                    break;
                case 108:
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    break;
                case 301:
                    resetWifiContentView();
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // Clears the shared session state before sending the user back to
                    // LoadingActivity.
                    Commons.clean();
                    startActivity(new Intent(NewBindDeviceChoiceActivity.this, LoadingActivity.class));
                    finish();
                    break;
                case 302:
                    resetWifiContentView();
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                case -101:
                    resetWifiContentView();
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    resetWifiContentView();
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on return from the system Wi-Fi settings that onClick or
        // startOpenHotSpotConnect opened.
        if (isjump) {
            WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            if (!wifimanager.isWifiEnabled()) {
                ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
                return;
            }
            // Android reports the SSID in double quotes; stripping them turns "\"obtezo-01\"" into
            // obtezo-01 for the prefix checks.
            String wifi = wifiinfo.getSSID().replaceAll("\"", "");
            if (TextUtils.isEmpty(wifi)) {
                ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                return;

            }
            Intent intent = new Intent();
            // The hotspot prefix depends on the device type: "GW_AP_" for cameras, "obtezo-" for
            // pets and all other devices.
            String type = getIntent().getStringExtra("devicetype");//camera
            // Each device type needs its own hotspot prefix and target screen; a wrong network
            // shows a toast and returns, leaving isjump set.
            if ("camera".equals(type)) {
                if (!wifi.startsWith("GW_AP_")) {
                    ToastUtil.show(getApplicationContext(), "请先连接摄像头设备热点");
                    return;
                } else {
                    intent.setClass(NewBindDeviceChoiceActivity.this, HotSpotConnentDeviceCameraActivity.class);
                }
            } else if ("pet".equals(type)) {
                if (!wifi.startsWith("obtezo-")) {
                    ToastUtil.show(getApplicationContext(), "请先连接宠物笼设备热点");
                    return;
                } else {
                    intent.setClass(NewBindDeviceChoiceActivity.this, HotSpotConnentPetDeviceActivity.class);
                }

            } else {
                if (!wifi.startsWith("obtezo-")) {
                    ToastUtil.show(getApplicationContext(), "请先连接设备热点");
                    return;
                } else {
                    intent.setClass(NewBindDeviceChoiceActivity.this, HotSpotConnentDeviceActivity.class);
                }

            }
            // Router credentials come from this activity's launching intent and are forwarded;
            // nulls become "".
            String wifi_name = getIntent().getStringExtra("wifiname");//wifi名称
            String wifi_pwd = getIntent().getStringExtra("wifipwd");//wifi密码
            // If the joined hotspot has the same name as the router network, the handoff is
            // refused. A null router name never matches here.
            if (wifi.equals(wifi_name)) {
                ToastUtil.show(getApplicationContext(), "WiFi名称不能和热点名称一致");
                return;
            }
            intent.putExtra("wifiname", TextUtils.isEmpty(wifi_name) ? "" : wifi_name);
            intent.putExtra("wifipwd", TextUtils.isEmpty(wifi_pwd) ? "" : wifi_pwd);
            intent.putExtra("wifihotid", wifi);
            startActivity(intent);
            AnimationUtil.startAnimation(NewBindDeviceChoiceActivity.this);
            isjump = false;
        }

    }


    /**
     * The Wi-Fi row opens settings only in AP mode. The main button always shows the progress view
     * first; quick mode then starts Esptouch or sound-wave setup, and AP mode opens settings. In
     * one-button mode the click only swaps in the progress view here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_wifi) {
            if (connect_type == TYPE_APP_CONNECT) {
                isjump = true;
                Intent mIntent = new Intent();
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        } else if (v.getId() == R.id.tv_other_connect) {
            showConnectDeviceTypeDialog();
        } else if (v == tv_click_button) {
            if (connect_type == TYPE_ONE_BUTTON_CONNECT) {
                showWifiConnecttingView();
            } else if (connect_type == TYPE_QUICK_CONNECT) {
                showWifiConnecttingView();
                startOpenQuickConnect();
            } else if (connect_type == TYPE_APP_CONNECT) {
                showWifiConnecttingView();
                startOpenHotSpotConnect();
            }
        }

    }

    /**
     * 类型 选择 显示对话框
     */
    private void showConnectDeviceTypeDialog() {
        // The sheet offers only quick and AP connect; the item values are the mode codes the
        // listener compares.
        IosBottomDialog dialog = new IosBottomDialog(this).builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        List<SheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(new SheetItem("快捷连网", null, TYPE_QUICK_CONNECT));
        sheetItems.add(new SheetItem("AP连网", null, TYPE_APP_CONNECT));
        dialog.setSheetItems(sheetItems, new OnSheetMyItemClickListener() {
            @Override
            public void onClickItem(int position) {
                if (position == TYPE_ONE_BUTTON_CONNECT) {
                    //一触即连
                    setOneButtonConnectTypeViews();
                } else if (position == TYPE_QUICK_CONNECT) {
                    //快捷连网
                    setQuickConnectTypeViews();
                    // Switching mode also restores the form, clearing a progress view left by an
                    // earlier attempt.
                    resetWifiContentView();
                } else if (position == TYPE_APP_CONNECT) {
                    //热点连网
                    setAppConnectTypeViews();
                    resetWifiContentView();
                }
            }
        });
        //弹出
        dialog.show();
    }


    /**
     * 快捷连网
     */
    private void startOpenQuickConnect() {
        // Checks that Wi-Fi is on and joined, then branches: the camera type uses sound-wave setup
        // through connection(), and other types use Esptouch.
        WifiAdmin mWifiAdmin = new WifiAdmin(NewBindDeviceChoiceActivity.this);
        boolean isOpen = mWifiAdmin.checkWifi();
        if (!isOpen) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            return;
        }
        String uSSID = mWifiAdmin.getSSID();
        uSSID = mWifiAdmin.updateSsid(uSSID);
        String mBSSID = mWifiAdmin.getBSSID();
        if (TextUtils.isEmpty(uSSID)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;

        }
        // A "0x" result is treated the same as no network.
        if ("0x".equals(uSSID)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;

        }
        String type = getIntent().getStringExtra("devicetype");//camera
        if ("camera".equals(type)) {
            // Registers for the camera result broadcasts before starting, so a success broadcast
            // can close this screen.
            regFilter();
            SoundWaveManager.init(NewBindDeviceChoiceActivity.this);
            connection();
        } else {
            uSSID = mWifiAdmin.updateSsid(mWifiAdmin.getSSID());
            // The timer starts and isTimeout is reset before the task runs; a previous timeout
            // leaves it false, which would make the new result only restore the form.
            startTimer();
            isTimeout = true;
            new EsptouchAsyncTask2().execute(
                    uSSID,
                    mBSSID,
                    tv_wifi_pwd.getText().toString(),
                    isSsidHiddenStr);
        }
    }

    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failure broadcast is received but changes nothing; a success broadcast closes this
            // screen.
            if (intent.getAction().equals("com.obtezo7.RADAR_SET_WIFI_FAILED")) {

            } else if (intent.getAction().equals("com.obtezo7.RADAR_SET_WIFI_SUCCESS")) {
                finish();
            }
        }


    };
    private boolean isRegFilter;

    /**
     * Listens for both camera result actions; the flag tells onDestroy to unregister.
     */
    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obtezo7.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.obtezo7.RADAR_SET_WIFI_SUCCESS");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    /**
     * 根据当前WiFi的加密方式启动摄像头声波配网
     */
    private void connection() {
        // Picks the auth-mode code for the joined network and opens WaveCameraActivity with the
        // name, password and that code.
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        manager.getConnectionInfo();
        List<ScanResult> scanResults = new ArrayList<ScanResult>();
        manager.startScan();
        // Returns the scan list currently held by WifiManager; the startScan just before only
        // requests a refresh.
        scanResults = manager.getScanResults();
        String connectWiFiSsid = wifiUtil.getConnectWifiName();
        // The connected name may be quoted; when it starts with a quote, the first and last
        // characters are dropped before comparing with scan SSIDs.
        if (connectWiFiSsid.charAt(0) == '"') {
            connectWiFiSsid = connectWiFiSsid.substring(1, connectWiFiSsid.length() - 1);
        }
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult theScResult = scanResults.get(i);
            if (theScResult.SSID.equals(connectWiFiSsid)) {
                // Example: capabilities "[WPA2-PSK-CCMP][ESS]" set only WPA2, giving
                // AuthModeWPA2PSK, while "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" sets both and gives
                // AuthModeWPA1PSKWPA2PSK.
                boolean WPA = theScResult.capabilities.contains("WPA-PSK");
                boolean WPA2 = theScResult.capabilities.contains("WPA2-PSK");
                boolean WPA1 = theScResult.capabilities.contains("WPA-EAP");
                boolean WPA22 = theScResult.capabilities.contains("WPA2-EAP");
                if (theScResult.capabilities.contains("WEP")) {
                    mAuthMode = AuthModeOpen;
                }
                if (WPA && WPA2) {
                    mAuthMode = AuthModeWPA1PSKWPA2PSK;
                } else if (WPA2) {
                    mAuthMode = AuthModeWPA2PSK;
                } else if (WPA) {
                    mAuthMode = AuthModeWPAPSK;
                } else if (WPA1 && WPA22) {
                    mAuthMode = AuthModeWPA1WPA2;
                } else if (WPA22) {
                    mAuthMode = AuthModeWPA2;
                } else if (WPA1) {
                    mAuthMode = AuthModeWPA;
                } else {
                    // No WPA flag: stop scanning, keeping AuthModeOpen if WEP matched, otherwise
                    // the earlier value.
                    break;
                }
            }
        }
        Intent intent = new Intent(NewBindDeviceChoiceActivity.this, WaveCameraActivity.class);
        // Sends the displayed network name from the form, not the stripped name used for matching.
        intent.putExtra("ssidname", tv_wifi_name.getText().toString());
        intent.putExtra("wifiPwd", tv_wifi_pwd.getText().toString());
        intent.putExtra("type", mAuthMode);
        startActivity(intent);
    }

    /**
     * 热点连网
     */
    private void startOpenHotSpotConnect() {
        // Marks the jump before opening settings so onResume runs the hotspot check on return.
        isjump = true;
        Intent mIntent = new Intent();
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    private TextView tv_tips;

    /**
     * 一触即连 view
     */
    private void setOneButtonConnectTypeViews() {
        // Mode setters update the current mode, labels and tips; the one-button and quick-connect
        // tips are the same text.
        connect_type = TYPE_ONE_BUTTON_CONNECT;
        tv_connect_type.setText("一键连网");
        tv_click_button.setText("确定");
        tv_tips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）\n2、先长按插座复位键3秒，松手后红灯绿灯同时闪烁，再点确定按钮。\n3、如多次尝试一键连网都不成功，可切换其他连网方式，每次重新连接时插座需断一次电然后重新复位连接。");
    }

    /**
     * 快捷连网 view
     */
    private void setQuickConnectTypeViews() {
        connect_type = TYPE_QUICK_CONNECT;
        tv_connect_type.setText("快捷连网");
        tv_click_button.setText("确定");
        tv_tips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）\n2、先长按插座复位键3秒，松手后红灯绿灯同时闪烁，再点确定按钮。\n3、如多次尝试一键连网都不成功，可切换其他连网方式，每次重新连接时插座需断一次电然后重新复位连接。");
    }

    /**
     * AP连网 view
     */
    private void setAppConnectTypeViews() {
        connect_type = TYPE_APP_CONNECT;
        tv_connect_type.setText("AP连网");
        tv_click_button.setText("确定");
        tv_tips.setText("1、插座仅支持2.4G的WiFi网络，不支持5G及双频合一的网络（需在路由器设置中分开）\n2、先长按插座复位键13秒左右，松手后红灯绿灯同时熄灭，只有绿灯偶尔闪烁，再点下一步。");

    }




    /***************wifi连接*******************/

    private IEsptouchTask mEsptouchTask;


    /**
     * Runs Esptouch off the main thread and reports the outcome on it. The task is kept in
     * mEsptouchTask so the timeout can interrupt it.
     */
    private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected IEsptouchResult doInBackground(String... params) {
            boolean isSsidHidden;
            String apSsid = params[0];
            String apBssid = params[1];
            String apPassword = params[2];
            // Shadows the field with the passed value; only the exact text "YES" makes
            // isSsidHidden true.
            String isSsidHiddenStr = params[3];
            if (isSsidHiddenStr.equals("YES")) {
                isSsidHidden = true;
            } else {
                isSsidHidden = false;
            }
            L.i(apSsid + apBssid + apPassword + isSsidHiddenStr);
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, NewBindDeviceChoiceActivity.this);
            // Blocks this background thread until Esptouch returns a result or is interrupted.
            return mEsptouchTask.executeForResult();
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // Cancels the timeout first, so a result arriving within the window cannot also
            // trigger the timeout message.
            stopTimer();
            if (isTimeout) {
                try {
                    if (!result.isCancelled()) {
                        if (result.isSuc()) {
                            device_mac = "";
                            // The BSSID reported by the device becomes the MAC used for binding
                            // and lookups.
                            device_mac = result.getBssid();
                            L.i("绑定的Mac地址" + device_mac);
                            /*获取店铺名称列表供选择*/
                            hm.queryStoreName(new HttpListener<BaseBean<List<String>>>() {
                                @Override
                                public void success(final BaseBean<List<String>> baseBean) {
                                    // Posted with runOnUiThread so the popup is built on the main
                                    // thread whichever thread calls success.
                                    NewBindDeviceChoiceActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new PetPopupChoice(NewBindDeviceChoiceActivity.this, new PetPopupChoice.OnChoiceListener() {
                                                @Override
                                                public void onChoice(String text) {
                                                    // The chosen store name becomes the bind request's
                                                    // type argument.
                                                    NewBindDeviceChoiceActivity.this.doPostBindDevice(text);
                                                }
                                            }, baseBean.data).showDialog();
                                        }
                                    });
                                }

                                @Override
                                public void error(Exception e, String error) {
                                    // A failed store-name query restores the form and shows the
                                    // error text it received.
                                    resetWifiContentView();
                                    ToastUtil.show(NewBindDeviceChoiceActivity.this, error);
                                }

                                @Override
                                public void finish() {

                                }
                            }, Commons.USER.getUserId());
                        } else {
                            resetWifiContentView();
                            ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备失败 请重试");
                        }
                    } else {
                        resetWifiContentView();
                        ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备失败 请重试");
                    }
                } catch (Exception e) {
                    // Any exception while reading the result, such as a null result, is reported
                    // as a failed bind.
                    resetWifiContentView();
                    ToastUtil.show(NewBindDeviceChoiceActivity.this, "绑定设备失败 请重试");
                }
            } else {
                // Late result after a timeout: the timer has already shown its toast, so only the
                // form is restored.
                resetWifiContentView();
            }
        }
    }
}
