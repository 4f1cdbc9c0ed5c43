/*
 * Shows one device (Commons.Device) with two switches, a temperature reading and a vendor logo,
 * over the socket held in MainTabActivity. Creating the view locks the controls, starts a 4-second
 * timeout and logs in. A true online event then sends a query, and the resulting BackInfoModelTwo
 * sets both switches and the temperature. Each switch tap goes through the same lock and timeout
 * and then either logs in or sends an on/off command built in this fragment's own map and spmap. A
 * Wi-Fi change closes the socket and logs in again.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingTwo;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelTwo;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.squareup.picasso.Picasso;

import java.net.Socket;
import java.util.List;

public class TwoFragment extends BaseFragment {

    private SelectorImageView iv_1, iv_2;
    private ProgressBar mypro;
    private TextView tv_water, tv_1, tv_2;
    private ImageView iv_logo, iv_setting;
    /**
     * Command fields handed to the send thread: key 1000 holds the command and key 1001 the MAC,
     * while spmap key 1 holds the switch number.
     */
    private SparseArray<String> map = new SparseArray<String>();
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private BackInfoModelTwo backQueryObjTwo;
    private SPUtil sp;
    private CountDownTimer TcpTimer;
    /**
     * False while a request waits for its reply; switch and settings taps are ignored then.
     */
    private boolean clickble = true;
    private View v;
    /**
     * Set when the settings screen opens; once it is true, onDestroyView leaves the shared socket
     * open.
     */
    private boolean isSetting = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");

        v = inflater.inflate(R.layout.two_fragment, null);
        initView();
        initListener();
        startTimer();
        LoginDevice();

        return v;
    }

    /**
     * The timeout is cancelled in onDetach rather than here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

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
     * Reads custom switch names stored as a JSON string list under the MAC plus "ICONNAME". Only a
     * list of exactly two entries is applied, and an empty entry keeps that label: ["", "Pump"]
     * changes only tv_2. Malformed JSON is ignored.
     */
    public void getLocalIconName() {
        String jsonresult = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");

        if (!TextUtils.isEmpty(jsonresult)) {

            try {
                Gson gson = new Gson();
                List<String> result = gson.fromJson(jsonresult, new TypeToken<List<String>>() {
                }.getType());
                if (result != null && result.size() == 2) {

                    if (!TextUtils.isEmpty(result.get(0))) {
                        tv_1.setText(result.get(0));
                    }

                    if (!TextUtils.isEmpty(result.get(1))) {
                        tv_2.setText(result.get(1));
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Connects on a background thread, reusing an open socket. It writes Login and the MAC into
     * this fragment's map and starts a receive thread and a send thread; failures are swallowed,
     * so only the running timeout unlocks the controls.
     */
    private void LoginDevice() {
        // 登陆
        new Thread() {

            public void run() {
                super.run();

                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }

                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(tcpReceiveThread).start();
                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(tcpSendThread).start();
                } catch (Exception e) {

                }
            }

        }.start();
    }

    /**
     * Asks for the device status; it is started only from a true online event, after login has
     * created the socket.
     */
    private void checkDevice() {
        new Thread() {

            public void run() {
                super.run();
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(tcpSendThread).start();
            }

        }.start();
    }

    /**
     * Sends "1" for the given switch: the switch number goes under spmap key 1 and the command and
     * MAC under map keys 1000 and 1001, on a new send thread.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {

            public void run() {
                super.run();
                spmap.put(1, timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(tcpSendThread).start();
            }

        }.start();
    }

    /**
     * Mirror of OnDevice with command "0", used when the switch is currently checked.
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {

            public void run() {
                super.run();

                spmap.put(1, timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(tcpSendThread).start();
            }

        }.start();
    }


    /**
     * Drops the current socket so that LoginDevice opens a new one, under a fresh timeout.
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
     * On true, the timeout restarts and a query goes out, so the reply handler fills in the
     * switches; on false, the controls stay unlocked and the user sees the offline toast.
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
     * Keeps the model for the settings screen, unlocks, cancels the timeout, then mirrors each
     * on/off byte: 1 checks the switch, anything else unchecks it.
     */
    public void onEventMainThread(BackInfoModelTwo obj) {

        backQueryObjTwo = obj;
        resetView();
        stopTimer();
        byte status = obj.getOnoff1();

        byte status2 = obj.getOnoff2();

        // 开关
        if (Byte.toString(status).equals("1")) {
            iv_1.toggle(true);
        } else {
            iv_1.toggle(false);
        }

        if (Byte.toString(status2).equals("1")) {
            iv_2.toggle(true);
        } else {
            iv_2.toggle(false);
        }

        // The reading is divided by 10 as a float: 253 shows as 25.3℃.
        tv_water.setText(obj.getWendu()/10f + "℃");
    }

    /**
     * Locks taps, shows the progress bar and restarts the shared timer; the tick interval equals
     * the total, so only onFinish does anything.
     */
    private void startTimer() {

        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 4000) {
                @Override
                public void onFinish() {

                    resetView();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }

                @Override
                public void onTick(long milliseconds) {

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

    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_water = (TextView) v.findViewById(R.id.tv_water);
        iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        // The logo path is appended to Store_URL, or nothing when there is no vendor list; any
        // load failure shows the default logo.
        Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default)
                .into(iv_logo);
        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        tv_2 = (TextView) v.findViewById(R.id.tv_2);

        // Clears command entries left over from an earlier view of this same fragment instance.
        map.clear();
        spmap.clear();
    }

    private void resetView() {
        clickble = true;
        mypro.setVisibility(View.GONE);
    }

    /**
     * Each switch answers taps on both its image and its label.
     */
    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
    }

    /**
     * Stops the timeout so onFinish does not run once the fragment has left its activity.
     */
    public void onDetach() {
        super.onDetach();
        stopTimer();
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        super.onClick(view);
        switch (view.getId()) {

            case R.id.tv_1:
            case R.id.iv_1:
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

            case R.id.iv_logo:

                String url = null;
                String babdName = null;
                try {
                    url = Commons.Device.getVenderList().getBrandIntroduce();
                    babdName = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    babdName = "示例品牌";
                }
                // Vender_URL is used when the vendor lookup throws, or when the URL is null or
                // lacks "http"; the brand title falls back only when the lookup throws.
                if (url == null || !url.contains("http")) {
                    url = HttpManager.Vender_URL;
                }

                intent.putExtra("webUrl", url);
                intent.putExtra("webviewtitle", babdName);
                intent.putExtra("mMonitorActivity", true);

                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());

                break;
            case R.id.iv_setting:
                // Settings share the request lock, so they open only when no request is pending
                // and the device is online.
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                        return;
                    }

                    isSetting = true;
                    intent.setClass(getActivity(), TimeSettingTwo.class);
                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);
                    intent.putExtra("mMonitorActivity", true);
                    intent.putExtra("mac", Commons.Device.getMacAddress());
                    startActivity(intent);
                    AnimationUtil.startAnimation(getActivity());
                }
                break;
        }
    }
}
