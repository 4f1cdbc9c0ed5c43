/*
 * Drives a device with four switchable outputs over one TCP socket kept in MainTabActivity.socket.
 * Each command starts a thread that writes the command name (key 1000), the device MAC (key 1001)
 * and any parameters into the shared map and spmap, then hands them to a TcpSendThread. Replies
 * come back as objects passed to the onEventMainThread overloads, which update the toggles and the
 * temperature texts. Every timed request calls startTimer first, which blocks further taps and
 * shows progress until a reply calls stopTimer and resetView, or until the 4-second timer expires
 * and asks the user to retry.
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
import com.obtezo.activity.TimeSettingFour_3F;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFour_3F;
import com.obtezo.tcp.BackInfoModelFour_3F_XunGet;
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

public class Four_3F_Fragment extends BaseFragment {
    private ImageView iv_logo, iv_setting;
    private ProgressBar mypro;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4;
    private SelectorImageView iv_hot;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_water, tv_wendu3, tv_wendu4;
    private View v;
    private SPUtil sp;
    /**
     * Command fields shared by every sender thread: 1000 holds the command name, 1001 the MAC, and
     * 6 the hot-water temperature; only initView clears it, so a value put under 6 stays in the
     * map passed to later senders.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Key 1 holds the output number for the on, off and loop-query commands.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private BackInfoModelFour_3F backQueryObj;
    /**
     * False while a request is pending: startTimer clears it, resetView sets it again, and onClick
     * ignores switch taps while it is false.
     */
    private boolean clickble = true;
    private CountDownTimer TcpTimer;
    private Dialog waterTempDialog;
    /**
     * Set true when a temperature is submitted and back to false when the timer expires.
     */
    private Boolean isWaterDialog = false;
    /**
     * Set once the settings screen is opened, so onDestroyView then leaves the shared socket open.
     */
    private boolean isSetting = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.four_3f_fragment, null);
        // Views must be bound before listeners are attached, and the timer is started before login
        // so that a login with no reply ends in the retry toast.
        initView();
        initListener();
        startTimer();
        LoginDevice();
        getLocalIconName();
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket is static and shared, so it is closed and nulled here only when the user has
        // not moved to the settings screen.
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

    /**
     * Names are stored per device as a JSON list under the MAC plus "ICONNAME"; they are applied
     * only when the list has exactly four entries, and an empty entry keeps the layout's label, so
     * ["A","","C","D"] leaves tv_2 unchanged. Parse errors are ignored.
     */
    public void getLocalIconName() {
        String IconNameKey = Commons.Device.getMacAddress() + "ICONNAME";
        String names = sp.getString(IconNameKey);
        if (TextUtils.isEmpty(names)) {
            return;
        }
        try {
            Gson gson = new Gson();
            List<String> lstNames = gson.fromJson(
                    names, new TypeToken<List<String>>() {
                    }.getType()
            );
            if (lstNames == null) {
                return;
            }
            if (lstNames.size() != 4) {
                return;
            }
            if (!TextUtils.isEmpty(lstNames.get(0))) {
                tv_1.setText(lstNames.get(0));
            }
            if (!TextUtils.isEmpty(lstNames.get(1))) {
                tv_2.setText(lstNames.get(1));
            }
            if (!TextUtils.isEmpty(lstNames.get(2))) {
                tv_3.setText(lstNames.get(2));
            }
            if (!TextUtils.isEmpty(lstNames.get(3))) {
                tv_4.setText(lstNames.get(3));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Opens the socket on a background thread the first time, then starts a receive thread on it
     * and sends "Login" with the MAC. Each call starts another receive thread; a failed connect is
     * swallowed, and the pending timer then reports the retry.
     */
    private void LoginDevice() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    TcpReceiveThread mrr = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(mrr).start();
                    TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(mrs).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Sends "Query" with the MAC on the already open socket; a true login event triggers it.
     */
    private void checkDevice() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * Sends command "1" with the output number in spmap key 1: taps use 1 to 4, and the hot-water
     * dialog uses 5.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * Same as OnDevice, but with command "0".
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * Sends only the command name and the MAC; spmap is not passed.
     */
    private void SarkLampOn() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "SarkLampOn");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(mrs).start();
            }
        }.start();
    }

    private void SarkLampOff() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "SarkLampOff");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * Puts the chosen temperature label, such as "20", under key 6 next to the "HotWaterTemp"
     * command.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "HotWaterTemp");
                map.put(6, hot_water_temp);
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * After a Wi-Fi change the old socket cannot be reused, so it is closed and nulled, and a new
     * timed login opens a new one.
     */
    public void onEventMainThread(WifiChangeObj wc) {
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
     * A true value starts a new timed status query. A false value only reports the device as
     * offline. Either way the pending timer and the progress indicators are cleared first.
     */
    public void onEventMainThread(Boolean flag) {
        stopTimer();
        resetView();
        if (flag) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    /**
     * Handles a status reply: it keeps it for the settings screen and the dialog, ends the pending
     * request, and sets each toggle from its on/off byte.
     */
    public void onEventMainThread(BackInfoModelFour_3F obj) {
        dismissProgressDialog();
        backQueryObj = obj;
        resetView();
        stopTimer();
        byte b1 = obj.getOnoff1();
        byte b2 = obj.getOnoff2();
        byte b3 = obj.getOnoff3();
        byte b4 = obj.getOnoff4();
        // Byte.toString(b).equals("1") holds only for the byte value 1, so 0 or any other value
        // shows the output as off.
        if (Byte.toString(b1).equals("1")) {
            iv_1.toggle(true);
        } else {
            iv_1.toggle(false);
        }
        if (Byte.toString(b2).equals("1")) {
            iv_2.toggle(true);
        } else {
            iv_2.toggle(false);
        }
        if (Byte.toString(b3).equals("1")) {
            iv_3.toggle(true);
        } else {
            iv_3.toggle(false);
        }
        if (Byte.toString(b4).equals("1")) {
            iv_4.toggle(true);
        } else {
            iv_4.toggle(false);
        }
        // The water temperature arrives in tenths of a degree: 253 shows as "25.3℃".
        tv_water.setText(obj.getWendu() / 10.0f + "℃");
        // For output 3, the first "on" status after it was off sends a single loop query (TimeFlag
        // 0 to 1) to fetch its duration. Later "on" statuses show the sterilization value instead.
        // An "off" status resets TimeFlag, so the next switch-on queries again.
        if (Byte.toString(b3).equals("1")) {
            iv_3.toggle(true);
            if (TimeFlag == 0) {
                TimeFlag = 0 + 1;
                Water_XunQuery(3);

            } else {
                tv_wendu3.setText((int) obj.getSterilization() + "");
            }
        } else {
            TimeFlag = 0;
            iv_3.toggle(false);
            tv_wendu3.setText("");
        }
        if (Byte.toString(b4).equals("1")) {
            iv_4.toggle(true);
            // The heating temperature is also in tenths: 455 shows as "45.5".
            tv_wendu4.setText((obj.getHeatWendu() / (float) 10) + "");
        } else {
            iv_4.toggle(false);
            tv_wendu4.setText("");
        }
    }

    /**
     * A single timer is created lazily and reused, and start() restarts its 4-second window.
     * Because the tick interval equals the whole span, onTick does nothing and onFinish fires
     * once, unless stopTimer cancels it first.
     */
    private void startTimer() {
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4 * 1000, 4 * 1000) {

                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    resetView();
                    isWaterDialog = false;
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    /**
     * Does nothing if no timer has been created yet.
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    /**
     * Builds the labels "5" to "50" (index i holds i+5) and preselects the current heating
     * temperature. For an integer reading of 450 tenths, 450/10 gives "45", which is index 40.
     * With no status, or no matching label, it uses index 15 ("20"). Index 0 is ambiguous, so the
     * "5" check tells a real match from not found.
     */
    private void showHeatWenduDialog() {
        int i;
        final String[] temps = new String[46];
        for (i = 0; i < 46; i++) {
            temps[i] = "" + (i + 5);
        }

        waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.setwatertemp_dialog);
        final WheelView wv_water = (WheelView) window
                .findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        iv_hot = (SelectorImageView) window.findViewById(R.id.iv_hot);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(),
                temps));
        waterTempDialog.show();
        if (backQueryObj != null) {
            String getwatertemp = backQueryObj.getHeatWendu() / 10 + "";
            int finditem = 0;
            for (int j = 0; j < 46; j = j + 1) {
                if (getwatertemp.equals(temps[j])) {
                    finditem = j;
                    break;
                }
            }
            if (finditem != 0) {
                wv_water.setCurrentItem(finditem);
            } else {
                if ("5".equals(getwatertemp)) {
                    wv_water.setCurrentItem(finditem);
                } else {
                    wv_water.setCurrentItem(15);
                }
            }
        } else {
            wv_water.setCurrentItem(15);
        }

        // The heater toggle sends off or on for output 5 according to its current checked state.
        // It shows a cancellable progress dialog but starts no timer.
        iv_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showProgressDialogCancelble();
                if (iv_hot.isChecked()) {
                    OFFDevice(5);
                } else {
                    OnDevice(5);
                }
            }
        });
        // The timer starts before the send so that an unanswered temperature change times out; the
        // wheel index maps back to its label, so index 15 sends "20".
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);
            }
        });
    }

    private void initView() {
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_water = (TextView) v.findViewById(R.id.tv_water);
        iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        tv_2 = (TextView) v.findViewById(R.id.tv_2);
        tv_3 = (TextView) v.findViewById(R.id.tv_3);
        tv_4 = (TextView) v.findViewById(R.id.tv_4);
        tv_wendu3 = (TextView) v.findViewById(R.id.tv_wendu3);
        tv_wendu4 = (TextView) v.findViewById(R.id.tv_wendu4);
        // The logo URL is Store_URL plus the vendor's logo path, or Store_URL alone when there is
        // no vendor list; a failed load shows the default logo.
        Picasso.with(getActivity())
                .load(HttpManager.Store_URL
                        + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo()))
                .error(R.drawable.obtezo_logo_default).into(iv_logo);
        // The parameter maps are cleared so that values from an earlier view are not sent again.
        map.clear();
        spmap.clear();
        sp = SPUtil.getInstance(getActivity());
    }

    /**
     * Re-enables taps and hides both the progress dialog and the inline progress bar.
     */
    private void resetView() {
        clickble = true;
        dismissProgressDialog();
        mypro.setVisibility(View.GONE);
    }

    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_4.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
        v.findViewById(R.id.tv_3).setOnClickListener(this);
        v.findViewById(R.id.tv_4).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the timer so its onFinish, which calls getActivity(), does not run after the
        // fragment has left its activity.
        stopTimer();
    }

    /**
     * An output's image and its label act the same. While the device is not online a tap retries
     * the login instead of sending a command; otherwise it asks for the opposite of the toggle's
     * current state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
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
                    } else {
                        if (!iv_2.isChecked()) {
                            OnDevice(2);
                        } else {
                            OFFDevice(2);
                        }
                    }
                }
                break;
            case R.id.iv_3:
            case R.id.tv_3:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_3.isChecked()) {
                            OnDevice(3);
                        } else {
                            OFFDevice(3);
                        }
                    }
                }
                break;
            case R.id.iv_4:
            case R.id.tv_4:
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_4.isChecked()) {
                            OnDevice(4);
                        } else {
                            OFFDevice(4);
                        }
                    }
                }
                break;
            case R.id.iv_setting:
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                    } else {
                        isSetting = true;
                        intent.setClass(getActivity(), TimeSettingFour_3F.class);
                        // This passes the last status reply, which is still null if no status has
                        // arrived yet.
                        intent.putExtra("BYTEOBJECT", backQueryObj);
                        intent.putExtra("MAC", Commons.Device.getMacAddress());
                        intent.putExtra("mMonitorActivity", true);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }
                break;
            // If reading the vendor data throws, the fragment uses Vender_URL and a sample brand
            // title. An introduction that is null or lacks "http" (for example "about us") is also
            // replaced by Vender_URL, while the brand title is kept.
            case R.id.iv_logo:
                String brandIntroduce;
                String title;
                try {
                    brandIntroduce = Commons.Device.getVenderList()
                            .getBrandIntroduce();
                    title = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    brandIntroduce = HttpManager.Vender_URL;
                    title = "示例品牌";
                }
                if (brandIntroduce == null || !brandIntroduce.contains("http")) {
                    brandIntroduce = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", brandIntroduce);
                intent.putExtra("webviewtitle", title);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
        }
    }

    /**
     * Stays 0 until the first loop query for output 3 is sent after it was switched on.
     */
    private int TimeFlag = 0;

    public void Water_XunQuery(int nub) {
        xunGet(nub);
    }

    /**
     * Sends "PetQueryLoop" with the output number in spmap key 1.
     */
    private void xunGet(final int nub) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, nub);
                map.put(1000, "PetQueryLoop");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mrs = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(mrs).start();
            }
        }.start();
    }

    /**
     * Only replies for output 3 are used. The duration is shown only while its toggle is still
     * checked, so a late reply does not refill the text that an "off" status cleared.
     */
    public void onEventMainThread(BackInfoModelFour_3F_XunGet obj) {
        switch (obj.getNumber()) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                if (iv_3.isChecked()) {
                    tv_wendu3.setText((int) obj.getDuration() + "");
                }
                break;
        }
    }
}
