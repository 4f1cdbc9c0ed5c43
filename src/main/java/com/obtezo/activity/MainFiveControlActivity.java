/*
 * Drives a screen that switches four outputs of one device and sets its heater temperature over a
 * TCP link, showing the reported water temperature. init picks the device from Commons.DEVICE
 * using the saved "position". LoginDevice opens or reuses the shared MainTabActivity.socket and
 * starts receive and send threads. Replies come back as EventBus events handled by the
 * onEventMainThread overloads. Each command is written into the shared MainTabActivity.map (and
 * spmap for an output number) just before a TcpSendThread is started. Three CountDownTimers act as
 * timeouts: a query reply cancels them all, and when one expires the screen shows its retry or
 * offline state.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelFiveLove;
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
import com.obtezo.view.PopWindowDevice;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;

/**
 * 五路控制界面
 */
public class MainFiveControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * View references are filled by initView; the five control image/label pairs match the
     * controls clicked in onClick.
     */
    private ImageView iv_img;
    private ImageView iv_left;
    private TextView tv_left;
    private ImageView title_img_right;
    private SwipeRefreshLayout sw;
    private RelativeLayout rl_watertemp;//出水口水温
    private TextView tv_watertemp;//出水口水温

    private SPUtil sp;

    private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4, iv_control_5;
    private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4, tv_control_5;

    /**
     * MAC of the device this screen controls; set in init, sent under key 1001 with every command,
     * and compared against device-removal events.
     */
    private String mac = "";
    /**
     * Cleared when a command or refresh starts and set back by a reply, a timeout or resetIVFlag;
     * the timer, retry and control clicks do nothing while it is false.
     */
    private boolean rl_setting_clickble = true;//控制设置界面的点击事件
    /**
     * Stays false until the first onResume ends, so that first onResume does not repeat the login
     * onCreate already started.
     */
    private boolean isFirstAPP = false;
    /**
     * True after a query reply or an online event; decides whether a control click sends a command
     * or a fresh login.
     */
    private boolean DeviceOnLine = false;

    /**
     * Delays a new login after a network change; created once and reused.
     */
    private CountDownTimer WifiChangeTimer;

    private HttpManager hm = HttpManager.getInstance();

    /**
     * Index in Commons.DEVICE of the device being deleted, found by MAC in delDevice and read by
     * the UIhandler success branch.
     */
    private int position = 0;
    /**
     * Turned off in onDestroy so a refresh timeout firing late shows no toast.
     */
    private boolean isToast = true;//是否弹吐司

    private ImageView iv_dragonfish; //龙
    private CountDownTimer RefreshTimer; //登录刷新超时 监听 Tcp
    private RelativeLayout rl_offline;  //离线提示 点击重试

    /**
     * Latest query reply; passed to the timer screen and used to preselect the heater wheel.
     */
    private BackInfoModelFiveLove backQueryObjFiveLove; //接收服务器反馈实体类

    /**
     * Set when a heater temperature is submitted; the next query reply closes waterTempDialog and
     * clears it.
     */
    private Boolean isWaterDialog = false; //如果下发成功  致为False
    private Dialog waterTempDialog;

    /**
     * Receives the result code of the delete request from the HttpListener in delDevice; every
     * message first hides the progress dialog. Codes 100 and 207 take the success path, -101 is
     * the value the listener sets on a request error, and any code without a case falls to
     * default.
     */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {

                case -101:
                    ToastUtil.show(MainFiveControlActivity.this, "请检查网络连接");
                    break;

                case 207:
                case 100:
                    // The matching camera entry is removed first, because position is only valid
                    // for Commons.DEVICE until the device itself is removed on the next step.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }

                    Commons.DEVICE.remove(position);

                    // With no device left an UnBindDevice event is posted; otherwise the saved
                    // selection is shifted so it still points at a valid entry. Example: devices
                    // 0..3 with DevicePosition 2; removing position 1 makes DevicePosition 1,
                    // removing position 3 leaves it at 2, and a selection at 0 stays 0.
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition -= 1;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }

                        // The camera flag is cleared and saved along with the adjusted position.
                        Commons.IS_CAMERA = false;

                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }

                    ToastUtil.show(MainFiveControlActivity.this, "删除成功");

                    finish();
                    AnimationUtil.finishAnimation(MainFiveControlActivity.this);

                    break;

                case 101:
                    ToastUtil.show(MainFiveControlActivity.this, "删除失败");
                    break;

                case 301:
                    // Clears shared state in Commons and opens LoadingActivity to sign in again;
                    // this screen is not finished here.
                    ToastUtil.show(MainFiveControlActivity.this, "请求验证失败 请重新登陆");

                    Commons.clean();
                    startActivity(new Intent(MainFiveControlActivity.this, LoadingActivity.class));

                    break;
                default:
                    ToastUtil.show(MainFiveControlActivity.this, "服务器异常");
                    break;

                case 302:
                    ToastUtil.show(MainFiveControlActivity.this, "未知操作");
                    break;

            }
        }
    };

    /**
     * Order matters: views must exist before listeners are set, and init must set sp and mac
     * before LoginDevice sends mac and ReviewBrand reads sp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_fivecontrol_activity);

        initView();
        initListener();

        init();

        LoginDevice();

        ReviewBrand();

        // Guarded so a missing device entry at DevicePosition does not stop creation.
        try {
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the title on every return, falling back to device 0 and saving that index if the
     * stored position no longer exists. From the second resume on, an online device is queried and
     * an offline one is logged in again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", 0);

            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        startDragonFish();

        Commons.IS_EventBus = true;

        if (isFirstAPP) {
            if (DeviceOnLine) {  //判断是否在线 在线查询设备状态
                checkDevice();
            } else {
                LoginDevice();
            }
        }

        isFirstAPP = true;
    }

    /**
     * Stops toasts, unsubscribes from EventBus, closes the shared socket and cancels all three
     * timers so no callback touches this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {

        isToast = false;
        EventBus.getDefault().unregister(this);
        closeSoket();
        stopAllTimer();

        super.onDestroy();
    }

    /**
     * Cancels the network-change, refresh and command timeouts; called on destroy and whenever a
     * query reply arrives.
     */
    private void stopAllTimer() {
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }


    /**
     * Looks up all views; the first four control pairs match output numbers 1..4 sent by OnDevice
     * and OFFDevice, while the fifth opens the heater dialog.
     */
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
        iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
        iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
        iv_control_5 = (SelectorImageView) findMyViewById(R.id.iv_control_5);

        tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
        tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
        tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
        tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
        tv_control_5 = (TextView) findMyViewById(R.id.tv_control_5);

    }

    /**
     * Clicks go to this activity's onClick and pull-to-refresh goes to onRefresh.
     */
    private void initListener() {
        title_img_right.setOnClickListener(this);

        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);


        title_img_right.setOnClickListener(this);

        rl_offline.setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);


        iv_control_1.setOnClickListener(this);
        iv_control_2.setOnClickListener(this);
        iv_control_3.setOnClickListener(this);
        iv_control_4.setOnClickListener(this);
        iv_control_5.setOnClickListener(this);

        sw.setOnRefreshListener(this);

    }

    /**
     * Shows the animated image and plays R.anim.dragonfish through MyAnimationDrawable; both
     * callbacks are empty and any exception is ignored, so the screen still works without the
     * animation.
     */
    public void startDragonFish() {
        try {
            iv_dragonfish.setVisibility(View.VISIBLE);

            MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish, iv_dragonfish, new Runnable() {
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

    /**
     * Registers this object on EventBus before LoginDevice runs, then takes the MAC of the saved
     * position. If that index fails it falls back to device 0 and saves 0; if the list is empty
     * too, mac stays "".
     */
    private void init() {

        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);

        isToast = true;
        isFirstAPP = false;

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

    /**
     * Shows the vendor logo and brand name of the saved device; with no vendor list, or on any
     * error, the default logo and sample brand text are used.
     */
    private void ReviewBrand() {

        /**
         * 设置厂家的图片
         */
        try {
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {

                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("示例品牌");

            } else {

                // The current time is appended after "?" so each load requests a different URL.
                Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());

                L.i("厂家Logo=" + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("示例品牌");
        }
    }

    /**
     * A network change starts the 2.5 s timer whose end triggers a new login.
     */
    public void onEventMainThread(NetworkChangBean bean) {
        StartWifiChangeTimer();
    }

    /**
     * 删除设备
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {
        delDevice();
    }

    /**
     * Finds this screen's MAC in the list, asks for confirmation, then sends the delete with that
     * device's id and the user id; the result code is forwarded to UIhandler. If no entry matches,
     * position keeps its previous value.
     */
    private void delDevice() {

        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                break;
            }
        }

        AlertDialog.Builder custom = new AlertDialog.Builder(this, 3);
        custom.setMessage("确认删除设备？");

        custom.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                showProgressDialog();

                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {

                    // Holds the code between success or error and finish, where it is sent to
                    // UIhandler.
                    private int result;

                    @Override
                    public void success(BaseBean<Device> bean) {
                        result = bean.result;
                    }

                    @Override
                    public void error(Exception e, String msg) {

                        result = -101;
                    }

                    @Override
                    public void finish() {
                        UIhandler.sendEmptyMessage(result);
                    }
                }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());

            }

        });

        custom.setNegativeButton("取消", null);

        custom.show();
    }

    /**
     * Created once and started on each call; 2500 ms total with a 2000 ms tick, and only onFinish
     * does work.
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
     * Closes and clears the socket shared through MainTabActivity; leaving it null makes the next
     * LoginDevice open a new one.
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

    /**
     * Starts the 3.5 s refresh timeout on the calling thread, then on a background thread opens
     * the shared socket if none exists, writes a Login command and starts one receive and one send
     * thread. Exceptions are ignored here, so a failed connect shows up when the refresh timeout
     * ends.
     */
    private void LoginDevice() {
        startRefreshTimer();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        // Opened on this background thread because Android does not allow network
                        // I/O on the main thread.
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }

                    // Key 1000 carries the command name and 1001 the target MAC; the send thread
                    // reads them from this shared map.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);

                    TcpReceiveThread receiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receiveThread).start();

                    TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(sendThread).start();

                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Sends a Query for mac on the existing socket; no receive thread is started here, so replies
     * depend on one started by an earlier login.
     */
    private void checkDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * Command "1" with the output number under spmap key 1 asks to switch that output on;
     * OFFDevice sends the same with "0".
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);

                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);

                new Thread(sendThread).start();
            }
        }.start();
    }

    private void OFFDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                MainTabActivity.spmap.put(1, timer_number);

                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);


                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);

                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * Sends HotWaterTemp with the chosen wheel text under map key 6, for example "25".
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);

                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(sendThread).start();
            }
        }.start();
    }


    /**
     * 查询反馈 实体类
     */
    public void onEventMainThread(BackInfoModelFiveLove backQueryObjFiveLove) {

        // A query reply marks the device online, hides the loading labels, cancels all timeouts,
        // re-enables clicks and ends the pull-to-refresh.
        dismissProgressDialog();
        this.backQueryObjFiveLove = backQueryObjFiveLove;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();//规定时间内等到到返回再次点击操作   此处已经刷新 说明收到回馈
        rl_setting_clickble = true;
        sw.setRefreshing(false);

        short WaterTemp = backQueryObjFiveLove.getWendu();

        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);

        L.i("温度：" + WaterTemp);
        // The reported value is divided by 10 with integer division, so 253 is shown as 25.
        tv_watertemp.setText(backQueryObjFiveLove.getWendu() / 10 + "");

        // A pending heater submission is taken as answered by this reply, so its dialog is closed.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }

            isWaterDialog = false;
        }

        byte onoff1 = backQueryObjFiveLove.getOnoff1();
        byte onoff2 = backQueryObjFiveLove.getOnoff2();
        byte onoff3 = backQueryObjFiveLove.getOnoff3();
        byte onoff4 = backQueryObjFiveLove.getOnoff4();
        byte heatStatus = backQueryObjFiveLove.getHeatStatus();

        // Each byte is compared by its decimal text, so only the value 1 checks a control and any
        // other value unchecks it; onoff1..4 drive controls 1..4 and heatStatus drives the fifth.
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

        if (Byte.toString(onoff3).equals("1")) {
            iv_control_3.toggle(true);
        } else {
            iv_control_3.toggle(false);
        }

        if (Byte.toString(onoff4).equals("1")) {
            iv_control_4.toggle(true);
        } else {
            iv_control_4.toggle(false);
        }

        if (Byte.toString(heatStatus).equals("1")) {
            iv_control_5.toggle(true);
        } else {
            iv_control_5.toggle(false);
        }
    }

    /**
     * 接收不到设备回馈
     */
    public void onEventMainThread(ErrorSendObj obj) {  //发送方异常
        // Send and receive failures, including the toast variants, all end in errorDevice.
        L.i("===========发送方异常=============");
        errorDevice();
    }

    /**
     * 接收不到设备回馈
     */
    public void onEventMainThread(ErrorReceiveObj obj) {  //接收方异常
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast ObjErrorDevice) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast ObjErrorDevice) {
        errorDevice();
    }

    private void errorDevice() {

        // Drops the socket so the next login reconnects, marks the device offline, clears the
        // temperature and shows the retry panel; ErrorSendTimeSetting is posted for other
        // subscribers.
        closeSoket();
        DeviceOnLine = false;

        tv_watertemp.setText("");

        rl_watertemp.setVisibility(View.GONE);

        sw.setRefreshing(false);

        Commons.IS_EventBus = true;

        //队列中的全部消息，超时异常反馈 或者周期性消息
        EventBus.getDefault().post(new ErrorSendTimeSetting());

        rl_offline.setVisibility(View.VISIBLE);

        L.i("===========离线=============");
    }

    /**
     * 设备被删除
     */
    public void onEventMainThread(JpushDeleteDeviceMac mac) {

        // The parameter shadows the field, so this.mac is this screen's device; only its removal
        // closes the screen.
        if (this.mac.equals(mac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");

            finish();
            AnimationUtil.finishAnimation(this);
        }

    }

    /**
     * Created once and restarted by each login; if no query reply cancels it within 3.5 s, the
     * screen shows offline, re-enables clicks and, unless destroyed, shows a retry toast.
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

                    tv_watertemp.setText("");
                    rl_watertemp.setVisibility(View.GONE);

                    sw.setRefreshing(false);
                    rl_offline.setVisibility(View.VISIBLE);

                    if (isToast) {
                        ToastUtil.showSpecial(MainFiveControlActivity.this, "请重试");
                    }
                }
            };

        }

        RefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }
    }

    /**
     * 设备在线状态
     */
    public void onEventMainThread(Boolean isOnline) {

        // True queries the device and marks it online; false cancels the refresh timeout and shows
        // the offline state. In both cases a pending heater submission is dropped and the progress
        // dialog hidden.
        if (isOnline) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }

        isWaterDialog = false;
        dismissProgressDialog();
    }

    private void OffLineDevice() {
        // Same offline display as errorDevice, but the socket is kept and clicks are re-enabled.
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        rl_offline.setVisibility(View.VISIBLE);
        //队列中的全部消息，超时异常反馈 或者周期性消息
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    private void RefreshDevice() {
        // Blocks clicks until a reply or the refresh timeout re-enables them, then logs in again.
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * Timeout for a single command: 4000 ms total with a tick every 600 ms.
     */
    private CountDownTimer TcpTimer;// 组合指令下发超时 监听

    /**
     * Step of the loading-text cycle, 0 to 3.
     */
    int i = 0; // 组合指令动画闪烁次数

    /**
     * Blocks clicks, restarts the text cycle at step 0 and starts the command timeout; a query
     * reply cancels it through stopAllTimer. On expiry labels are hidden, clicks re-enabled and a
     * retry toast shown.
     */
    private void startTimer() {
        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // All five labels change together, but only those made visible by the click
                    // are seen; the cycle runs two dots, one, none, three, then wraps to step 0.
                    if (i == 0) {
                        tv_control_1.setText("Loading..");
                        tv_control_2.setText("Loading..");
                        tv_control_3.setText("Loading..");
                        tv_control_4.setText("Loading..");
                        tv_control_5.setText("Loading..");
                    } else if (i == 1) {
                        tv_control_1.setText("Loading.");
                        tv_control_2.setText("Loading.");
                        tv_control_3.setText("Loading.");
                        tv_control_4.setText("Loading.");
                        tv_control_5.setText("Loading.");
                    } else if (i == 2) {
                        tv_control_1.setText("Loading");
                        tv_control_2.setText("Loading");
                        tv_control_3.setText("Loading");
                        tv_control_4.setText("Loading");
                        tv_control_5.setText("Loading");
                    } else if (i == 3) {
                        tv_control_1.setText("Loading...");
                        tv_control_2.setText("Loading...");
                        tv_control_3.setText("Loading...");
                        tv_control_4.setText("Loading...");
                        tv_control_5.setText("Loading...");
                    }

                    if (i == 3)
                        i = 0;
                    else
                        i++;

                }

                @Override
                public void onFinish() {

                    resetIVFlag();
                    isWaterDialog = false;
                    dismissProgressDialog();
                    ToastUtil.showSpecial(MainFiveControlActivity.this, "请重试");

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

    /**
     * Re-enables clicks and hides all five loading labels.
     */
    private void resetIVFlag() {
        rl_setting_clickble = true;
        tv_control_1.setVisibility(View.GONE);
        tv_control_2.setVisibility(View.GONE);
        tv_control_3.setVisibility(View.GONE);
        tv_control_4.setVisibility(View.GONE);
        tv_control_5.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        // The base class handles the click first; each case then acts only when its own view was
        // clicked.
        Intent intent = new Intent();

        super.onClick(v);

        switch (v.getId()) {

            case R.id.iv_left:
            case R.id.tv_left: //打开WebView

                // URL and title come from the vendor list; on any error both fall back to
                // defaults, and a URL that is null or lacks "http" is replaced by Vender_URL while
                // the title keeps the brand name.
                String webUrl = "", webviewtitle = "";

                try {
                    webUrl = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                    webviewtitle = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                } catch (Exception e) {
                    webUrl = HttpManager.Vender_URL;
                    webviewtitle = "示例品牌";
                }

                if (webUrl == null || !webUrl.contains("http")) {
                    webUrl = HttpManager.Vender_URL;
                }

                intent.putExtra("webUrl", webUrl);
                intent.putExtra("webviewtitle", webviewtitle);
                intent.setClass(this, WebViewBrandActivity.class);

                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;

            case R.id.iv_right:
            case R.id.tv_right: //定时设置打开界面
                // The timer screen opens only when no command is pending and the device is online,
                // receiving the last reply and the MAC; if the device went online without a reply,
                // that extra is null.
                if (rl_setting_clickble) {

                    if (!DeviceOnLine) {
                        ToastUtil.show(this, "设备已离线");
                        return;
                    }

                    intent.setClass(this, TimeSettingThree.class);
                    intent.putExtra("backQueryObjFive", backQueryObjFiveLove);
                    intent.putExtra("mac", mac);

                    startActivity(intent);
                    AnimationUtil.startAnimation(this);
                }

                break;

            case R.id.title_img_right: //弹出菜单需要的主界面

                // The popup gets true when the device's isMaster value is the text "1".
                if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                    new PopWindowDevice(this, true).showPopupWindow(title_img_right);
                } else {
                    new PopWindowDevice(this, false).showPopupWindow(title_img_right);
                }

                break;

            case R.id.rl_offline:
                // The retry panel starts a login only when no command or refresh is pending.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }
                break;

            case R.id.iv_control_1:

                // The label and timeout start before anything is sent; offline, the click only
                // logs in. A checked control sends off and an unchecked one sends on, and the
                // image changes only when the reply arrives.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_1.setVisibility(View.VISIBLE);
                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {

                        if (!iv_control_1.isChecked()) {
                            OnDevice(1);
                        } else {
                            OFFDevice(1);
                        }

                    }
                }

                break;

            case R.id.iv_control_2:

                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_2.setVisibility(View.VISIBLE);
                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {

                        if (!iv_control_2.isChecked()) {
                            OnDevice(2);
                        } else {
                            OFFDevice(2);
                        }

                    }
                }

                break;

            case R.id.iv_control_3:

                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_3.setVisibility(View.VISIBLE);
                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {

                        if (!iv_control_3.isChecked()) {

                            OnDevice(3);
                        } else {
                            OFFDevice(3);
                        }

                    }
                }

                break;

            case R.id.iv_control_4:

                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_4.setVisibility(View.VISIBLE);
                    startTimer();

                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {

                        if (!iv_control_4.isChecked()) {
                            OnDevice(4);
                        } else {
                            OFFDevice(4);
                        }

                    }
                }

                break;

            case R.id.iv_control_5:

                // The fifth control opens the heater dialog when online; offline it shows its
                // label, starts the timeout and logs in like the others.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;

                    if (!DeviceOnLine) {
                        tv_control_5.setVisibility(View.VISIBLE);
                        startTimer();
                        LoginDevice();
                        return;
                    }

                    showHeatWenduDialog();

                }
                break;

        }
    }

    private void showHeatWenduDialog() {

        // Clicks are re-enabled at once; the submit button starts its own timeout instead.
        rl_setting_clickble = true;

        // Wheel entries are the texts "5" through "50", so index n stands for 5 + n.
        final String[] temps = new String[46];

        for (int i = 0; i < temps.length; i++) {
            temps[i] = "" + (5 + i);

        }

        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);

        waterTempDialog.setCancelable(true);

        Window window = waterTempDialog.getWindow();

        window.setContentView(R.layout.sethotwatertemp_dialog); // 为确认框设置内容
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button button = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));

        waterTempDialog.show();

        // Preselects the reported heater value divided by 10: 280 gives "28" at index 23. A value
        // outside 5..50 also leaves flag at 0, so index 0 is used only for "5" and anything else
        // falls to index 15, which is "20".
        if (backQueryObjFiveLove != null) {

            String strHotWaterTemp = backQueryObjFiveLove.getHeatWendu() / 10 + "";
            int flag = 0;

            for (int i = 0; i < temps.length; i++) {
                if (strHotWaterTemp.equals(temps[i])) {
                    flag = i;
                    break;
                }
            }

            if (flag == 0) {
                if ("5".equals(strHotWaterTemp)) {
                    wv_water.setCurrentItem(flag);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(flag);
            }
        } else {
            wv_water.setCurrentItem(15);//默认20度
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marks the submission pending so the next query reply closes the dialog, then
                // starts the command timeout and sends the selected text.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);
            }
        });
    }

}
