/*
 * Drives a control screen for one device with six switches, talking to it over one TCP socket kept
 * in static fields of MainTabActivity. LoginDevice opens that socket if needed and starts a
 * receive thread and a send thread. Replies come back as EventBus events on the main thread: a
 * BackInfoModelSixXunDuo status updates the switches and water temperature, a Boolean reports
 * whether login succeeded, and error events close the socket and mark the device offline. Each
 * command clears a click flag and starts a countdown; the next status reply cancels it, or its
 * onFinish resets the flags and asks the user to retry. Device deletion goes through HttpManager,
 * and its result code comes back through UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.basebean.EventBean;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelSixXunDuo;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice_EventBus;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * 6路控制页面
 */
public class MainSixControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set from the "device" intent extra and null when that extra is absent; init then falls back
     * to Commons.DEVICE at the stored position.
     */
    private Device deviceBean;
    private ImageView iv_img;// 背景
    private ImageView title_img_right;// 右上角按钮
    private SwipeRefreshLayout sw;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;// 开关
    private ImageView iv_left;// 图标
    private TextView tv_left;// 品牌
    private TextView tv_watertemp, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;// 水温及开关名称
    /**
     * Latest status reply, null until the first one arrives; it is handed to TimeSettingThree and
     * used to preselect the heat temperature wheel.
     */
    private BackInfoModelSixXunDuo backQueryObjSixXunDuo;// 设备状态
    /**
     * Every TCP command carries this mac; it is also matched against loss-of-control events and
     * prefixes the preference key for icon names; it stays "" when init finds no device.
     */
    private String mac = "";// mac
    /**
     * Cleared in onDestroy so that a RefreshTimer finishing after the screen is gone shows no
     * toast.
     */
    private boolean isToast = true;
    /**
     * rl_setting_clickble gates the timer-settings button and rl_center_clickble gates the six
     * switches; both are cleared while a command is pending and set again by resetIVFlag.
     */
    private boolean rl_setting_clickble = true, rl_center_clickble = true;// 是否可点击
    /**
     * Stays false for the first 2 s after init, so a connectivity broadcast arriving right after
     * the receiver is registered does not start the network-switch relogin.
     */
    private boolean isWIFI = false; // 切换网络标记符
    /**
     * Each timer is created lazily once and then reused; start restarts the same instance.
     */
    private CountDownTimer TcpTimer, WifiChangeTimer, RefreshTimer; // 定义一个计时器用来模拟进度变化
    private ProgressBar mypro;
    private SPUtil sp;
    private Dialog waterTempDialog;
    /**
     * False until the first onResume has run, so that onResume does not reconnect again right
     * after onCreate has already called LoginDevice.
     */
    private boolean isFirstAPP = false;// 是否是第一次启动这个界面
    /**
     * Set when a temperature is submitted, so that the next status reply closes the temperature
     * dialog.
     */
    private boolean isWaterDialog = false;// 是否正在设置水温
    /**
     * Index into Commons.DEVICE found by delDevice; UIhandler reads it again when the server
     * answers.
     */
    private int position = 0;// 删除设备的postion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_control_xunduo_activity);
        deviceBean = (Device) getIntent().getSerializableExtra("device");
        // init sets sp and mac and registers for events, and the logging and ReviewBrand below
        // read sp, so init must come first.
        init();
        initView();
        initListener();
        // This lookup is only used for logging and, unlike ReviewBrand, is not wrapped in a try.
        if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() != null) {
            L.i("---3-------------onCreate" + HttpManager.Store_URL
                    + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo());
        }
        ReviewBrand();
        // Starts the 3.5 s refresh timer and the bottom progress bar while the socket login runs
        // in the background.
        LoginDevice();// 登录设备
    }

    /**
     * Marks the device online and cancels both the refresh timer and the command timer, so neither
     * reports "retry" once a status has arrived; then it maps each status byte onto a switch.
     */
    public void onEventMainThread(BackInfoModelSixXunDuo backQueryObjSixXunDuo) {
        MainTabActivity.DeviceOnLine = true;
        stopRefreshTimer();// 停止刷新计时器
        dismissProgressDialog();// 隐藏正在加载框
        dismissProgressDialogCancelble();// 隐藏切换网络框
        mypro.setVisibility(View.GONE);// 隐藏下方进度条
        this.backQueryObjSixXunDuo = backQueryObjSixXunDuo;
        resetIVFlag();// 重置TCP按钮状态
        stopTimer();// 停止进度条
        rl_setting_clickble = true;
        sw.setRefreshing(false);// 停止刷新小球
        Commons.is_ShowSpecial = true;

        byte onoff1 = backQueryObjSixXunDuo.getOnoff1();
        byte onoff2 = backQueryObjSixXunDuo.getOnoff2();
        byte onoff3 = backQueryObjSixXunDuo.getOnoff3();
        byte onoff4 = backQueryObjSixXunDuo.getOnoff4();
        byte onoff5 = backQueryObjSixXunDuo.getOnoff5();
        byte heat_status = backQueryObjSixXunDuo.getHeatStatus();
        // The reported value is divided by 10 before it is shown.
        tv_watertemp.setText("" + (backQueryObjSixXunDuo.getWendu() / 10));
        // The dialog is closed only when a temperature was actually submitted, so a routine status
        // reply does not close a dialog the user is still scrolling.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
        // A byte equal to 1 shows the switch on and any other value shows it off; the sixth switch
        // follows the heat status rather than a sixth onoff byte.
        if (Byte.toString(onoff1).equals("1"))
            iv_1.toggle(true);
        else
            iv_1.toggle(false);
        if (Byte.toString(onoff2).equals("1"))
            iv_2.toggle(true);
        else
            iv_2.toggle(false);
        if (Byte.toString(onoff3).equals("1"))
            iv_3.toggle(true);
        else
            iv_3.toggle(false);
        if (Byte.toString(onoff4).equals("1"))
            iv_4.toggle(true);
        else
            iv_4.toggle(false);
        if (Byte.toString(onoff5).equals("1"))
            iv_5.toggle(true);
        else
            iv_5.toggle(false);
        if (Byte.toString(heat_status).equals("1"))
            iv_6.toggle(true);
        else
            iv_6.toggle(false);
    }

    /**
     * All four error events end in errorDevice, so the behaviour is the same whichever side
     * failed.
     */
    public void onEventMainThread(ErrorSendObj object) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj object) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast object) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast object) {
        errorDevice();
    }

    /**
     * Setting the static socket to null makes the next LoginDevice open a new connection;
     * ErrorSendTimeSetting passes the offline state on to other subscribers.
     */
    private void errorDevice() {
        closeSoket();
        MainTabActivity.DeviceOnLine = false;
        Commons.IS_EventBus = true;
        sw.setRefreshing(false);
        mypro.setVisibility(View.GONE);
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        L.i("===========离线=============");
    }

    /**
     * Login result: true sends a Query, so a status reply should follow and the refresh timer is
     * left to wait for it; false stops that timer and shows the device as offline.
     */
    public void onEventMainThread(Boolean isOnline) {
        stopTimer();
        resetIVFlag();// 重置TCP按钮状态
        isWaterDialog = false;
        mypro.setVisibility(View.GONE);
        dismissProgressDialog();// 隐藏正在加载框
        if (isOnline) {
            checkDevice();
            MainTabActivity.DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            dismissProgressDialogCancelble();// 隐藏切换网络框
            OffLineDevice();
        }
    }

    /**
     * Restores the controls and posts ErrorSendTimeSetting without touching the socket, unlike
     * errorDevice.
     */
    private void OffLineDevice() {
        MainTabActivity.DeviceOnLine = false;
        rl_setting_clickble = true;
        sw.setRefreshing(false);// 停止刷新小球
        mypro.setVisibility(View.GONE);// 隐藏下方进度条
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    /***********************************************
     * Tcp通讯 定时等数据发送
     *******************************************/
    /* 单通道开关 */
    private void OnDevice(final int timer_number) {
        // Runs on a worker thread that puts the channel number into spmap key 1, and "1" and the
        // mac into the shared map, then starts a second thread running TcpSendThread on the shared
        // socket.
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(send).start();
            }
        }.start();
    }

    private void OFFDevice(final int timer_number) {
        // Same as OnDevice but writes "0" for the channel, which turns it off.
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(send).start();
            }
        }.start();
    }

    /* 设置热水温度 */
    private void setHotWater(final String hot_water_temp) {
        // Sends "HotWaterTemp" with the chosen value under key 6; it uses the TcpSendThread
        // constructor without spmap.
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(send).start();
            }
        }.start();
    }

    /****************************************************
     * 进度条 定时器
     ******************************************************/
    private void startTimer() {
        // Disables the settings button, then gives a reply 4 s to arrive; ticks are ignored, and
        // only onFinish does any work if no status reply cancels the timer first.
        rl_setting_clickble = false;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    // On timeout this re-enables both click flags, clears the temperature-dialog
                    // flag, hides the progress UI and asks the user to retry.
                    resetIVFlag();// 重置TCP按钮状态
                    isWaterDialog = false;
                    mypro.setVisibility(View.GONE);
                    dismissProgressDialog();// 隐藏正在加载框
                    ToastUtil.showSpecial(MainSixControlActivity.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    // =======================================初始化=================================================
    private void resetIVFlag() {
        // Called on a status reply, a login result or a command timeout, so switches become usable
        // again after each of them.
        rl_center_clickble = true;
        rl_setting_clickble = true;
    }

    /**
     * Shared HttpManager instance used for the delete-device request.
     */
    private HttpManager hm = HttpManager.getInstance();

    private void initView() {
        sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
        iv_img = (ImageView) findMyViewById(R.id.iv_img);
        // Loads the background image through Picasso rather than setting it directly.
        Picasso.with(this).load(R.drawable.six_control_xunduo_bg).into(iv_img);
        mypro = (ProgressBar) findViewById(R.id.mypro);
        iv_1 = (SelectorImageView) findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView) findViewById(R.id.iv_6);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_watertemp = (TextView) findViewById(R.id.tv_watertemp);
        title_img_right = (ImageView) findViewById(R.id.title_img_right);
        tv_1 = (TextView) findMyViewById(R.id.tv_1);
        tv_2 = (TextView) findMyViewById(R.id.tv_2);
        tv_3 = (TextView) findMyViewById(R.id.tv_3);
        tv_4 = (TextView) findMyViewById(R.id.tv_4);
        tv_5 = (TextView) findMyViewById(R.id.tv_5);
        tv_6 = (TextView) findMyViewById(R.id.tv_6);
    }

    /* 添加点击监听 */
    private void initListener() {
        // The activity itself is the click listener; every view listed here is dispatched in
        // onClick below.
        sw.setOnRefreshListener(this);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
    }

    // 品牌Logo
    private void ReviewBrand() {
        // Any exception, such as an empty Commons.DEVICE making get throw, is swallowed, which
        // leaves the default logo and brand name in place.
        try {
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() != null) {
                String brandLogo = HttpManager.Store_URL
                        + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo();
                // The default logo is shown while the image loads and again if loading fails.
                Picasso.with(this).load(brandLogo).error(R.drawable.obtezo_logo_default)// 请求失败时候显示的图片
                        .placeholder(getDrawable(R.drawable.obtezo_logo_default))// 请求图片期间显示的图片
                        .into(iv_left);
                String brandName = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                // An empty brand name keeps the label text from the layout.
                if (!TextUtils.isEmpty(brandName))
                    tv_left.setText(brandName);
                L.i("厂家Logo="
                        + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo());
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // On the first resume isFirstAPP is false, so nothing is sent. On later resumes the screen
        // sends a Query if the device is online and logs in again otherwise.
        super.onResume();
        try {
            Commons.IS_EventBus = true;
            if (isFirstAPP) {
                if (MainTabActivity.DeviceOnLine) {
                    checkDevice();
                } else {
                    LoginDevice();// 登录Tcp
                }
            }
            isFirstAPP = true;
        } catch (Exception e) {
        }
        // Reloaded on every resume, so names edited on another screen appear when the user comes
        // back.
        getLocalIconName();
    }

    /** 获取本地的图标名字 */
    public void getLocalIconName() {
        // Names are stored as a JSON array of strings under mac + "ICONNAME"; index i sets the
        // label for switch i+1.
        String str = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                List<String> list = gson.fromJson(str, new TypeToken<List<String>>() {
                }.getType());
                // Only a list of exactly six entries is applied; an empty entry keeps the current
                // label, and malformed JSON is caught and ignored.
                if (list != null && list.size() == 6) {// json解析的数据正确，则加载，否则加载默认的图标和名字
                    if (!TextUtils.isEmpty(list.get(0)))
                        tv_1.setText(list.get(0));
                    if (!TextUtils.isEmpty(list.get(1)))
                        tv_2.setText(list.get(1));
                    if (!TextUtils.isEmpty(list.get(2)))
                        tv_3.setText(list.get(2));
                    if (!TextUtils.isEmpty(list.get(3)))
                        tv_4.setText(list.get(3));
                    if (!TextUtils.isEmpty(list.get(4)))
                        tv_5.setText(list.get(4));
                    if (!TextUtils.isEmpty(list.get(5)))
                        tv_6.setText(list.get(5));
                }
            } catch (Exception e) {
            }
        }
    }

    // ========================================其他event消息==========================================分割线
    /** 删除设备 */
    public void onEventMainThread(DeleteDevice delete) {
        // Raised by the device popup; it asks for confirmation before deleting anything.
        delDevice();
    }

    private void delDevice() {
        // Finds the index of this mac; if no device matches, position keeps its earlier value,
        // which starts at 0.
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("确认删除设备？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();// 显示正在加载框
                try {
                    // result starts at 0; success stores the server code and error stores -101.
                    // finish sends that code as the message's what to UIhandler, which handles it
                    // on the main thread.
                    hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                        private int result;

                        @Override
                        public void success(BaseBean<Device> data) {
                            result = data.result;
                        }

                        @Override
                        public void finish() {
                            UIhandler.sendEmptyMessage(result);
                        }

                        @Override
                        public void error(Exception e, String message) {
                            result = -101;
                        }
                    }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /** 修改设备名称 */// 修改设备名称返回的消息
    public void onEventMainThread(EventBean event) {
        if (event != null) {
            // Only rename events change the title; other EventBean names are ignored.
            if (EventBean.CHANGE_DEVICE_NAME.equals(event.name)) {
                setTitle(event.value);
            }
        }
    }

    // ==================================初始化================================分割线
    private void init() {
        // Registration here is paired with the unregister call in onDestroy.
        sp = SPUtil.getInstance(this);
        // 注册eventBus
        EventBus.getDefault().register(this);
        isToast = true;
        isFirstAPP = false;
        try {
            // With an intent device, mac and title come from it. Otherwise the title comes from
            // Commons.DevicePosition but the mac from the stored "position", and DevicePosition is
            // then synced to that stored value.
            if (deviceBean != null) {
                mac = deviceBean.getMacAddress();
                setAcTitle(deviceBean.getShowName(), mac);
            } else {
                initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
                mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
                Commons.DevicePosition = sp.getInt("position", 0);
            }
        } catch (Exception e) {
            // If either lookup throws, the screen falls back to the first device and resets the
            // stored position to 0; if the list is empty this throws too, and mac stays "".
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {
            }
        }
        // ==========监听wifi切换的广播===========
        IntentFilter mFilter = new IntentFilter();
        // Connectivity changes drive the relogin in mReceiver.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        // Enables network-switch handling only after 2 s.
        new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                isWIFI = true;
            }
        }.start();
    }

    /*********************************************
     * 广播 WIFI状态改变 定时器
     ***********************************************/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // When a network is available and isWIFI is set, it starts the switch timer; losing the
        // network only logs.
        private ConnectivityManager connectivityManager;
        private NetworkInfo info;

        @Override
        public void onReceive(Context context, Intent intent) {
            // 如果相等的话就说明网络状态发生了变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    Log.d("mark", "当前网络名称：" + info.getTypeName());
                    if (isWIFI) {
                        StartWifiChangeTimer();
                    }
                } else {
                    Log.d("mark", "没有可用网络");
                }
            }
        }

    };

    private void StartWifiChangeTimer() {
        // Shows a cancelable dialog, then after 2.5 s logs in again over the new network; the 2000
        // ms tick interval does nothing.
        showProgressDialogCancelble();// 显示切换网络框
        if (WifiChangeTimer == null) {
            WifiChangeTimer = new CountDownTimer(2500, 2000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LoginDevice();// 登陆TCP
                }
            };
        }
        WifiChangeTimer.start();
    }

    private void StopWifiChangeTimer() {
        if (WifiChangeTimer != null)
            WifiChangeTimer.cancel();
    }

    /*******************************************
     * 刷新 定时器
     ********************************************/
    @Override
    public void onRefresh() {
        // Pull-to-refresh always logs in again, even when the device is marked online.
        RefreshDevice();// 刷新用电器状态
    }

    private void RefreshDevice() {// 点击刷新设备
        // Disables the settings button until a reply arrives or RefreshTimer finishes.
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();// 登录设备
    }

    // ============LoginDevice() 登录设备===========
    private void LoginDevice() {// 登录TCP
        // 启动刷新小球计时器
        startRefreshTimer();
        // 显示下方加载进度条
        mypro.setVisibility(View.VISIBLE);
        new Thread() {
            public void run() {
                super.run();
                try {
                    // A socket is created only when the static field is null, that is on first use
                    // or after closeSoket; otherwise the existing one is reused.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    // Each call starts a new receive thread and a new send thread on the same
                    // socket.
                    TcpReceiveThread receive = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receive).start();
                    TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(send).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private void checkDevice() {// 检查设备状态
        // Sends a Query for this mac over the existing socket; the answer arrives as a
        // BackInfoModelSixXunDuo event.
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(send).start();

            }
        }.start();
    }

    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // Gives a login or refresh 3.5 s. If neither a status reply nor an offline result
            // cancels it, onFinish hides the progress UI, re-enables settings and, while isToast
            // is true, asks the user to retry.
            RefreshTimer = new CountDownTimer(3500, 2000) {
                @Override
                public void onTick(long arg0) {

                }

                @Override
                public void onFinish() {
                    mypro.setVisibility(View.GONE);// 隐藏下方进度条
                    rl_setting_clickble = true;
                    sw.setRefreshing(false);// 停止刷新小球
                    dismissProgressDialogCancelble();// 停止显示切换网络框
                    try {
                        Commons.IS_EventBus = true;
                        if (isToast) {
                            ToastUtil.showSpecial(MainSixControlActivity.this, "请重试");
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }
        RefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (RefreshTimer != null)
            RefreshTimer.cancel();
    }

    // ===========onDestroy=============
    private void unregisterBroadCast() {
        // Paired with the registerReceiver call in init.
        unregisterReceiver(mReceiver);
    }

    public void closeSoket() { // 关闭Socket
        // Errors while closing are ignored, and the field is always nulled, so the next
        // LoginDevice opens a fresh socket.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        MainTabActivity.socket = null;
    }

    private void stopAllTimer() {
        // Called from onDestroy so that no pending timer touches views after the screen is
        // destroyed.
        StopWifiChangeTimer();// 停止切换网络框定时器
        stopRefreshTimer();// 停止刷新定时器
    }

    public void onEventMainThread(JpushDeleteDeviceMac stopMac) {// 取消控制权
        // Only a notice for this screen's mac closes it.
        if (mac.equals(stopMac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    private void showOffWaterDialog(final int num) {
        // The flag is restored first, so dismissing or cancelling the dialog leaves the switches
        // usable; only confirming disables them, starts the 4 s timer and sends the off command.
        rl_center_clickble = true;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("确认关闭水泵");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rl_center_clickble = false;
                dialog.dismiss();
                startTimer();// 开始进度条计时器
                mypro.setVisibility(View.VISIBLE);
                OFFDevice(num);// 点击关闭按键
            }
        });
        builder.show();
    }

    private void showHeatWenduDialog() {
        rl_center_clickble = true;
        // Builds 46 options, "5" through "50", where index i holds i + 5.
        final String temps[] = new String[46];
        for (int i = 0; i < temps.length; i++) {
            temps[i] = "" + (i + 5);
        }
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));
        waterTempDialog.show();
        if (backQueryObjSixXunDuo != null) {
            String string = "" + (backQueryObjSixXunDuo.getHeatWendu() / 10);
            int index = 0;
            // Looks up the current heat setting, reported value / 10, as text; for example "35" is
            // found at index 30.
            for (int i = 0; i < temps.length; i++) {
                if (string.equals(temps[i])) {
                    index = i;
                    break;
                }
            }
            // Index 0 means either a match with "5" or no match at all, so the text is checked
            // again; with no match, or with no status yet, the wheel starts at item 15, which is
            // "20".
            if (index == 0) {
                if ("5".equals(string)) {
                    wv_water.setCurrentItem(index);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(index);
            }
        } else {
            wv_water.setCurrentItem(15);
        }
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog stays open; the next status reply closes it because isWaterDialog is
                // set, and the value sent is the option at the wheel's current index.
                isWaterDialog = true;
                showProgressDialog();// 显示正在加载框
                startTimer();// 开始进度条计时器
                setHotWater(temps[(wv_water.getCurrentItem())]);// 点击确定键
            }
        });
    }

    // ======================onClick====================分割线
    @Override
    public void onClick(View v) {
        // One intent is created up front and used by whichever branch starts an activity.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
        case R.id.tv_right:// 右上角定时设置
        case R.id.iv_right:
            // Opens settings only when no refresh is pending and the device is marked online; it
            // passes along the latest status, which may still be null.
            if (rl_setting_clickble) {// 切换到定时器设置界面
                if (!MainTabActivity.DeviceOnLine) {
                    ToastUtil.show(this, "设备已离线");
                } else {
                    intent.putExtra("mac", mac);
                    intent.putExtra("backQueryObjXunDuo", backQueryObjSixXunDuo);
                    intent.setClass(this, TimeSettingThree.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(this);
                }
            }
            break;
        case R.id.iv_1:// 点动开关
            // Switches 1 to 4 behave the same way. If the device is offline, a tap only logs in
            // again and sends no command. If it is online, the command is the opposite of the
            // current checked state; the shown state changes only when the status reply arrives.
            if (rl_center_clickble) {
                mypro.setVisibility(View.VISIBLE);
                rl_center_clickble = false;
                startTimer();
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();// 登录TCP
                } else {
                    if (!iv_1.isChecked()) {
                        OnDevice(1);// 点击开键
                    } else {
                        OFFDevice(1);// 点击关键
                    }
                }
            }
            break;
        case R.id.iv_2:// 点动开关
            if (rl_center_clickble) {
                mypro.setVisibility(View.VISIBLE);
                rl_center_clickble = false;
                startTimer();
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();
                } else {
                    if (!iv_2.isChecked()) {
                        OnDevice(2);// 点击开键
                    } else {
                        OFFDevice(2);// 点击关键
                    }
                }
            }
            break;
        case R.id.iv_3:// 点动开关
            if (rl_center_clickble) {
                mypro.setVisibility(View.VISIBLE);
                rl_center_clickble = false;
                startTimer();
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();
                } else {
                    if (!iv_3.isChecked()) {
                        OnDevice(3);// 点击开键
                    } else {
                        OFFDevice(3);// 点击关键
                    }
                }
            }
            break;
        case R.id.iv_4:// 点动开关
            if (rl_center_clickble) {
                mypro.setVisibility(View.VISIBLE);
                rl_center_clickble = false;
                startTimer();
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();
                } else {
                    if (!iv_4.isChecked()) {
                        OnDevice(4);// 点击开键
                    } else {
                        OFFDevice(4);// 点击关键
                    }
                }
            }
            break;
        case R.id.iv_5:
            // Switch 5 turns on directly, but turning it off goes through a confirmation dialog,
            // and only that dialog starts the progress bar and the timer.
            if (rl_center_clickble) {
                rl_center_clickble = false;// 点动开关
                if (!MainTabActivity.DeviceOnLine) {
                    startTimer();
                    LoginDevice();
                } else {
                    if (!iv_5.isChecked()) {
                        mypro.setVisibility(View.VISIBLE);
                        startTimer();
                        OnDevice(5);// 点击开键
                    } else {
                        showOffWaterDialog(5);
                    }
                }
            }
            break;
        case R.id.iv_6:
            // When online, switch 6 opens the temperature dialog instead of toggling; the dialog
            // itself re-enables the switches.
            if (rl_center_clickble) {
                rl_center_clickble = false;// 点动开关
                if (!MainTabActivity.DeviceOnLine) {
                    startTimer();
                    LoginDevice();
                } else {
                    showHeatWenduDialog();
                }
            }
            break;
        case R.id.iv_left:
        case R.id.tv_left:// 左上角品牌
            String webUrlS;
            String titleWebViewS;
            // If the lookup throws, both the URL and the title fall back to defaults; a URL that
            // is null or contains no "http" also falls back to Vender_URL.
            try {
                webUrlS = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                titleWebViewS = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
            } catch (Exception e) {
                webUrlS = HttpManager.Vender_URL;
                titleWebViewS = "鱼影科技";
            }
            intent.putExtra("webUrl", webUrlS != null && webUrlS.contains("http") ? webUrlS : HttpManager.Vender_URL);
            intent.putExtra("webviewtitle", titleWebViewS);
            intent.setClass(this, WebViewBrandActivity.class);
            this.startActivity(intent);
            AnimationUtil.startAnimation(this);
            break;
        case R.id.title_img_right:
            // The popup gets true only when isMaster is "1", and false for any other value.
            if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                PopWindowDevice_EventBus deviceWindow = new PopWindowDevice_EventBus(this, true);
                deviceWindow.showPopupWindow(title_img_right);
            } else {
                PopWindowDevice_EventBus deviceWindow = new PopWindowDevice_EventBus(this, false);
                deviceWindow.showPopupWindow(title_img_right);
            }
        }
    }

    // ===============PopWindow回调=================
    public void onEventMainThread(ShareDevice shareDevice) {
        Intent intent = new Intent(this, ShareActivity.class);
        // The device is taken from the stored position, not from mac.
        intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    public void onEventMainThread(RenameDevice renameDevice) {
        Intent intent = new Intent(this, ChangeDeviceName_0F_Activity.class);
        intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
        intent.putExtra("position", sp.getInt("position", 0));
        this.startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    @Override
    protected void onDestroy() {
        // isToast is cleared first so that a timer finishing during teardown shows nothing;
        // closing the shared socket means the next screen's LoginDevice connects afresh.
        isToast = false;
        stopAllTimer();// 清空定时器
        unregisterBroadCast();
        EventBus.getDefault().unregister(this);
        closeSoket();
        super.onDestroy();
    }

    /** 线程间通讯 */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the result code from the delete request on the main thread; the loading
            // dialog is always dismissed first.
            dismissProgressDialog();
            switch (msg.what) {
            case 207:// 删除设备成功
            case 100:// 删除成功
                // Removes the camera entry with the same device id, if there is one, before
                // removing the device itself at position.
                for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                    if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                        Commons.DeviceCamera.remove(i);
                        break;
                    }
                }
                Commons.DEVICE.remove(position);
                // With no devices left, UnBindDevice is posted. Otherwise, a deletion at or before
                // the current index moves DevicePosition down by one: deleting index 1 while the
                // current index is 3 gives 2, and an index of 0 stays 0.
                if (Commons.DEVICE.size() == 0) {
                    // 用户已经删除所有的设备
                    EventBus.getDefault().post(new UnBindDevice());
                } else {
                    if (position <= Commons.DevicePosition) {
                        if (Commons.DevicePosition == 0) {
                            sp.putInt("position", Commons.DevicePosition);
                        } else {
                            Commons.DevicePosition = Commons.DevicePosition - 1;
                            sp.putInt("position", Commons.DevicePosition);
                        }
                    }
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                }
                ToastUtil.show(MainSixControlActivity.this, "删除成功");
                finish();
                AnimationUtil.finishAnimation(MainSixControlActivity.this);
                break;
            case -101:// 网络异常
                ToastUtil.show(MainSixControlActivity.this, "请检查网络连接");
                break;
            case 101:// 删除设备失败
                ToastUtil.show(MainSixControlActivity.this, "删除失败");
                break;
            case 301:// 请求验证失败
                // Clears the shared Commons state and opens LoadingActivity, so the user must log
                // in again.
                ToastUtil.show(MainSixControlActivity.this, "请求验证失败 请重新登陆");
                Commons.clean();
                startActivity(new Intent(MainSixControlActivity.this, LoadingActivity.class));
                break;
            case 302:// 未知操作
                ToastUtil.show(MainSixControlActivity.this, "未知操作");
                break;
            default:
                // Any other code, including 0 when neither success nor error set one, shows a
                // server error.
                ToastUtil.show(MainSixControlActivity.this, "服务器异常");
                break;
            }
        }
    };

}
