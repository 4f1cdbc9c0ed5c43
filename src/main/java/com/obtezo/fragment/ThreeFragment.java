/*
 * Controls a three-channel switch device over one TCP socket kept in MainTabActivity.socket,
 * showing each channel's on/off state and a temperature. Creating the view starts a 4-second
 * timeout and a background login that opens the socket if needed and starts a receive thread.
 * Replies come back through the onEventMainThread handlers: an online flag leads to a status
 * query, and a status object updates the three toggles and the temperature text. Tapping a channel
 * sends an on or off command for channel 1, 2 or 3, but only while clickble is true; startTimer
 * clears it, and a reply or the timeout sets it again. Every command is built in the shared map
 * and spmap before it is handed to a TcpSendThread.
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
import com.obtezo.activity.TimeSettingSix_4F;
import com.obtezo.activity.TimeSettingThree;
import com.obtezo.activity.WebViewBrandActivity;
import com.obtezo.basebean.WifiChangeObj;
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
import com.squareup.picasso.Picasso;

import java.net.Socket;
import java.util.List;

public class ThreeFragment extends BaseFragment {

    private SPUtil sp;
    private View v;
    private ProgressBar mypro;
    private CountDownTimer TcpTimer;
    private TextView tv_water;
    private TextView tv_1, tv_2, tv_3;
    private ImageView iv_logo, iv_setting;
    private SelectorImageView iv_1, iv_2, iv_3;
    /**
     * After any status reply, only one of backQueryObj and backQueryObjThree is non-null, because
     * each handler nulls the other.
     */
    private BackInfoModelThree backQueryObjThree;
    /**
     * Command frame reused by every command: key 1000 holds the command ("Login", "Query", "1" for
     * on, "0" for off), and key 1001 holds the device MAC.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Key 1 holds the channel number for on and off commands.
     */
    private SparseArray<Integer> spmap=new SparseArray<Integer>();
    private BackInfoModel backQueryObj;
    /**
     * False while a command is waiting for a reply or for the timeout, so further taps are
     * ignored.
     */
    private boolean clickble = true;
    /**
     * Work model from the last BackInfoModel reply, passed on to TimeSettingThree.
     */
    private int run_model = 0x00;
    private boolean isSetting = false;//是否进入过设置界面

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.three_fragment, null);
        // initView has to run first, because startTimer uses mypro and getLocalIconName uses sp
        // and tv_1 to tv_3.
        initView();
        initListener();
        // The timeout starts before the login, so the controls stay disabled until a reply arrives
        // or 4 seconds pass.
        startTimer();
        LoginDevice();
        getLocalIconName();
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the setting screen has been opened, the shared socket is left open. Otherwise it is
        // closed and nulled so the next LoginDevice call connects again. isSetting is only ever
        // set to true in this class.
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
        // The stored value is a JSON list of names under the device MAC plus "ICONNAME". For
        // example, ["Pump","Light",""] renames tv_1 and tv_2 while tv_3 keeps its layout text. A
        // list of any size other than three, or JSON that fails to parse, changes nothing.
        String json = sp.getString(Commons.Device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                List<String> names = gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
                if (names != null && names.size() == 3) {
                    if (!TextUtils.isEmpty(names.get(0))) {
                        tv_1.setText(names.get(0));
                    }
                    if (!TextUtils.isEmpty(names.get(1))) {
                        tv_2.setText(names.get(1));
                    }
                    if (!TextUtils.isEmpty(names.get(2))) {
                        tv_3.setText(names.get(2));
                    }
                }

            } catch (Exception e) {
            }

        }
    }

    private void LoginDevice() {

        // Runs on its own thread because Android does not allow a socket connection on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // An existing socket is reused, so a login after a reconnect or a tap does not
                    // open a second connection.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    /** 登陆指令 */
                    map.put(1000, "Login");
                    map.put(1001, Commons.Device.getMacAddress());
                    // Each login starts a new receive thread on the socket. If connecting fails,
                    // the exception is swallowed and only the running 4-second timer restores the
                    // controls and shows the retry toast.
                    TcpReceiveThread mTcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(mTcpReceiveThread).start();
                    TcpSendThread mTcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(mTcpSendThread).start();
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
                /** 查询指令 */
                map.put(1000, "Query");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mTcpSendThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(mTcpSendThread).start();
            }
        }.start();
    }

    private void OnDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                /** 开机指令 */
                spmap.put(1,timer_number);
                map.put(1000, "1");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mTcpSendThread = new TcpSendThread(MainTabActivity.socket, map,spmap);
                new Thread(mTcpSendThread).start();
            }
        }.start();
    }

    private void OFFDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                /** 关机指令 */
                spmap.put(1,timer_number);
                map.put(1000, "0");
                map.put(1001, Commons.Device.getMacAddress());
                TcpSendThread mTcpSendThread = new TcpSendThread(MainTabActivity.socket, map,spmap);
                new Thread(mTcpSendThread).start();
            }
        }.start();
    }

    //TCP连接后返回的数据与手机网络状态广播
    public void onEventMainThread(WifiChangeObj obj) {
        // A network change drops the old socket and triggers a new login under a fresh timeout.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;
        }
        // A fresh timeout covers the new login so the controls stay disabled until it answers.
        startTimer();
        LoginDevice();
    }

    public void onEventMainThread(Boolean online) {
        // The timeout for the login is cancelled first. When the device is online, a new timeout
        // covers the status query; when it is offline, the controls stay enabled and only a toast
        // is shown.
        stopTimer();
        resetView();
        if (online) {
            startTimer();
            checkDevice();
        } else {
            ToastUtil.show(getActivity(), "设备已离线");
        }
    }

    public void onEventMainThread(BackInfoModel backQueryObj) {
        this.backQueryObj = backQueryObj;
        backQueryObjThree = null;
        resetView();
        stopTimer();
        byte onoff1 = backQueryObj.getOnoff1();
        byte onoff2 = backQueryObj.getOnoff2();
        byte onoff3 = backQueryObj.getOnoff3();
        // Byte.toString gives "1" only for the byte value 1, so any other value, such as 0, 2 or
        // -1, shows the channel as off.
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

        // The temperature arrives in tenths of a degree, so 253 is shown as 25.3℃.
        tv_water.setText(backQueryObj.getWendu() / 10.0f + "℃");
        // Only this reply type carries a work model; BackInfoModelThree replies leave run_model
        // unchanged.
        run_model = backQueryObj.getWork_model();
    }

    public void onEventMainThread(BackInfoModelThree backQueryObjThree) {
        this.backQueryObjThree = backQueryObjThree;
        backQueryObj = null;
        resetView();
        stopTimer();
        byte onoff1 = backQueryObjThree.getOnoff1();
        byte onoff2 = backQueryObjThree.getOnoff2();
        byte onoff3 = backQueryObjThree.getOnoff3();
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
        // Same decoding as the BackInfoModel handler, without the work model.
        tv_water.setText(backQueryObjThree.getWendu() / 10.0f + "℃");
    }

    private void startTimer() {
        clickble = false;
        mypro.setVisibility(View.VISIBLE);
        if (TcpTimer == null) {
            // The tick interval equals the whole duration, so onTick does nothing and only
            // onFinish matters, after 4000 ms.
            TcpTimer = new CountDownTimer(4000, 4000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // On timeout the controls are enabled again and the spinner is hidden; the
                    // socket is left as it is.
                    resetView();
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

    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        mypro = (ProgressBar) v.findViewById(R.id.mypro);
        tv_water = (TextView) v.findViewById(R.id.tv_water);
        iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        iv_1 = (SelectorImageView) v.findViewById(R.id.iv_1);
        iv_2 = (SelectorImageView) v.findViewById(R.id.iv_2);
        iv_3 = (SelectorImageView) v.findViewById(R.id.iv_3);
        // The logo URL is Store_URL plus the vendor's logo path, or Store_URL alone when there is
        // no vendor list. The default logo is shown if loading fails.
        Picasso.with(getActivity()).load(HttpManager.Store_URL + (Commons.Device.getVenderList() == null ? "" : Commons.Device.getVenderList().getLogo())).error(R.drawable.obtezo_logo_default).into(iv_logo);
        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        tv_2 = (TextView) v.findViewById(R.id.tv_2);
        tv_3 = (TextView) v.findViewById(R.id.tv_3);
        // Both maps are cleared so a recreated view starts with no leftover keys from earlier
        // commands.
        map.clear();
        spmap.clear();
    }

    private void resetView() {
        clickble = true;
        mypro.setVisibility(View.GONE);
    }

    private void initListener() {
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        // Each label is wired to the same click handling as its icon.
        v.findViewById(R.id.tv_1).setOnClickListener(this);
        v.findViewById(R.id.tv_2).setOnClickListener(this);
        v.findViewById(R.id.tv_3).setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here stops the timeout from firing its reset and toast once the fragment is
        // detached.
        stopTimer();
    }

    @Override
    public void onClick(View view) {
        // The intent is only used by the logo and setting branches.
        Intent intent = new Intent();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_1:
            case R.id.tv_1:
                if (clickble) {
                    startTimer();
                    // When the device is not online, a tap only retries the login. The on or off
                    // command is not sent, and the user has to tap again after the reply.
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        // The current toggle state picks the command: an unchecked channel is
                        // switched on and a checked one is switched off.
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
            case R.id.iv_logo:
                String url;
                String webviewtitle;
                try {
                    // A missing vendor list throws here, and the catch falls back to the default
                    // URL and the sample brand title.
                    url = Commons.Device.getVenderList().getBrandIntroduce();
                    webviewtitle = Commons.Device.getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    webviewtitle = "示例品牌";
                }
                // A vendor URL without "http" is replaced by the default URL, but the vendor's
                // title is kept.
                if (url == null || !url.contains("http")) {
                    url = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", url);
                intent.putExtra("webviewtitle", webviewtitle);
                intent.putExtra("mMonitorActivity", true);
                intent.setClass(getActivity(), WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.iv_setting:
                // Unlike the channel taps, opening settings does not start the timeout.
                if (clickble) {
                    if (!MainTabActivity.DeviceOnLine) {
                        ToastUtil.show(getActivity(), "设备已离线");
                    } else {
                        // This is set before launching so onDestroyView keeps the shared socket
                        // open.
                        isSetting = true;
                        // The type of the device at Commons.DevicePosition picks the screen. For
                        // "4f" and "5f", TimeSettingSix_4F gets only backQueryObj and the MAC. For
                        // any other type, TimeSettingThree gets both reply objects (one of them
                        // may be null) and run_model.
                        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                        if ("4f".equals(type) || "5f".equals(type)) {
                            intent.setClass(getActivity(), TimeSettingSix_4F.class);
                            intent.putExtra("BYTEOBJECT", backQueryObj);
                            intent.putExtra("MAC", Commons.Device.getMacAddress());
                        } else {
                            intent.putExtra("mac", Commons.Device.getMacAddress());
                            intent.putExtra("backQueryObj", backQueryObj);
                            intent.putExtra("backQueryObjThree", backQueryObjThree);
                            intent.putExtra("run_model", run_model);
                            intent.putExtra("mMonitorActivity", true);
                            intent.setClass(getActivity(), TimeSettingThree.class);
                        }
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    }
                }
        }
    }

}
