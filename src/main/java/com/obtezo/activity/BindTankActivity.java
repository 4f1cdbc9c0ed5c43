/*
 * Binds a Wi-Fi aquarium device to the logged-in user, in two stages: provisioning the device onto
 * the phone's network, then registering it with the server. connection() checks that the current
 * network has a name, is not on 5 GHz and that a password was typed, then runs EsptouchTask on an
 * AsyncTask while wifiTimer enforces a timeout. A successful provisioning result's BSSID becomes
 * device_mac and is posted through HttpManager.bindDevice, and its result code is routed to
 * doPostBindDeviceHandler. If the returned device lacks control or timer counts, deviceIsNullTimer
 * re-fetches it through deviceIsNullHandler. Both success paths record the device in the shared
 * Commons.DEVICE list and SPUtil "position", open a control screen chosen from the device data,
 * and finish.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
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
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.GreenTextSpan;
import com.obtezo.view.MarqueeView;
import com.obtezo.view.WifiDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/*
 * 绑定鱼缸
 * */
public class BindTankActivity extends BaseActivity {
    /**
     * Shared HTTP client; every network call in this activity goes through it and reports back on
     * an HttpListener.
     */
    private HttpManager hm = HttpManager.getInstance();
    private RelativeLayout rl_wifi, rl_text;
    private WifiAdmin wifiAdmin;
    /**
     * wifissid is the name as reported by WifiAdmin; wifiname is the same value cleared to empty
     * for the "0x" case, and is the one shown to the user and compared against scan results.
     */
    private String wifissid = "", bssid = "", wifiname = "";
    private EditText et_wifipsw;
    private IEsptouchTask mEsptouchTask;
    private String device_mac;
    private TextView tv_center, tv_mac;
    private SPUtil sp;
    /**
     * Stays true while a provisioning attempt is still live; wifiTimer.onFinish sets it false, so
     * that onPostExecute only resets the UI and does not post a bind after a timeout.
     */
    private boolean isTimeout = true;
    private CountDownTimer wifiTimer;
    /**
     * Passed as the fourth AsyncTask parameter to EsptouchAsyncTask2.
     */
    private String isSsidHiddenStr = "YES";
    /**
     * Used as the provisioning timeout; 60 gives a CountDownTimer of 60 * 1000 = 60000 ms.
     */
    private int timeOutSeconds = 60;//默认60
    /**
     * Set when the first bind response has a null control or timer count; while true,
     * doPostBindDeviceHandler leaves the outcome to the re-fetch loop.
     */
    private boolean deviceIsNull = false;
    private Device deviceObj;
    /**
     * Counts re-fetches that still returned null counts; deviceIsNullHandler gives up once it
     * reaches 3.
     */
    private int deviceIsNullNum = 0;
    private CountDownTimer deviceIsNullTimer;
    private String macString = "Mac地址：";
    private ImageView iv_bg;
    private MarqueeView marqueeView;
    /**
     * Compared with wifiname to detect the case where the system hides the network name, which
     * triggers the permission dialog instead of a bind.
     */
    private String unknow_ssid = "<unknown ssid>";
    private String unknow_ssid_str = "您可能禁止了水族管家相关定位权限，导致无法获取到WiFi网络名称，请在应用管理-水族管家-手机权限管理中授权。";
    /**
     * Hint lines that the marquee cycles through while binding runs; filled once in initView.
     */
    private List<String> info = new ArrayList<>();
    /**
     * True while the progress panel is shown; back press, the title button and the manual link are
     * refused with FinishTips until setTextGone clears it.
     */
    private boolean isFinish = false;
    private String FinishTips = "绑定中，请稍候操作...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindtank_activity_two);
        // An optional "title" extra overrides the default title text.
        String str = getIntent().getStringExtra("title");
        if (str != null) {
            initTitle(str);
        } else {
            initTitle("连接水族箱");
        }
        initView();
        initListener();
        init();
        // Must run after init(), because connection() writes through sp and updates tv_center,
        // which init() and initView() set up.
        checkNewBindType();
    }

    /**
     * Switches from the Wi-Fi form to the progress panel and locks navigation through isFinish;
     * every failure path undoes this with setTextGone.
     */
    private void setTextVisible() {
        isFinish = true;
        rl_wifi.setVisibility(View.GONE);
        rl_text.setVisibility(View.VISIBLE);
        marqueeView.startWithList(info);
    }

    private void setTextGone() {
        isFinish = false;
        rl_wifi.setVisibility(View.VISIBLE);
        rl_text.setVisibility(View.GONE);
    }

    /**
     * The timer is built once and restarted on later attempts; its 3000 ms tick does nothing, so
     * only onFinish after timeOutSeconds matters.
     */
    public void startTimer() {
        if (wifiTimer == null) {
            wifiTimer = new CountDownTimer(timeOutSeconds * 1000, 3000) {
                @Override// 固定间隔被调用
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // On timeout the UI is restored and isTimeout is cleared before interrupting
                    // the background task, so the onPostExecute that follows only hides the panel.
                    setTextGone();
                    isTimeout = false;
                    ToastUtil.show(BindTankActivity.this, "绑定设备超时 请重试");
                    if (mEsptouchTask != null) {
                        mEsptouchTask.interrupt();
                        L.i("cancelled=" + "超时");
                    }
                    // Cleared so a later timeout has nothing to interrupt; doInBackground assigns
                    // a fresh task for each attempt.
                    mEsptouchTask = null;
                }
            };

        }
        wifiTimer.start();
    }

    public void stopTimer() {
        if (wifiTimer != null) {
            wifiTimer.cancel();
        }
    }

    /**
     * Waits 2000 ms and then re-fetches the just-bound device; the timer object is reused, so each
     * retry simply restarts the same 2-second wait.
     */
    public void startDeviceIsNullTimer() {
        try {
            if (deviceIsNullTimer == null) {
                deviceIsNullTimer = new CountDownTimer(2000, 1000) {
                    @Override// 固定间隔被调用
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        L.i("重新请求");
                        // deviceObj.getDeviceId() is read when the wait ends, so it uses the
                        // device from the latest response; each success replaces deviceObj with
                        // the fresh data.
                        hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
                            private int result;

                            @Override
                            public void success(BaseBean<Device> t) {
                                result = t.result;
                                deviceObj = t.data;
                            }

                            @Override
                            public void finish() {
                                // The handler only sees the value stored by success or error, so
                                // finish has to run after one of them: 100 and other server codes
                                // pass through, and a failed request becomes -101.
                                deviceIsNullHandler.sendEmptyMessage(result);
                            }

                            @Override
                            public void error(Exception e, String msg) {
                                result = -101;
                            }
                        }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                    }
                };

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceIsNullTimer.start();
    }

    /**
     * Handles the outcome of one re-fetch on the main thread: 100 means the server answered, 101
     * is an operation failure, -101 a network error, and any other code is a server error.
     */
    Handler deviceIsNullHandler = new Handler() {
        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case 100:
                    boolean existDevice = false;
                    // Counts are still missing, so it retries or gives up. With deviceIsNullNum
                    // starting at 0 from doPostBindDevice, the third null answer raises it to 3
                    // and ends with a failure toast, so at most three re-fetches are made.
                    if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                        deviceIsNullNum++;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            setTextGone();
                            ToastUtil.show(BindTankActivity.this, "绑定设备失败 请重试");
                        }
                        return;
                    }
                    try {
                        // Looks for a device already in the shared list with the same MAC and
                        // makes it current; a null list or any exception leaves existDevice false.
                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    existDevice = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // A new device is appended and becomes current; for example, with two devices
                    // listed, it lands at index 2 and "position" is stored as 2.
                    if (!existDevice) {
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = Commons.DEVICE.size() - 1;
                        } catch (Exception e) {
                        }
                    }
                    // Global flags read by other screens; IS_CAMERA is also persisted so the
                    // choice of device kind survives a restart.
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    Intent intent = new Intent();
                    try {
                        // Routing reads the entry at DevicePosition, which may be an existing
                        // device found by MAC rather than deviceObj itself.
                        Integer controlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
                        Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
                        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                        // The blacklist flag wins over every type; next come the listed type
                        // codes, and only an unrecognised type falls through to the control and
                        // timer counts.
                        if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                            intent.setClass(BindTankActivity.this, BlackListActivity.class);
                        } else if ("1c".equals(type)) {//1C版本
                            intent.setClass(BindTankActivity.this, MainThree1CControlActivity.class);
                        } else if ("aa".equals(type)) {//AA版本
                            intent.setClass(BindTankActivity.this, MainFiveControlActivity.class);
                        } else if ("bd".equals(type)) {//BD版本
                            intent.setClass(BindTankActivity.this, MainFiveBDControlActivity.class);
                        } else if ("2a".equals(type)) {//2A版本
                            intent.setClass(BindTankActivity.this, MainSix_2A_ControlActivity.class);
                        } else if ("2b".equals(type)) {//2B版本
                            intent.setClass(BindTankActivity.this, MainFour_2B_ControlActivity.class);
                        } else if ("3a".equals(type)) {//3A版本
                            intent.setClass(BindTankActivity.this, MainHot_3A_ControlActivity.class);
                        } else if ("2f".equals(type)) {//2F版本
                            intent.setClass(BindTankActivity.this, MainSeven_2F_ControlActivity.class);
                        } else if ("3f".equals(type)) {//3F版本
                            intent.setClass(BindTankActivity.this, MainFour_3F_ControlActivity.class);
                        } else if ("4f".equals(type) || "5f".equals(type)) {//4F\5F版本
                            intent.setClass(BindTankActivity.this, MainSix_4F_ControlActivity.class);
                        } else {
                            // With no control count, or a count with no case below, the
                            // three-control screen is used.
                            if (controlAmount == null) {
                                intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                            } else {
                                // Set before the switch so case 5 keeps the three-control screen
                                // unless timerAmount is 6.
                                intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                switch (controlAmount) {
                                    case 0:
                                        intent.setClass(BindTankActivity.this, MainZeroControlActivity.class);
                                        break;
                                    case 2:
                                        intent.setClass(BindTankActivity.this, MainTwoControlActivity.class);
                                        break;
                                    case 3:
                                        intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                        break;
                                    case 4:
                                        // A null timerAmount throws during unboxing here, and the
                                        // catch below falls back to the three-control screen.
                                        if (timerAmount == 6) {
                                            intent.setClass(BindTankActivity.this, MainFiveControlActivity.class);
                                        } else {
                                            intent.setClass(BindTankActivity.this, MainFourControlActivity.class);
                                        }
                                        break;

                                    case 5:
                                        if (6 == timerAmount) {
                                            intent.setClass(BindTankActivity.this, MainSixControlActivity.class);
                                        }
                                        break;
                                    case 8:
                                        intent.setClass(BindTankActivity.this, MainEightControlActivity.class);
                                        break;
                                    default:
                                        intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                    }
                    // Marks the opened control screen as reached straight after binding.
                    intent.putExtra("bindDevice", true);
                    ToastUtil.show(BindTankActivity.this, "绑定设备成功");
                    startActivity(intent);
                    AnimationUtil.startAnimation(BindTankActivity.this);
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101://操作失败 请重试
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "操作失败 请重试");
                    break;
                case -101:
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "请检查网络连接");
                    break;
                default:
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "服务器异常");
                    break;
            }
        }
    };
    /**
     * Handles the bindDevice result code on the main thread, with the same device-recording and
     * screen routing as deviceIsNullHandler, plus extra codes: 108 for an entry that does not
     * match the device type, 301 for failed authentication and 302 for an unknown operation.
     */
    Handler doPostBindDeviceHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // success() has already started the re-fetch timer, so this path stops here
                    // and deviceIsNullHandler finishes the bind; the panel stays visible
                    // meanwhile.
                    if (deviceIsNull) {//需要重新请求一次
                        return;
                    } else {
                        boolean existDevice = false;
                        try {
                            if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                                for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                    if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                        sp.putInt("position", i);
                                        Commons.DevicePosition = i;
                                        existDevice = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (!existDevice) {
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
                            Integer controlAmount = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
                            Integer timerAmount = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
                            String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                            if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                                intent.setClass(BindTankActivity.this, BlackListActivity.class);
                            } else if ("1c".equals(type)) {//1C版本
                                intent.setClass(BindTankActivity.this, MainThree1CControlActivity.class);
                            } else if ("aa".equals(type)) {//AA版本
                                intent.setClass(BindTankActivity.this, MainFiveControlActivity.class);
                            } else if ("bd".equals(type)) {//BD版本
                                intent.setClass(BindTankActivity.this, MainFiveBDControlActivity.class);
                            } else if ("2a".equals(type)) {//2A版本
                                intent.setClass(BindTankActivity.this, MainSix_2A_ControlActivity.class);
                            } else if ("2b".equals(type)) {//2B版本
                                intent.setClass(BindTankActivity.this, MainFour_2B_ControlActivity.class);
                            } else if ("3a".equals(type)) {//3A版本
                                intent.setClass(BindTankActivity.this, MainHot_3A_ControlActivity.class);
                            } else if ("2f".equals(type)) {//2F版本
                                intent.setClass(BindTankActivity.this, MainSeven_2F_ControlActivity.class);
                            } else if ("3f".equals(type)) {//3F版本
                                intent.setClass(BindTankActivity.this, MainFour_3F_ControlActivity.class);
                            } else if ("4f".equals(type) || "5f".equals(type)) {//4F\5F版本
                                intent.setClass(BindTankActivity.this, MainSix_4F_ControlActivity.class);
                            } else {
                                if (controlAmount == null) {
                                    intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                } else {
                                    intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                    switch (controlAmount) {
                                        case 0:
                                            intent.setClass(BindTankActivity.this, MainZeroControlActivity.class);
                                            break;
                                        case 2:
                                            intent.setClass(BindTankActivity.this, MainTwoControlActivity.class);
                                            break;
                                        case 3:
                                            intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                            break;
                                        case 4:
                                            if (timerAmount == 6) {
                                                intent.setClass(BindTankActivity.this, MainFiveControlActivity.class);
                                            } else {
                                                intent.setClass(BindTankActivity.this, MainFourControlActivity.class);
                                            }
                                            break;

                                        case 5:
                                            if (6 == timerAmount) {
                                                intent.setClass(BindTankActivity.this, MainSixControlActivity.class);
                                            }
                                            break;
                                        case 8:
                                            intent.setClass(BindTankActivity.this, MainEightControlActivity.class);
                                            break;
                                        default:
                                            intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            intent.setClass(BindTankActivity.this, MainThreeControlActivity.class);
                        }
                        intent.putExtra("bindDevice", true);
                        ToastUtil.show(BindTankActivity.this, "绑定设备成功");
                        startActivity(intent);
                        AnimationUtil.startAnimation(BindTankActivity.this);
                        finish();
                        L.i("===================绑定设备成功=" + device_mac);
                        break;
                    }
                case 101://绑定设备失败 请重试
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "绑定设备失败 请重试");
                    break;
                case -101:
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this.getApplicationContext(), "请检查网络连接");
                    break;
                case 108:
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    break;
                // Authentication failed: shared session data is cleared through Commons.clean()
                // and the app returns to LoadingActivity.
                case 301:
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this.getApplicationContext(), "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(BindTankActivity.this, LoadingActivity.class));
                    finish();
                    break;
                case 302://未知操作
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this.getApplicationContext(), "未知操作");
                    break;
                default://服务器异常
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this.getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };

    /**
     * Prefills the last saved password and builds the prompt "请输入<network name>的密码" with the name
     * in a green span. An empty or "0x" name omits the span, leaving just the surrounding text.
     */
    private void init() {
        wifiAdmin = new WifiAdmin(BindTankActivity.this);
        sp = SPUtil.getInstance(BindTankActivity.this);
        et_wifipsw.setText(sp.getString("WIFIpsw", ""));
        wifissid = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(wifissid);
        wifiname = wifissid;
        if (TextUtils.isEmpty(wifissid)) {
            wifiname = "";
        } else if ("0x".equals(wifissid)) {
            wifiname = "";
        }
        tv_center.setText("请输入");
        if (!TextUtils.isEmpty(wifiname)) {
            SpannableString ss = new SpannableString(wifiname);
            ss.setSpan(new GreenTextSpan(wifiname, BindTankActivity.this), 0, wifiname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_center.append(ss);
        }
        tv_center.append("的密码");
        // A hidden network name makes binding impossible, so the permission explanation is shown
        // at once.
        if (unknow_ssid.equals(wifiname)) {
            unKnowSsidDialog();
        }
    }

    /**
     * Non-cancelable dialog whose only button opens the system application settings; failure to
     * launch the settings screen is silently ignored.
     */
    private void unKnowSsidDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(unknow_ssid_str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    AnimationUtil.startAnimation(BindTankActivity.this);
                } catch (Exception e) {
                }
            }
        });
        builder.show();
    }

    private void initView() {
        rl_wifi = (RelativeLayout) findMyViewById(R.id.rl_wifi);
        rl_text = (RelativeLayout) findMyViewById(R.id.rl_text);
        tv_center = (TextView) findMyViewById(R.id.tv_center);
        tv_mac = (TextView) findMyViewById(R.id.tv_mac);
        et_wifipsw = (EditText) findMyViewById(R.id.et_wifipsw);

        iv_bg = (ImageView) findMyViewById(R.id.iv_bg);
        // Picasso loads the large background image into iv_bg instead of it being set directly.
        Picasso.with(this).load(R.drawable.bindcamera_bg_image).into(iv_bg);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeView);
        // Order here is the order the marquee shows the lines.
        info.add("正在拼命连接中...");
        info.add("请将水族箱放在wifi信号良好的位置");
        info.add("连接成功后过几秒才能看到温度哟");
        info.add("连接不上，请点击下方说明书");
    }

    private void initListener() {
        findViewById(R.id.bt_connetdevice).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        findViewById(R.id.view_explain).setOnClickListener(this);
        findViewById(R.id.tv_thiswifi).setOnClickListener(this);
    }

    private String[] test = new String[]{"6001940ed7cd"};

    private void testBindDevice() {
        for (int i = 0; i < test.length; i++) {
            try {
                hm.bindDevice(new HttpListener<BaseBean<Device>>() {

                    @Override
                    public void success(BaseBean<Device> t) {
                        if (t.result == 100) {
                            ToastUtil.show(getApplicationContext(), "测试绑定成功");
                        } else {
                            ToastUtil.show(getApplicationContext(), "测试绑定失败");
                        }
                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void error(Exception e, String msg) {

                    }
                }, Commons.USER.getUserId(), test[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            // While binding runs, the title button and the manual link only show FinishTips, so
            // the flow cannot be left half-done.
            case R.id.title_img:
                if (isFinish) {
                    ToastUtil.show(BindTankActivity.this, FinishTips);
                    return;
                }
                hideKeyboard();
                finish();
                AnimationUtil.finishAnimation(this);
                break;
            case R.id.rl_bg:
                hideKeyboard();
                break;
            case R.id.bt_connetdevice:
                connection();
                break;
            case R.id.tv_thiswifi:
                // Hands over to the hotspot connection flow and closes this screen.
                startActivity(new Intent(BindTankActivity.this, HotSpotConnentActivity.class));
                AnimationUtil.startAnimation(BindTankActivity.this);
                finish();
                break;
            case R.id.view_explain:
                if (isFinish) {
                    ToastUtil.show(BindTankActivity.this, FinishTips);
                    return;
                }
                it = new Intent();
                it.setClass(BindTankActivity.this, WebViewActivity.class);
                // Opens the product manual page in WebViewActivity, titled by the "webviewtitle"
                // extra.
                it.putExtra("webview", HttpManager.Explain_URL);
                it.putExtra("webviewtitle", "产品说明书");
                startActivity(it);
                AnimationUtil.startAnimation(BindTankActivity.this);
                break;
        }
    }

    /**
     * Back is blocked the same way as the title button while the progress panel is up.
     */
    @Override
    public void onBackPressed() {
        if (isFinish) {
            ToastUtil.show(BindTankActivity.this, FinishTips);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Re-reads the Wi-Fi state on every press because the user may have switched networks since
     * init(); each check below returns early with a toast or dialog, and only a full pass starts
     * provisioning.
     */
    private void connection() {
        wifiAdmin = new WifiAdmin(BindTankActivity.this);
        if (!wifiAdmin.checkWifi()) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            return;
        }
        wifissid = wifiAdmin.getSSID();
        wifissid = wifiAdmin.updateSsid(wifissid);
        wifiname = wifissid;
        // Unlike init(), only "0x" is cleared here; an empty name is caught by the check that
        // follows.
        if ("0x".equals(wifissid)) {
            wifiname = "";
        }
        tv_center.setText("请输入");
        if (!TextUtils.isEmpty(wifiname)) {
            SpannableString ss = new SpannableString(wifiname);
            ss.setSpan(new GreenTextSpan(wifiname, BindTankActivity.this), 0, wifiname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_center.append(ss);
        }
        tv_center.append("的密码");
        // The BSSID is passed to EsptouchTask alongside the SSID.
        bssid = wifiAdmin.getBSSID();
        if (TextUtils.isEmpty(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        } else if ("0x".equals(wifissid)) {
            ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
            return;
        }
        if (unknow_ssid.equals(wifiname)) {
            unKnowSsidDialog();
            return;
        }
        // Any scan entry with the same name on a 5 GHz frequency aborts the bind, even when a 2.4
        // GHz entry with that name also exists.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            if (wifiname.equals(result.SSID)) {
                int frequencyMHz = result.frequency;
                WifiUtil wifi = new WifiUtil(BindTankActivity.this);
                if (wifi.is5GHzWifi(frequencyMHz)) {
                    WifiDialog wifidialog = new WifiDialog(BindTankActivity.this);
                    wifidialog.show("仅支持2.4G Wi-Fi网络，请重新选择", "去更改", et_wifipsw);
                    dismissProgressDialog();
                    return;
                }
            }
        }
        // A password made only of spaces counts as empty, but a valid password is saved and sent
        // exactly as typed, spaces included.
        if (et_wifipsw.getText().toString().replaceAll(" ", "").length() == 0) {
            ToastUtil.show(getApplicationContext(), "请输入WiFi密码");
            return;
        }

        hideKeyboard();
        sp.putString("WIFIpsw", et_wifipsw.getText().toString());
        // The timer starts before the task so a stalled provisioning is still cut off; isTimeout
        // is set after it, and both run on the main thread, so the timer cannot fire in between.
        startTimer();
        isTimeout = true;
        setTextVisible();
        // Parameter order must match doInBackground: SSID, BSSID, password, hidden flag.
        new EsptouchAsyncTask2().execute(wifissid, bssid, et_wifipsw.getText().toString(),
                isSsidHiddenStr);
    }

    //进行HTTP请求绑定设备 返回100继续执行绑定设备
    private void doPostBindDevice() {
        // Posts the user id and device_mac. On result 100 it keeps the returned device, stamping
        // it with the provisioned MAC. If counts are missing it starts the re-fetch loop inside
        // success(), before finish() posts 100, so doPostBindDeviceHandler sees deviceIsNull
        // already set.
        try {
            hm.bindDevice(new HttpListener<BaseBean<Device>>() {
                private int result;

                @Override
                public void success(BaseBean<Device> t) {
                    result = t.result;
                    if (result == 100) {
                        deviceObj = t.data;
                        // Overwrites the MAC on the returned device so the lookup by device_mac in
                        // the handlers matches it.
                        deviceObj.setMacAddress(device_mac);
                        deviceIsNull = false;
                        if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                            L.i("第一次获取空");
                            deviceIsNull = true;
                            deviceIsNullNum = 0;
                            startDeviceIsNullTimer();
                        }
                    }
                }

                @Override
                public void finish() {
                    doPostBindDeviceHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String msg) {
                    // Network failures become -101, which both handlers turn into a "check
                    // network" toast.
                    result = -101;
                }
            }, Commons.USER.getUserId(), device_mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Another screen can pass a password through the "wifiPassword" extra; it is filled in and
     * provisioning starts at once, with all of connection()'s checks still applied.
     */
    public void checkNewBindType() {
        /**wifi密码*/
        String wifiPassword = getIntent().getStringExtra("wifiPassword");
        if (!TextUtils.isEmpty(wifiPassword)) {
            et_wifipsw.setText(wifiPassword);
            connection();
        }
    }

    /**
     * Runs the blocking provisioning off the main thread and reports the single result back on it.
     */
    private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected IEsptouchResult doInBackground(String... params) {
            String apSsid = params[0];
            String apBssid = params[1];
            String apPassword = params[2];
            String isSsidHiddenStr = params[3];
            isSsidHiddenStr.equals("YES");
            L.i(apSsid + apBssid + isSsidHiddenStr);
            // The task is stored in the field so that wifiTimer.onFinish can interrupt it from the
            // main thread.
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, BindTankActivity.this);
            // Blocks until a device answers, the task fails, or it is interrupted by the timeout.
            IEsptouchResult result = mEsptouchTask.executeForResult();
            return result;
        }

        /**
         * Stops the timeout first so it cannot fire after a result. A null result or any other
         * exception lands in the catch and is treated as a failed bind.
         */
        @Override
        protected void onPostExecute(IEsptouchResult result) {
            stopTimer();
            //进行HTTP请求
            if (isTimeout) {
                try {
                    if (!result.isCancelled()) {
                        if (result.isSuc()) {
                            device_mac = "";
                            // The device's BSSID from the provisioning result serves as its MAC
                            // for binding, and is shown to the user before the HTTP request.
                            device_mac = result.getBssid();
                            if (tv_mac != null) {
                                tv_mac.setText(macString + device_mac);
                                tv_mac.setVisibility(View.VISIBLE);
                            }
                            L.i("绑定的Mac地址" + device_mac);
                            doPostBindDevice();
                        } else {
                            setTextGone();
                            ToastUtil.show(BindTankActivity.this, "绑定设备失败 请重试");
                        }
                    } else {
                        setTextGone();
                        ToastUtil.show(BindTankActivity.this, "绑定设备失败 请重试");
                    }
                } catch (Exception e) {
                    setTextGone();
                    ToastUtil.show(BindTankActivity.this, "绑定设备失败 请重试");
                }
            } else {
                // The timeout already showed its toast and interrupted the task, so only the form
                // is restored here.
                setTextGone();
            }
        }
    }
}
