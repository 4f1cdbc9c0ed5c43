/*
 * Drives the control screen for one two-output device: it shows the water temperature reported by
 * the device, two on/off switches, the vendor logo and a link to the vendor's page. Commands go
 * over a TCP socket held in the static MainTabActivity.socket, with each send and receive running
 * on short-lived background threads. Replies arrive on the main thread as EventBus events: a
 * BackInfoModelTwo status frame marks the device online, and the error events mark it offline.
 * Three CountDownTimers act as timeouts, guarded by rl_setting_clickble, so that only one login,
 * refresh or command is pending at a time. Deleting goes through HttpManager, and the result code
 * is passed to UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelTwo;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DateFormatUtils;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.MyAnimationDrawable;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice_EventBus;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * Implements the pull-to-refresh callback. Every click listener registered in initListener also
 * points here, to onClick.
 */
public class MainTwoControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Last status frame received. It stays null until the first BackInfoModelTwo event and is
     * passed to TimeSettingTwo.
     */
    private BackInfoModelTwo backQueryObjTwo;// 设备对象

    private ImageView iv_img;// 背景

    private SwipeRefreshLayout sw;// 下拉刷新控件
    // 厂家Logo和厂家名称
    private ImageView iv_left;
    private TextView tv_left;

    private RelativeLayout rl_watertemp;
    private TextView tv_watertemp;// 水温

    private ImageView iv_dragonfish;
    private RelativeLayout rl_offline;// 离线

    private SelectorImageView iv_control_1;
    private TextView tv_control_1;
    private SelectorImageView iv_control_2;
    private TextView tv_control_2;

    private TextView tv_iconName_1;// 灯1
    private TextView tv_iconName_2;// 灯2

    private ImageView title_img_right;// 标题右侧更多按钮

    /**
     * Set in init from the saved device index. It is the device key in every TCP frame, the prefix
     * of the icon-name preference key, and what push deletions are matched against. It stays "" if
     * the device list is empty.
     */
    private String mac = "";// 设备mac地址

    private SPUtil sp;// 本地数据存储工具

    /**
     * WifiChangeTimer delays a re-login after a network change. RefreshTimer is the login/refresh
     * timeout. TcpTimer is the command timeout that also animates the loading labels.
     */
    private CountDownTimer WifiChangeTimer, RefreshTimer, TcpTimer;

    /**
     * Cleared when a command or refresh starts. It is set back when a status frame arrives, a
     * timeout fires or the device goes offline, and while it is false the switch, timer-setting
     * and offline-banner taps are ignored.
     */
    private boolean rl_setting_clickble = true;// 人为操作的点击事件是否生效
    /**
     * Stays false until the end of the first onResume, so that resume does not repeat the login
     * onCreate has already started.
     */
    private boolean isFirstAPP = false;// 是否APP初始化

    private boolean DeviceOnLine = false;// 设备是否在线

    private HttpManager hm = HttpManager.getInstance();

    /**
     * Index in Commons.DEVICE of the device being deleted. delDevice sets it and the UIhandler
     * success branch reads it.
     */
    private int position = 0;
    /**
     * Cleared in onDestroy so that a RefreshTimer finishing after the screen is gone shows no
     * toast.
     */
    private boolean isToast = true;
    /**
     * Receives the delete request's result code as msg.what. Every message first dismisses the
     * progress dialog shown when the delete was confirmed.
     */
    public Handler UIhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            dismissProgressDialog();

            switch (msg.what) {

                case -101:// 网络失败
                    ToastUtil.show(MainTwoControlActivity.this, "请检查网络连接");
                    break;
                // Both 207 and 100 are treated as a successful removal.
                case 207:// 解绑
                case 100:// 删除

                    // 删除摄像头
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {

                        // Drops at most one camera entry whose deviceId matches the removed
                        // device. This must run before the removal below, because it reads the
                        // device at position.
                        if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    // 删除设备
                    Commons.DEVICE.remove(position);

                    // Removing the last device posts UnBindDevice instead of adjusting the saved
                    // index.
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps the saved index pointing at the same device after the removal. For
                        // example, with the selected index 3: removing index 1 makes it 2, while
                        // removing 5 leaves it 3. If the selected index is 0 it stays 0 and is
                        // just re-saved.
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

                    ToastUtil.show(MainTwoControlActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(MainTwoControlActivity.this);

                    break;
                case 101:
                    ToastUtil.show(MainTwoControlActivity.this, "删除失败");
                    break;
                case 301:
                    ToastUtil.show(MainTwoControlActivity.this, "请求验证失败 请重新登陆");
                    // An authentication failure wipes the global state and opens LoadingActivity;
                    // this screen is not finished here.
                    Commons.clean();
                    startActivity(new Intent(MainTwoControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainTwoControlActivity.this, "未知操作");
                    break;
                // Any other code lands here, including 0 when the listener's result was never set.
                default:
                    ToastUtil.show(MainTwoControlActivity.this, "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_twocontrol_activity);

        // initView must run before initListener, which registers listeners on the views it finds.
        initView();
        initListener();

        // init sets sp and mac, which LoginDevice and ReviewBrand both rely on.
        init();

        LoginDevice();

        ReviewBrand();// 查看厂家品牌

        try {
            // A bad index or empty device list throws here, and only the title is skipped.
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());// 这里有可能会出现
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        try {
            // If the saved index no longer fits the device list (e.g. after a deletion elsewhere),
            // it falls back to 0, persists that, and retries once.
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());// 这里有可能会出现
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", Commons.DevicePosition);

            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());// 这里有可能会出现
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


        startDragonFish();
        Commons.IS_EventBus = true;// 允许推送连接

        // Skipped on the first resume because onCreate already logged in. Later resumes only send
        // a query if the device is online, otherwise they log in again.
        if (isFirstAPP) {// 初始的时候已经连接过
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();
            }
        }
        isFirstAPP = true;

        // Runs on every resume so that label names edited on another screen show up when
        // returning.
        getLocalIconName();// 获取本地存储的托长自定义Icon名称
    }

    @Override
    protected void onDestroy() {
        isToast = false;
        // Unregistering and closing the socket before super.onDestroy stops late events and socket
        // replies from touching this finished screen.
        EventBus.getDefault().unregister(this);
        closeSoket();
        stopAllTimer();
        super.onDestroy();
    }

    public void getLocalIconName() {

        // The value is JSON for a list of exactly two strings, e.g. ["Left","Right"], which sets
        // both labels. A list of any other size is ignored, an empty entry keeps that label's
        // current text, and a parse error is swallowed.
        String local = sp.getString(mac + "ICONNAME");

        if (!TextUtils.isEmpty(local)) {
            try {
                List<String> temp = new Gson().fromJson(local, new TypeToken<List<String>>() {
                }.getType());

                if (temp != null && temp.size() == 2) {
                    if (!TextUtils.isEmpty(temp.get(0)))
                        tv_iconName_1.setText(temp.get(0));
                    if (!TextUtils.isEmpty(temp.get(1)))
                        tv_iconName_2.setText(temp.get(1));
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels all three timeouts. Called on destroy and whenever a status frame arrives.
     */
    private void stopAllTimer() {
        StopWifiChangeTimer();
        stopRefreshTimer();// 下拉刷新
        stopTimer();// 操作超时
    }

    private void initView() {

        iv_img = (ImageView) findMyViewById(R.id.iv_img);

        Picasso.with(this).load(R.drawable.main_bg).into(iv_img);

        title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
        sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
        iv_left = (ImageView) findMyViewById(R.id.iv_left);
        tv_left = (TextView) findMyViewById(R.id.tv_left);

        rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);
        tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);

        iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish);
        rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline);
        iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
        iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);

        tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
        tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);

        tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
        tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);

    }

    private void initListener() {

        // Every clickable view routes to onClick, which dispatches on the view id.
        title_img_right.setOnClickListener(this);

        // 点击厂家logo 打开网页
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        // 点击更多按钮
        title_img_right.setOnClickListener(this);

        // 离线
        rl_offline.setOnClickListener(this);

        // 定时设置
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);

        iv_control_1.setOnClickListener(this);
        iv_control_2.setOnClickListener(this);

        // 设置下拉刷新监听事件
        sw.setOnRefreshListener(this);
    }

    // 帧动画
    public void startDragonFish() {

        // Shows the fish image and plays the frame animation from R.anim.dragonfish with empty
        // start and end callbacks. Any failure leaves the screen without the animation.
        try {
            iv_dragonfish.setVisibility(View.VISIBLE);

            MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish,
                    iv_dragonfish, new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void init() {

        // Registered here and unregistered in onDestroy. The onEventMainThread methods below are
        // the EventBus handlers.
        EventBus.getDefault().register(this);

        sp = SPUtil.getInstance(this);

        isToast = true;

        isFirstAPP = false;

        // Uses the saved device index. If it is out of range, it falls back to index 0 and saves
        // that, and if the list is empty too, mac stays "".
        try {
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        } catch (Exception e) {

            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {
            }
        }
    }

    // 选择设备后更新标题和厂家信息
    private void ReviewBrand() {

        try {
            // A device without vendor data, or any exception while reading it, shows the default
            // logo and name. Otherwise the logo is loaded from Store_URL plus the logo path and a
            // query value, with the default logo on load error.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {// 如果没拿到
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("鱼影科技");
                return;
            } else {
                Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getLogo() + "?" + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());

                L.i("厂家Logo="
                        + HttpManager.Store_URL
                        + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList()
                        .getLogo() + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {

            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("鱼影科技");
            return;
        }
    }

    /***
     * 网络变化的EventBus
     *
     * @param bean
     */
    public void onEventMainThread(NetworkChangBean bean) {

        // A network change does not log in at once. LoginDevice runs when the WifiChangeTimer
        // countdown finishes.
        StartWifiChangeTimer();
    }

    /***
     * 删除设备
     *
     * @param deleteDevice
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {

        delDevice();
    }

    private void delDevice() {

        // Finds the index of this screen's device by mac. The index is kept in position for
        // UIhandler, because the list may have changed since init.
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

                showProgressDialog();
                // success stores the server's result code and error stores -101. finish then posts
                // whichever value was stored to UIhandler, which relies on finish running after
                // success or error.
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<Device> response) {
                        result = response.result;
                    }

                    @Override
                    public void finish() {
                        UIhandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception e, String errorMsg) {
                        result = -101;
                    }
                }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
            }
        });

        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /***
     * 启动网络变化的定时器
     */
    private void StartWifiChangeTimer() {

        if (WifiChangeTimer == null) {

            // Total of 2500 ms; the ticks do nothing, so only onFinish matters.
            WifiChangeTimer = new CountDownTimer(2500, 2000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LoginDevice();
                }
            };
        }

        WifiChangeTimer.start();
    }

    /***
     * 停止网络变化的定时器
     */
    private void StopWifiChangeTimer() {

        if (WifiChangeTimer != null) {
            WifiChangeTimer.cancel();
        }
    }

    /**
     * 关闭长连接Socket
     */
    public void closeSoket() {
        // The socket is shared through a static field. Nulling it makes the next LoginDevice open
        // a fresh connection.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {

            }
        }

        MainTabActivity.socket = null;
    }

    /***
     * 登录
     */
    private void LoginDevice() {

        // The timeout starts before the connect attempt. A status frame cancels it through
        // stopAllTimer, and otherwise after 3.5 s the screen shows offline.
        startRefreshTimer();// 登录成功则取消

        new Thread() {
            public void run() {

                super.run();
                try {
                    // Connects on this background thread and reuses an existing socket. A failed
                    // connect is swallowed below, leaving RefreshTimer to report offline.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);

                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }

                    // Key 1000 holds the command name and key 1001 the device mac. The same static
                    // map is overwritten by every command and handed to the send thread.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);

                    // 接受返回数据
                    TcpReceiveThread receiver = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receiver).start();

                    // 帧体 发送数据
                    TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(send).start();

                } catch (Exception e) {
                }

            }
        }.start();
    }

    /***
     * 查询设备状态
     */
    private void checkDevice() {

        // Sends a query on the existing socket without starting a receiver, so it depends on the
        // receiver started by an earlier LoginDevice.
        new Thread() {
            @Override
            public void run() {
                super.run();

                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);

                // 帧体 发送数据
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * 开灯 1开灯 0关灯
     *
     * @param timer_number
     */
    private void OnDevice(final int timer_number) {

        new Thread() {

            public void run() {
                super.run();

                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);

                // 帧体 发送数据
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * 关灯
     *
     * @param timer_number
     */
    private void OFFDevice(final int timer_number) {

        new Thread() {
            public void run() {
                super.run();

                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);

                // 帧体 发送数据
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(send).start();
            }
        }.start();
    }

    /****
     * 设备查询回调
     *
     * @param backQueryObjTwo
     */
    public void onEventMainThread(BackInfoModelTwo backQueryObjTwo) {

        // A status frame is the only path that marks the device online from a reply. It cancels
        // every timeout, re-enables clicks and hides the loading labels.
        this.backQueryObjTwo = backQueryObjTwo;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);// 停止刷新
        short wendu = backQueryObjTwo.getWendu();
        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);

        L.i("温度：" + wendu);
        // The temperature is reported in tenths, so a raw 253 shows as "25.3".
        tv_watertemp.setText(backQueryObjTwo.getWendu() / 10f + "");

        byte onoff1 = backQueryObjTwo.getOnoff1();
        byte onoff2 = backQueryObjTwo.getOnoff2();

        // Only a byte value of 1 turns a switch on. Any other value, including 2 or -1, shows it
        // as off.
        if (Byte.toString(onoff1).equals("1")) {
            iv_control_1.toggle(true);
        } else {
            iv_control_1.toggle(false);
        }

        if (Byte.toString(onoff2).equals("1")) {
            iv_control_2.toggle(true);
        } else {
            iv_control_2.toggle(false);
        }
    }

    /****
     * 发送方的异常
     *
     * @param object
     */
    public void onEventMainThread(ErrorSendObj object) {

        // All four error events, from the sender and receiver, funnel into errorDevice.
        L.i("===========发送方异常=============");
        errorDevice();
    }

    /***
     * 接受方的异常
     *
     * @param object
     */
    public void onEventMainThread(ErrorReceiveObj object) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast msg) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast msg) {
        errorDevice();
    }

    /***
     * 设备离线
     */
    private void errorDevice() {
        // Closes the socket so the next login reconnects. It also posts ErrorSendTimeSetting and
        // shows the offline banner.
        closeSoket();
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        sw.setRefreshing(false);// 停止刷新
        Commons.IS_EventBus = true;// 允许推送连接
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        rl_offline.setVisibility(View.VISIBLE);
        L.i("===========离线=============");
    }

    /***
     * 删除设备 MAc
     *
     * @param deleteMac
     */
    public void onEventMainThread(JpushDeleteDeviceMac deleteMac) {

        // A push removing this device's mac closes the screen. Pushes for other devices are
        // ignored.
        if (mac.equals(deleteMac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    /****
     * 启动定时器
     */
    private void startRefreshTimer() {

        if (RefreshTimer == null) {

            // The login/refresh timeout is 3500 ms. On expiry it re-enables clicks, hides the
            // temperature and shows the offline banner.
            RefreshTimer = new CountDownTimer(3500, 2000) {

                @Override
                public void onTick(long msg) {
                }

                @Override
                public void onFinish() {

                    rl_setting_clickble = true;
                    tv_watertemp.setText("");
                    rl_watertemp.setVisibility(View.GONE);
                    sw.setRefreshing(false);// 停止刷新

                    rl_offline.setVisibility(View.VISIBLE);

                    if (isToast) {
                        ToastUtil.showSpecial(MainTwoControlActivity.this, "请重试");
                    }
                }
            };
        }
        RefreshTimer.start();
    }

    /****
     * 停止定时器
     */
    private void stopRefreshTimer() {

        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }

    }

    /***
     * 网关模块发生变化
     *
     * @param value
     */
    public void onEventMainThread(Boolean value) {

        // true (gateway online) sends a status query and marks the device online. false cancels
        // the login timeout and shows offline.
        if (value) {// 上线 去执行查询
            checkDevice();
            DeviceOnLine = true;
        } else {// 下线
            stopRefreshTimer();
            OffLineDevice();
        }
    }

    /***
     * 设备离线
     */
    private void OffLineDevice() {
        // Unlike errorDevice, this keeps the socket open and re-enables clicks.
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);// 停止刷新
        Commons.IS_EventBus = true;// 允许推送连接
        rl_offline.setVisibility(View.VISIBLE);
        // 不允许定时
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    /***
     * 监听者事件
     */
    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    /***
     * 刷新设备
     */
    private void RefreshDevice() {

        // Blocks other actions until a status frame arrives or RefreshTimer expires.
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;// 显示特殊吐司
        LoginDevice();

    }

    /**
     * Step counter for the loading text. It cycles 0, 1, 2, 3 and wraps back to 0.
     */
    int i = 0;

    /***
     * 启动定时
     */
    private void startTimer() {
        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {

            // Runs 4000 ms with a tick every 600 ms, about seven ticks. Each tick writes
            // "Loading..", "Loading.", "Loading" or "Loading..." to both labels by step. If no
            // status frame cancels it, onFinish hides the labels and asks for a retry.
            TcpTimer = new CountDownTimer(4000, 600) {

                @Override
                public void onTick(long millisUntilFinished) {

                    if (i == 0) {
                        tv_control_1.setText("Loading..");// Loading
                        tv_control_2.setText("Loading..");// Loading
                    } else if (i == 1) {
                        tv_control_1.setText("Loading.");// Loading
                        tv_control_2.setText("Loading.");// Loading
                    } else if (i == 2) {
                        tv_control_1.setText("Loading");// Loading
                        tv_control_2.setText("Loading");// Loading
                    } else if (i == 3) {
                        tv_control_1.setText("Loading...");// Loading
                        tv_control_2.setText("Loading...");// Loading
                    }

                    if (i == 3) {
                        i = 0;
                    } else {
                        i++;
                    }
                }

                @Override
                public void onFinish() {

                    resetIVFlag();
                    ToastUtil.showSpecial(MainTwoControlActivity.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    /***
     * 停止定时
     */
    private void stopTimer() {

        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /***
     * 重置刷新条 ImageView
     */
    private void resetIVFlag() {
        // Re-enables clicks and hides both loading labels. Called on a status frame and on command
        // timeout.
        rl_setting_clickble = true;
        tv_control_1.setVisibility(View.GONE);
        tv_control_2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Built up front but only the vendor-page and timer-setting branches use it.
        Intent intent = new Intent();
        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_control_1:// 灯1

                // While offline, a tap starts the timeout and a login instead of sending the
                // command, so the user has to tap again once the device is online.
                if (rl_setting_clickble) {

                    rl_setting_clickble = false;

                    tv_control_1.setVisibility(View.VISIBLE);

                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                        return;
                    }

                    // The checked state reflects the last status frame, so an unchecked switch
                    // sends on and a checked one sends off.
                    if (!iv_control_1.isChecked()) {// 开
                        OnDevice(1);
                    } else {
                        // 关
                        OFFDevice(1);
                    }
                }

                break;

            case R.id.iv_control_2:// 灯2

                if (rl_setting_clickble) {

                    rl_setting_clickble = false;

                    tv_control_2.setVisibility(View.VISIBLE);

                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                        return;
                    }

                    if (!iv_control_2.isChecked()) {
                        OnDevice(2);
                    } else {
                        OFFDevice(2);
                    }
                }

                break;

            case R.id.iv_left:
            case R.id.tv_left:

                String brandUrl;
                String brandName;

                try {
                    brandUrl = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                    brandName = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                } catch (Exception e) {
                    brandUrl = HttpManager.Vender_URL;
                    brandName = "鱼影科技";
                }

                // A missing vendor page, or one without "http" in it, opens HttpManager.Vender_URL
                // instead.
                if (brandUrl == null || !brandUrl.contains("http")) {
                    brandUrl = HttpManager.Vender_URL;
                }

                intent.putExtra("webUrl", brandUrl);
                intent.putExtra("webviewtitle", brandName);
                intent.setClass(this, WebViewBrandActivity.class);
                this.startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;

            case R.id.iv_right:
            case R.id.tv_right:

                // Timer settings need a live device. They receive the last status frame and the
                // mac.
                if (rl_setting_clickble) {

                    if (!DeviceOnLine) {
                        ToastUtil.show(this, "设备已离线");
                        return;
                    }

                    intent.setClass(this, TimeSettingTwo.class);
                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                    AnimationUtil.startAnimation(this);
                }
                break;

            case R.id.rl_offline:

                // Tapping the offline banner retries the login, with the same click lock as a
                // pull-to-refresh.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;// 显示特殊吐司
                    LoginDevice();
                }
                break;

            case R.id.title_img_right:// 更多按钮

                // 根据设备是否是主账号显示
                if ((Commons.DEVICE != null) && "1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                    PopWindowDevice_EventBus showPopupWindow = new PopWindowDevice_EventBus(this, true);
                    showPopupWindow.showPopupWindow(title_img_right);

                } else {
                    PopWindowDevice_EventBus showPopupWindow = new PopWindowDevice_EventBus(this, false);
                    showPopupWindow.showPopupWindow(title_img_right);
                }

                break;
        }
    }

    /***
     * 共享设备
     *
     * @param share
     */
    public void onEventMainThread(ShareDevice share) {

        Intent intent = new Intent(this, ShareActivity.class);
        // Uses the device at the saved index, not the position field set by delDevice.
        intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /***
     * 修改设备名称
     */
    public void onEventMainThread(RenameDevice rename) {

        Intent intent = new Intent(this, ChangeDeviceName_Two_Activity.class);
        // Passes the device object and its saved index to the rename screen.
        intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
        intent.putExtra("position", sp.getInt("position", 0));
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

}
