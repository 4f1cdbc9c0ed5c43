/*
 * Shows the live state of one networked aquarium device and switches its outputs over a raw TCP
 * socket kept in the static MainTabActivity.socket. Every command writes the command name under
 * key 1000 and the device mac under key 1001 of the shared MainTabActivity.map, or a channel
 * number in MainTabActivity.spmap, then starts a TcpSendThread. Replies come back as EventBus
 * events to the onEventMainThread overloads: a BackInfoModelSix_4F state reply redraws every
 * toggle, a Boolean reports the login result, and four error types mark the device offline. While
 * a command is pending, rl_setting_clickble blocks further clicks until a state reply arrives or a
 * timer unlocks the controls. Deleting the device goes through HttpManager, and the result code is
 * handled on the main thread by UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.SetDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoModelSix_4F;
import com.obtezo.tcp.BackInfoModelSix_4F_FeedFish;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DialogUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.IosAlertDialog;
import com.obtezo.view.PopWindowDevice_EventBus;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 六代机 和 五代机控制页面
 */
public class MainSix_4F_ControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * RefreshTimer ends a refresh attempt after 3.5 s with no reply. WifiChangeTimer logs in again
     * 2.5 s after a network change. TcpTimer unlocks the controls 4 s after a command.
     */
    private CountDownTimer RefreshTimer, WifiChangeTimer, TcpTimer;
    /**
     * rl_setting_clickble is the click gate: each control checks it, clears it while a command is
     * pending, and it is set again by a state reply, TcpTimer, RefreshTimer or the offline path.
     */
    private boolean isToast = true, rl_setting_clickble = true;
    private SwipeRefreshLayout sw;
    private ImageView title_img_right;
    private TextView tv_offline, tv_setfish, tv_setdian;
    private LinearLayout ll_dianliang, ll_wendu, ll_gif;
    private TextView tv_dianliang, tv_typename;
    private TextView tv_heatWendu;
    private SelectorImageView iv_hot;//加热
    /**
     * Read from the "device" intent extra and may be null, in which case init() takes the title
     * and mac from Commons.DEVICE.
     */
    private Device deviceBean;
    /**
     * isFirstAPP stays false until the first onResume has run, so that resume does not reconnect a
     * second time after onCreate's login. DeviceOnLine becomes true on a successful login or a
     * state reply and false on errors or a failed login.
     */
    private boolean isFirstAPP = false, DeviceOnLine = false;
    /**
     * Sent under key 1001 with every command. It stays "" if init() cannot resolve a device.
     */
    private String mac = "";
    private HttpManager hm = HttpManager.getInstance();
    private SPUtil sp;
    /**
     * Latest state reply. It is passed to the settings screens and read by the heat and feeding
     * dialogs, and it is null until the first reply.
     */
    private BackInfoModelSix_4F backInfoModelSix_4F;
    /**
     * Heat temperature dialog. While it is showing, each state reply updates its iv_hot toggle.
     */
    private Dialog waterTempDialog;
    /**
     * True when the screen was opened right after binding, which shows a 40 s "connecting" loading
     * dialog that the first state reply dismisses.
     */
    private boolean isBind = false;

    /**
     * The tv_iconName_* labels show channel names, which getLocalIconName can replace with names
     * saved per mac.
     */
    private TextView tv_wendu, tv_humidity, tv_control_1, tv_control_2, tv_control_3, tv_control_4, tv_control_5, tv_control_6, tv_control_7, tv_control_8,
                     tv_iconName_1, tv_iconName_2, tv_iconName_3, tv_iconName_4, tv_iconName_5, tv_iconName_6, tv_iconName_7, tv_iconName_8;
    /**
     * View numbers do not match channel numbers: iv_control_1 sends channel 5, 2 sends 1, 3 sends
     * 2, 4 sends 3, 5 sends 6, 7 sends 4, 6 is the tank lamp and 8 opens the heat dialog that
     * sends channel 7.
     */
    private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4, iv_control_5, iv_control_6, iv_control_7, iv_control_8;


    private static final String cold_text = "- 室内温度 -", hot_text = "- 加热 -", wendu_text = "℃";
    /**
     * Set when a heat temperature is submitted, so the next state reply closes the heat dialog.
     * TcpTimer and the login reply clear it.
     */
    private Boolean isWaterDialog = false;
    /**
     * Index in Commons.DEVICE of the device being deleted. delDevice sets it and UIhandler removes
     * that entry.
     */
    private int position = 0;
    /**
     * Set only by a tap on the feeding button, so a feeding reply opens a dialog only when the
     * user asked for it. The handler clears it after one use.
     */
    private boolean isClick_FeedFish = false;//判断是否点击的一键喂食

    /**
     * Drives the 40 s progress of the binding loading dialog.
     */
    CountDownTimer countDownTimer;
    /**
     * Cleared by showHint, so the hint toast appears at most once for this activity instance.
     */
    private boolean isShowHint = true;

    /**
     * The call order matters: views must exist before listeners are attached, and init() must
     * register EventBus and resolve mac before LoginDevice sends mac to the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_six_4f_control_activity);
        deviceBean = (Device) getIntent().getSerializableExtra("device");
        initView();
        initListener();
        init();
        // Connects and logs in at once, so the first state reply can fill the screen.
        LoginDevice();
        
        ImageView iv_logo = findViewById(R.id.iv_logo);
        TextView tv_logo = findViewById(R.id.tv_logo);
        // Brand name and logo come from the device at the saved "position". Any exception, such as
        // an index outside the device list, is only printed and leaves the default views.
        try {
            tv_logo.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());
            // The logo path is appended to Store_URL, and the default logo drawable is shown if
            // loading fails.
            Picasso.with(this)
                    .load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo())
                    .error(R.drawable.obtezo_logo_default)
                    .into(iv_logo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isBind = getIntent().getBooleanExtra("bindDevice", false);

        L.i("dbg------------" + isBind);
        // In the binding flow the loading dialog and its 40 s progress timer start here. The
        // BackInfoModelSix_4F handler cancels the timer and dismisses the dialog when the device
        // first answers.
        if (isBind) {
            DialogUtil.Companion.showLoadingDialog(this, true, "设备正在联网中，请耐心等待");
            startDownTimer();
        }
    }

    /**
     * Builds a long toast from the hint_toast layout, centred and shifted 120 px down. isShowHint
     * is cleared first, so later state replies do not show it again.
     */
    private void showHint() {
        isShowHint = false;
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.hint_toast, null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 120);
        toast.show();
    }

    /**
     * Only CHANGE_DEVICE_NAME events change the title. Events with any other name are ignored.
     */
    public void onEventMainThread(EventBean event) {
        if (event != null && EventBean.CHANGE_DEVICE_NAME.equals(event.name)) {
            setTitle(event.value);
        }
    }

    /**
     * On any resume after the first, the device is queried again if it is online, or logged in
     * again if not. Saved icon names are reloaded on every resume, so names edited on another
     * screen show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Commons.IS_EventBus = true;
        if (isFirstAPP) {
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();

            }
        }
        isFirstAPP = true;
        getLocalIconName();
    }

    /**
     * Unregisters from EventBus before closing the shared socket, so no further replies reach this
     * screen, then cancels the binding timer and the three control timers.
     */
    @Override
    protected void onDestroy() {
        isToast = false;
        EventBus.getDefault().unregister(this);
        DialogUtil.Companion.setLoadingDialogDismiss(this);
        closeSoket();
        closeDownTimer();
        stopAllTimer();
        super.onDestroy();
    }

    /**
     * Close errors are swallowed. The static field is nulled in every case, so the next
     * LoginDevice opens a fresh connection.
     */
    public void closeSoket() {
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        MainTabActivity.socket = null;
    }

    private void stopAllTimer() {
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }

    /**
     * Sends "Query" for this mac on the current socket. The answer arrives as a
     * BackInfoModelSix_4F event and redraws the screen.
     */
    private void checkDevice() {
        new Thread() {
            public void run() {
                super.run();
                // Keys 1000 (command) and 1001 (mac) in the shared static map are overwritten by
                // every command. Whichever sender runs reads whatever values the map holds at that
                // moment.
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();
            }
        }.start();
    }

    /**
     * Channel names are stored as a JSON string list under mac + "ICONNAME". They are applied only
     * when the list has exactly 8 entries, an empty entry keeps the current label, and parse
     * errors are ignored. Example: ["", "Pump", ...] keeps label 1 and sets label 2 to "Pump".
     */
    public void getLocalIconName() {
        String JsonObj = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(JsonObj)) {
            List<String> iconNames = new ArrayList<>();
            try {
                iconNames = new Gson().fromJson(JsonObj, new TypeToken<List<String>>() {
                }.getType());
                if (iconNames != null && iconNames.size() == 8) {
                    if (!TextUtils.isEmpty(iconNames.get(0))) {
                        tv_iconName_1.setText(iconNames.get(0));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(1))) {
                        tv_iconName_2.setText(iconNames.get(1));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(2))) {
                        tv_iconName_3.setText(iconNames.get(2));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(3))) {
                        tv_iconName_4.setText(iconNames.get(3));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(4))) {
                        tv_iconName_5.setText(iconNames.get(4));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(5))) {
                        tv_iconName_6.setText(iconNames.get(5));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(6))) {
                        tv_iconName_7.setText(iconNames.get(6));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(7))) {
                        tv_iconName_8.setText(iconNames.get(7));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds the views and picks the backgrounds and the channel-2 icon and label by device type.
     * Type "5f" gets the 蛋分器 drawables, and any other type gets 增氧泵.
     */
    private void initView() {
        tv_setfish = (TextView) findViewById(R.id.tv_setfish);
        tv_setdian = (TextView) findViewById(R.id.tv_setdian);
        ImageView iv_bg1 = findViewById(R.id.iv_bg1), iv_bg2 = findViewById(R.id.iv_bg2);
        // Uses Commons.DevicePosition as it stands before init() runs, which may later change that
        // index.
        String deviceType = Commons.DEVICE.get(Commons.DevicePosition).type;
        if ("5f".equals(deviceType)) {
            Glide.with(this).load(R.drawable.seven5f_bg1).into(iv_bg1);
            Glide.with(this).load(R.drawable.seven5f_bg2).into(iv_bg2);
        } else {
            Glide.with(this).load(R.drawable.sevenbg1).into(iv_bg1);
            Glide.with(this).load(R.drawable.sevenbg2).into(iv_bg2);
        }
        title_img_right = (ImageView) findMyViewById(R.id.title_img_right);//更多
        sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);//刷新
        tv_offline = findViewById(R.id.tv_offline);//离线标识
        tv_humidity = (TextView) findMyViewById(R.id.tv_humidity);
        iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
        iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
        iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
        iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
        iv_control_5 = (SelectorImageView) findMyViewById(R.id.iv_control_5);
        iv_control_6 = (SelectorImageView) findMyViewById(R.id.iv_control_6);
        iv_control_7 = (SelectorImageView) findMyViewById(R.id.iv_control_7);
        iv_control_8 = (SelectorImageView) findMyViewById(R.id.iv_control_8);

        tv_heatWendu = (TextView) findViewById(R.id.tv_heatWendu);//加热后的温度

        tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
        tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
        tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
        tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
        tv_control_5 = (TextView) findMyViewById(R.id.tv_control_5);
        tv_control_6 = (TextView) findMyViewById(R.id.tv_control_6);
        tv_control_7 = (TextView) findMyViewById(R.id.tv_control_7);
        tv_control_8 = (TextView) findMyViewById(R.id.tv_control_8);

        tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
        tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
        tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
        tv_iconName_4 = (TextView) findMyViewById(R.id.tv_iconName_4);
        tv_iconName_5 = (TextView) findMyViewById(R.id.tv_iconName_5);
        tv_iconName_6 = (TextView) findMyViewById(R.id.tv_iconName_6);
        tv_iconName_7 = (TextView) findMyViewById(R.id.tv_iconName_7);
        tv_iconName_8 = (TextView) findMyViewById(R.id.tv_iconName_8);

        tv_wendu = (TextView) findMyViewById(R.id.tv_wendu);
        tv_typename = (TextView) findMyViewById(R.id.tv_typename);
        tv_dianliang = (TextView) findMyViewById(R.id.tv_dianliang);
        ll_dianliang = (LinearLayout) findMyViewById(R.id.ll_dianliang);
        ll_wendu = (LinearLayout) findMyViewById(R.id.ll_wendu);

        ImageView iv_gif = (ImageView) findMyViewById(R.id.iv_gif);
        // This animated loading view is what showgif/hidegif toggle while a command is pending.
        Glide.with(this).load(R.drawable.sevenloading).into(iv_gif);
        ll_gif = (LinearLayout) findMyViewById(R.id.ll_gif);

        if ("5f".equals(deviceType)) {
            iv_control_2.setSelectorDrawable(getDrawable(R.drawable.daifenqi_on));
            iv_control_2.setDefaultDrawable(getDrawable(R.drawable.daifenqi_off));
            // Default label only. A saved name for slot 2 replaces it on the next onResume.
            tv_iconName_2.setText("蛋分器");
        } else {
            iv_control_2.setSelectorDrawable(getDrawable(R.drawable.lamp0bon2));
            iv_control_2.setDefaultDrawable(getDrawable(R.drawable.lamp0boff2));
            tv_iconName_2.setText("增氧泵");
        }
    }

    private void showgif() {
        ll_gif.setVisibility(View.VISIBLE);
    }

    private void hidegif() {
        ll_gif.setVisibility(View.GONE);
    }

    /**
     * Every control click goes to onClick below, which switches on the view id. Pull-to-refresh
     * goes to onRefresh.
     */
    private void initListener() {
        tv_setfish.setOnClickListener(this);
        tv_setdian.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        iv_control_1.setOnClickListener(this);
        iv_control_2.setOnClickListener(this);
        iv_control_3.setOnClickListener(this);
        iv_control_4.setOnClickListener(this);
        iv_control_5.setOnClickListener(this);
        iv_control_6.setOnClickListener(this);
        iv_control_7.setOnClickListener(this);
        iv_control_8.setOnClickListener(this);

        //刷新页面
        sw.setOnRefreshListener(this);
    }

    /**
     * Resolves mac in steps: first the intent device, then, if mac is still empty, the device at
     * the saved "position", which also updates Commons.DevicePosition. Any exception falls back to
     * the first device and resets the saved position to 0. If that fails as well, mac stays "".
     */
    private void init() {
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast = true;
        isFirstAPP = false;
        try {
            if (deviceBean != null) {
                mac = deviceBean.getMacAddress();
                setAcTitle(deviceBean.getShowName(), mac);
            } else {
                initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            }
            L.i("dbg----------------传递过来的mac--" + mac);
            if (TextUtils.isEmpty(mac)) {
                mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
                Commons.DevicePosition = sp.getInt("position", 0);
                L.i("dbg----------------mac--" + mac);
            }
        } catch (Exception e) {
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Starts RefreshTimer on the UI thread, then does the network work on a background thread. It
     * creates the shared socket only if none exists, writes "Login", and starts a receiver and a
     * sender on that socket. A connect failure is only printed. The screen goes online or offline
     * through the Boolean login event, the state reply or the error events.
     */
    private void LoginDevice() {
        startRefreshTimer();
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        // Blocking connect to FISH_URL:FISH_URL_PORT, which is why it runs off the
                        // main thread.
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }

                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);

                    L.i("dbg----socket-" + MainTabActivity.socket.toString());
                    L.i("dbg----socket-" + MainTabActivity.socket.getLocalPort());
                    L.i("dbg----mac-Mainxsix-" + mac);

                    // The receiver turns incoming frames into the EventBus events handled below.
                    TcpReceiveThread socketThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(socketThread).start();
                    TcpSendThread socketThread2 = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(socketThread2).start();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Creates one 3.5 s timer and reuses it. If no state reply stops it first, onFinish ends the
     * refresh spinner, unlocks the controls and blanks the temperature text.
     */
    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            RefreshTimer = new CountDownTimer(3500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    rl_setting_clickble = true;
                    tv_wendu.setText("");
                    sw.setRefreshing(false);
                    if (isToast) {
                    }
                }
            };
        }
        RefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (RefreshTimer != null) RefreshTimer.cancel();
    }

    /**
     * Delays the re-login by 2.5 s after a network change, so the new connection is not tried
     * immediately.
     */
    private void StartWifiChangeTimer() {
        if (WifiChangeTimer == null) {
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

    private void StopWifiChangeTimer() {
        if (WifiChangeTimer != null) {
            WifiChangeTimer.cancel();
        }
    }

    /**
     * Locks the control buttons until a state reply arrives or 4 s pass. onFinish unlocks them,
     * clears the temperature-dialog flag and hides the progress dialog and loading animation.
     */
    private void startTimer() {
        // The lock is taken even when the timer object already exists, and every call starts the 4
        // s countdown again.
        rl_setting_clickble = false;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    resetIVFlag();
                    isWaterDialog = false;
                    dismissProgressDialog();
                    hidegif();
                }
            };
        }
        TcpTimer.start();
    }

    private void resetIVFlag() {
        rl_setting_clickble = true;
    }

    /**
     * cancel() does not run onFinish, so after this call something else must unlock the controls.
     * The state reply does so itself.
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /**
     * 接收到6代机设置返回
     */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet backInfoModelTimeSet) {
        L.i("dbg---------c------8");
        if (!DeviceOnLine) {
            ToastUtil.show(MainSix_4F_ControlActivity.this, "设备已离线");
            return;
        }
        checkDevice();
    }

    /**
     * 接收到更换了网络
     */
    public void onEventMainThread(NetworkChangBean evnetChangBean) {
        L.i("dbg---------c------9");
        StartWifiChangeTimer();
    }

    /**
     * 接收到分享
     */
    public void onEventMainThread(ShareDevice shareDevice) {
        L.i("dbg---------c------10");
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 接收到更新定时设置
     */
    public void onEventMainThread(SetDevice setDevice) {
        L.i("dbg---------c------11");
        if (!DeviceOnLine) {
            ToastUtil.show(MainSix_4F_ControlActivity.this, "设备已离线");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, TimeSettingSix_4F.class);
        intent.putExtra("BYTEOBJECT", backInfoModelSix_4F);
        intent.putExtra("MAC", mac);
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 接收到更新名字
     */
    public void onEventMainThread(RenameDevice renameDevice) {
        L.i("dbg---------c------12");
        Intent intent = new Intent(this, ChangeDeviceName_2F_Activity.class);
        intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
        intent.putExtra("position", sp.getInt("position", 0));
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 接收到删除设备
     */
    public void onEventMainThread(DeleteDevice delDevice) {
        L.i("dbg---------c------13");
        delDevice();
    }

    /**
     * Acts only on a reply to a tap on the feeding button. If all six select flags are false, it
     * offers to open the feeding settings. Otherwise it asks whether to toggle one-key feeding.
     */
    public void onEventMainThread(BackInfoModelSix_4F_FeedFish backInfoModelSix_4F_FeedFish) {
        L.i("dbg---------c------14");
        if (isClick_FeedFish) {
            isClick_FeedFish = false;
            if (!backInfoModelSix_4F_FeedFish.isLight_select1() && !backInfoModelSix_4F_FeedFish.isLight_select2() && !backInfoModelSix_4F_FeedFish.isLight_select3()
                    && !backInfoModelSix_4F_FeedFish.isLight_select4() && !backInfoModelSix_4F_FeedFish.isLight_select5() && !backInfoModelSix_4F_FeedFish.isLight_select6()) {
                gotoSetFeedFishSetting();
            } else {
                showFeedFishStyleDialog();
            }
        }
    }

    /**
     * The online check runs when the user confirms, not when the dialog opens, because the
     * connection can drop while the dialog is showing.
     */
    private void gotoSetFeedFishSetting() {
        IosAlertDialog builder = new IosAlertDialog(this).builder();
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("是否需要设置喂鱼设置？");
        builder.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        builder.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!DeviceOnLine) {
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "设备已离线");
                    return;
                }
                Intent intent = new Intent(MainSix_4F_ControlActivity.this, FeedFishSettingActivity.class);
                intent.putExtra("BYTEOBJECT", backInfoModelSix_4F);
                intent.putExtra("MAC", mac);
                startActivity(intent);
                AnimationUtil.startAnimation(MainSix_4F_ControlActivity.this);
            }
        });
        builder.show();
    }

    /**
     * Sends one-key feeding with option "1" and queries the state 1 s later, so the screen shows
     * the result.
     */
    private void startFeedFishSoon() {
        IosAlertDialog builder = new IosAlertDialog(this).builder();
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("你确定要立即喂鱼吗？");
        builder.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        builder.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFishFeedingNow("1");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkDevice();
                    }
                }, 1000);
            }
        });
        builder.show();
    }

    /**
     * 接收到六代机回传
     */
    public void onEventMainThread(final BackInfoModelSix_4F backInfoModelSix_4F) {
        closeDownTimer();
        L.i("dbg---------c------1" + backInfoModelSix_4F.toString());
        hidegif();
        dismissProgressDialog();
        if (isBind) {
            DialogUtil.Companion.setLoadingDialogDismiss(this);
            if (isShowHint) {
                showHint();
            }
        }

        dismissProgressDialogCancelble();
        tv_offline.setVisibility(View.GONE);
        this.backInfoModelSix_4F = backInfoModelSix_4F;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        // Temperature comes in tenths of a degree: 253 is shown as "25.3".
        tv_wendu.setText(backInfoModelSix_4F.getWendu() / 10.0f + "");
        // Set when a heat temperature was just submitted, so this reply closes the heat dialog.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
        // If the heat dialog is still open, its power toggle follows onoff7.
        if (waterTempDialog != null && waterTempDialog.isShowing()) {
            if (iv_hot != null) {
                // Byte.toString(b).equals("1") is true only for the value 1. Any other value,
                // including 2 or -1, counts as off.
                if (Byte.toString(backInfoModelSix_4F.getOnoff7()).equals("1")) {
                    iv_hot.toggle(true);
                } else {
                    iv_hot.toggle(false);
                }
            }
        }
        byte onoff1 = backInfoModelSix_4F.getOnoff1();
        byte onoff2 = backInfoModelSix_4F.getOnoff2();
        byte onoff3 = backInfoModelSix_4F.getOnoff3();
        byte onoff4 = backInfoModelSix_4F.getOnoff4();
        byte onoff5 = backInfoModelSix_4F.getOnoff5();
        byte onoff6 = backInfoModelSix_4F.getOnoff6();
        byte heatStatus = backInfoModelSix_4F.getHeatStatus();//加热
        short heatWendu = backInfoModelSix_4F.getHeatWendu();//加热温度
        byte sarkLamp = backInfoModelSix_4F.getSarkLamp();//鱼缸灯

        // Reply mapping: onoff1 to view 2, onoff2 to 3, onoff3 to 4, onoff4 to 7, onoff5 to 1,
        // onoff6 to 5, heatStatus to 8 and sarkLamp to 6. This matches the channel numbers onClick
        // sends.
        if (Byte.toString(onoff1).equals("1")) {
            iv_control_2.toggle(true);
        } else {
            iv_control_2.toggle(false);
        }
        if (Byte.toString(onoff2).equals("1")) {
            iv_control_3.toggle(true);
        } else {
            iv_control_3.toggle(false);
        }
        if (Byte.toString(onoff3).equals("1")) {
            iv_control_4.toggle(true);
        } else {
            iv_control_4.toggle(false);
        }
        if (Byte.toString(onoff4).equals("1")) {
            iv_control_7.toggle(true);
        } else {
            iv_control_7.toggle(false);
        }
        if (Byte.toString(onoff5).equals("1")) {
            iv_control_1.toggle(true);
        } else {
            iv_control_1.toggle(false);
        }
        if (Byte.toString(onoff6).equals("1")) {
            iv_control_5.toggle(true);
        } else {
            iv_control_5.toggle(false);
        }
        //加热
        if (Byte.toString(heatStatus).equals("1")) {
            iv_control_8.toggle(true);
        } else {
            iv_control_8.toggle(false);
        }

        //加热温度
        if (tv_heatWendu != null) {
            // The heat setpoint also arrives in tenths but is shown with integer division: 255
            // shows "25". A value of 0 hides it.
            if (heatWendu != 0) {
                tv_heatWendu.setVisibility(View.VISIBLE);
                tv_heatWendu.setText((backInfoModelSix_4F.getHeatWendu()/10)+"");
            } else {
                tv_heatWendu.setVisibility(View.GONE);
            }
        }
        //灯
        if (Byte.toString(sarkLamp).equals("1")) {
            iv_control_6.toggle(true);
        } else {
            iv_control_6.toggle(false);
        }

        tv_humidity.setVisibility(View.GONE);

        // The feeding button background shows whether one-key feeding is on.
        if (Byte.toString(backInfoModelSix_4F.getFeed_fish_s2m()).equals("1")) {
            tv_setfish.setBackground(getDrawable(R.drawable.select_bg));
        } else {
            tv_setfish.setBackground(getDrawable(R.drawable.select_un_bg));
        }
        // Power comes in tenths with a "w" suffix: 125 shows "12.5w". A value of 0 hides the view.
        if (backInfoModelSix_4F.getDianliang() != 0) {
            tv_setdian.setVisibility(View.VISIBLE);
            tv_setdian.setText(backInfoModelSix_4F.getDianliang() / 10.0f + "w");
        } else {
            tv_setdian.setVisibility(View.GONE);
        }
    }

    /**
     * 错误监听
     */
    public void onEventMainThread(ErrorSendObj sendObj) {
        L.i("===========发送方异常=============");
        L.i("dbg---------c------2");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj receiveObj) {
        L.i("dbg---------c------3");
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast sendToast) {
        L.i("dbg---------c------4");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast receiveToast) {
        L.i("dbg---------c------5");
        errorDevice();
    }

    /**
     * Closes the socket so the next LoginDevice reconnects, marks the device offline and posts
     * ErrorSendTimeSetting for other screens. Unlike OffLineDevice, it leaves the offline label
     * hidden and leaves any lock to the running timers.
     */
    private void errorDevice() {
        closeSoket();
        DeviceOnLine = false;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        L.i("===========离线=============");
    }

    /**
     * Closes this screen when a push reports that this mac was removed from the user.
     */
    public void onEventMainThread(JpushDeleteDeviceMac jpushDeleteDeviceMac) {
        L.i("dbg---------c------6");
        if (mac.equals(jpushDeleteDeviceMac.mac)) {
            ToastUtil.show(MainSix_4F_ControlActivity.this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(MainSix_4F_ControlActivity.this);
        }
    }

    /**
     * Any Boolean posted on the bus lands here as a login result. True queries the full state and
     * marks the device online. False stops the refresh timer and shows the offline state. In both
     * cases a pending heat-dialog close is dropped and the progress dialog is dismissed.
     */
    public void onEventMainThread(Boolean loginSuccess) {
        L.i("dbg---------c------7");
        L.i("dbg-----登录返回--" + loginSuccess);
        if (loginSuccess) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }
        isWaterDialog = false;
        dismissProgressDialog();
    }

    /**
     * Shows the offline label and unlocks the controls, so a tap can trigger a new login.
     */
    private void OffLineDevice() {
        DeviceOnLine = false;
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        tv_offline.setVisibility(View.VISIBLE);
    }

    /**
     * 删除设备
     */
    private void delDevice() {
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
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    // Holds the result code between callbacks. It stays 0 if neither success nor
                    // error runs, and 0 reaches the "服务器异常" branch.
                    private int result;

                    @Override
                    public void success(BaseBean<Device> response) {
                        result = response.result;
                    }

                    @Override
                    public void finish() {
                        // finish() forwards the code to UIhandler, so the toasts, list changes and
                        // finish() run on the main thread.
                        UIhandler.sendEmptyMessage(result);
                    }

                    @Override
                    public void error(Exception e, String error) {
                        result = -101;
                    }
                }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * A pull-to-refresh is handled as a re-login.
     */
    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    /**
     * 刷新设备
     */
    private void RefreshDevice() {
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * 查询喂鱼信息
     */
    private void getFeedFishSettings() {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "QueryFeedFish");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();
            }
        }.start();
    }

    /**
     * Expects a stored state reply. If its feeding flag is 1, the dialog offers to turn feeding
     * off with option "0". Otherwise it offers to turn it on with "1".
     */
    private void showFeedFishStyleDialog() {
        IosAlertDialog builder = new IosAlertDialog(this).builder();
        builder.setTitle("提示");
        builder.setCancelable(true);
        String option = "1";
        if (Byte.toString(backInfoModelSix_4F.getFeed_fish_s2m()).equals("1")) {
            builder.setMessage("确认关闭一键喂鱼吗？");
            option = "0";
        } else {
            builder.setMessage("确认开始一键喂鱼吗？");
        }

        builder.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Copied into an effectively final local so the anonymous listener can read it.
        String finalOption = option;
        builder.setPositiveButton("确认", new OnClickListener() {

            @Override
            public void onClick(View v) {
                openFishFeedingNow(finalOption);
                // The button background is switched 1 s after sending, without waiting for the
                // device. The next state reply sets it again from the real flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //按所选开关手动更新按钮背景
                        if (finalOption.equals("0")) {
                            tv_setfish.setBackground(getDrawable(R.drawable.select_un_bg));
                        } else {
                            tv_setfish.setBackground(getDrawable(R.drawable.select_bg));
                        }
                    }
                }, 1000);

            }
        });
        builder.show();
    }

    /**
     * 一键喂鱼设置
     */
    private void openFishFeedingNow(final String option) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "OpenFishFeedingNow");
                MainTabActivity.map.put(1001, mac);
                MainTabActivity.map.put(1013, option);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();
            }
        }.start();
    }


    /**
     * Handles the delete result code. 100 and 207 mean success: the matching camera entry and the
     * device are removed, and an empty list posts UnBindDevice. 101 shows a failure, -101 a
     * network error, and 301 clears the session and opens LoadingActivity.
     */
    public Handler UIhandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207://成功
                    for (int j = 0; j < Commons.DeviceCamera.size(); j++) {
                        if ((Commons.DEVICE.get(position).getDeviceId()).equals(Commons.DeviceCamera.get(j).deviceId)) {
                            Commons.DeviceCamera.remove(j);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(position);
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps the saved selection on the same device after removal. Example:
                        // with devices [A,B,C], current index 2 and index 1 deleted, the saved
                        // position becomes 1. At index 0 it stays 0.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                sp.putInt("position", --Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(MainSix_4F_ControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "删除失败");
                    break;
                case -101:
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "请求验证失败 请重新登陆");
                    Commons.clean();
                    MainSix_4F_ControlActivity.this.startActivity(new Intent(MainSix_4F_ControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "未知操作");
                    break;
                default:
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "服务器异常");
                    break;
            }
        }
    };

    /**
     * For each output view: if unlocked, it takes the lock, starts the 4 s timer and shows the
     * animation. Offline, it logs in instead of sending a command. Online, it sends On when the
     * view is unchecked and Off when checked. The view itself changes only when the state reply
     * arrives.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_setfish:
                isClick_FeedFish = true;
                getFeedFishSettings();
                break;
            case R.id.tv_setdian:
                if (!DeviceOnLine) {
                    ToastUtil.show(MainSix_4F_ControlActivity.this, "设备已离线");
                    return;
                }
                intent.setClass(this, DianLiangControlActivity.class);
                intent.putExtra("BYTEOBJECT", backInfoModelSix_4F);
                intent.putExtra("MAC", mac);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            // Swaps the temperature panel for the monthly power panel, and a delayed task switches
            // back after 3 s.
            case R.id.rl_typegone:
                if (ll_wendu.getVisibility() == View.VISIBLE) {
                    ll_dianliang.setVisibility(View.VISIBLE);
                    ll_wendu.setVisibility(View.GONE);
                    tv_typename.setText("当月电量");
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ll_dianliang.setVisibility(View.GONE);
                            ll_wendu.setVisibility(View.VISIBLE);
                            tv_typename.setText("鱼缸温度");
                        }
                    }, 3000);
                } else {
                    ll_dianliang.setVisibility(View.GONE);
                    ll_wendu.setVisibility(View.VISIBLE);
                    tv_typename.setText("鱼缸温度");
                }
                break;
            case R.id.title_img_right:
                // Masters ("1") get the popup built with true, and everyone else gets it built
                // with false. Both then call showSet.
                if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                    PopWindowDevice_EventBus menuWindow = new PopWindowDevice_EventBus(this, true);
                    menuWindow.showPopupWindow(title_img_right);
                    menuWindow.showSet();
                } else {
                    PopWindowDevice_EventBus menuWindow = new PopWindowDevice_EventBus(this, false);
                    menuWindow.showPopupWindow(title_img_right);
                    menuWindow.showSet();
                }
                break;
            case R.id.iv_control_1:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_1.isChecked()) {
                            OnDevice(5);
                        } else {
                            OFFDevice(5);
                        }
                    }
                }
                break;
            case R.id.iv_control_2:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_2.isChecked()) {
                            OnDevice(1);
                        } else {
                            OFFDevice(1);
                        }
                    }
                }
                break;
            case R.id.iv_control_3:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_3.isChecked()) {
                            OnDevice(2);
                        } else {
                            OFFDevice(2);
                        }
                    }
                }
                break;
            case R.id.iv_control_4:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_4.isChecked()) {
                            OnDevice(3);
                        } else {
                            OFFDevice(3);
                        }
                    }
                }
                break;
            case R.id.iv_control_5:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_5.isChecked()) {
                            OnDevice(6);
                        } else {
                            OFFDevice(6);
                        }
                    }
                }
                break;
            case R.id.iv_control_6:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    showgif();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_6.isChecked()) {
                            SarkLampOn();
                        } else {
                            SarkLampOff();
                        }
                    }
                }
                break;
            // Turning the circulation pump off asks for confirmation first. If the user cancels,
            // the lock taken here lasts until TcpTimer ends 4 s later.
            case R.id.iv_control_7:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    startTimer();
                    if (!DeviceOnLine) {
                        showgif();
                        LoginDevice();
                    } else {
                        if (!iv_control_7.isChecked()) {
                            showgif();
                            OnDevice(4);
                        } else {
                            showOffWaterDialog(4);
                        }
                    }
                }
                break;
            // Online, this opens the heat dialog, which releases the lock at once, because
            // commands from the dialog take their own lock.
            case R.id.iv_control_8:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    if (!DeviceOnLine) {
                        showgif();
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置加热
     */
    private void showHeatWenduDialog() {
        // Releases the lock taken in onClick, so other controls still work while the dialog is
        // open.
        rl_setting_clickble = true;
        final String temp_hot[] = new String[51];
        for (int i = 0; i <= 50; i++) {
            temp_hot[i] = "" + (i + 1);
        }
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.setwatertemp_dialog);
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        final Button bt = (Button) window.findViewById(R.id.bt_submit);
        iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
        iv_hot.toggle(false);
        wv_water.setViewAdapter(new ArrayWheelAdapter<>(this, temp_hot));
        waterTempDialog.show();
        if (backInfoModelSix_4F != null) {
            if (Byte.toString(backInfoModelSix_4F.getOnoff7()).equals("1")) {
                iv_hot.toggle(true);
            } else {
                iv_hot.toggle(false);
            }
            String temp = "" + (backInfoModelSix_4F.getHeatWendu()/10);
            int index = 0;
            for (int i = 0; i < 51; i++) {
                if (temp.equals(temp_hot[i])) {
                    index = i;
                    break;
                }
            }
            if (index == 0) {//未匹配到或温度为1
                if ("1".equals(temp)) {
                    wv_water.setCurrentItem(index);
                } else {
                    wv_water.setCurrentItem(20);//设置默认值
                }
            } else {
                wv_water.setCurrentItem(index);
            }
        } else {
            wv_water.setCurrentItem(20);//设置默认值
        }

        // Sends channel 7 on or off from the dialog's toggle with a cancellable progress dialog.
        // The toggle changes only when a state reply arrives while the dialog is showing.
        iv_hot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgressDialogCancelble();
                if (iv_hot.isChecked()) {
                    OFFDevice(7);
                } else {
                    OnDevice(7);
                }
            }
        });

        // Flags the dialog for closing by the next state reply, locks the controls and sends the
        // selected setpoint string.
        bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isWaterDialog = true;
                showgif();
                startTimer();
                setHotWater(temp_hot[wv_water.getCurrentItem()]);

            }
        });
    }

    /**
     * Key 1 of spmap holds the channel number and command "1" means on, so the sender uses the
     * three-argument TcpSendThread constructor.
     */
    private void OnDevice(int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(socketThread).start();

            }
        }.start();
    }

    /**
     * Same as OnDevice with command "0" for off.
     */
    private void OFFDevice(int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(socketThread).start();

            }
        }.start();

    }

    /**
     * The lamp has its own named commands instead of a numbered channel.
     */
    private void SarkLampOn() {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "SarkLampOn");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();

            }
        }.start();
    }

    private void SarkLampOff() {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "SarkLampOff");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();

            }
        }.start();
    }

    /**
     * Key 6 of the shared map holds the setpoint as text, for example "21".
     */
    private void setHotWater(final String hotwatertemp) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hotwatertemp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread socketThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(socketThread).start();

            }
        }.start();
    }

    /**
     * On confirm, sends Off for the given channel and starts the 4 s lock timer again. Cancel only
     * closes the dialog.
     */
    private void showOffWaterDialog(final int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("确认关闭循环泵");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                OFFDevice(num);
                startTimer();
            }
        });
        builder.show();
    }


    /**
     * Cancels any earlier countdown first, so only one binding timer runs. Each second it passes
     * the elapsed count to the loading dialog, and after 40 s it switches the dialog to its error
     * state.
     */
    private void startDownTimer() {
        closeDownTimer();
        countDownTimer = new CountDownTimer(40000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                DialogUtil.Companion.setProgress(dowmCount);
                dowmCount++;
            }

            @Override
            public void onFinish() {
                DialogUtil.Companion.setError();
            }
        };
        countDownTimer.start();
    }

    /**
     * Seconds counted by the binding timer, starting at 0 and passed to setProgress before each
     * increment.
     */
    int dowmCount = 0;

    /**
     * Nulls the timer after cancelling it, so later calls do nothing until startDownTimer creates
     * a new one.
     */
    private void closeDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
