/*
 * Controls one device over a TCP socket held in the static MainTabActivity.socket, and shows its
 * state. Creating the view starts a 4-second timeout and logs in: the socket is opened if needed,
 * then a receive thread and a send thread are started. Replies come back through the
 * onEventMainThread handlers. A Boolean login result either triggers a status query or reports the
 * device offline, and a BackInfoModelFiveLove status sets the five switch icons and the water
 * temperature. Each command is sent on its own thread through the shared map and spmap. While the
 * timer runs, clickble blocks further commands until a reply or the timeout calls resetView.
 */
package com.obtezo.fragment;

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
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFiveLove;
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

public class FiveFragment extends BaseFragment {
    private View v;
    private ProgressBar mypro;
    private SelectorImageView iv_1, iv_2, iv_3, iv_4, iv_5;
    private ImageView iv_logo, iv_setting;
    private TextView tv_water;
    private Dialog waterTempDialog;
    private CountDownTimer TcpTimer;
    /**
     * Command fields for TcpSendThread: key 1000 holds the command ("Login", "Query", "1", "0",
     * "HotWaterTemp"), key 1001 the device MAC and key 6 the hot water temperature. The map is
     * reused by every send and only emptied in initView, so a key set by one command stays in it
     * for the commands that follow.
     */
    private SparseArray<String> map = new SparseArray<>();
    /**
     * Holds the switch number under key 1 for the on and off commands.
     */
    private SparseArray<Integer> spmap = new SparseArray<>();
    //判断是否能点击
    private boolean clickble = true;
    /**
     * isWaterDialog is set on temperature submit so the next status reply closes the dialog;
     * isSetting is set when the settings screen is opened so onDestroyView keeps the socket open.
     */
    private Boolean isWaterDialog = false,
            isSetting = false;
    /**
     * Last status reply, used to preselect the dialog temperature and passed on to the settings
     * screen.
     */
    private BackInfoModelFiveLove backQueryObjFiveLove;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.five_fragment, null);
        initView();
        initListener();

        // The timer starts before the login so that the 4-second timeout also covers connecting;
        // it also shows the progress bar and blocks clicks.
        startTimer();
        LoginDevice();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unless the settings screen was opened, the shared socket is closed and nulled so that
        // the next LoginDevice opens a fresh connection.
        if (!isSetting && MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;
        }

    }

    /**
     * Connecting is network I/O, which Android does not allow on the main thread, so it runs on a
     * background thread. An existing socket is reused, and each call starts another receive thread
     * on it. Any exception is swallowed, so a failed connect only shows up as the timer's "请重试"
     * toast.
     */
    private void LoginDevice() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null)
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(tcpReceiveThread).start();
                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(tcpSendThread).start();
                } catch (Exception e) {
                }
            }

            ;
        }.start();
    }

    /**
     * Asks for the device status over the already open socket; it is called once a Boolean event
     * reports the login as connected.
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

            ;
        }.start();
    }

    /**
     * Sends "1" (on) with the switch number in spmap; for example, tapping switch 3 while it shows
     * off puts 1→3 in spmap and "1" in map under 1000.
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

            ;
        }.start();
    }

    /**
     * Same as OnDevice but with command "0" (off).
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

            ;
        }.start();
    }

    /**
     * Sends the chosen temperature as text under key 6, for example "40" picked from the dialog
     * wheel.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "HotWaterTemp");
                map.put(6, hot_water_temp);
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(tcpSendThread).start();
            }

            ;
        }.start();
    }

    /*EventBus 接收Change 改变的消息，重置界面，重新查询*/
    public void onEventMainThread(WifiChangeObj wifiChangeObj) {
        // A Wi-Fi change drops the old socket and restarts the connection the same way the first
        // view creation does.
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

    /*查询的返回Event，重置界面，重新查询*/
    public void onEventMainThread(Boolean Connected) {
        // The running timeout is cancelled and the view re-enabled in both cases; only the
        // connected case starts a new timeout for the query it sends.
        stopTimer();
        resetView();
        if (Connected) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    /*EventBus 接收返回的查询指令,显示状态*/
    public void onEventMainThread(BackInfoModelFiveLove backQueryObjFiveLove) {
        // A status reply ends the wait: the progress is dismissed, the reply is stored, clicks are
        // re-enabled and the timeout is cancelled.
        dismissProgressDialog();
        this.backQueryObjFiveLove = backQueryObjFiveLove;
        resetView();
        stopTimer();
        //回传回来的状态 value
        byte Onoff1 = backQueryObjFiveLove.getOnoff1();
        byte Onoff2 = backQueryObjFiveLove.getOnoff2();
        byte Onoff3 = backQueryObjFiveLove.getOnoff3();
        byte Onoff4 = backQueryObjFiveLove.getOnoff4();
        byte On_off = backQueryObjFiveLove.getHeatStatus();
        //开关切换
        if (Byte.toString(Onoff1).equals("1")) {
            iv_1.toggle(true);
        } else {
            iv_1.toggle(false);
        }
        if (Byte.toString(Onoff2).equals("1")) {
            iv_2.toggle(true);
        } else {
            iv_2.toggle(false);
        }
        if (Byte.toString(Onoff3).equals("1")) {
            iv_3.toggle(true);
        } else {
            iv_3.toggle(false);
        }
        if (Byte.toString(Onoff4).equals("1")) {
            iv_4.toggle(true);
        } else {
            iv_4.toggle(false);
        }
        if (Byte.toString(On_off).equals("1")) {
            iv_5.toggle(true);
        } else {
            iv_5.toggle(false);
        }
        // The reported value is divided by 10; if getWendu returns an integer, 235 is shown as
        // "23℃".
        tv_water.setText(backQueryObjFiveLove.getWendu() / 10 + "℃");
        // The dialog is closed only when this reply follows a temperature submit, not on an
        // ordinary status query.
        if (isWaterDialog) {
            if (waterTempDialog != null)
                waterTempDialog.dismiss();
            isWaterDialog = false;
        }

    }

    /*开启倒计时*/
    private void startTimer() {
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            // A single 4000 ms interval with an empty onTick, so it acts as a one-shot timeout;
            // the instance is created once and restarted by later calls.
            TcpTimer = new CountDownTimer(4000, 4000) {

                @Override
                public void onTick(long arg0) {

                }

                @Override
                public void onFinish() {
                    // On timeout, clicks are re-enabled and the progress is hidden. The water flag
                    // is cleared, so a late reply will not dismiss the dialog, which stays open.
                    resetView();
                    isWaterDialog = false;
                    ToastUtil.showSpecial(getActivity(), "请重试");

                }
            };
        }
        TcpTimer.start();
    }

    /*关闭倒计时*/
    private void stopTimer() {
        if (TcpTimer != null)
            TcpTimer.cancel();
    }

    /*水温调节*/
    private void showHeatWenduDialog() {
        // The 46 wheel entries are "5" to "50", so an index maps to a temperature as index + 5.
        final String[] HeatWendu = new String[46];
        for (int i = 0; i < HeatWendu.length; i++) {
            HeatWendu[i] = i + 5 + "";
        }
        waterTempDialog = new Dialog(getActivity(), R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), HeatWendu));
        waterTempDialog.show();
        if (backQueryObjFiveLove != null) {
            // The device's heat target is also divided by 10 and looked up among the entries; for
            // example, 400 gives "40" at index 35.
            String t = backQueryObjFiveLove.getHeatWendu() / 10 + "";
            int key = 0;
            for (int i = 0; i < HeatWendu.length; i++) {

                if (t.equals(HeatWendu[i])) {
                    key = i;
                    break;
                }
            }
            // A key of 0 means either that "5" was found or that nothing matched, so "5" is
            // checked; an unmatched value falls back to index 15, which is "20".
            if (key == 0) {
                if ("5".equals(t)) {
                    wv_water.setCurrentItem(key);
                } else wv_water.setCurrentItem(15);
            } else
                wv_water.setCurrentItem(key);
        } else
            wv_water.setCurrentItem(15);
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Submitting sets the water flag, blocks clicks and sends the selected entry; the
                // dialog stays open until the status reply closes it.
                isWaterDialog = true;
                showProgressDialog();
                startTimer();
                setHotWater(HeatWendu[wv_water.getCurrentItem()]);// 加热水温

            }
        });
    }

    private void initView() {
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        //水温
        tv_water = (TextView) v.findViewById(R.id.tv_water);
        //图标
        iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        //设置
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        //开关
        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
        iv_4 = (SelectorImageView) v.findViewById(R.id.iv_4);
        iv_5 = (SelectorImageView) v.findViewById(R.id.iv_5);
        // The logo URL is the store base plus the vendor logo, or the base alone when there is no
        // vendor list; if loading fails, the default logo is shown.
        Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);

        // The shared command maps are emptied each time the view is created.
        map.clear();
        spmap.clear();
    }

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

        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);

        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
        v.findViewById(R.id.tv_3).setOnClickListener(this);
        v.findViewById(R.id.tv_4).setOnClickListener(this);
        v.findViewById(R.id.tv_5).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any pending timeout so its toast and resetView do not run after the fragment is
        // detached.
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_logo:
                String url, title;
                // If reading the vendor data throws, for example when there is no vendor list, the
                // default vendor page and a sample title are used.
                try {
                    url = Commons.Device.getVenderList().getBrandIntroduce();
                    title = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    title = "示例品牌";
                }
                // A missing brand URL, or one without "http", is replaced by the default vendor page,
                // the same as when reading the vendor data throws.
                if (url == null || !url.contains("http")) {
                    url = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", url);
                intent.putExtra("webviewtitle", title);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(),
                        WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_setting:
                // Settings open only when no command is pending and MainTabActivity reports the
                // device online.
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                    } else {
                        isSetting = true;//记录有没有点击设置
                        intent.putExtra("mac", Commons.Device.getMacAddress());
                        intent.putExtra("backQueryObjFive", backQueryObjFiveLove);
                        intent.putExtra("mMonitorActivity", true);
                        intent.setClass(getActivity(), TimeSettingThree.class);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }
                break;
            case R.id.iv_1:
            case R.id.tv_1:
                // The timeout starts first. If the device is offline, the click logs in instead of
                // sending a command; otherwise it sends the opposite of what the icon shows. The
                // icon is then set from the next status reply.
                if (clickble) {
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_1.isChecked())
                            OnDevice(1);
                        else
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
                    } else {
                        if (!iv_2.isChecked())
                            OnDevice(2);
                        else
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
                    } else {
                        if (!iv_3.isChecked())
                            OnDevice(3);
                        else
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
                    } else {
                        if (!iv_4.isChecked())
                            OnDevice(4);
                        else
                            OFFDevice(4);
                    }
                }
                break;
            case R.id.iv_5:
            case R.id.tv_5:
                // Switch 5 opens the temperature dialog instead of toggling. The timer starts here
                // only on the offline login path, while the dialog's submit starts its own.
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }
                }
                break;

            default:
                break;
        }

    }
}
