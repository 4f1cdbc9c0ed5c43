/*
 * Controls one networked device over the static socket in MainTabActivity.socket: five switch
 * tiles, a heater tile with a target-temperature picker, and a water temperature readout. Each
 * command is written into the shared map (key 1000 holds the command, 1001 the MAC) and handed to
 * a TcpSendThread on a fresh background thread. Replies arrive as events handled on the main
 * thread. Every send is preceded by startTimer, which blocks taps for up to four seconds. A reply
 * or an online/offline event cancels that timeout and re-enables taps, while a timeout re-enables
 * them with a retry toast.
 */
package com.obtezo.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingFourBD;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFiveBD;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import java.net.Socket;

public class FiveBDFragment extends BaseFragment {
    private View rootView;
    private ProgressBar mypro;
    private ImageView iv_logo, iv_setting;
    private TextView tv_water;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
    /**
     * Holds the parameters of the next command and is reused by every send: 1000 is the command
     * name, 1001 the device MAC, and 6 the target hot-water temperature. Entries stay between
     * commands; only initView clears them.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Extra parameters for switch commands; key 0x01 carries the channel number, 1 to 5.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private Dialog waterTempDialog;
    /**
     * A single reply timeout, created once and restarted by each startTimer call.
     */
    private CountDownTimer TcpTimer;
    //是否能操作按钮
    private boolean clickble = true;
    /**
     * True while a hot-water temperature request is waiting, so that the matching reply closes the
     * picker dialog.
     */
    private Boolean isWaterDialog = false;
    /**
     * The most recent device reply, null until the first one arrives. It preselects the picker and
     * is passed to the settings screen.
     */
    private BackInfoModelFiveBD backQueryObj;
    /**
     * Set when the settings screen is opened, so that onDestroyView leaves the shared socket open
     * for it.
     */
    private boolean isSetting = false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        L.i(this.getClass().getName() + "----------------onCreateView");
        rootView = inflater.inflate(R.layout.fivebd_fragment, null);
        initView();
        initListener();
        // The timer starts before the login, so a device that never answers ends in the retry
        // toast after four seconds.
        startTimer();
        LoginDevice();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The socket is static and shared. It is closed and nulled here unless the settings screen
        // was opened, and a null socket makes the next LoginDevice open a new one.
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
     * Runs on a background thread because Android forbids network calls on the main thread. It
     * reuses the socket if one exists, then starts one receive thread and one send thread for the
     * login. Any failure is swallowed, so only the timer reports it.
     */
    private void LoginDevice() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    TcpReceiveThread srt = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(srt).start();
                    TcpSendThread t = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(t).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Asks the device for its state over the existing socket; the answer comes back as a
     * BackInfoModelFiveBD event.
     */
    private void checkDevice() {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread t = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(t).start();
            }
        }.start();
    }

    /**
     * Sends command "1" for channel timer_number; OFFDevice below does the same with "0".
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(0x01, timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread t = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(t).start();
            }
        }.start();
    }

    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                spmap.put(0x01, timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread t = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(t).start();
            }
        }.start();
    }

    /**
     * Sends the temperature string picked from the wheel, e.g. "28", under key 6.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "HotWaterTemp");
                map.put(6, hot_water_temp);
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread t = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(t).start();
            }
        }.start();
    }

    //wifi改变时重新登录设备
    public void onEventMainThread(WifiChangeObj wifiChange) {
        // Dropping the old socket forces LoginDevice to connect anew over the new network.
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
     * 设备状态改变通知 true->on
     */
    public void onEventMainThread(Boolean DeciceOnline) {
        stopTimer();
        resetView();
        if (DeciceOnline) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    /**
     * Applies a state reply. Each of the five switch bytes and the heat status turns its selector
     * on only when the byte equals 1; any other value turns it off.
     */
    public void onEventMainThread(BackInfoModelFiveBD obj) {
        dismissProgressDialog();
        backQueryObj = obj;
        resetView();
        stopTimer();
        byte onoff1 = obj.getOnoff1();
        byte onoff2 = obj.getOnoff2();
        byte onoff3 = obj.getOnoff3();
        byte onoff4 = obj.getOnoff4();
        byte onoff5 = obj.getOnoff5();
        byte heatStatus = obj.getHeatStatus();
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
        if (Byte.toString(heatStatus).equals("1")){
            iv_6.toggle(true);
        } else {
            iv_6.toggle(false);
        }
        // The reported reading is divided by ten before it is shown.
        tv_water.setText(obj.getWendu() / 10 + "℃");
        // Closes the picker only when this reply follows a submit from it.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
    }

    /**
     * Shows the spinner and blocks every control guarded by clickble. CountDownTimer(4000, 4000)
     * fires onFinish once after four seconds unless stopTimer cancels it first.
     */
    private void startTimer() {
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 4000) {
                public void onTick(long millisUntilFinished) {
                }

                // On timeout the controls come back and any pending temperature request is
                // forgotten, so a late reply will not close the dialog.
                public void onFinish() {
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
        // Builds 46 choices from "5" to "50": index i holds i + 5, so index 15 is "20".
        final String[] temps = new String[46];
        int position = 0;
        for (int i = 0; i < 46; i++) {
            temps[i] = (i + 5) + "";
        }
        waterTempDialog = new Dialog(getActivity(),
                R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window wdw = waterTempDialog.getWindow();
        wdw.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) wdw.findViewById(R.id.wv_water);
        Button bt_submit = (Button) wdw.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), temps));
        waterTempDialog.show();
        if (null == backQueryObj) {
            // With no reply yet, the wheel starts at 20.
            wv_water.setCurrentItem(15);
        } else {
            // Looks up the current heater setpoint divided by ten; for example, 280 gives "28",
            // found at index 23.
            String hot_temp = "" + backQueryObj.getHeatWendu()/10;
            for (int i = 0; i < temps.length; i++) {
                if (hot_temp.equals(temps[i])) {
                    position = i;
                    break;
                }
            }
            // position stays 0 both when nothing matched and when "5" matched index 0, so the
            // string is checked to tell the two apart. An unmatched value such as "60" falls back
            // to index 15.
            if (position == 0) {
                if ("5".equals(hot_temp)) {
                    wv_water.setCurrentItem(position);
                } else {
                    wv_water.setCurrentItem(15);
                }
            } else {
                wv_water.setCurrentItem(position);
            }
        }
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before sending so that the reply dismisses this dialog.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initView() {
        mypro = (ProgressBar) rootView.findViewById(R.id.mypro);
        tv_water = (TextView) rootView.findViewById(R.id.tv_water);
        iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView) rootView.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) rootView.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) rootView.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) rootView.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) rootView.findViewById(R.id.iv_5);
        iv_6 = (SelectorImageView) rootView.findViewById(R.id.iv_6);
        // With no vendor list the logo path is empty; a failed load shows the default logo.
        Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);
        // Clears parameters left over from an earlier view of this fragment.
        map.clear();
        spmap.clear();
    }

    /**
     * Undoes startTimer's UI state but does not cancel the timer itself.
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
        iv_5.setOnClickListener(this);
        iv_6.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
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
        // Cancels the timeout so that onFinish does not run after the fragment has left its
        // activity.
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        super.onClick(v);
        // A tap on a tile's image and a tap on its label are handled the same way.
        switch (v.getId()) {
            case R.id.iv_logo:
                String url;
                String title;
                // Any failure reading the vendor list, such as the list being null, falls back to
                // the default brand page and title.
                try {
                    url = Commons.Device.getVenderList().getBrandIntroduce();
                    title = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    title = "示例品牌";
                }
                // A null URL, or one without "http", is replaced by the default page.
                it.putExtra("webUrl", url != null && url.contains("http") ? url : HttpManager.Vender_URL);
                it.putExtra("webviewtitle", title);
                it.putExtra("mMonitorActivity", true);
                it.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(it);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_setting:
                // Requires no pending request and an online device. The last reply, possibly null,
                // is passed along so the settings screen can show the current state.
                if (clickble) {
                    if (MainTabActivity.DeviceOnLine == false) {
                        ToastUtil.show(getActivity(), "设备已离线");
                    } else {
                        isSetting = true;
                        it.putExtra("mac",Commons.Device.getMacAddress());
                        it.putExtra("BackInfoModelFiveBD", backQueryObj);
                        it.putExtra("mMonitorActivity", true);
                        it.setClass(getActivity(), TimeSettingFourBD.class);
                        startActivity(it);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }
                break;
            case R.id.iv_1:
            case R.id.tv_1:
                if (clickble) {
                    // If the device is offline, the tap re-runs the login instead of switching.
                    // Otherwise the command is the opposite of the selector's current state, and
                    // the selector itself changes only when the reply arrives.
                    startTimer();
                    if (MainTabActivity.DeviceOnLine == false) {
                        LoginDevice();
                    } else {
                        if (iv_1.isChecked() == false) {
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
                    if (MainTabActivity.DeviceOnLine == false) {
                        LoginDevice();
                    } else {
                        if (iv_2.isChecked() == false) {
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
                    if (MainTabActivity.DeviceOnLine == false) {
                        LoginDevice();
                    } else {
                        if (iv_3.isChecked() == false) {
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
                    if (MainTabActivity.DeviceOnLine == false) {
                        LoginDevice();
                    } else {
                        if (iv_4.isChecked() == false) {
                            OnDevice(4);

                        } else {
                            OFFDevice(4);
                        }
                    }
                }

                break;
            case R.id.iv_5:
            case R.id.tv_5:
                if (clickble) {
                    startTimer();
                    if (MainTabActivity.DeviceOnLine == false) {
                        LoginDevice();
                    } else {
                        if (iv_5.isChecked() == false) {
                            OnDevice(5);

                        } else {
                            OFFDevice(5);
                        }
                    }
                }
                break;
            case R.id.iv_6:
            case R.id.tv_6:
                if (clickble) {
                    // If offline, reconnect under a timeout. If online, open the picker; its
                    // timeout starts only when the picker is submitted.
                    if (MainTabActivity.DeviceOnLine == false) {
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
