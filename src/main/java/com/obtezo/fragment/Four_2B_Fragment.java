/*
 * Shows and drives one networked device from a dashboard screen: four switch toggles, a heater
 * toggle and a heat-temperature picker, plus water and room temperature readouts. Every command is
 * written into the shared map (and spmap for switch numbers) and handed, on a background thread,
 * to a TcpSendThread over the socket held in MainTabActivity.socket, which LoginDevice opens and
 * also hands to a TcpReceiveThread. Replies come back through the onEventMainThread overloads,
 * which refresh the views. Each request calls startTimer, which locks clicks and shows the
 * spinner, and each reply calls stopTimer and resetView; if no reply comes within four seconds,
 * the timer unlocks the screen and asks the user to retry.
 */
package com.obtezo.fragment;

import android.app.Dialog;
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
import com.obtezo.activity.TimeSettingFour_2B;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFour_2B;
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

public class Four_2B_Fragment extends BaseFragment {

    private View rootView;
    private ProgressBar mypro;
    private ImageView iv_logo;
    private ImageView iv_setting;
    private SelectorImageView iv_1;
    private SelectorImageView iv_2;
    private SelectorImageView iv_3;
    private SelectorImageView iv_4;
    private SelectorImageView iv_5;
    private SelectorImageView iv_6;
    private SelectorImageView iv_hot;
    private TextView tv_water;
    private TextView tv_room_temperature;
    /**
     * Last reply received; it seeds the temperature dialog and is passed to the settings screen.
     */
    private BackInfoModelFour_2B backQueryObj;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private SPUtil sp;
    private Dialog waterTempDialog;
    private CountDownTimer TcpTimer;
    /**
     * Outgoing fields keyed by number: 1000 holds the command, 1001 the device MAC, and 6 the
     * hot-water temperature. The same instance is reused by every send, and entries persist until
     * initView clears them.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Extra fields for switch commands; key 1 holds the switch number from 1 to 4.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    /**
     * False while a request is waiting for a reply; the click handlers ignore taps on the controls
     * until resetView or the timer sets it back.
     */
    private boolean clickble = true;
    /**
     * Set when a temperature is submitted, so the next reply or a timeout knows to close or forget
     * the dialog.
     */
    private Boolean isWaterDialog = false;
    /**
     * Set when the settings screen is opened, so onDestroyView leaves the shared socket open for
     * it.
     */
    private boolean isSetting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(this.getClass().getName() + "----------------onCreateView");
        // The view fields must be bound before the listeners are set and before startTimer touches
        // mypro; the timer runs before login, so a failed connection ends in the retry message.
        rootView = inflater.inflate(R.layout.four_2b_fragment, null);
        initView();
        initListener();
        startTimer();
        LoginDevice();
        getLocalIconName();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket is shared through a static field, so closing it here ends the connection for
        // the whole app unless the settings screen still needs it.
        if (!isSetting) {
            if (MainTabActivity.socket != null) {
                try {
                    MainTabActivity.socket.close();
                } catch (Exception e) {
                }
                MainTabActivity.socket = null;
            }
        }
    }

    public void getLocalIconName() {
        // Custom switch labels are stored as a JSON string list under the device MAC followed by
        // "ICONNAME".
        String json = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                List<String> names = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                // Only a list of exactly six names is applied; an empty entry keeps that label's
                // layout text, and a parse failure leaves every label as it is.
                if (names != null && names.size() == 6) {
                    if (!TextUtils.isEmpty(names.get(0))) {
                        tv_1.setText(names.get(0));
                    }

                    if (!TextUtils.isEmpty(names.get(1))) {
                        tv_2.setText(names.get(1));
                    }

                    if (!TextUtils.isEmpty(names.get(2))) {
                        tv_3.setText(names.get(2));
                    }

                    if (!TextUtils.isEmpty(names.get(3))) {
                        tv_4.setText(names.get(3));
                    }

                    if (!TextUtils.isEmpty(names.get(4))) {
                        tv_5.setText(names.get(4));
                    }

                    if (!TextUtils.isEmpty(names.get(5))) {
                        tv_6.setText(names.get(5));
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void LoginDevice() {
        // Runs on a new thread because opening a socket on the main thread is not allowed on
        // Android.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An existing connection is reused; only a missing one is opened.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }

                    // Sends a Login command with the MAC. The receive thread on the same socket
                    // starts before the send thread. Any failure is swallowed, so the only sign to
                    // the user is the timer's retry message.
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    TcpReceiveThread trt = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(trt).start();

                    TcpSendThread tst = new TcpSendThread(
                            MainTabActivity.socket, map);
                    new Thread(tst).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    private void checkDevice() {

        new Thread() {

            @Override
            public void run() {
                super.run();

                // Asks for the current state; the answer arrives as a BackInfoModelFour_2B event.
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map);
                new Thread(tst).start();
            }

        }.start();
    }

    private void OnDevice(final int timer_number) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                // Sends command "1" for the switch number in spmap key 1; OFFDevice sends "0" in
                // the same way.
                spmap.put(1, timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map, spmap);
                new Thread(tst).start();

            }
        }.start();
    }

    private void OFFDevice(final int timer_number) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                spmap.put(1, timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map, spmap);
                new Thread(tst).start();
            }
        }.start();
    }

    private void SarkLampOn() {

        new Thread() {

            @Override
            public void run() {
                super.run();

                // Sends a lamp command with only the command and MAC fields.
                map.put(1000, "SarkLampOn");
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map);
                new Thread(tst).start();


            }

        }.start();
    }

    private void SarkLampOff() {

        new Thread() {

            @Override
            public void run() {
                super.run();

                map.put(1000, "SarkLampOff");
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map);
                new Thread(tst).start();

            }

        }.start();
    }

    private void setHotWater(final String hot_water_temp) {

        new Thread() {
            @Override
            public void run() {
                super.run();

                map.put(1000, "HotWaterTemp");
                // The chosen temperature goes in key 6 as the picker's text, for example "40".
                map.put(6, hot_water_temp);
                map.put(1001, Commons.Device.getMacAddress());

                TcpSendThread tst = new TcpSendThread(
                        MainTabActivity.socket, map);
                new Thread(tst).start();

            }
        }.start();
    }

    /**
     * A WifiChangeObj event drops the current socket and logs in again on a fresh one, with the
     * timer guarding the new attempt.
     */
    public void onEventMainThread(WifiChangeObj bean) {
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

    public void onEventMainThread(Boolean bean) {
        // The pending timer is stopped and the screen unlocked first; true then starts a new
        // guarded Query, while false only shows an offline message and leaves the screen unlocked.
        stopTimer();
        resetView();
        if (bean) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    /**
     * Each reply unlocks the screen, cancels the timeout and redraws the toggles and temperatures
     * from the new state.
     */
    public void onEventMainThread(BackInfoModelFour_2B backQueryObj) {
        dismissProgressDialog();
        this.backQueryObj = backQueryObj;
        resetView();
        stopTimer();
        byte onoff1 = backQueryObj.getOnoff1();
        byte onoff2 = backQueryObj.getOnoff2();
        byte onoff3 = backQueryObj.getOnoff3();
        byte onoff4 = backQueryObj.getOnoff4();
        // The fifth toggle shows the heat status, not a fifth on/off flag.
        byte onoff5 = backQueryObj.getHeatStatus();
        // Byte.toString(x).equals("1") holds only when the byte is exactly 1; any other value,
        // including 2 or -1, shows the toggle as off.
        if (Byte.toString(onoff1).equals("1")) {
            iv_1.toggle(true);
        } else {
            iv_1.toggle(false);
        }

        if (Byte.toString(onoff2).equals("1")) {
            iv_2.toggle(true);
        } else {
            iv_2.toggle(false);
        }

        if (Byte.toString(onoff3).equals("1")) {
            iv_3.toggle(true);
        } else {
            iv_3.toggle(false);
        }

        if (Byte.toString(onoff4).equals("1")) {
            iv_4.toggle(true);
        } else {
            iv_4.toggle(false);
        }
        if (Byte.toString(onoff5).equals("1")) {
            iv_5.toggle(true);
        } else {
            iv_5.toggle(false);
        }
        // Temperatures arrive in tenths of a degree; the float cast keeps the decimal, so 253 is
        // shown as 25.3℃.
        tv_water.setText((float) backQueryObj.getWendu() / 10 + "℃");

        tv_room_temperature.setText(((float) backQueryObj.getRoomTemperature() / 10) + "℃");


        // a water temperature change was answered: close its dialog
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }


        // The heater icon in the dialog is refreshed only while the dialog is still open, which
        // after the block above means this reply did not answer a temperature change.
        if (waterTempDialog != null && waterTempDialog.isShowing() && iv_hot != null) {
            byte onoff7 = backQueryObj.getOnoff5();
            if (Byte.toString(onoff7).equals("1")) {
                iv_hot.toggle(true);
            } else {
                iv_hot.toggle(false);
            }
        }
    }

    private void startTimer() {
        // Clicks are locked and the spinner shown for every request, including each new login.
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        // One CountDownTimer is created and then restarted on each call; start on a running
        // CountDownTimer restarts its countdown, so overlapping requests share a single
        // four-second deadline.
        if (TcpTimer == null) {
            // Interval equals duration, so no tick does any work and only onFinish matters.
            TcpTimer = new CountDownTimer(4000, 4000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Timeout path: unlock the screen and drop the pending temperature flag so a
                    // late reply won't dismiss a dialog it did not answer.
                    resetView();
                    isWaterDialog = false;
                    ToastUtil.showSpecial(getActivity(), "请重试");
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

    private void showHeatWenduDialog() {

        // Builds the picker choices "5" to "50": index i holds i + 5, so index 15 is "20" and
        // index 45 is "50".
        String[] temps = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = i + 5 + "";
        }
        waterTempDialog = new Dialog(getActivity(),
                R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.setwatertemp_dialog);

        WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        // The heater icon is kept as a field so replies can update it, but it starts hidden.
        iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
        iv_hot.setVisibility(View.GONE);

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                getActivity(), temps);
        wv_water.setViewAdapter(adapter);

        // The dialog is shown before the current item is set.
        waterTempDialog.show();

        if (backQueryObj != null) {
            // The stored heat temperature is in tenths, divided by 10 and turned into text to
            // match a picker entry; a value of 400 gives "40", found at index 35.
            String wendu = (backQueryObj.getHeatWendu() / 10)
                    + "";
            int index = 0;
            for (int i = 0; i < 46; i++) {
                if (wendu.equals(temps[i])) {
                    index = i;
                    break;
                }
            }

            // Index 0 means either no match or a real match on "5", so "5" is checked again; any
            // unmatched value, such as one above 50, falls back to index 15, that is 20.
            if (index != 0) {
                wv_water.setCurrentItem(index);
            } else {
                if ("5".equals(wendu)) {
                    wv_water.setCurrentItem(index);
                } else {
                    wv_water.setCurrentItem(15);
                }
            }

        } else {
            wv_water.setCurrentItem(15);
        }

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is set before sending so the reply closes the dialog; startTimer locks
                // the screen until that reply or the timeout.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                // The text of the selected entry is sent unchanged, so picker index 20 sends "25".
                String water = temps[wv_water.getCurrentItem()];
                setHotWater(water);

            }
        });

    }

    private void initView() {
        mypro = (ProgressBar) rootView.findViewById(R.id.mypro);
        tv_water = (TextView) rootView.findViewById(R.id.tv_water);
        tv_room_temperature = (TextView) rootView.findViewById(R.id.tv_room_temperature);
        iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView) rootView.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) rootView.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) rootView.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) rootView.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) rootView.findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView) rootView.findViewById(R.id.iv_6);

        tv_1 = (TextView) rootView.findViewById(R.id.tv_1);
        tv_2 = (TextView) rootView.findViewById(R.id.tv_2);
        tv_3 = (TextView) rootView.findViewById(R.id.tv_3);
        tv_4 = (TextView) rootView.findViewById(R.id.tv_4);
        tv_5 = (TextView) rootView.findViewById(R.id.tv_5);
        tv_6 = (TextView) rootView.findViewById(R.id.tv_6);

        // The logo is loaded from the store URL plus the vendor's logo path; with no vendor list
        // only the base URL is requested, and a failed load shows the default logo.
        Picasso.with(getActivity())
                .load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo()))
                .error(R.drawable.obtezo_logo_default).into(iv_logo);
        // Clears the command maps so nothing from a previous view remains in them.
        map.clear();
        spmap.clear();
        sp = SPUtil.getInstance(getActivity());
    }

    private void resetView() {
        // Ends a request: unlocks clicks and hides both the progress dialog and the inline
        // spinner.
        clickble = true;
        dismissProgressDialog();
        mypro.setVisibility(View.GONE);
    }

    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        // The label texts are clickable too and act the same as their icons in onClick.
        rootView.findViewById(R.id.tv_1).setOnClickListener(this);
        rootView.findViewById(R.id.tv_2).setOnClickListener(this);
        rootView.findViewById(R.id.tv_3).setOnClickListener(this);
        rootView.findViewById(R.id.tv_4).setOnClickListener(this);
        rootView.findViewById(R.id.tv_5).setOnClickListener(this);
        rootView.findViewById(R.id.tv_6).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the timeout so its onFinish won't run once the fragment has no activity.
        stopTimer();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_logo:
                String webUrl = null;
                String webtitle = null;
                // A missing vendor list throws here and falls back to the default brand page; a
                // URL without "http" also falls back, while the title from the vendor list is
                // kept.
                try {
                    webUrl = Commons.Device.getVenderList().getBrandIntroduce();
                    webtitle = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    webUrl = HttpManager.Vender_URL;
                    webtitle = "示例品牌";
                }
                if (webUrl == null || !webUrl.contains("http")) {
                    webUrl = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("webviewtitle", webtitle);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(), WebViewBrandActivity.class);// 进入品牌介绍
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_setting:
                // Settings open only when no request is pending and the device is online; the last
                // reply is passed along as BYTEOBJECT.
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                    } else {
                        // Marks the socket as still needed so leaving this view does not close it.
                        isSetting = true;
                        intent.setClass(getActivity(), TimeSettingFour_2B.class);
                        intent.putExtra("BYTEOBJECT", backQueryObj);
                        intent.putExtra("MAC", Commons.Device.getMacAddress());
                        intent.putExtra("mMonitorActivity", true);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }

                break;
            case R.id.iv_1:
            case R.id.tv_1:
                // The timer starts before the online check, so an offline tap attempts a new login
                // and shows retry if no reply arrives.
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                        return;
                    }
                    // The command is the opposite of what the icon shows: unchecked sends on,
                    // checked sends off, and the reply redraws the icon.
                    if (!iv_1.isChecked()) {
                        OnDevice(1);
                    } else {
                        OFFDevice(1);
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
            // Both the fifth and sixth controls open the temperature dialog when online; offline
            // they only log in again under the timer.
            case R.id.iv_5:
            case R.id.tv_5:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }
                }
                break;
            case R.id.iv_6:
            case R.id.tv_6:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }
                }

                break;
        }
    }
}
