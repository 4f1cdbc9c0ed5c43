/*
 * Drives a three-channel switch screen for the device at the saved list position, talking to it
 * over the socket shared through MainTabActivity. Tapping a channel locks all three channels,
 * starts a 4-second "Loading" animation and sends an on or off command, or a login if the device
 * is offline. EventBus callbacks then stop the timer and unlock the screen. Status replies for
 * either device type set the three switch icons and show or hide the settings entry. If no reply
 * arrives before the timer ends, the screen unlocks and asks the user to retry.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModel;
import com.obtezo.tcp.BackInfoModelThree;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;

import java.net.Socket;

/**
 * <p/>
 * Description: 三路控制Fragment
 * <p/>
 */
public class ThreeControlFragment extends BaseFragment {

    private View v;
    private SelectorImageView iv_left, iv_center, iv_right;
    private TextView tv_left_text, tv_center_text, tv_right_text;
    private RelativeLayout rl_alrm;
    /**
     * Only one of backQueryObj and backQueryObjThree is non-null after a status reply, because
     * each handler clears the other; both are passed to the settings screen.
     */
    private BackInfoModel backQueryObj;  // 机型二的返回值对象
    private BackInfoModelThree backQueryObjThree; // 机型三

    /**
     * 运行模式
     */
    private int run_model = 0;
    /**
     * Created on first use by startTimer and reused for every later command; it is cancelled
     * rather than discarded.
     */
    private CountDownTimer TcpTimer;
    /**
     * Shared lock for all three channel buttons, so only one command can be in flight at a time;
     * also false while a work mode with a nonzero run_model locks the switches.
     */
    private boolean rl_center_clickble = true;
    /**
     * Guards the settings entry; false from startTimer until a reply, a login event or the timeout
     * resets it.
     */
    private boolean rl_setting_clickble = true;
    private SPUtil sp; //SharedPreferences帮助类
    private String mac;  //设备的mac地址
    /**
     * True only when the device record's work-model field is exactly "1"; read once in initView.
     */
    private boolean isWorkModel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.three_control_three_fragment, null);
        // init must run before initView, because it sets Commons.DevicePosition, which initView
        // uses to look up the device record.
        init();
        initView();
        initListener();
        return v;
    }

    // 初始化操作
    private void init() {
        sp = SPUtil.getInstance(getActivity());
        try {
            // Falls back to device 0 if the saved position is out of range. If the device list is
            // empty, mac stays null and nothing is reported.
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        } catch (Exception e) {
            try {
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e2) {

            }
        }
    }

    // 销毁View
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        // The socket is static and shared, so it is closed and set to null here; LoginDevice then
        // opens a new one the next time it is needed.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {

            }
            MainTabActivity.socket = null;
        }
    }

    // EvenBus观察者模式监听登陆状态：
    public void onEventMainThread(Boolean isLogin) {
        // A login result ends any pending command. The offline toast shows only if the switches
        // were locked, by a command waiting for a reply or by a work-mode lock.
        stopTimer();
        if (!isLogin && !rl_center_clickble) {
            ToastUtil.show(getActivity(), "设备已离线");
        }
        resetIVFlag();
    }

    /**
     * 功能:登陆请求
     */
    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Reuses an existing shared socket and only connects when none is open. Any
                    // failure is swallowed, so the running timer's onFinish is what tells the user
                    // to retry after 4 seconds.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(
                                HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    // Key 1000 carries the command word and key 1001 the mac. These are the same
                    // keys OnDevice and OFFDevice overwrite, so a send thread uses whatever was
                    // last put.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread receiveThread = new TcpReceiveThread(
                            MainTabActivity.socket);
                    // The receive and send threads share one socket. Replies come back as EventBus
                    // events handled by the onEventMainThread methods.
                    new Thread(receiveThread).start();
                    TcpSendThread sendThread = new TcpSendThread(
                            MainTabActivity.socket, MainTabActivity.map);
                    new Thread(sendThread).start();

                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 收到设备返回过来的状态:机型二
    public void onEventMainThread(BackInfoModel backQueryObj) {
        // Handles status from a type-two device. It clears the type-three object so the settings
        // screen gets only the latest model.
        this.backQueryObj = backQueryObj;
        backQueryObjThree = null;
        resetIVFlag();
        stopTimer();

        rl_setting_clickble = true;
        run_model = backQueryObj.getWork_model();
        byte onoff1 = backQueryObj.getOnoff1();
        byte onoff2 = backQueryObj.getOnoff2();
        byte onoff3 = backQueryObj.getOnoff3();

        // This must stay after resetIVFlag(), which sets rl_center_clickble from the previous
        // run_model. In work mode with a nonzero run_model, the switches stay locked and the
        // alarm/settings entry is shown.
        if (isWorkModel) {
            if (run_model == 0) {
                rl_center_clickble = true;
                rl_alrm.setVisibility(View.GONE);
            } else {
                rl_center_clickble = false;
                rl_alrm.setVisibility(View.VISIBLE);
            }
        } else {
            rl_center_clickble = true;
            rl_alrm.setVisibility(View.GONE);
        }
        // Byte.toString gives "1" only for the byte value 1. For example, onoff1 = 1 checks the
        // left icon, while 0 or any other value unchecks it.
        if (Byte.toString(onoff1).equals("1")) {
            iv_left.toggle(true);
        } else {
            iv_left.toggle(false);
        }
        if (Byte.toString(onoff2).equals("1")) {
            iv_center.toggle(true);
        } else {
            iv_center.toggle(false);
        }
        if (Byte.toString(onoff3).equals("1")) {
            iv_right.toggle(true);
        } else {
            iv_right.toggle(false);
        }
    }

    // 收到设备返回过来的状态:机型三
    public void onEventMainThread(BackInfoModelThree backQueryObjThree) {
        // Same flow as the type-two handler, but for a type-three device. It clears backQueryObj
        // instead.
        backQueryObj = null;
        this.backQueryObjThree = backQueryObjThree;
        resetIVFlag();
        stopTimer();

        rl_setting_clickble = true;
        run_model = backQueryObjThree.getWork_model();
        byte onoff1 = backQueryObjThree.getOnoff1();
        byte onoff2 = backQueryObjThree.getOnoff2();
        byte onoff3 = backQueryObjThree.getOnoff3();
        // Same rule as the type-two handler: a nonzero run_model in work mode locks the switches
        // and shows the settings entry.
        if (isWorkModel) {
            if (run_model == 0) {
                rl_center_clickble = true;
                rl_alrm.setVisibility(View.GONE);
            } else {
                rl_center_clickble = false;
                rl_alrm.setVisibility(View.VISIBLE);
            }
        } else {
            rl_center_clickble = true;
            rl_alrm.setVisibility(View.GONE);
        }
        if (Byte.toString(onoff1).equals("1")) {
            iv_left.toggle(true);
        } else {
            iv_left.toggle(false);
        }
        if (Byte.toString(onoff2).equals("1")) {
            iv_center.toggle(true);
        } else {
            iv_center.toggle(false);
        }
        if (Byte.toString(onoff3).equals("1")) {
            iv_right.toggle(true);
        } else {
            iv_right.toggle(false);
        }
    }

    // 初始化监听事件
    private void initListener() {
        // The fragment itself is the listener; clicks go to onClick below, which first calls
        // BaseFragment's handler.
        v.findViewById(R.id.rl_left).setOnClickListener(this);
        v.findViewById(R.id.rl_center).setOnClickListener(this);
        v.findViewById(R.id.rl_right).setOnClickListener(this);
        v.findViewById(R.id.rl_alrm).setOnClickListener(this);
    }

    // 初始化View
    private void initView() {
        iv_left = (SelectorImageView) v.findViewById(R.id.iv_left);
        iv_center = (SelectorImageView) v.findViewById(R.id.iv_center);
        iv_right = (SelectorImageView) v.findViewById(R.id.iv_right);
        tv_left_text = (TextView) v.findViewById(R.id.tv_left_text);
        tv_center_text = (TextView) v.findViewById(R.id.tv_center_text);
        tv_right_text = (TextView) v.findViewById(R.id.tv_right_text);
        rl_alrm = (RelativeLayout) v.findViewById(R.id.rl_alrm);

        try {
            // Any exception, such as an index out of range, leaves isWorkModel at its default of
            // false.
            if (!TextUtils.isEmpty(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())) {
                if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).getIsWorkModel())) {
                    isWorkModel = true;
                } else {
                    isWorkModel = false;
                }
            } else {
                isWorkModel = false;
            }
        } catch (Exception e) {

        }
    }

    // 重置状态
    private void resetIVFlag() {
        // Sets both flags back to clickable, unless a work mode locks the switches, and hides the
        // status texts; callers that read a new run_model must set the lock after this call.
        rl_center_clickble = !(isWorkModel && run_model != 0);
        rl_setting_clickble = true;
        // The text is reset to the first animation frame even though it is hidden. onClick only
        // makes the tapped channel's text visible again.
        tv_left_text.setText("Loading...");
        tv_center_text.setText("Loading...");
        tv_right_text.setText("Loading...");
        tv_left_text.setVisibility(View.GONE);
        tv_center_text.setVisibility(View.GONE);
        tv_right_text.setVisibility(View.GONE);
    }

    /**
     * 功能:开启设备指令的发送
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                // spmap key 1 carries the channel number (left 1, center 2, right 3). map key 1000
                // is "1" to switch on and "0" to switch off, as in OFFDevice.
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                // Uses whatever socket is currently in MainTabActivity.socket. The outer thread
                // only creates and starts the actual send thread.
                TcpSendThread thread = new TcpSendThread(
                        MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(thread).start();
            }
        }.start();
    }

    /**
     * 功能:关闭设备指令的发送
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread thread = new TcpSendThread(
                        MainTabActivity.socket, MainTabActivity.map,
                        MainTabActivity.spmap);
                new Thread(thread).start();
            }
        }.start();
    }

    /**
     * 功能:开启定时器
     */
    private void startTimer() {
        // The settings entry stays disabled while a command is pending. i restarts so each
        // command's animation begins at "Loading..".
        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {
            // Runs 4000 ms with 600 ms ticks, which gives about six or seven text changes before
            // onFinish.
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 当前页面不销毁计时器还是执行
                    if (tv_left_text != null) {
                        // i cycles 0→1→2→3→0, showing "Loading..", "Loading.", "Loading",
                        // "Loading..." in turn, so the dots appear to shrink and then reset.
                        if (i == 0) {
                            tv_left_text.setText("Loading..");
                            tv_center_text.setText("Loading..");
                            tv_right_text.setText("Loading..");
                        } else if (i == 1) {
                            tv_left_text.setText("Loading.");
                            tv_center_text.setText("Loading.");
                            tv_right_text.setText("Loading.");
                        } else if (i == 2) {
                            tv_left_text.setText("Loading");
                            tv_center_text.setText("Loading");
                            tv_right_text.setText("Loading");
                        } else if (i == 3) {
                            tv_left_text.setText("Loading...");
                            tv_center_text.setText("Loading...");
                            tv_right_text.setText("Loading...");
                        }
                    }
                    if (i == 3) {
                        i = 0;
                    } else {
                        i++;
                    }
                }

                @Override
                public void onFinish() {
                    // Timeout path: no status or login event cancelled the timer within 4 seconds,
                    // so the buttons are unlocked and the user is told to retry.
                    resetIVFlag();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    /**
     * 功能:销毁定时器
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            // Cancelling a timer that is not running has no effect, so every callback can call
            // this without checking.
            TcpTimer.cancel();
        }
    }

    /**
     * 循环变量 循环定时器界面文字
     */
    int i = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_center:
                // The icon is not toggled here. Only a status reply changes it, so a command that
                // fails leaves the icon as it was.
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_center_text.setVisibility(View.VISIBLE);
                    startTimer();
                    // When offline, only a login is sent and the tap's command is dropped; the
                    // user has to tap again once the device is online.
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    // Sends the opposite of the icon's current state. For example, an unchecked
                    // center icon sends OnDevice(2).
                    if (!iv_center.isChecked()) {
                        OnDevice(2);
                    } else {
                        OFFDevice(2);
                    }
                }
                break;
            case R.id.rl_left:
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_left_text.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    if (!iv_left.isChecked()) {
                        OnDevice(1);
                    } else {
                        OFFDevice(1);
                    }
                }
                break;
            case R.id.rl_right:
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_right_text.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    if (!iv_right.isChecked()) {
                        OnDevice(3);
                    } else {
                        OFFDevice(3);
                    }
                }
                break;
            case R.id.rl_alrm:
                // Blocked while a command's timer runs. It opens TimeSettingThree with the mac,
                // run_model and whichever device-type status object was received last.
                if (rl_setting_clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                        return;
                    }
                    intent.putExtra("mac", mac);
                    intent.putExtra("backQueryObj", backQueryObj);
                    intent.putExtra("backQueryObjThree", backQueryObjThree);
                    intent.putExtra("run_model", run_model);
                    intent.setClass(getActivity(), TimeSettingThree.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
                break;
        }
    }
}
