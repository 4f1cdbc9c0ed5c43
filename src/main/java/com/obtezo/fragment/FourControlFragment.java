/*
 * Shows four switch tiles for the device at the stored position, sends on or off commands for them
 * over the socket shared through MainTabActivity, and redraws the tiles from status replies. A tap
 * locks every tile, shows that tile's loading label and starts a 4000 ms CountDownTimer. The tap
 * then either logs in, when MainTabActivity.DeviceOnLine is false, or sends the command for tile 1
 * to 4. A status reply or an online flag arriving in an onEventMainThread handler stops the timer
 * and unlocks the tiles; if no reply comes, the timer's onFinish unlocks them and shows a retry
 * toast. Tile icons and names come from the Device record in Commons.DEVICE; the bitmaps load on a
 * worker thread and are applied through UIHandler.
 */
package com.obtezo.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.activity.R;
import com.obtezo.activity.TimeSettingFour;
import com.obtezo.basebean.CustomIcon;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModelFour;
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

public class FourControlFragment extends BaseFragment {

    private View v;
    private SPUtil sp;
    private SelectorImageView iv_left, iv_center, iv_center_two, iv_right;
    private TextView tv_1, tv_2, tv_3, tv_4;
    private TextView tv_left_text, tv_center_text, tv_center_two_text, tv_right_text;
    private RelativeLayout rl_alrm;
    /**
     * Created the first time startTimer runs and reused after that; stopTimer cancels it but keeps
     * the instance.
     */
    private CountDownTimer TcpTimer;
    private String mac;//接收MAC
    /**
     * Latest status reply, passed on to the settings screen; it stays null until the first reply
     * arrives.
     */
    private BackInfoModelFour backQueryObj;
    private boolean fll;
    /**
     * Work mode from the latest reply. When isWorkModel is true, any non-zero value locks the
     * tiles and shows rl_alrm.
     */
    private int run_model = 0;
    /**
     * Gates taps on all four tiles, not only the center one. A tap clears it, and resetIVFlag or a
     * status reply sets it again.
     */
    private boolean rl_center_clickble = true;
    /**
     * Gates the rl_alrm tap. startTimer clears it while a command is pending.
     */
    private boolean rl_setting_clickble = true;
    /**
     * True only when the device record's work-model flag is "1". It is read once, in initView.
     */
    private boolean isWorkModel = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");
        v = inflater.inflate(R.layout.four_control_fragment, null);
        // initView must run before changeIcon, because it assigns sp, which changeIcon reads.
        initView();
        initListener();
        changeIcon();
        return v;
    }

    /**
     * Resolves mac from the stored position. If that lookup throws, for example position 3 with
     * only two devices, it falls back to device 0 and writes 0 back as the stored position. If
     * that also fails, mac keeps its old value, null on first use.
     */
    private void init() {
        try {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first keeps a pending countdown from later calling resetIVFlag and showing
        // the retry toast once the view is gone.
        stopTimer();
        // The socket is shared through a static field, so it is closed and nulled here, and the
        // next LoginDevice opens a fresh connection.
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
            MainTabActivity.socket = null;

        }
    }

    /**
     * The offline toast shows only if a tap was still pending. This check must run before
     * resetIVFlag, which sets rl_center_clickble back to true unless a work mode locks the tiles.
     */
    public void onEventMainThread(Boolean isUpdate) {
        stopTimer();
        if (!isUpdate && !rl_center_clickble) {
            ToastUtil.show(getActivity(), "设备已离线");
        }
        resetIVFlag();
    }

    /**
     * Socket connect and send are network I/O, so the work runs off the main thread. If anything
     * throws, nothing is sent, and the timer's onFinish later unlocks the tiles and shows the
     * retry toast.
     */
    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Locking on the class lets only one thread at a time check and create the
                    // shared socket, so concurrent logins don't open two connections.
                    synchronized (FourControlFragment.class) {
                        if (MainTabActivity.socket == null) {
                            MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        }
                        TcpReceiveThread receiveThread = new TcpReceiveThread(MainTabActivity.socket);
                        new Thread(receiveThread).start();
                    }
                    // The shared map carries the command under key 1000 and the MAC under key
                    // 1001; the sender thread reads both from it.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(sendThread).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * resetIVFlag runs first and sets rl_center_clickble from the previous run_model; the
     * work-mode branch below then sets it from the new one.
     */
    public void onEventMainThread(BackInfoModelFour backQueryObj) {
        this.backQueryObj = backQueryObj;
        resetIVFlag();
        stopTimer();
        rl_setting_clickble = true;
        run_model = backQueryObj.getWork_model();
        // A tile shows as checked only when its byte is 1; any other value unchecks it. For
        // example, onoff3 = 0 unchecks iv_center_two.
        byte on1 = backQueryObj.getOnoff1();
        byte on2 = backQueryObj.getOnoff2();
        byte on3 = backQueryObj.getOnoff3();
        byte on4 = backQueryObj.getOnoff4();

        // With the work-model flag on and run_model 2, taps stay locked and rl_alrm shows. With
        // run_model 0, or with the flag off, taps unlock and rl_alrm hides.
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
        if (Byte.toString(on1).equals("1")) {
            iv_left.toggle(true);
        } else {
            iv_left.toggle(false);
        }
        if (Byte.toString(on2).equals("1")) {
            iv_center.toggle(true);
        } else {
            iv_center.toggle(false);
        }
        if (Byte.toString(on3).equals("1")) {
            iv_center_two.toggle(true);
        } else {
            iv_center_two.toggle(false);
        }
        if (Byte.toString(on4).equals("1")) {
            iv_right.toggle(true);
        } else {
            iv_right.toggle(false);
        }
    }

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment. The icon loader thread posts message 100 here, so the views are
     * touched from that thread and not from the worker.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        // Slots 4 to 7 hold the "b_" images used as the selected look, and slots 0
                        // to 3 hold the default look, in tile order left to right.
                        iv_left.setSelectorDrawable(mDrawables[4]);
                        iv_center.setSelectorDrawable(mDrawables[5]);
                        iv_center_two.setSelectorDrawable(mDrawables[6]);
                        iv_right.setSelectorDrawable(mDrawables[7]);
                        iv_left.setDefaultDrawable(mDrawables[0]);
                        iv_center.setDefaultDrawable(mDrawables[1]);
                        iv_center_two.setDefaultDrawable(mDrawables[2]);
                        iv_right.setDefaultDrawable(mDrawables[3]);
                        // Each tile is toggled to the state it already has, so its checked state
                        // does not change after the drawables are swapped.
                        iv_left.toggle(iv_left.isChecked());
                        iv_center.toggle(iv_center.isChecked());
                        iv_center_two.toggle(iv_center_two.isChecked());
                        iv_right.toggle(iv_right.isChecked());
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * Set by changeIcon on the calling thread and read by the loader thread when it builds the
     * image URLs.
     */
    String iconName1 = "", iconName2 = "", iconName3 = "", iconName4 = "";
    /**
     * Eight bitmaps filled by the loader thread: slots 0 to 3 are the plain icons, and slots 4 to
     * 7 are the same names with a "b_" prefix.
     */
    BitmapDrawable[] mDrawables = new BitmapDrawable[8];

    /**
     * Works only when the device's custom-icon flag is "1". The two comma lists hold four indexes
     * into the allIconName list. For example, allIconName "a.png,b.png,c.png" with custom
     * "2,0,1,1" gives c.png, a.png, b.png, b.png. A short list or an index that isn't a number
     * throws, and the outer catch swallows it, so values set before the throw stay.
     */
    public void changeIcon() {
        try {
            if (Commons.DEVICE != null) {
                final Device device = Commons.DEVICE.get(sp.getInt("position", 0));
                if ("1".equals(device.getIsCustomIcon())) {
                    //开启自定义图标
                    String[] allIconNames = device.getAllIconName().split(",");
                    if (TextUtils.isEmpty(device.getCustomIconName())) {
                        //设置默认图标
                        String[] defaultIconNames = device.getDefaultIconName().split(",");
                        iconName1 = allIconNames[Integer.parseInt(defaultIconNames[0])];
                        iconName2 = allIconNames[Integer.parseInt(defaultIconNames[1])];
                        iconName3 = allIconNames[Integer.parseInt(defaultIconNames[2])];
                        iconName4 = allIconNames[Integer.parseInt(defaultIconNames[3])];
                    } else {
                        //设置自定义图标
                        String[] customIconName = device.getCustomIconName().split(",");
                        iconName1 = allIconNames[Integer.parseInt(customIconName[0])];
                        iconName2 = allIconNames[Integer.parseInt(customIconName[1])];
                        iconName3 = allIconNames[Integer.parseInt(customIconName[2])];
                        iconName4 = allIconNames[Integer.parseInt(customIconName[3])];
                    }
                    // The custom show names win whenever they are non-empty; otherwise the default
                    // names fill the four labels.
                    if (TextUtils.isEmpty(device.getCustomShowName())) {
                        String[] defaultShowName = device.getDefaultShowName().split(",");
                        tv_1.setText(defaultShowName[0]);
                        tv_2.setText(defaultShowName[1]);
                        tv_3.setText(defaultShowName[2]);
                        tv_4.setText(defaultShowName[3]);
                    } else {
                        String[] customShowName = device.getCustomShowName().split(",");
                        tv_1.setText(customShowName[0]);
                        tv_2.setText(customShowName[1]);
                        tv_3.setText(customShowName[2]);
                        tv_4.setText(customShowName[3]);
                    }
                    // Picasso's get() loads synchronously, so the loads run on a worker thread. If
                    // any of the eight loads fails, message 100 is not sent and the tiles keep
                    // their previous drawables.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                mDrawables[0] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + iconName1).get());
                                mDrawables[1] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + iconName2).get());
                                mDrawables[2] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + iconName3).get());
                                mDrawables[3] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + iconName4).get());
                                mDrawables[4] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + "b_" + iconName1).get());
                                mDrawables[5] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + "b_" + iconName2).get());
                                mDrawables[6] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + "b_" + iconName3).get());
                                mDrawables[7] = new BitmapDrawable(Picasso.with(getActivity()).load(device.getIconLink() + "b_" + iconName4).get());
                                UIHandler.sendEmptyMessage(100);
                            } catch (Exception e) {

                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Reloads icons and names when a CustomIcon event arrives, using the device at the stored
     * position.
     */
    public void onEventMainThread(CustomIcon customIcon) {
        changeIcon();
    }

    private void initListener() {
        // All five areas go to the single onClick below, which switches on the view id.
        v.findViewById(R.id.rl_left).setOnClickListener(this);
        v.findViewById(R.id.rl_center).setOnClickListener(this);
        v.findViewById(R.id.rl_center_two).setOnClickListener(this);
        v.findViewById(R.id.rl_right).setOnClickListener(this);
        v.findViewById(R.id.rl_alrm).setOnClickListener(this);
    }

    /**
     * sp is assigned here and must be set before init and changeIcon run; init runs right after it,
     * so the work mode below is read for the position that init resolves.
     */
    private void initView() {
        sp = SPUtil.getInstance(getActivity());
        init();
        iv_left = (SelectorImageView) v.findViewById(R.id.iv_left);
        iv_center = (SelectorImageView) v.findViewById(R.id.iv_center);
        iv_center_two = (SelectorImageView) v.findViewById(R.id.iv_center_two);
        iv_right = (SelectorImageView) v.findViewById(R.id.iv_right);
        tv_1 = (TextView) v.findViewById(R.id.tv_1);
        tv_2 = (TextView) v.findViewById(R.id.tv_2);
        tv_3 = (TextView) v.findViewById(R.id.tv_3);
        tv_4 = (TextView) v.findViewById(R.id.tv_4);
        tv_left_text = (TextView) v.findViewById(R.id.tv_left_text);
        tv_center_text = (TextView) v.findViewById(R.id.tv_center_text);
        tv_center_two_text = (TextView) v.findViewById(R.id.tv_center_two_text);
        tv_right_text = (TextView) v.findViewById(R.id.tv_right_text);
        rl_alrm = (RelativeLayout) v.findViewById(R.id.rl_alrm);
        try {
            // Reads Commons.DevicePosition, which init has just set. If the lookup throws,
            // isWorkModel keeps its false default.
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

    /**
     * Unlocks taps, unless a work mode locks them, and settings and hides the loading labels. The
     * text is reset to "Loading..." so the next animation starts from the full form.
     */
    private void resetIVFlag() {
        // For example, with the work-model flag on and run_model 1, taps stay locked even after a
        // reply or a timeout.
        rl_center_clickble = !(isWorkModel && run_model != 0);
        rl_setting_clickble = true;
        tv_left_text.setText("Loading...");
        tv_center_text.setText("Loading...");
        tv_center_two_text.setText("Loading...");
        tv_right_text.setText("Loading...");

        tv_left_text.setVisibility(View.GONE);
        tv_center_text.setVisibility(View.GONE);
        tv_center_two_text.setVisibility(View.GONE);
        tv_right_text.setVisibility(View.GONE);
    }

    /**
     * Puts the tile number (1 to 4) under key 1 of spmap and the command "1" under key 1000, then
     * sends both on the current shared socket. It uses the socket as it is and does not create
     * one.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);//timer_number:1代表左1  2代表左二  3代表左三
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

        }.start();
    }

    /**
     * Same as OnDevice, but it puts "0" as the command.
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);//timer_number:1代表左1  2代表左二  3代表左三
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread sendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(sendThread).start();
            }

        }.start();
    }

    /**
     * Animation phase, 0 to 3. startTimer resets it to 0.
     */
    int i = 0;

    /**
     * Blocks the settings tap until a reply or a timeout arrives. The timer is built once, then
     * restarted on later taps.
     */
    private void startTimer() {

        rl_setting_clickble = false;
        i = 0;
        if (TcpTimer == null) {
            // Ticks every 600 ms over 4000 ms. Each tick sets the labels from i, so with i going
            // 0, 1, 2, 3, 0 they read "Loading..", "Loading.", "Loading", "Loading...", and then
            // start over.
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tv_left_text != null) {
                        if (i == 0) {
                            tv_left_text.setText("Loading..");
                            tv_center_text.setText("Loading..");
                            tv_center_two_text.setText("Loading..");
                            tv_right_text.setText("Loading..");
                        } else if (i == 1) {
                            tv_left_text.setText("Loading.");
                            tv_center_text.setText("Loading.");
                            tv_center_two_text.setText("Loading.");
                            tv_right_text.setText("Loading.");
                        } else if (i == 2) {
                            tv_left_text.setText("Loading");
                            tv_center_text.setText("Loading");
                            tv_center_two_text.setText("Loading");
                            tv_right_text.setText("Loading");
                        } else if (i == 3) {
                            tv_left_text.setText("Loading...");
                            tv_center_text.setText("Loading...");
                            tv_center_two_text.setText("Loading...");
                            tv_right_text.setText("Loading...");
                        }
                    }

                    if (i == 3) {
                        i = 0;
                    } else {
                        i++;
                    }
                }

                // Runs only when no reply cancelled the timer in time: it unlocks the tiles and
                // settings and shows the retry toast.
                @Override
                public void onFinish() {
                    resetIVFlag();
                    ToastUtil.showSpecial(getActivity(), "请重试");
                }
            };
        }
        TcpTimer.start();


    }

    /**
     * Only cancels the countdown. The labels stay visible until resetIVFlag hides them.
     */
    private void stopTimer() {

        if (TcpTimer != null) {
            TcpTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_left:
                // One pending tap locks all four tiles. The tile is not toggled locally; its state
                // changes only when a status reply arrives.
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_left_text.setVisibility(View.VISIBLE);
                    startTimer();
                    // While offline, a tap only logs in, so the user must tap again to switch the
                    // tile. Online, the command is the opposite of the tile's current state:
                    // tapping a checked iv_center sends OFFDevice(2).
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_left.isChecked()) {
                            OnDevice(1);
                        } else {
                            OFFDevice(1);
                        }
                    }
                }
                break;
            case R.id.rl_center:
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_center_text.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_center.isChecked()) {
                            OnDevice(2);
                        } else {
                            OFFDevice(2);
                        }
                    }
                }
                break;
            case R.id.rl_center_two:
                if (rl_center_clickble) {
                    rl_center_clickble = false;
                    tv_center_two_text.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!MainTabActivity.DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_center_two.isChecked()) {
                            OnDevice(3);
                        } else {
                            OFFDevice(3);
                        }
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
                    } else {
                        if (!iv_right.isChecked()) {
                            OnDevice(4);
                        } else {
                            OFFDevice(4);
                        }
                    }
                }
                break;
            // Opens TimeSettingFour with the MAC, the latest reply (possibly null) and run_model.
            // This happens only when no command is pending and the device is online; otherwise the
            // tap shows the offline toast.
            case R.id.rl_alrm:
                if (rl_setting_clickble) {
                    if (MainTabActivity.DeviceOnLine) {
                        intent.putExtra("mac", mac);
                        intent.putExtra("backQueryObjFour", backQueryObj);
                        intent.putExtra("run_model", run_model);
                        intent.setClass(getActivity(), TimeSettingFour.class);
                        startActivity(intent);
                        AnimationUtil.startAnimation(getActivity());
                    } else {
                        ToastUtil.show(getActivity(), "设备已离线");
                    }
                }
                break;


        }
    }
}
