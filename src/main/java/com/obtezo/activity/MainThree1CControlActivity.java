/*
 * Controls one networked device, picked from the shared Commons.DEVICE list by the saved
 * "position" index: it shows a temperature reading, three relay switches and a heater control, and
 * reacts to EventBus messages. Talking to the device goes through the static socket in
 * MainTabActivity. LoginDevice opens it if needed and starts receive and send threads with a
 * "Login" command; the Boolean event then sends "Query", and a BackInfoModelThree1C event repaints
 * the screen. Every command writes its name under key 1000 and the MAC under key 1001 of the
 * shared MainTabActivity.map before starting a TcpSendThread. Three CountDownTimers bound each
 * wait, and the rl_setting_clickble flag blocks new taps while a request is pending.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.obtezo.tcp.BackInfoModelThree1C;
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
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * Serves as its own pull-to-refresh listener, so a swipe starts a fresh login. All views are
 * routed into onClick, which first passes the event to the superclass.
 */
public class MainThree1CControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    // UI控件
    private ImageView title_img_right, iv_img, iv_dragonfish;
    private RelativeLayout rl_watertemp, rl_offline;
    private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4;
    private TextView tv_watertemp;
    private SwipeRefreshLayout sw;
    private CountDownTimer TcpTimer;// 超时时间
    private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4;
    private TextView tv_control_text_1, tv_control_text_2, tv_control_text_3, tv_control_text_4;
    private SPUtil sp;
    private ImageView iv_left;
    private TextView tv_left;
    private String mac = "";
    /**
     * Tap gate. Any request sets it to false; the state reply, a timeout, the offline paths and
     * resetIVFlag set it back to true. Control taps are ignored while it is false.
     */
    private boolean rl_setting_clickble = true;
    /**
     * Stays false until the first onResume has run, so that first resume does not repeat the
     * LoginDevice that onCreate already started.
     */
    private boolean isFirstAPP = false;
    /**
     * Set when a heater temperature is submitted, so the next state reply knows to close the
     * temperature dialog.
     */
    private boolean isWaterDialog = false;
    /**
     * Decides whether a tap sends a command directly or reconnects first. Set by the state reply
     * and the login result; cleared by the error and offline paths.
     */
    private boolean DeviceOnLine = false;
    private Dialog waterTempDialog;
    /**
     * Latest state reply. It preselects the heater wheel and is passed on to the timer settings
     * screen.
     */
    private BackInfoModelThree1C backQueryObjthree1C;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Index in Commons.DEVICE of the device being deleted. delDevice sets it by MAC match, and
     * UIhandler removes the entries at this index.
     */
    private int position = 0;
    /**
     * Cleared in onDestroy so a connect timeout that is still pending does not show a toast after
     * the screen is gone.
     */
    private boolean isToast = true;
    // 网络变化后延时重新连接设备
    private CountDownTimer WifiChangeTimer;
    // 连接超时倒计时
    private CountDownTimer RefreshTimer;
    /**
     * Receives the delete request's result code, posted from the HTTP finish callback, on the main
     * thread. 100 and 207 mean deleted, 101 failed, -101 is the network error set by error(), 301
     * is an auth failure and 302 an unknown action; any other code shows a server error. The
     * progress dialog is dismissed for every message.
     */
    public Handler UIhandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 207:
                    // Drops the first camera entry whose deviceId matches the deleted device. This
                    // must run before Commons.DEVICE.remove(position), because the loop still
                    // reads DEVICE.get(position).
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        try {
                            String uid = Commons.DeviceCamera.get(i).deviceId;
                            if (Commons.DEVICE.get(position).getDeviceId().equals(uid)) {
                                Commons.DeviceCamera.remove(i);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        Commons.DEVICE.remove(position);
                        // 更新sp中的数据
                        // 集合没数据 发一条eventbus给首页 刷新列表
                        if (Commons.DEVICE.size() == 0) {
                            // The list is now empty, so the main page is told to refresh through
                            // an UnBindDevice event.
                            EventBus.getDefault().post(new UnBindDevice());
                        } else {
                            // Keeps the saved selection on the same device. If the removed index
                            // is at or before DevicePosition, the selection shifts down one, but
                            // never below 0. Example: DevicePosition 3 and index 1 deleted gives
                            // 2; index 5 deleted leaves 3; DevicePosition 0 stays 0.
                            if (position <= Commons.DevicePosition) {
                                if (Commons.DevicePosition == 0) {
                                    sp.putInt("position", Commons.DevicePosition);
                                } else {
                                    Commons.DevicePosition = Commons.DevicePosition - 1;
                                    sp.putInt("position", Commons.DevicePosition);
                                }
                            }
                            // While devices remain, the camera flag is cleared and persisted along
                            // with the position.
                            Commons.IS_CAMERA = false;
                            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(MainThree1CControlActivity.this, "删除成功");
                    // On success the screen closes with the exit animation; the failure codes only
                    // show a toast and keep it open.
                    finish();
                    AnimationUtil.finishAnimation(MainThree1CControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainThree1CControlActivity.this, "删除失败");
                    break;
                case -101:
                    ToastUtil.show(MainThree1CControlActivity.this, "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(MainThree1CControlActivity.this, "请求验证失败 请重新登陆");
                    // After an auth failure the shared Commons state is cleared and the login flow
                    // opens; this activity itself is not finished here.
                    Commons.clean();
                    startActivity(new Intent(MainThree1CControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainThree1CControlActivity.this, "未知操作");
                    break;
                default:
                    ToastUtil.show(MainThree1CControlActivity.this, "服务器异常");
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. initView must come before initListener, which attaches to those views.
        // init must come before LoginDevice and ReviewBrand, because it sets sp and mac.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_three1c_control_activity);
        initView();
        initListener();
        init();
        LoginDevice();
        ReviewBrand();
        try {
            // Titles the screen with the selected device's name. A bad index is only logged.
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新标题并重新查询设备状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the saved index no longer fits the list (for example after a device was removed
            // elsewhere), it falls back to 0, persists that, and tries again.
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", Commons.DevicePosition);
            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        startDragonFish();
        Commons.IS_EventBus = true;
        // On later resumes it re-queries an online device or reconnects an offline one. The first
        // resume is skipped because onCreate has just called LoginDevice.
        if (isFirstAPP) {
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();
            }
        }
        isFirstAPP = true;
        // Labels are reloaded on every resume, so names saved by another screen under the same key
        // appear on return.
        getLocalIconName();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, closes the shared socket and cancels every timer, so no reply
        // or countdown touches views after destruction.
        isToast = false;
        EventBus.getDefault().unregister(this);
        closeSoket();
        stopAllTimer();
        super.onDestroy();
    }

    /**
     * 获取本地存储的按钮name
     */
    public void getLocalIconName() {
        // Labels are stored under mac + "ICONNAME" as a JSON array. They are applied only when it
        // has exactly four entries, and an empty entry keeps the layout's default text. Parse
        // failures are ignored.
        String json = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(json)) {
            try {
                List<String> data = new Gson().fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (data != null && data.size() == 4) {
                    if (!TextUtils.isEmpty(data.get(0))) {
                        tv_control_text_1.setText(data.get(0));
                    }
                    if (!TextUtils.isEmpty(data.get(1))) {
                        tv_control_text_2.setText(data.get(1));
                    }
                    if (!TextUtils.isEmpty(data.get(2))) {
                        tv_control_text_3.setText(data.get(2));
                    }
                    if (!TextUtils.isEmpty(data.get(3))) {
                        tv_control_text_4.setText(data.get(3));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭所有定时器
     */
    private void stopAllTimer() {
        // Cancels the reconnect delay, the connect timeout and the command timeout; each stop
        // method does nothing if its timer was never created.
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        iv_img = (ImageView) findMyViewById(R.id.iv_img);
        // Picasso loads the background drawable into iv_img, taking the decode off the UI thread.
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
        tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
        tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
        tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
        tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
        tv_control_text_1 = (TextView) findMyViewById(R.id.tv_control_text_1);
        tv_control_text_2 = (TextView) findMyViewById(R.id.tv_control_text_2);
        tv_control_text_3 = (TextView) findMyViewById(R.id.tv_control_text_3);
        tv_control_text_4 = (TextView) findMyViewById(R.id.tv_control_text_4);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        // Each view delivers its clicks to this activity's onClick, which dispatches by view id.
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
        sw.setOnRefreshListener(this);
    }

    /**
     * Plays the frame animation defined in R.anim.dragonfish on iv_dragonfish. Both completion
     * callbacks do nothing, and any failure is swallowed.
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

    private void init() {
        // Registering comes first so that replies to the LoginDevice started next in onCreate
        // reach the onEventMainThread handlers.
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast = true;
        isFirstAPP = false;
        try {
            // mac and DevicePosition come from the saved index. If that index fails, both fall
            // back to the first device and 0 is persisted. If the list is empty, both lookups fail
            // and mac stays "".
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
     * 显示厂家Logo和品牌名称
     */
    private void ReviewBrand() {
        try {
            // If no vendor is set, or any lookup throws, the default logo and the placeholder
            // brand text are shown.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("示例品牌");
            } else {
                // The logo URL is Store_URL plus the vendor logo path plus "?" and the current
                // time, so the URL differs on each call and Picasso fetches again instead of
                // reusing an older image. The default logo is the error fallback.
                Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());
                L.i("厂家Logo=" + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("示例品牌");
        }
    }

    /****************************************** Eventbus ********************************************/
    /**
     * 手机wifi或者数据变化刷新回调
     */
    public void onEventMainThread(NetworkChangBean netchang) {
        // Every network change schedules a reconnect 2.5 s later through the shared
        // WifiChangeTimer.
        StartWifiChangeTimer();
    }

    /**
     * 删除设备回调
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {
        // A delete request from the popup goes through the confirmation dialog in delDevice.
        delDevice();
    }

    private void delDevice() {
        // Finds this screen's device by MAC. If none matches, position keeps its earlier value,
        // which starts at 0.
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (Commons.DEVICE != null && mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                break;
            }
        }
        // 删除该账号下的设备
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
            builder.setMessage("确认删除设备？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showProgressDialog();
                    // The delete call sends the device id at position and the current user id. Its
                    // outcome reaches UIhandler as a result code.
                    hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                        // success stores the server's code and error stores -101. finish posts
                        // whatever was stored, so the handling happens on the main thread.
                        private int result;

                        @Override
                        public void success(BaseBean<Device> t) {
                            result = t.result;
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
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络变化后2.5秒倒计时，结束时重新连接设备
     */
    private void StartWifiChangeTimer() {
        if (WifiChangeTimer == null) {
            // Built once and reused. The 2000 ms tick does nothing; only onFinish at 2500 ms
            // matters, and it reconnects.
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

    /**
     * 销毁WifiChangeTimer
     */
    private void StopWifiChangeTimer() {
        if (WifiChangeTimer != null) {
            WifiChangeTimer.cancel();
        }
    }

    /**
     * 关闭Socket
     */
    public void closeSoket() {
        // The socket is a static field of MainTabActivity, so closing it here affects any other
        // user of that field. Close errors are ignored, and nulling the field makes the next
        // LoginDevice open a new connection.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        MainTabActivity.socket = null;
    }

    /**
     * 连接设备，获取设备状态
     */
    private void LoginDevice() {
        // The 3.5 s connect timeout starts on the main thread before the background work. The
        // socket work runs on a separate thread because Android forbids network calls on the main
        // thread.
        startRefreshTimer();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // A socket is created only when none exists; otherwise the existing connection
                    // is reused. Each call still starts a new receive thread and a new send
                    // thread.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }
                    // Key 1000 carries the command name and key 1001 the device MAC. Because the
                    // map is shared by all commands, entries written earlier, such as key 6, stay
                    // in it.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(tcpReceiveThread).start();
                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(tcpSendThread).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 单独查询，获取设备状态
     */
    private void checkDevice() {
        // Sends "Query" over the existing socket without creating one, so it depends on an earlier
        // LoginDevice. It is called after a successful login and on resume while online.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * 设定热水器温度
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                // Key 6 carries the temperature exactly as the wheel shows it, for example "20".
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * 设备开
     *
     * @param timer_number 档号
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The channel number (1 to 3 from onClick) goes into spmap key 1, and command "1"
                // means on. Both maps go to the send thread.
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * 设备关
     *
     * @param timer_number 档号
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Same as OnDevice, except command "0" means off for the given channel.
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * 获取设备状态，刷新UI
     */
    public void onEventMainThread(BackInfoModelThree1C backQueryObjS300F) {
        // A state reply proves the device is online. It stops all three timers, clears the loading
        // labels and re-enables taps.
        this.backQueryObjthree1C = backQueryObjS300F;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        short wendu = backQueryObjS300F.getWendu();
        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);
        L.i("温度：" + wendu);
        // The temperature arrives in tenths: wendu 253 is shown as "25.3".
        tv_watertemp.setText(backQueryObjS300F.getWendu() / 10.0f + "");
        // 继电器 开关
        byte onoff1 = backQueryObjS300F.getOnoff1();
        byte onoff2 = backQueryObjS300F.getOnoff2();
        byte onoff3 = backQueryObjS300F.getOnoff3();
        byte heatStatus = backQueryObjS300F.getHeatStatus();
        // Byte.toString(x).equals("1") holds only for the value 1. Any other value shows the
        // switch as off. The switches change only here, never when tapped.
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
        if (Byte.toString(heatStatus).equals("1")) {
            iv_control_4.toggle(true);
        } else {
            iv_control_4.toggle(false);
        }
        // The temperature dialog closes only after a submit, so a routine reply does not close a
        // dialog the user is still adjusting.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
    }

    /**
     * 发送Socket失败
     */
    public void onEventMainThread(ErrorSendObj errorSendObj) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    /**
     * 接收Socket失败
     */
    public void onEventMainThread(ErrorReceiveObj errorReceiveObj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    /**
     * 发送Socket失败
     */
    public void onEventMainThread(ErrorSendToast errorSendToast) {
        errorDevice();
    }

    /**
     * 接收Socket失败
     */
    public void onEventMainThread(ErrorReceiveToast errorReceiveToast) {
        errorDevice();
    }

    /**
     * Runs on any send or receive failure. It closes the socket so the next LoginDevice opens a
     * fresh one, marks the device offline, shows the offline banner and posts
     * ErrorSendTimeSetting.
     */
    private void errorDevice() {
        closeSoket();
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        rl_offline.setVisibility(View.VISIBLE);
        L.i("===========离线=============");
    }

    /**
     * 主页面收到失去设备的广播
     */
    public void onEventMainThread(JpushDeleteDeviceMac jpushDeleteDeviceMac) {
        // Leaves the screen only when the revoked MAC is this screen's device.
        if (mac.equals(jpushDeleteDeviceMac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    /****************************************** Timer ************************************************/
    /**
     * 连接超时检测，3.5秒内没有收到设备状态则显示离线，Toast提示
     */
    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // 3.5 s connect timeout with unused ticks. A state reply cancels it through
            // stopAllTimer. If it runs out, the offline banner is shown and taps re-enabled, but
            // DeviceOnLine and the socket are left as they are.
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
                        ToastUtil.showSpecial(MainThree1CControlActivity.this, "请重试");
                    }
                }
            };
        }
        RefreshTimer.start();
    }

    /**
     * 停止 RefreshTimer
     */
    private void stopRefreshTimer() {
        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }
    }

    /**
     * 设备登陆后回调(在线情况下才请求设备状态)
     */
    public void onEventMainThread(Boolean online) {
        // Login result. true sends a Query and marks the device online; false cancels the connect
        // timeout and shows offline. Any Boolean posted on EventBus arrives here.
        if (online) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }
    }

    /**
     * Like errorDevice but leaves the socket open and also re-enables taps.
     */
    private void OffLineDevice() {
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        rl_offline.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }


    /**
     * 手动刷新按钮监听
     */
    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    private void RefreshDevice() {
        // Blocks control taps until a reply or timeout arrives, and sets the shared is_ShowSpecial
        // flag before reconnecting.
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * 点击switch 后的 4秒计时器，期间switch loading
     */
    private void startTimer() {
        // 4 s command timeout with 600 ms ticks. Resetting i makes each run start at "Loading..",
        // and the text then cycles through "Loading.", "Loading", "Loading..." as i wraps from 3
        // to 0. Only the label the caller made visible shows it. A state reply cancels the timer;
        // otherwise onFinish hides the labels, re-enables taps and asks the user to retry.
        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (i == 0) {
                        tv_control_1.setText("Loading..");
                        tv_control_2.setText("Loading..");
                        tv_control_3.setText("Loading..");
                        tv_control_4.setText("Loading..");
                    } else if (i == 1) {
                        tv_control_1.setText("Loading.");
                        tv_control_2.setText("Loading.");
                        tv_control_3.setText("Loading.");
                        tv_control_4.setText("Loading.");
                    } else if (i == 2) {
                        tv_control_1.setText("Loading");
                        tv_control_2.setText("Loading");
                        tv_control_3.setText("Loading");
                        tv_control_4.setText("Loading");
                    } else if (i == 3) {
                        tv_control_1.setText("Loading...");
                        tv_control_2.setText("Loading...");
                        tv_control_3.setText("Loading...");
                        tv_control_4.setText("Loading...");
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
                    ToastUtil.showSpecial(MainThree1CControlActivity.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }


    /**
     * Tick counter for the loading text, kept between 0 and 3.
     */
    int i = 0;

    /**
     * 销毁TcpTimer
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /**
     * 关闭一切IV相关的进度提示
     */
    private void resetIVFlag() {
        // Hides all four loading labels and re-enables taps.
        dismissProgressDialog();
        rl_setting_clickble = true;
        tv_control_1.setVisibility(View.GONE);
        tv_control_2.setVisibility(View.GONE);
        tv_control_3.setVisibility(View.GONE);
        tv_control_4.setVisibility(View.GONE);
    }


    /****************************************** 点击事件 ********************************************/
    /**
     * 远程控制鱼缸的开关响应
     */
    @Override
    public void onClick(View v) {
        // One Intent is created up front and filled in by the branches that start another screen.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_control_1:
                // A tap shows the loading label and starts the 4 s timer. When offline it only
                // reconnects, so the user taps again once the state arrives. When online it sends
                // the opposite of the current state: unchecked sends OnDevice, checked sends
                // OFFDevice.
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
            // When offline the heater control reconnects like the switches. When online it opens
            // the temperature dialog, which sets the gate back to true at once.
            case R.id.iv_control_4://设置水温
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    if (!DeviceOnLine) {
                        tv_control_4.setVisibility(View.VISIBLE);
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }
                }
                break;
            case R.id.title_img_right:
                // The device's master flag "1" chooses the popup variant built with true; any
                // other value uses false.
                if (Commons.DEVICE != null && "1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                    PopWindowDevice_EventBus popWindowDevice_EventBus = new PopWindowDevice_EventBus(this, true);
                    popWindowDevice_EventBus.showPopupWindow(title_img_right);
                } else {
                    PopWindowDevice_EventBus popWindowDevice_EventBus = new PopWindowDevice_EventBus(this, false);
                    popWindowDevice_EventBus.showPopupWindow(title_img_right);
                }
                break;
            case R.id.iv_left:
            case R.id.tv_left:
                String webUrl, title;
                // The brand page comes from the vendor record. If the lookup throws, or the
                // address is null or lacks "http", Vender_URL is used.
                try {
                    webUrl = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                    title = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                } catch (Exception e) {
                    webUrl = HttpManager.Vender_URL;
                    title = "示例品牌";
                }
                // 地址不含http时使用默认地址
                if (webUrl == null || !webUrl.contains("http")) {
                    webUrl = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("webviewtitle", title);
                intent.setClass(this, WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                // Timer settings open only when taps are allowed and the device is online. The
                // last state reply is passed along.
                if (rl_setting_clickble) {
                    if (!DeviceOnLine) {
                        ToastUtil.show(this, "设备已离线");
                    } else {
                        intent.setClass(this, TimeSettingThree.class);
                        intent.putExtra("mac", mac);
                        intent.putExtra("BackInfoModelThree1C", backQueryObjthree1C);
                        startActivity(intent);
                        AnimationUtil.startAnimation(this);
                    }
                }
                break;
            case R.id.rl_offline:
                // Tapping the offline banner reconnects and blocks further taps until a reply or
                // timeout.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }
                break;

        }
    }

    /**
     * popwindow 分享设备
     */
    public void onEventMainThread(ShareDevice shareDevice) {
        try {
            Intent intent = new Intent(this, ShareActivity.class);
            // Shares the device at the saved index; failures are only logged.
            intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
            startActivity(intent);
            AnimationUtil.startAnimation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * popwindow 重命名设备
     */
    public void onEventMainThread(RenameDevice shareDevice) {
        try {
            Intent intent = new Intent(this, ChangeDeviceName_Three1C_Activity.class);
            // Passes the device object and its index to the rename screen.
            intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
            intent.putExtra("position", sp.getInt("position", 0));
            startActivity(intent);
            AnimationUtil.startAnimation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 热水器温度设置，范围5-50，默认下标15
     */
    private void showHeatWenduDialog() {
        // The wheel holds "5" to "50", 46 entries with index = value - 5. Taps are allowed again
        // as soon as the dialog is built.
        rl_setting_clickble = true;
        final String[] temps = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = (i + 5) + "";
        }
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window dialogWindow = waterTempDialog.getWindow();
        dialogWindow.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) dialogWindow.findViewById(R.id.wv_water);
        Button bt_submit = (Button) dialogWindow.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));
        waterTempDialog.show();
        int heatWendu = 15;
        if (backQueryObjthree1C != null) {
            // The reported value is in tenths, and integer division drops the fraction: 253
            // becomes "25", which matches index 20. A value outside 5 to 50, such as 600 becoming
            // "60", finds no match and keeps the default index 15, shown as "20".
            String str_heatWendu = (backQueryObjthree1C.getHeatWendu() / 10) + "";
            for (int j = 0; j < 46; j++) {
                if (str_heatWendu.equals(temps[j])) {
                    heatWendu = j;
                    break;
                }
            }

            // Index 0 is taken only when the reported value really is "5"; otherwise index 15 is
            // used.
            if (heatWendu == 0) {
                if ("5".equals(str_heatWendu)) {
                    wv_water.setCurrentItem(heatWendu);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(heatWendu);
            }
        } else {
            wv_water.setCurrentItem(15);
        }
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting marks the dialog for closing on the next state reply and starts the 4
                // s timeout. It sends the selected string, and the dialog stays open until the
                // reply or the user dismisses it.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);
            }
        });
    }
}
