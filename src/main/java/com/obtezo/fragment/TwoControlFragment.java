/*
 * Shows two switch tiles and a timer row for the device at the saved "position" preference. It
 * sends on/off commands over the socket held in MainTabActivity and redraws from status events. A
 * tile tap locks the tiles and starts a 4-second countdown that animates the loading labels. It
 * then either logs in, when MainTabActivity.DeviceOnLine is false, or sends command "1" or "0"
 * with the tile index. A status event (BackInfoModel or BackInfoModelTwo) or a Boolean online
 * event cancels the countdown and unlocks through resetIVFlag; with no event, the countdown's
 * onFinish unlocks and asks for a retry.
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
import com.obtezo.activity.TimeSettingTwo;
import com.obtezo.activity.TimeSettingZero;
import com.obtezo.baseclass.BaseFragment;
import com.obtezo.tcp.BackInfoModel;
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

import java.net.Socket;

public class TwoControlFragment extends BaseFragment {

    private SelectorImageView iv_left, iv_right;
    private TextView tv_left_text, tv_right_text;
    private SPUtil sp;
    /**
     * MAC of the selected device, sent under key 1001 with every command; stays unset if both the
     * saved entry and entry 0 of Commons.DEVICE fail.
     */
    private String mac;
    private View v;
    /**
     * Last status of either model type; each status handler nulls the other field, so after any
     * status at most one is non-null, and both go to the timer screens.
     */
    private BackInfoModel backInfoModel;
    private BackInfoModelTwo backQueryObjTwo;
    private RelativeLayout rl_alrm;
    /**
     * Work model from the last status; with isWorkModel set, any value other than 0 locks the
     * tiles and shows the timer row.
     */
    private int run_model = 0;
    // 是否能点击
    private boolean rl_center_clickble = true;
    /**
     * False while the countdown runs, so the timer row ignores taps until a reply or the timeout
     * re-enables it.
     */
    private boolean rl_setting_clickble = true;
    /**
     * True only when the selected device's getIsWorkModel() is exactly "1"; computed once per view
     * in initView.
     */
    private boolean isWorkModel = false;
    /**
     * Created by the first startTimer call and reused afterwards; each start() restarts the same
     * 4-second countdown.
     */
    private CountDownTimer TcpTimer;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(getClass().getName() + "----------------onCreateView");

        // initView calls init once it has assigned sp, which init reads.
        v = inflater.inflate(R.layout.two_control_fragment, null);
        initView();
        initListener();
        return v;
    }

    /**
     * Picks the device at the saved position. If that lookup throws, for example an index past the
     * list end, it falls back to entry 0 and rewrites the saved position so later reads agree. If
     * entry 0 also fails, mac and Commons.DevicePosition keep their previous values.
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
            } catch (Exception ee) {

            }

        }
    }

    /**
     * Cancels the countdown so onFinish cannot touch destroyed views, then closes and clears the
     * shared socket so the next LoginDevice opens a new one; close errors are ignored because the
     * reference is dropped anyway.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();

        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();

            } catch (Exception e) {

            }

            MainTabActivity.socket = null;
        }
    }

    /**
     * The offline toast shows only when the flag is false and the tiles are locked, by a pending
     * tap or a work-mode lock, so an offline report while idle stays silent; in every case the
     * countdown stops and the controls are reset.
     */
    public void onEventMainThread(Boolean flag) {
        stopTimer();

        if (!flag && !rl_center_clickble) {
            ToastUtil.show(getActivity(), "设备已离线");
        }

        resetIVFlag();
    }

    /**
     * Runs the socket connect on a background thread, since Android forbids network calls on the
     * main thread, and reuses an existing socket. It writes Login and the MAC into the shared
     * MainTabActivity.map and starts a receive thread and a send thread on that socket. Failures
     * are swallowed, and the running countdown then times out and unlocks the tiles.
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

                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(tcpReceiveThread).start();
                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(tcpSendThread).start();
                } catch (Exception e) {

                }

            }

        }.start();
    }

    /**
     * Keeps this model and clears backInfoModel, unlocks and stops the countdown, then sets the
     * lock and timer row from the work model and each tile from its on/off byte.
     */
    public void onEventMainThread(BackInfoModelTwo obj) {
        backInfoModel = null;
        backQueryObjTwo = obj;
        resetIVFlag();
        stopTimer();
        rl_setting_clickble = true;
        run_model = obj.getWork_model();
        byte status = obj.getOnoff1();

        byte status2 = obj.getOnoff2();

        // resetIVFlag above sets rl_center_clickble from the previous run_model. This block must
        // come after it, so the new run_model decides whether the tiles are locked.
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

        // A byte of 1 becomes "1" and checks the tile; 0 or any other value unchecks it.
        if (Byte.toString(status).equals("1")) {
            iv_left.toggle(true);
        } else {
            iv_left.toggle(false);
        }

        if (Byte.toString(status2).equals("1")) {
            iv_right.toggle(true);
        } else {
            iv_right.toggle(false);
        }
    }

    /**
     * Same steps as the BackInfoModelTwo handler, keeping this model and clearing backQueryObjTwo
     * so only the latest status reaches the timer screen.
     */
    public void onEventMainThread(BackInfoModel obj) {
        backQueryObjTwo = null;
        backInfoModel = obj;
        resetIVFlag();
        stopTimer();
        rl_setting_clickble = true;
        run_model = obj.getWork_model();
        byte status = obj.getOnoff1();

        byte status2 = obj.getOnoff2();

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

        if (Byte.toString(status).equals("1")) {
            iv_left.toggle(true);
        } else {
            iv_left.toggle(false);
        }

        if (Byte.toString(status2).equals("1")) {
            iv_right.toggle(true);
        } else {
            iv_right.toggle(false);
        }
    }

    /**
     * Routes taps on the two tile layouts and on the timer row to this fragment's onClick.
     */
    private void initListener() {
        v.findViewById(R.id.rl_left).setOnClickListener(this);
        v.findViewById(R.id.rl_right).setOnClickListener(this);
        v.findViewById(R.id.rl_alrm).setOnClickListener(this);
    }

    private void initView() {
        iv_left = (SelectorImageView) v.findViewById(R.id.iv_left);
        iv_right = (SelectorImageView) v.findViewById(R.id.iv_right);
        tv_left_text = (TextView) v.findViewById(R.id.tv_left_text);
        tv_right_text = (TextView) v.findViewById(R.id.tv_right_text);
        rl_alrm = (RelativeLayout) v.findViewById(R.id.rl_alrm);
        sp = SPUtil.getInstance(getActivity());
        init();

        try {
            // init has run above, so this reads Commons.DevicePosition after init updates it.
            // Any exception leaves isWorkModel false.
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
     * Re-enables both tiles, unless a work mode locks them, and the timer row, and hides the
     * loading labels with their text reset.
     */
    private void resetIVFlag() {
        // Example: isWorkModel true with run_model 2 keeps the tiles locked; run_model 0, or
        // isWorkModel false, unlocks them.
        rl_center_clickble = !(isWorkModel && run_model != 0);
        rl_setting_clickble = true;
        // Restoring the full "Loading..." text means a label shown by the next tap starts from
        // that text before the first tick.
        tv_left_text.setText("Loading...");
        tv_right_text.setText("Loading...");
        tv_left_text.setVisibility(View.GONE);
        tv_right_text.setVisibility(View.GONE);
    }

    /**
     * Sends command "1" for switch timer_number, where 1 is left and 2 is right. The switch number
     * goes under key 1 of the shared spmap, and the command and MAC under keys 1000 and 1001 of
     * the shared map. The socket and both maps then go to a new send thread; callers reach this
     * only when DeviceOnLine is true.
     */
    private void OnDevice(final int timer_number) {
        new Thread() {

            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);

                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }

        }.start();
    }

    /**
     * Mirror of OnDevice with command "0", chosen when the tile is currently checked.
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {

            public void run() {
                super.run();

                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap);
                new Thread(tcpSendThread).start();
            }

        }.start();
    }

    /**
     * Tick index for the loading animation; startTimer resets it and onTick cycles it from 0 to 3.
     */
    int i = 0;

    /**
     * Locks the timer row and restarts the shared countdown, while the caller locks the tiles; a
     * status event, the Boolean event or onDestroyView cancels it.
     */
    private void startTimer() {
        rl_setting_clickble = false;
        i = 0;

        if (TcpTimer == null) {
            // 4000 ms in total with a tick every 600 ms, so the label changes several times before
            // onFinish.
            TcpTimer = new CountDownTimer(4000, 600) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Trace: ticks with i = 0, 1, 2, 3 show "Loading..", "Loading.", "Loading",
                    // "Loading...", then i wraps to 0 and the cycle repeats.
                    if (tv_left_text != null) {
                        if (i == 0) {
                            tv_left_text.setText("Loading..");
                            tv_right_text.setText("Loading..");
                        } else if (i == 1) {

                            tv_left_text.setText("Loading.");
                            tv_right_text.setText("Loading.");
                        } else if (i == 2) {

                            tv_left_text.setText("Loading");
                            tv_right_text.setText("Loading");
                        } else if (i == 3) {

                            tv_left_text.setText("Loading...");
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

                    // Timeout path: no reply came within 4 seconds, so the controls unlock and the
                    // user is asked to try again.
                    resetIVFlag();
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

    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.rl_alrm:
                // Ignored while a tile command is still waiting for its reply.
                if (!rl_setting_clickble) {
                    return;
                }

                if (!MainTabActivity.DeviceOnLine) {
                    ToastUtil.show(getActivity(), "设备已离线");
                    return;
                }

                // Reads the timer count for the saved position; a failed lookup leaves it null,
                // which opens TimeSettingZero just like a count of 0.
                Integer timerAmount = null;
                try {
                    timerAmount = Commons.DEVICE.get(sp.getInt("position", 0)).getTimerAmount();
                } catch (Exception e) {

                }

                if (timerAmount == null || timerAmount == 0) {

                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);
                    intent.setClass(getActivity(), TimeSettingZero.class);
                } else {

                    intent.putExtra("backQueryObjTwo", backQueryObjTwo);

                    // Both models travel under separate keys; after a status event one of them is
                    // null, depending on which type arrived last.
                    intent.putExtra("backQueryObj2", backInfoModel);

                    intent.setClass(getActivity(), TimeSettingTwo.class);
                }

                intent.putExtra("mac", mac);
                intent.putExtra("run_model", run_model);
                startActivity(intent);
                AnimationUtil.startAnimation(getActivity());
                break;
            case R.id.rl_left:
                // The lock is set before any command is sent, so a second tap before the reply
                // cannot send twice.
                if (!rl_center_clickble) {
                    return;
                }
                rl_center_clickble = false;
                tv_left_text.setVisibility(View.VISIBLE);

                startTimer();
                // When offline, this tap only logs in and toggles nothing; the tile unlocks on the
                // next status event or the timeout.
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();
                } else {
                    // An unchecked tile sends on, a checked one sends off, both for switch 1.
                    if (!iv_left.isChecked()) {
                        OnDevice(1);
                    } else {
                        OFFDevice(1);
                    }
                }
                break;
            case R.id.rl_right:
                // Same flow as the left tile, using the right label and switch 2.
                if (!rl_center_clickble) {
                    return;
                }
                rl_center_clickble = false;

                tv_right_text.setVisibility(View.VISIBLE);

                startTimer();
                if (!MainTabActivity.DeviceOnLine) {
                    LoginDevice();
                } else {
                    if (!iv_right.isChecked()) {
                        OnDevice(2);
                    } else {
                        OFFDevice(2);
                    }
                }
                break;

            default:
                break;
        }
    }
}
