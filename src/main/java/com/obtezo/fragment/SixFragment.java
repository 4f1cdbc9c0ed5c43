/*
 * Shows and drives a six-channel device over one TCP socket held in MainTabActivity.socket.
 * onCreateView builds the views, locks input behind a 4-second timeout and logs in. Each click
 * fills the shared map and spmap with a command and hands them to a new TcpSendThread on a
 * background thread. Replies arrive through the onEventMainThread handlers, which cancel the
 * timeout and redraw the switches. startTimer and resetView form the lock pair: startTimer clears
 * clickble and shows the spinner, and resetView, from a reply or the timeout, sets it back.
 */
package com.obtezo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelSixXunDuo;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import java.net.Socket;
import java.util.List;

/**
 * 六路主界面
 */
public class SixFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; initView and initListener look up every child through
     * it, so it must be set before they run.
     */
    private View v;
    /**
     * Created lazily by the first startTimer and reused afterwards. Each startTimer starts it
     * again, and a reply cancels it through stopTimer.
     */
    private CountDownTimer TcpTimer;
    /**
     * Command fields sent by TcpSendThread: key 1000 holds the command name, key 1001 the device
     * MAC, and key 6 the hot-water temperature for the HotWaterTemp command. The same instance is
     * filled by every command method.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Key 1 holds the channel number (1 to 6) for the on and off commands.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private ProgressBar mypro;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6;
    private ImageView iv_setting, iv_logo;
    private TextView tv_water;
    /**
     * False while a request waits for a reply or the timeout. Every channel and settings click is
     * ignored until resetView sets it back.
     */
    private boolean clickble = true;// 默认可以点击
    private Dialog waterTempDialog;
    /**
     * Set by the temperature dialog's submit so the next query reply closes that dialog. The
     * timeout clears it without closing the dialog.
     */
    private Boolean isWaterDialog = false;
    private BackInfoModelSixXunDuo backQueryObjSixXunDuo;
    private SPUtil sp;
    /**
     * Set when the settings screen is opened, so onDestroyView keeps the shared socket open for
     * it.
     */
    private boolean isSetting = false;

    /**
     * Order matters: initView must run before initListener and startTimer, which use its views.
     * startTimer runs before LoginDevice so clicks stay locked until the first reply or the
     * 4-second timeout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.six_fragment, null);
        initView();
        initListener();
        startTimer();
        LoginDevice();
        getLocalIconName();
        return v;
    }

    /**
     * Closes the shared socket when the view goes away, unless the settings screen was opened.
     * Nulling it makes the next LoginDevice open a fresh connection. Close errors are ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!isSetting && MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;
        }
    }

    /**
     * Runs on a background thread because opening a Socket is network I/O, which Android forbids
     * on the main thread. An existing socket is reused. Any failure is swallowed, so the user only
     * sees the timer's retry toast.
     */
    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Only connects when no socket exists, for example after onDestroyView or a
                    // Wi-Fi change has nulled it.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    // The receive thread reads replies from the same socket, and the send thread
                    // writes the Login command with this device's MAC.
                    TcpReceiveThread receiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receiveThread).start();
                    TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(sendThread).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Asks the device for its current state. It uses MainTabActivity.socket as it stands, so it
     * depends on an earlier LoginDevice having set it.
     */
    private void checkDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket,
                        map);
                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * Sends command "1" (on) for the channel in timer_number. The reply handler redraws the
     * switches.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket,
                        map, spmap);
                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * Same as OnDevice but with command "0" (off).
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket,
                        map, spmap);
                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * Sends the chosen heating temperature as the plain string taken from the wheel, for example
     * "20", under key 6.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                map.put(1000, "HotWaterTemp");
                map.put(6, hot_water_temp);
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket,
                        map);
                new Thread(sendThread).start();
            }
        }.start();
    }

    /**
     * A Wi-Fi change makes the old connection useless: it is closed and dropped, then the login is
     * repeated under a new timeout.
     */
    public void onEventMainThread(WifiChangeObj obj) {
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;
        }
        startTimer();
        LoginDevice();
    }

    /**
     * Online-status event. Either way the pending request is ended first. When online, a fresh
     * query is sent under a new timeout; otherwise an offline toast is shown.
     */
    public void onEventMainThread(Boolean DeviceOnLine) {
        stopTimer();
        resetView();
        if (DeviceOnLine) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    /**
     * 更新查询的UI
     *
     * @param backQueryObjSixXunDuo
     */
    public void onEventMainThread(BackInfoModelSixXunDuo backQueryObjSixXunDuo) {
        dismissProgressDialog();
        this.backQueryObjSixXunDuo = backQueryObjSixXunDuo;
        resetView();
        stopTimer();// 取消
        byte is1 = backQueryObjSixXunDuo.getOnoff1();
        byte is2 = backQueryObjSixXunDuo.getOnoff2();
        byte is3 = backQueryObjSixXunDuo.getOnoff3();
        byte is4 = backQueryObjSixXunDuo.getOnoff4();
        byte is5 = backQueryObjSixXunDuo.getOnoff5();
        byte onoff6 = backQueryObjSixXunDuo.getHeatStatus();
        // A flag byte of 1 shows the switch as on and any other value as off. Channel 6 reflects
        // the heating status rather than an on/off flag.
        if (Byte.toString(is1).equals("1")) {
            iv_1.toggle(true);
        } else {
            iv_1.toggle(false);
        }
        if (Byte.toString(is2).equals("1")) {
            iv_2.toggle(true);
        } else {
            iv_2.toggle(false);
        }
        if (Byte.toString(is3).equals("1")) {
            iv_3.toggle(true);
        } else {
            iv_3.toggle(false);
        }
        if (Byte.toString(is4).equals("1")) {
            iv_4.toggle(true);
        } else {
            iv_4.toggle(false);
        }
        if (Byte.toString(is5).equals("1")) {
            iv_5.toggle(true);
        } else {
            iv_5.toggle(false);
        }
        if (Byte.toString(onoff6).equals("1")) {
            iv_6.toggle(true);
        } else {
            iv_6.toggle(false);
        }

        // The reading is divided by ten for display. With an integer reading, 253 becomes "25℃"
        // because the division truncates.
        tv_water.setText(backQueryObjSixXunDuo.getWendu() / 10 + "℃");
        // The temperature dialog is closed only when this reply follows a submit from it, so a
        // routine query leaves an open dialog alone.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
    }

    /**
     * Locks clicks and shows the spinner, then arms a single 4000 ms countdown. Its tick interval
     * equals its length, so only onFinish matters. onFinish runs only if no reply cancelled the
     * countdown first.
     */
    private void startTimer() {
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 4000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Timeout path: unlocks the screen and forgets a pending temperature submit
                    // before asking the user to retry.
                    resetView();
                    isWaterDialog = false;
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    /**
     * Only cancels the countdown. Callers pair it with resetView or startTimer to set the click
     * lock.
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /**
     * Asks for confirmation before switching channel num off. Cancelling sends nothing and starts
     * no timer.
     */
    private void showOffWaterDialog(final int num) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setCancelable(true);
        builder.setMessage("确认关闭水泵");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The off command and its timeout start only after confirmation.
                OFFDevice(num);
                startTimer();
            }
        });
        builder.show();
    }

    /**
     * Lets the user pick a heating temperature from 5 to 50: wheel index i shows i + 5.
     */
    private void showHeatWenduDialog() {
        // temperatures 5..50
        final String[] temps = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = (i + 5) + "";
        }
        waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window waterTempWindow = waterTempDialog.getWindow();
        waterTempWindow.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) waterTempWindow.findViewById(R.id.wv_water);
        Button bt_submit = (Button) waterTempWindow.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), temps));
        waterTempDialog.show();

        // Preselects the current heating setpoint from the last reply, reading it in tenths like
        // the water temperature. A value of 375 gives "37", which is index 32.
        if (backQueryObjSixXunDuo != null) {
            String temp = backQueryObjSixXunDuo.getHeatWendu() / 10 + "";
            int c = 0;
            for (int i = 0; i < 46; i++) {
                if (temp.equals(temps[i])) {
                    c = i;
                    break;
                }
            }
            // An index of 0 means either that "5" matched or that nothing matched. A missing
            // value, such as "60", falls back to index 15, which is "20".
            if (c == 0) {
                if ("5".equals(temp)) {
                    wv_water.setCurrentItem(c);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(c);
            }
        } else {
            wv_water.setCurrentItem(15);
        }
        // The dialog stays open after submit. It closes when the query reply arrives, or remains
        // open on timeout.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                // The selected index maps straight back to its label; index 15 sends "20".
                int position = wv_water.getCurrentItem();
                setHotWater(temps[position]);
            }
        });
    }

    /**
     * 获取本地图标
     */
    public void getLocalIconName() {
        // Custom labels are stored per device under its MAC plus "ICONNAME", as a JSON list of
        // strings.
        String macAddress = Commons.Device.getMacAddress();
        String string = sp.getString(macAddress + "ICONNAME");
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            try {
                List<String> iconNames = gson.fromJson(string, new TypeToken<List<String>>() {
                }.getType());
                // Labels are applied only when exactly six are stored; each empty entry keeps the
                // layout's default text. Malformed JSON is ignored by the catch below.
                if (iconNames != null && iconNames.size() == 6) {
                    if (!TextUtils.isEmpty(iconNames.get(0))) {
                        tv_1.setText(iconNames.get(0));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(1))) {
                        tv_2.setText(iconNames.get(1));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(2))) {
                        tv_3.setText(iconNames.get(2));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(3))) {
                        tv_4.setText(iconNames.get(3));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(4))) {
                        tv_5.setText(iconNames.get(4));
                    }
                    if (!TextUtils.isEmpty(iconNames.get(5))) {
                        tv_6.setText(iconNames.get(5));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Besides the view lookups, this sets up sp before getLocalIconName uses it.
     */
    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_water = (TextView) v.findViewById(R.id.tv_water);
        iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);

        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView) v.findViewById(R.id.iv_6);

        // The logo URL is Store_URL plus the vendor's logo path, or Store_URL alone when no vendor
        // list is known. A failed load shows the default logo.
        Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);

        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        tv_2 = (TextView) v.findViewById(R.id.tv_2);
        tv_3 = (TextView) v.findViewById(R.id.tv_3);
        tv_4 = (TextView) v.findViewById(R.id.tv_4);
        tv_5 = (TextView) v.findViewById(R.id.tv_5);
        tv_6 = (TextView) v.findViewById(R.id.tv_6);

        // Starts each view with empty command maps, so no key from an earlier view's commands is
        // sent again.
        map.clear();
        spmap.clear();
    }

    /**
     * Unlocks clicks and hides both progress indicators after a reply, a status event or the
     * timeout.
     */
    private void resetView() {
        clickble = true;
        dismissProgressDialog();
        mypro.setVisibility(View.GONE);
    }

    /**
     * The fragment handles every click itself, and each channel's icon and label share one case in
     * onClick.
     */
    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
        v.findViewById(R.id.tv_3).setOnClickListener(this);
        v.findViewById(R.id.tv_4).setOnClickListener(this);
        v.findViewById(R.id.tv_5).setOnClickListener(this);
        v.findViewById(R.id.tv_6).setOnClickListener(this);
    }

    /**
     * Cancels the countdown so its onFinish cannot run after detach, when getActivity() would
     * return null for the toast.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            // Any exception while reading vendor data, such as a missing vendor list, selects the
            // default vendor page and a fixed brand name.
            case R.id.iv_logo:
                String webViewUrl;
                String brandName;
                try {
                    webViewUrl = Commons.Device.getVenderList().getBrandIntroduce();
                    brandName = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    webViewUrl = HttpManager.Vender_URL;
                    brandName = "示例品牌";
                }
                // A missing URL, or one without "http", is also replaced by the default vendor page.
                if (webViewUrl == null || !webViewUrl.contains("http")) {
                    webViewUrl = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", webViewUrl);
                intent.putExtra("webviewtitle", brandName);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            // Settings open only when no request is pending and the device is online. The last
            // query reply is passed along and may be null if none has arrived yet.
            case R.id.iv_setting:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                        return;
                    }
                    // Set before leaving so onDestroyView does not close the socket that the
                    // settings screen still needs.
                    isSetting = true;
                    intent.putExtra("mac", Commons.Device.getMacAddress());
                    intent.putExtra("backQueryObjXunDuo", backQueryObjSixXunDuo);
                    intent.putExtra("mMonitorActivity", true);
                    intent.setClass(getActivity(), TimeSettingThree.class);
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
                break;
            // Channels 1 to 4 follow the same rule: start the timeout, then log in again if the
            // device is offline, or else flip the switch. An unchecked switch sends on and a
            // checked one sends off.
            case R.id.iv_1:
            case R.id.tv_1:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_1.isChecked()) {
                            OnDevice(1);
                        } else {
                            OFFDevice(1);
                        }
                    }
                }
                break;
            case R.id.iv_2:
            case R.id.tv_2:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    if (!iv_2.isChecked()) {
                        OnDevice(2);
                    } else {
                        OFFDevice(2);
                    }
                }
                break;
            case R.id.iv_3:
            case R.id.tv_3:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    if (!iv_3.isChecked()) {
                        OnDevice(3);
                    } else {
                        OFFDevice(3);
                    }
                }
                break;
            case R.id.iv_4:
            case R.id.tv_4:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    if (!iv_4.isChecked()) {
                        OnDevice(4);
                    } else {
                        OFFDevice(4);
                    }
                }
                break;
            // Channel 5 can be turned off only through a confirmation dialog. The timeout starts
            // only when a command is actually sent, so the screen is not locked while the dialog
            // is open.
            case R.id.iv_5:
            case R.id.tv_5:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        startTimer();
                        LoginDevice();
                        return;
                    }
                    if (!iv_5.isChecked()) {
                        startTimer();
                        OnDevice(5);
                    } else {
                        showOffWaterDialog(5);
                    }
                }
                break;
            // Channel 6 opens the heating-temperature picker instead of toggling. The timeout
            // starts only when a value is submitted.
            case R.id.iv_6:
            case R.id.tv_6:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        startTimer();
                        LoginDevice();
                        return;
                    }
                    showHeatWenduDialog();
                }
                break;
        }
    }

}
