/*
 * Shows the currently selected device from Commons.DEVICE, with its brand and water temperature,
 * and lets the user open settings, retry, or delete the device. The device is reached over the
 * socket shared in MainTabActivity. LoginDevice and checkDevice put a command and the mac into
 * MainTabActivity.map and start TCP threads, and the replies come back as EventBus events handled
 * by the onEventMainThread overloads. Two CountDownTimers drive retries: RefreshTimer shows the
 * offline panel if no reply cancels it within 3.5 s, and WifiChangeTimer logs in again 2.5 s after
 * a network change. Deletion goes through HttpManager, whose result code is passed to UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.obtezo.tcp.BackInfoModelZero;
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
import com.obtezo.view.SwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;

/**
 * 主页
 */
public class MainZeroControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_img, title_img_right;
    private SwipeRefreshLayout sw;
    private ImageView iv_left;
    private TextView tv_left, tv_watertemp;
    /**
     * Mac of the shown device, set in init; it is sent with every command and matched against
     * delete and push events. It stays empty if Commons.DEVICE has no entries.
     */
    private String mac = "";
    private RelativeLayout rl_watertemp, rl_offline;
    /**
     * Gate for the settings and offline-retry taps: cleared while a login is pending, and set
     * again by a reply, the refresh timeout or an offline event.
     */
    private boolean rl_setting_clickble = true;
    /**
     * False until the first onResume completes, so the login started by onCreate is not repeated
     * by the resume that follows it.
     */
    private boolean isFirstAPP = false;
    //设备是否在线
    private boolean DeviceOnLine = false;
    private HttpManager hm = HttpManager.getInstance();
    private SPUtil sp;
    private ImageView iv_dragonfish;

    /**
     * 删除设备请求结果的处理
     */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome hides the progress dialog shown when the delete was confirmed.
            dismissProgressDialog();
            // msg.what is the server result code passed on by the delete listener, or -101 when
            // the request failed.
            switch (msg.what) {
                case -101:
                    ToastUtil.show(MainZeroControlActivity.this, "请检查网络连接");
                    break;
                case 207:
                case 100:
                    // Runs before Commons.DEVICE.remove because it reads the device at position to
                    // find its matching camera entry by deviceId.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(position).getDeviceId()
                                .equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(position);
                    if (Commons.DEVICE.size() == 0) {
                        // The last device is gone, so the UnBindDevice event is posted instead of
                        // adjusting the selection.
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Shifts the saved selection so that it keeps pointing at the same device.
                        // For example, if the selected index is 3 and index 1 is deleted, it
                        // becomes 2; if index 3 itself is deleted, it also becomes 2. Index 0
                        // stays 0.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition--;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainZeroControlActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(MainZeroControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainZeroControlActivity.this, "删除失败");
                    break;
                case 301:
                    ToastUtil.show(MainZeroControlActivity.this, "请求验证失败 请重新登陆");
                    // A failed auth check clears the shared session data and returns to
                    // LoadingActivity.
                    Commons.clean();
                    startActivity(new Intent(MainZeroControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainZeroControlActivity.this, "未知操作");
                    break;
                default:
                    // Also reached with code 0, which is what the listener sends if neither
                    // success nor error set a result.
                    ToastUtil.show(MainZeroControlActivity.this, "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_zerocontrol_activity);
        // Views are bound before listeners are attached, and init must run before LoginDevice and
        // ReviewBrand because it sets sp and mac.
        initView();
        initListener();
        init();
        LoginDevice();
        ReviewBrand();
        // Wrapped because Commons.DevicePosition may be outside the device list.
        try {
            initTitle(Commons.DEVICE.get(Commons.DevicePosition)
                    .getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the saved position no longer fits the list, the selection falls back to device 0, is
        // persisted, and the title is tried again.
        try {
            setTitle(Commons.DEVICE.get(Commons.DevicePosition)
                    .getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", 0);
            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition)
                        .getShowName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        startDragonFish();
        Commons.IS_EventBus = true;
        // Skipped on the first resume, where onCreate has already logged in. On later resumes it
        // queries the device if it is known to be online, and logs in again otherwise.
        if (isFirstAPP) {
            if (DeviceOnLine)
                checkDevice();
            else
                LoginDevice();
        }
        isFirstAPP = true;
    }

    @Override
    protected void onDestroy() {
        // Keeps the refresh timeout from showing its retry toast once the screen is gone.
        isToast = false;
        EventBus.getDefault().unregister(this);
        // The shared socket is closed and cleared, so the next LoginDevice opens a new one.
        closeSoket();
        stopAllTimer();
        super.onDestroy();
    }

    //关闭所有Timer
    private void stopAllTimer() {
        StopWifiChangeTimer();
        stopRefreshTimer();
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
    }

    private void initListener() {
        title_img_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        rl_offline.setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        sw.setOnRefreshListener(this);
    }

    //开始鱼的动画
    public void startDragonFish() {
        try {
            iv_dragonfish.setVisibility(View.VISIBLE);
            // Plays the frame animation from R.anim.dragonfish on iv_dragonfish; the start and end
            // callbacks do nothing, and any exception is ignored.
            MyAnimationDrawable.animateRawManuallyFromXML(
                    R.anim.dragonfish,
                    iv_dragonfish,
                    new Runnable() {
                        @Override
                        public void run() {
                            //开始回调
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            //结束回调
                        }
                    }
            );
        } catch (Exception e) {

        }
    }

    private void init() {
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast = true;
        isFirstAPP = false;
        try {
            // Uses the saved position if it indexes a device. Otherwise it falls back to device 0
            // and saves that. If the list is empty, both lookups throw and mac stays empty.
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

    private void ReviewBrand() {
        try {
            // Without vendor data, or on any exception, the default logo and sample brand text are
            // shown. Otherwise the logo is loaded from Store_URL plus the logo path and a time
            // query, with the default logo used on error.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("示例品牌");
            } else {
                Picasso.with(this)
                        .load(HttpManager.Store_URL
                                + Commons.DEVICE.get(sp.getInt("position", 0))
                                .getVenderList().getLogo() + "?" + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getBrandName());
                L.i("厂家Logo="
                        + HttpManager.Store_URL
                        + Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getLogo() + "?" + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("示例品牌");
        }
    }

    //////////////////////////////////////////EventBus//////////////////////////////////
    /**
     * 切换网络的广播
     */
    public void onEventMainThread(NetworkChangBean net) {
        // After a network change, the device is logged in again once the 2.5 s WifiChangeTimer
        // finishes.
        StartWifiChangeTimer();
    }

    /**
     * 删除设备的广播
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {
        delDevice();
    }

    private void delDevice() {
        // Finds the list index of the current mac for UIhandler to remove. If no entry matches,
        // position keeps its earlier value.
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setMessage("确认删除设备？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                try {
                    // success and error only record a code; finish then hands that code to
                    // UIhandler, so the handler depends on finish running after either callback.
                    hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                        private int result;

                        @Override
                        public void success(BaseBean<Device> obj) {
                            result = obj.result;
                        }

                        @Override
                        public void finish() {
                            UIhandler.sendEmptyMessage(result);
                        }

                        @Override
                        public void error(Exception e, String errorMessge) {
                            result = -101;
                        }
                    }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER
                            .getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    //------------------------------------Wifi网络切换的Timer---------------------------------
    //Wifi切换的Timer
    private CountDownTimer WifiChangeTimer;

    private void StartWifiChangeTimer() {
        if (WifiChangeTimer == null) {
            // Created once and reused. onTick is empty, so only onFinish acts, 2.5 s after start.
            WifiChangeTimer = new CountDownTimer(2500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    //重新登录服务器 判断是否可以控制设备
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

    private void LoginDevice() {
        // Started before sending, so the offline panel appears if no reply arrives within 3.5 s.
        startRefreshTimer();
        /**
         * 下发 登录
         */
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The socket is opened on this worker thread because Android forbids network
                    // I/O on the main thread. An existing socket is reused.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }
                    // The command goes into the shared map, with key 1000 for the command name and
                    // 1001 for the mac, which TcpSendThread is given together with the socket.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread ReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    // Each login starts a new receive thread on the socket. Exceptions are
                    // dropped, and RefreshTimer then reports the failure.
                    new Thread(ReceiveThread).start();
                    TcpSendThread SendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(SendThread).start();
                } catch (Exception e) {
                }
            }
        }.start();

    }

    /**
     * 重新查询设备状态
     */
    private void checkDevice() {
        new Thread() {
            public void run() {
                super.run();
                // Sends Query on the existing socket and starts no receive thread of its own.
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread SendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(SendThread).start();
            }
        }.start();
    }

    /**
     * 返回给主页的Object
     */
    private BackInfoModelZero backQueryObjZero;

    /**
     * 后台返回的具体数据
     */
    public void onEventMainThread(BackInfoModelZero backQueryObjZero) {
        // Kept so the settings tap can pass the latest reply to TimeSettingZero.
        this.backQueryObjZero = backQueryObjZero;
        //设备状态在线
        DeviceOnLine = true;
        resetIVFlag();
        //将所有Timer关闭
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        short _watertemp = backQueryObjZero.getWendu();
        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);
        L.i("温度：" + (int) _watertemp);
        // getWendu is in tenths of a degree: 253 becomes 253 / 10.0f, shown as "25.3".
        tv_watertemp.setText(backQueryObjZero.getWendu() / 10.0f + "");
    }

    /**
     * 发送方异常
     */
    public void onEventMainThread(ErrorSendObj errorSendObj) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    /**
     * 接收方异常
     */
    public void onEventMainThread(ErrorReceiveObj errorReceiveObj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    /**
     * 发送方异常
     */
    public void onEventMainThread(ErrorSendToast errorSendObj) {
        errorDevice();
    }

    /**
     * 接收方异常
     */
    public void onEventMainThread(ErrorReceiveToast errorSendObj) {
        errorDevice();
    }

    /**
     * 设备状态异常
     */
    private void errorDevice() {
        //离线都需要断开soket
        closeSoket();
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        // ErrorSendTimeSetting is posted so that other subscribers learn the device is offline.
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        rl_offline.setVisibility(View.VISIBLE);
        L.i("===========离线=============");
    }

    /**
     * 关闭soket
     */
    public void closeSoket() {
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        // Set to null even when close throws, so the null check in LoginDevice opens a new socket.
        MainTabActivity.socket = null;
    }

    @Override
    public void onClick(View v) {
        // Built before the switch so that each branch only adds its extras and target class.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
                String brandIntroduce, brandName;
                try {
                    brandIntroduce = Commons.DEVICE.get(sp.getInt("position", 0))
                            .getVenderList().getBrandIntroduce();
                    brandName = Commons.DEVICE.get(sp.getInt("position", 0))
                            .getVenderList().getBrandName();
                } catch (Exception e) {
                    brandIntroduce = HttpManager.Vender_URL;
                    brandName = "示例品牌";
                }
                // Uses the brand introduction only when it is non-null and contains "http";
                // otherwise it falls back to Vender_URL.
                intent.putExtra("webUrl", brandIntroduce != null && brandIntroduce.contains("http") ? brandIntroduce : HttpManager.Vender_URL);
                intent.putExtra("webviewtitle", brandName);
                intent.setClass(MainZeroControlActivity.this, WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.iv_right:
            case R.id.tv_right:
                // Ignored while a login is pending. Otherwise settings open only when the device
                // is online, with the last reply and the mac attached.
                if (rl_setting_clickble) {
                    if (!DeviceOnLine) {
                        ToastUtil.show(MainZeroControlActivity.this, "设备已离线");
                        return;
                    }
                    intent.putExtra("backQueryObjZero", backQueryObjZero);
                    intent.setClass(MainZeroControlActivity.this,
                            TimeSettingZero.class);
                    intent.putExtra("mac", mac);
                    startActivity(intent);
                    AnimationUtil.startAnimation(this);
                }
                break;
            case R.id.rl_offline:
                if (rl_setting_clickble) {
                    // Cleared so that repeated taps do not start parallel logins; a reply, timeout
                    // or offline event re-enables it.
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }
                break;
            case R.id.title_img_right:
                // A device whose isMaster is "1" gets the popup built with true, and any other
                // device gets false.
                if (Commons.DEVICE != null && "1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster()))
                    new PopWindowDevice(MainZeroControlActivity.this, true).showPopupWindow(title_img_right);
                else
                    new PopWindowDevice(MainZeroControlActivity.this, false).showPopupWindow(title_img_right);
                break;
        }
    }

    public void onEventMainThread(JpushDeleteDeviceMac deleteMac) {
        // A push removal of this device's mac closes the screen.
        if (mac.equals(deleteMac.mac)) {
            ToastUtil.show(MainZeroControlActivity.this, "您已失去设备的控制权");
            this.finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    //---------------------------------网络请求的计时器-------------------------------
    private int position = 0;
    /**
     * Controls whether the refresh timeout shows its "retry" toast.
     */
    private boolean isToast = true;
    private CountDownTimer RefreshTimer;

    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // Fires 3.5 s after start unless cancelled. Only stopRefreshTimer cancels it, which is
            // called by a reply, an offline event or onDestroy.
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
                    if (isToast)
                        ToastUtil.showSpecial(MainZeroControlActivity.this, "请重试");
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

    /////////////////////////////////////////服务器状态处理///////////////////////////////////

    //--------------------------------------socket状态--------------------------------------
    public void onEventMainThread(Boolean isOnline) {
        // True means the socket is connected, so the device is queried. False cancels the pending
        // timeout and shows the offline state without a toast.
        if (isOnline) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }
    }


    private void OffLineDevice() {
        // Unlike errorDevice, this leaves the socket open and re-enables the settings tap.
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        rl_offline.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    // --------------------------- 界面的下拉刷新 ---不加游鱼动画---------
    @Override
    public void onRefresh() {
        // A pull-to-refresh goes through the same login path as tapping the offline panel, but is
        // not gated by rl_setting_clickble.
        RefreshDevice();
    }

    //刷新设备
    private void RefreshDevice() {
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }

    /**
     * 重设点击事件的控件
     */
    private void resetIVFlag() {
        rl_setting_clickble = true;
    }
}
