/*
 * Shows and controls an eight-channel device over the TCP socket held in MainTabActivity's static
 * socket field, with commands passed through its static map and spmap. Each command is written
 * into those maps on a background thread and sent by a new TcpSendThread. Replies and connection
 * errors come back as EventBus events, handled by the onEventMainThread overloads, which redraw
 * the eight toggles and the water temperature. Three CountDownTimers act as timeouts: RefreshTimer
 * for a login, TcpTimer for a toggle or temperature command, and WifiChangeTimer to delay
 * reconnecting after a network change. The rl_setting_clickble flag blocks further control taps
 * while a command is pending, and device deletion, sharing and renaming arrive as DeleteDevice,
 * ShareDevice and RenameDevice events.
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
import com.obtezo.tcp.BackInfoModelEight;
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
 * Implements OnRefreshListener so that sw can call onRefresh, which runs the device login again.
 */
public class MainEightControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rl_offline, rl_watertemp;
    /**
     * Per-channel status labels, made visible when that channel is tapped and animated with
     * "Loading" text by TcpTimer; resetIVFlag hides all eight again.
     */
    private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4, tv_control_5, tv_control_6, tv_control_7, tv_control_8;
    /**
     * Channel captions, overwritten from the saved icon-name list in getLocalIconName.
     */
    private TextView tv_iconName_1, tv_iconName_2, tv_iconName_3, tv_iconName_4, tv_iconName_5, tv_iconName_6, tv_iconName_7, tv_iconName_8;
    /**
     * Channel toggles; their checked state is set only from the last BackInfoModelEight reply, and
     * onClick reads it to choose between an on and an off command.
     */
    private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4, iv_control_5, iv_control_6, iv_control_7, iv_control_8;

    private TextView tv_left, tv_watertemp;
    private SwipeRefreshLayout sw;
    /**
     * WifiChangeTimer delays a login after a network change, TcpTimer times out a pending command,
     * and RefreshTimer times out a login; each is created lazily and reused.
     */
    private CountDownTimer WifiChangeTimer, TcpTimer, RefreshTimer;
    /**
     * Mac address of the device this screen controls, sent with every command; it stays empty when
     * Commons.DEVICE has no entries.
     */
    private String mac = "";
    /**
     * Cleared when a command or login starts and set again by resetIVFlag, OffLineDevice, the
     * RefreshTimer timeout or showHeatWenduDialog; taps on the controls, rl_offline and the
     * time-setting button are ignored while it is false.
     */
    private boolean rl_setting_clickble = true;
    /**
     * Stays false through the first onResume after onCreate, so the login already started in
     * onCreate is not repeated there.
     */
    private boolean isFirstAPP = false;
    /**
     * Set true by a status reply or a Boolean true event, and false by errorDevice or
     * OffLineDevice; it decides whether a tap sends a command or a new login.
     */
    private boolean DeviceOnLine = false;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Index in Commons.DEVICE of the device being deleted; delDevice sets it and UIhandler reads
     * it after the server replies.
     */
    private int position = 0;
    /**
     * Set false in onDestroy so the RefreshTimer timeout no longer shows its retry toast.
     */
    private boolean isToast = true;
    /**
     * Last status reply, used to preselect the heat temperature and passed on to TimeSettingEight.
     */
    private BackInfoModelEight backQueryObjSeven;
    private Dialog waterTempDialog;
    /**
     * Set true when a heat temperature is submitted, so that the next status reply closes the
     * temperature dialog.
     */
    private Boolean isWaterDialog = false;
    private SPUtil sp;

    private ImageView title_img_right, iv_left, iv_dragonfish, iv_img;

    /**
     * 处理删除设备的结果
     */
    public Handler UIhandler = new Handler() {
        // msg.what is the result code set by the HttpListener in delDevice: the server's result,
        // or -101 after error(). If neither success nor error ran, the code is 0, which lands in
        // the default branch.
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog opened when deletion was confirmed, whatever the outcome.
            dismissProgressDialog();
            switch (msg.what) {
                case -101:
                    ToastUtil.show(MainEightControlActivity.this, "请检查网络连接");
                    break;
                // Codes 100 and 207 both take the success path.
                case 100:
                case 207:
                    // The matching camera entry is removed first, because
                    // Commons.DEVICE.get(position) must still return the deleted device when its
                    // id is compared.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    // Removing the device shifts every later device down by one index.
                    Commons.DEVICE.remove(position);
                    // With no devices left, UnBindDevice is posted and DevicePosition is not
                    // adjusted.
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps DevicePosition on a valid index after the removal. Example: with
                        // four devices and DevicePosition 2, deleting index 1 moves it to 1, still
                        // the same device; deleting index 3 leaves it at 2. At index 0 it stays 0
                        // and is only stored again.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition--;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }
                        // IS_CAMERA is cleared and stored whenever devices remain after the
                        // deletion.
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainEightControlActivity.this, "删除成功");
                    // This screen belongs to the removed device, so it closes after a successful
                    // delete.
                    finish();
                    AnimationUtil.finishAnimation(MainEightControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainEightControlActivity.this, "删除失败");
                    break;
                case 301:
                    ToastUtil.show(MainEightControlActivity.this, "请求验证失败 请重新登陆");
                    // Clears the shared state in Commons before LoadingActivity starts, so the
                    // user signs in again from scratch.
                    Commons.clean();
                    startActivity(new Intent(MainEightControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainEightControlActivity.this, "未知操作");
                    break;
                default:
                    ToastUtil.show(MainEightControlActivity.this, "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_eightcontrol_activity);
        // Order matters: initView must run before initListener uses the views, and init sets sp,
        // mac and DevicePosition and registers with EventBus before LoginDevice and ReviewBrand
        // use them or replies arrive.
        initView();
        initListener();
        init();
        LoginDevice();
        ReviewBrand();
        // The title lookup throws if DevicePosition is outside Commons.DEVICE; the exception is
        // only printed.
        try {
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the stored index no longer points to a device, for example after one was removed
        // elsewhere, it falls back to index 0 and saves that before trying again.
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
        // Only on later resumes: an online device gets a status query and an offline one a new
        // login.
        if (isFirstAPP) {//从后台进入树立即检测设备
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();
            }
        }
        isFirstAPP = true;
        // Reloaded on every resume so that captions saved while another screen was open appear
        // here.
        getLocalIconName();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled and the socket closed after unregistering, so no handler runs on
        // this destroyed activity. The socket is shared through MainTabActivity, so closing it
        // here also closes it for every other user.
        isToast = false;
        EventBus.getDefault().unregister(this);
        closeSoket();
        stopAllTimer();

        super.onDestroy();
    }

    public void getLocalIconName() {

        // The caption list is stored per device under its mac followed by "ICONNAME", as a JSON
        // array of strings.
        String iconJson = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(iconJson)) {
            try {
                List<String> iconlist = new Gson().fromJson(iconJson, new TypeToken<List<String>>() {
                }.getType());
                // The list is applied only when it has exactly eight entries; an empty entry keeps
                // the current caption, and a parse failure is ignored.
                if (iconlist != null && iconlist.size() == 8) {
                    if (!TextUtils.isEmpty(iconlist.get(0))) {
                        tv_iconName_1.setText(iconlist.get(0));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(1))) {
                        tv_iconName_2.setText(iconlist.get(1));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(2))) {
                        tv_iconName_3.setText(iconlist.get(2));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(3))) {
                        tv_iconName_4.setText(iconlist.get(3));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(4))) {
                        tv_iconName_5.setText(iconlist.get(4));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(5))) {
                        tv_iconName_6.setText(iconlist.get(5));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(6))) {
                        tv_iconName_7.setText(iconlist.get(6));
                    }
                    if (!TextUtils.isEmpty(iconlist.get(7))) {
                        tv_iconName_8.setText(iconlist.get(7));
                    }

                }
            } catch (Exception e) {
            }

        }
    }

    //    停止所有的Timer
    private void stopAllTimer() {
        // Cancels all three timeouts; called when a status reply arrives and when the activity is
        // destroyed.
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }

    private void initView() {
        iv_img = (ImageView) findMyViewById(R.id.iv_img);
        // The background image is loaded through Picasso and not set directly on the view.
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
        iv_control_6 = (SelectorImageView) findMyViewById(R.id.iv_control_6);
        iv_control_7 = (SelectorImageView) findMyViewById(R.id.iv_control_7);
        iv_control_8 = (SelectorImageView) findMyViewById(R.id.iv_control_8);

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
    }

    private void initListener() {
        title_img_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        rl_offline.setOnClickListener(this);
        // iv_right and tv_right both lead to the time-setting screen in onClick.
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        iv_control_1.setOnClickListener(this);
        iv_control_2.setOnClickListener(this);
        iv_control_3.setOnClickListener(this);
        iv_control_4.setOnClickListener(this);
        iv_control_5.setOnClickListener(this);
        iv_control_6.setOnClickListener(this);
        iv_control_7.setOnClickListener(this);
        iv_control_8.setOnClickListener(this);
        sw.setOnRefreshListener(this);

    }

    public void startDragonFish() {
        try {
            iv_dragonfish.setVisibility(View.VISIBLE);
            // Plays the frames of R.anim.dragonfish on iv_dragonfish; both callbacks are empty,
            // and any exception is ignored so the screen still opens.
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
        // Registering here, before LoginDevice in onCreate, means the first status reply or
        // connection event is delivered to this activity.
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast = true;
        isFirstAPP = false;
        try {
            // Reads the saved device index; get throws when that index is out of range.
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        } catch (Exception e) {
            // Falls back to the first device and saves index 0. If the list is empty this also
            // throws, and mac keeps its initial empty value.
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {

            }

        }
    }

    private void ReviewBrand() {
        try {
            // A device without a vendor list gets the default logo and placeholder brand name, and
            // so does any exception in the lookup.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("示例品牌");
            } else {
                // The logo URL is Store_URL plus the vendor's logo path, followed by "?" and
                // DateFormatUtils.getTime(), so the URL changes whenever that value changes. The
                // default logo is shown if loading fails.
                Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName());
                L.i("厂家Logo=" + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getLogo() + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("示例品牌");
        }
    }

    public void onEventMainThread(NetworkChangBean networkChangBean) {
        // A network change does not log in at once; it starts WifiChangeTimer, which logs in when
        // it finishes.
        StartWifiChangeTimer();

    }

    public void onEventMainThread(DeleteDevice deleteDevice) {
        delDevice();
    }

    /**
     * 删除设备
     */
    private void delDevice() {
        // Finds the current device's index by mac rather than by the stored position. If no mac
        // matches, position keeps its previous value.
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
                // The listener keeps the outcome in result: success stores the server code and
                // error stores -101. finish then passes it to UIhandler, which does the UI work on
                // the handler's thread.
                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<Device> baseBean) {
                        result = baseBean.result;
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

    private void StartWifiChangeTimer() {
        if (WifiChangeTimer == null) {
            // Counts down 2.5 s; only onFinish does anything, calling LoginDevice once the
            // countdown ends.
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

    public void closeSoket() {
        if (MainTabActivity.socket != null) {
            try {
                // Close errors are ignored, because the reference is cleared below in every case.
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        // A null socket makes the next LoginDevice open a new connection.
        MainTabActivity.socket = null;
    }

    /**
     * 连接并登录设备
     */
    private void LoginDevice() {
        // The timeout starts on the calling thread before any network work. If no status reply or
        // Boolean false event cancels it within 3.5 s, the screen switches to offline.
        startRefreshTimer();
        new Thread() {
            public void run() {
                super.run();
                // Runs on a new thread because opening a Socket blocks. A failed connect or send
                // is swallowed here, and RefreshTimer then shows the offline state.
                try {
                    // An existing socket is reused; only a null one, as left by closeSoket, is
                    // replaced with a new connection to FISH_URL and FISH_URL_PORT.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }


                    // The map entries are written before the send thread is built, so it carries
                    // "Login" and this device's mac; every other command method overwrites the
                    // same two keys.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    // 开启 读 设备的线程
                    TcpReceiveThread receiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receiveThread).start();

                    // 开启 发送信息给设备的线程
                    TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(sendThread).start();
                } catch (Exception e) {
                }
            }

            ;
        }.start();
    }

    /**
     * 查询设备状态
     */
    private void checkDevice() {
        new Thread() {
            public void run() {
                super.run();
                // Sends a "Query" over the existing socket without connecting; it is called only
                // when a connection is believed up, from onResume when DeviceOnLine is true or
                // from a Boolean true event.
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                // 开启 发送信息给设备的线程
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(sendThread).start();
            }

            ;
        }.start();
    }

    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                // spmap key 1 carries the channel number (1 to 7 from onClick), and map key 1000
                // is set to "1"; OFFDevice builds the same message with "0".
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                // 开启 发送信息给设备的线程
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

            ;
        }.start();
    }

    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                // Same as OnDevice except key 1000 is "0".
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                // 开启 发送信息给设备的线程
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

            ;
        }.start();
    }


    /**
     * 设置加热温度
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                // Besides the "HotWaterTemp" operation and the mac, the chosen temperature text,
                // one of "5" to "50" from the dialog, goes under map key 6.
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                // 开启 发送信息给设备的线程
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(sendThread).start();
            }

            ;
        }.start();
    }

    /**
     * 返回设备信息
     */
    public void onEventMainThread(BackInfoModelEight backQueryObjSeven) {
        // A status reply means the device answered: it marks it online, clears the pending-command
        // labels and re-enables taps, and cancels all three timeouts, so neither "please retry"
        // toast appears.
        dismissProgressDialog();
        this.backQueryObjSeven = backQueryObjSeven;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        short wendu = backQueryObjSeven.getWendu();
        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);
        L.i("温度：" + wendu);
        // The reading is divided by 10 as a float; for example a getWendu of 253 shows as "25.3".
        tv_watertemp.setText((backQueryObjSeven.getWendu() / 10f) + "");
        // Closes the temperature dialog only when a heat temperature was submitted, so a status
        // reply that comes for another reason leaves an open dialog alone.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
        byte control_1 = backQueryObjSeven.getOnoff1();
        byte control_2 = backQueryObjSeven.getOnoff2();
        byte control_3 = backQueryObjSeven.getOnoff3();
        byte control_4 = backQueryObjSeven.getOnoff4();
        byte control_5 = backQueryObjSeven.getOnoff5();
        byte control_6 = backQueryObjSeven.getOnoff6();
        byte control_7 = backQueryObjSeven.getOnoff7();
        // The eighth toggle shows getHeatStatus rather than an eighth on/off value; tapping it
        // opens the heat temperature dialog.
        byte control_8 = backQueryObjSeven.getHeatStatus();
        // Byte.toString gives "1" only for the byte value 1; every other value, including 0 and
        // negatives, shows the channel as off.
        if (Byte.toString(control_1).equals("1")) {
            iv_control_1.toggle(true);
        } else {
            iv_control_1.toggle(false);
        }
        if (Byte.toString(control_2).equals("1")) {
            iv_control_2.toggle(true);
        } else {
            iv_control_2.toggle(false);
        }
        if (Byte.toString(control_3).equals("1")) {
            iv_control_3.toggle(true);
        } else {
            iv_control_3.toggle(false);
        }
        if (Byte.toString(control_4).equals("1")) {
            iv_control_4.toggle(true);
        } else {
            iv_control_4.toggle(false);
        }
        if (Byte.toString(control_5).equals("1")) {
            iv_control_5.toggle(true);
        } else {
            iv_control_5.toggle(false);
        }
        if (Byte.toString(control_6).equals("1")) {
            iv_control_6.toggle(true);
        } else {
            iv_control_6.toggle(false);
        }
        if (Byte.toString(control_7).equals("1")) {
            iv_control_7.toggle(true);
        } else {
            iv_control_7.toggle(false);
        }
        if (Byte.toString(control_8).equals("1")) {
            iv_control_8.toggle(true);
        } else {
            iv_control_8.toggle(false);
        }
    }

    /**
     * Sending and receiving failures, whether posted as Obj or Toast events, all lead to
     * errorDevice.
     */
    public void onEventMainThread(ErrorSendObj errorSendObj) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj errorReceiveObj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast errorSendToast) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast errorReceiveToast) {
        errorDevice();
    }

    private void errorDevice() {
        // Unlike OffLineDevice, this closes and clears the shared socket, so the next LoginDevice
        // opens a new connection. It does not set rl_setting_clickble, which the TcpTimer or
        // RefreshTimer timeout restores.
        closeSoket();
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        sw.setRefreshing(false);
        // Sets IS_EventBus and posts ErrorSendTimeSetting so other listeners also learn the device
        // went offline.
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        rl_offline.setVisibility(View.VISIBLE);
        L.i("===========离线=============");


    }


    public void onEventMainThread(JpushDeleteDeviceMac jpushDeleteDeviceMac) {
        // Acts only when the removed mac is this screen's device; then it shows a loss-of-control
        // message and closes.
        if (mac.equals(jpushDeleteDeviceMac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // Counts down 3.5 s with no tick work; on finishing it shows the offline panel, clears
            // the temperature, re-enables taps and shows a retry toast unless the activity is
            // being destroyed.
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
                        ToastUtil.showSpecial(MainEightControlActivity.this, "请重试");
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

    public void onEventMainThread(Boolean connection) {
        // true means the device is reachable, so a status query follows at once; false cancels the
        // login timeout and shows the offline state directly instead of waiting 3.5 s.
        if (connection) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }
        // Either outcome clears the pending-dialog flag and closes any progress dialog.
        isWaterDialog = false;
        dismissProgressDialog();

    }

    private void OffLineDevice() {
        // Keeps the socket open, unlike errorDevice, and re-enables taps so the user can retry
        // through rl_offline.
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        rl_offline.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    @Override
    public void onRefresh() {
        // A pull on sw triggers a new login through RefreshDevice.
        RefreshDevice();
    }

    private void RefreshDevice() {
        rl_setting_clickble = false;
        // Sets Commons.is_ShowSpecial before logging in, as the rl_offline retry does.
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * Step counter for the Loading animation in TcpTimer, cycling 0, 1, 2, 3 and back to 0; reset
     * each time startTimer runs.
     */
    int i = 0;

    private void startTimer() {
        // Blocks further taps until a reply, the timeout or an offline event re-enables them.
        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {
            // Ticks about every 0.6 s for 4 s. With i starting at 0 the labels show "Loading..",
            // "Loading.", "Loading", then "Loading...", and i wraps back to 0. onFinish runs only
            // if stopAllTimer has not cancelled it first.
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (i == 0) {
                        tv_control_1.setText("Loading..");
                        tv_control_2.setText("Loading..");
                        tv_control_3.setText("Loading..");
                        tv_control_4.setText("Loading..");
                        tv_control_5.setText("Loading..");
                        tv_control_6.setText("Loading..");
                        tv_control_7.setText("Loading..");
                        tv_control_8.setText("Loading..");
                    } else if (i == 1) {
                        tv_control_1.setText("Loading.");
                        tv_control_2.setText("Loading.");
                        tv_control_3.setText("Loading.");
                        tv_control_4.setText("Loading.");
                        tv_control_5.setText("Loading.");
                        tv_control_6.setText("Loading.");
                        tv_control_7.setText("Loading.");
                        tv_control_8.setText("Loading.");
                    } else if (i == 2) {
                        tv_control_1.setText("Loading");
                        tv_control_2.setText("Loading");
                        tv_control_3.setText("Loading");
                        tv_control_4.setText("Loading");
                        tv_control_5.setText("Loading");
                        tv_control_6.setText("Loading");
                        tv_control_7.setText("Loading");
                        tv_control_8.setText("Loading");
                    } else if (i == 3) {
                        tv_control_1.setText("Loading...");
                        tv_control_2.setText("Loading...");
                        tv_control_3.setText("Loading...");
                        tv_control_4.setText("Loading...");
                        tv_control_5.setText("Loading...");
                        tv_control_6.setText("Loading...");
                        tv_control_7.setText("Loading...");
                        tv_control_8.setText("Loading...");
                    }
                    if (i == 3) {
                        i = 0;
                    } else {
                        i++;
                    }
                }

                @Override
                public void onFinish() {
                    // No reply within 4 s: the labels are hidden, taps re-enabled and a retry
                    // toast shown, while the toggles keep their last reported state.
                    resetIVFlag();
                    isWaterDialog = false;
                    dismissProgressDialog();
                    ToastUtil.showSpecial(MainEightControlActivity.this, "请重试");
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
     * Sets the tap flag back to true and hides all eight pending labels, whichever channel was
     * tapped.
     */
    private void resetIVFlag() {
        rl_setting_clickble = true;
        tv_control_1.setVisibility(View.GONE);
        tv_control_2.setVisibility(View.GONE);
        tv_control_3.setVisibility(View.GONE);
        tv_control_4.setVisibility(View.GONE);
        tv_control_5.setVisibility(View.GONE);
        tv_control_6.setVisibility(View.GONE);
        tv_control_7.setVisibility(View.GONE);
        tv_control_8.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves the branches that open another screen; the others leave it unused.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_control_1:
                // Each channel branch runs only when no other command is pending. It shows that
                // channel's label and starts the 4 s timeout before sending anything.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_1.setVisibility(View.VISIBLE);
                    startTimer();
                    // While offline the tap starts a login instead of a command, so the on/off
                    // request is not sent; the user taps again once a status reply arrives.
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        // The command is the opposite of the toggle's current state, and the
                        // toggle changes only when the next status reply reports it.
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
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_5.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_5.isChecked()) {
                            OnDevice(5);
                        } else {
                            OFFDevice(5);
                        }
                    }

                }
                break;
            case R.id.iv_control_6:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_6.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_6.isChecked()) {
                            OnDevice(6);
                        } else {
                            OFFDevice(6);
                        }
                    }

                }
                break;
            case R.id.iv_control_7:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_7.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_7.isChecked()) {
                            OnDevice(7);
                        } else {
                            OFFDevice(7);
                        }
                    }

                }
                break;
            case R.id.iv_control_8:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    // Offline, the eighth channel starts a login with the same label and timeout
                    // as the others; online, it opens the temperature dialog and sends nothing
                    // yet.
                    if (!DeviceOnLine) {
                        tv_control_8.setVisibility(View.VISIBLE);
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }

                }


                break;

            case R.id.iv_left:
            case R.id.tv_left:
                String webUrl_Introduce;
                String brandName;
                // A missing vendor list or a bad index lands in the catch, which uses Vender_URL
                // and the placeholder brand name.
                try {
                    webUrl_Introduce = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandIntroduce();
                    brandName = Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList().getBrandName();
                } catch (Exception e) {
                    webUrl_Introduce = HttpManager.Vender_URL;
                    brandName = "示例品牌";
                }
                // An introduction that is null or does not contain "http" is also replaced with
                // Vender_URL.
                if (webUrl_Introduce == null || !webUrl_Introduce.contains("http")) {
                    webUrl_Introduce = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", webUrl_Introduce);
                intent.putExtra("webviewtitle", brandName);
                intent.setClass(this, WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.rl_offline:
                // Tapping the offline panel retries the login under the same tap guard as the
                // controls.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }
                break;
            case R.id.title_img_right:
                // The popup is built with true only when the device's master flag is the string
                // "1"; any other value, including null, gives false.
                if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster())) {
                    //        主账号
                    new PopWindowDevice_EventBus(this, true).showPopupWindow(title_img_right);
                } else {
                    new PopWindowDevice_EventBus(this, false).showPopupWindow(title_img_right);

                }
                break;

            case R.id.iv_right:
            case R.id.tv_right:
                // The time-setting screen opens only while no command is pending and the device is
                // online; it receives the last status reply and the mac.
                if (rl_setting_clickble) {
                    if (!DeviceOnLine) {
                        ToastUtil.show(this, "设备已离线");
                    } else {
                        intent.putExtra("backQueryObjSeven", backQueryObjSeven);
                        intent.setClass(this, TimeSettingEight.class);
                        intent.putExtra("mac", mac);
                        startActivity(intent);
                        AnimationUtil.startAnimation(this);
                    }
                }
                break;
        }

    }

    /**
     * 共享设备
     */
    public void onEventMainThread(ShareDevice shareDevice) {
        Intent intent = new Intent(this, ShareActivity.class);
        // The device is taken from the saved "position" index, not from DevicePosition.
        intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 更改设备名称
     */
    public void onEventMainThread(RenameDevice reNameDevice) {
        Intent intent = new Intent(this, ChangeDeviceName_Eight_Activity.class);
        // The full Device object and its saved index are both passed to the rename screen.
        intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
        intent.putExtra("position", sp.getInt("position", 0));
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }


    private void showHeatWenduDialog() {
        // Taps are re-enabled at once, since nothing is sent until the dialog's submit button is
        // pressed.
        rl_setting_clickble = true;
        // Labels "5" to "50" (5 + i for i from 0 to 45), so index k shows the value k + 5.
        final String temps[] = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = (5 + i) + "";
        }
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);// 创建自定义样式dialog
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) window
                .findViewById(R.id.wv_water);
        final Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(MainEightControlActivity.this, temps));

        // The dialog is shown before the selected item is set.
        waterTempDialog.show();
        //        判断当前温度在哪一项
        if (backQueryObjSeven != null) {
            int select = 0;
            // The reported heat value divided by 10 is compared as text with the labels; a text of
            // "28" matches index 23.
            String wendu = (backQueryObjSeven.getHeatWendu() / 10) + "";
            for (int i = 0; i < 46; i++) {
                if (wendu.equals(temps[i])) {
                    select = i;
                    break;
                }
            }
            // Index 0 is both a real match for "5" and the not-found value, so "5" selects index 0
            // and anything else unmatched falls back to index 15, the "20" entry.
            if (select == 0) {
                if ("5".equals(wendu)) {
                    wv_water.setCurrentItem(select);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(select);

            }
        } else {
            wv_water.setCurrentItem(15);
        }

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the dialog for closing on the next status reply, starts the 4 s timeout
                // and sends the label at the wheel's current index as the new heat temperature.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);

            }
        });

    }
}
