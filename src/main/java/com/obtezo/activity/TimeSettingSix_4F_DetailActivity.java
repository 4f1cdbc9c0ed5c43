/*
 * Shows the timer settings screen for one aquarium controller, identified by the MAC address
 * passed in the launching intent. The screen lists six device rows, and tapping a row expands it.
 * Each action on the screen shows a progress dialog and starts a 3.5 s reply timer. It then writes
 * a command name and its fields into the shared SparseArrays map and spmap, and hands them to a
 * TcpSendThread on the shared MainTabActivity socket. Replies come back as EventBus events, one
 * onEventMainThread overload per reply type; each one stops the timer and updates the fields or
 * icons. Rows that pick a timer style open XunhuanStyleActivity, ZihuifuStyleActivity or
 * DingshiStyleActivity, and register this activity as their static listener so they can collapse a
 * panel here.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackInfoModelSeven_2F_Time;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.BackInfoModelSix_4F;
import com.obtezo.tcp.BackInfoModelSix_4F_DingShiSettings;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.List;

/**
 * Activity registered on EventBus from onCreate to onDestroy, and the listener that the three
 * style activities call back to collapse a device panel after a change.
 */
public class TimeSettingSix_4F_DetailActivity extends BaseActivity
        implements ZihuifuStyleActivity.TimeSettingSix_ModeListener, DingshiStyleActivity.TimeSettingSix_ModeListener,
        XunhuanStyleActivity.TimeSettingSix_ModeListener {

    /**
     * Arrow icons of the six rows: ic_mine_go when the row is collapsed, ic_mine_down when it is
     * expanded.
     */
    private ImageView iv_icon1, iv_icon2, iv_icon3, iv_icon4, iv_icon5, iv_icon6;
    private RelativeLayout rl_huifu_time_layout, rl_xunhuan_time_layout, rl_dingtime_layout, rl_shajun_dingshi_layout, rl_shajun_huifu_time_layout, rl_shajun_time_layout,
            rl_light1_dingshi_layout, rl_light1_huifu_time_layout, rl_light1_time_layout, rl_light2_dingshi_layout, rl_light2_huifu_time_layout, rl_light2_time_layout,
            rl_zaolang_dingshi_layout, rl_zaolang_huifu_time_layout, rl_zaolang_time_layout, rl_zengyang_dingshi_layout, rl_zengyang_huifu_time_layout, rl_zengyang_time_layout;
    private RelativeLayout ll_time1, ll_time2, ll_time3, ll_time4, ll_time5, ll_time6;
    private LinearLayout ll_xunhuan_detail, ll_shajun_detail, ll_zaolang_detail, ll_light2_detail, ll_light1_detail, ll_zengyang_detail;
    private TextView tv_iconName_1, tv_iconName_2, tv_iconName_3, tv_iconName_4, tv_iconName_5, tv_iconName_6;
    /**
     * MAC address of the controller, read from the MAC extra in init(); every command puts it
     * under key 1001 of map.
     */
    private String mac = "";
    /**
     * Intent extra keys, read in init() and written again when this screen opens a style activity.
     */
    public static final String BYTEOBJECT = "BYTEOBJECT";
    public static final String MAC = "MAC";
    /**
     * Command fields handed to TcpSendThread: key 1000 holds the command name, 1001 the MAC and
     * 1002 a time string. Background threads write it. Nothing here removes entries, so a key set
     * by an earlier command stays in the map for later sends.
     */
    private SparseArray<String> map = new SparseArray<>();
    /**
     * Numeric command fields: key 1 holds the device or query number and key 7 the timer number.
     * Like map, it keeps old entries between sends.
     */
    private SparseArray<Integer> spmap = new SparseArray<>();
    private View shajun_line, zaolang_line, light1_line, light2_line, zengyang_line, xunhuan_line;
    /**
     * Reply timer, built on the first startTimer() call and then restarted for every request. Each
     * reply handler cancels it, so its retry toast only shows when no reply arrives within 3.5 s.
     */
    private CountDownTimer TcpTimer;
    private Dialog dialog, dialogs;
    /**
     * DeviceOnLine starts true, so the first row expansion sends a query right away instead of
     * logging in. isDialog is true while a request started by TimeQuery, setTimeOn or setTimeOff
     * is waiting for its reply.
     */
    private Boolean DeviceOnLine = true, isDialog = false;
    private HttpManager hm = HttpManager.getInstance();
    private String day = "5";
    private ImageView iv_dingshi, iv_xunhuan, iv_zihuifu, iv_zaolang_zihuifu, iv_zaolang_dingshi, iv_zaolang, iv_shajun_zihuifu, iv_shajun_dingshi, iv_shajun, iv_light1_zihuifu, iv_light1_dingshi, iv_light1, iv_light2_zihuifu, iv_light2_dingshi, iv_light2, iv_zengyang_zihuifu, iv_zengyang_dingshi, iv_zengyang;

    private BackInfoModelSix_4F_DingShiSettings backInfoDingshiSettings;

    /**
     * Filled by getNowTime() with the current local hour and minute.
     */
    private int minute, hour;
    private BackInfoModelSeven_2F_TimeSet backInfoModelSix_4F_timeSet;
    private BackInfoModelSeven_2F_Time backInfoModelSix_4F_time;
    /**
     * Last full device state, first taken from the BYTEOBJECT extra and then replaced by each
     * BackInfoModelSix_4F event. It is passed to XunhuanStyleActivity and DingshiStyleActivity.
     */
    private BackInfoModelSix_4F backQueryObj;
    private Boolean isWaterDialog = false;
    private Dialog waterDialog;
    /**
     * When true, closing this screen by the back key or the title image also starts
     * MonitorActivity.
     */
    private boolean mMonitorActivity = false;
    private SPUtil sp;

    /**
     * Maps a result code to a toast after closing the progress dialog: -101 asks the user to check
     * the network, 100 shows nothing, 101 asks the user to retry, and any other code reports a
     * server error.
     */
    Handler setHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            if (msg.what == -101) {
                ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "请检查网络连接");
            } else if (msg.what == 100) {
                // 成功，无需提示
            } else if (msg.what == 101) {
                ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "操作失败 请重试");
            } else {
                ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "服务器异常");
            }
        }
    };

    /**
     * Closes the cancelable progress dialog for every message, and shows the network toast only
     * for code -101.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialogCancelble();
            if (msg.what == -101) {
                ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "请检查网络连接");
            }
        }
    };

    /**
     * init() must run before getLocalIconName(), because that method reads sp and mac, which
     * init() sets. initView() must run before initListener() and getLocalIconName(), because both
     * of those use the views that initView() finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_six_4f_detail_activity);
        initTitle("定时设置");
        init();
        initView();
        initListener();
        getLocalIconName();
        // Registering at the end means no reply event is delivered before the views exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the six row labels. The second row's default label and icon depend on the device type.
     * Names the user saved for this MAC, if any, then replace the defaults.
     */
    public void getLocalIconName() {
        // Reads the type of the device at Commons.DevicePosition. Type "5f" gets the 蛋分器 label and
        // icon; any other type gets the 增氧泵 ones.
        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
        ImageView time2_icon = (ImageView) findViewById(R.id.time2_icon);
        if ("5f".equals(type)) {
            tv_iconName_2.setText("蛋分器");
            time2_icon.setImageResource(R.drawable.danfenqi);
        } else {
            tv_iconName_2.setText("增氧泵");
            time2_icon.setImageResource(R.drawable.addobang);
        }

        // The saved value is a JSON array of names stored under the MAC followed by "ICONNAME".
        // With a MAC of "AA", for example, the key is "AAICONNAME".
        String string = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(string)) {
            try {
                Gson gson = new Gson();
                List<String> list = gson.fromJson(string, new TypeToken<List<String>>() {
                }.getType());
                // Only a list of exactly eight entries is used; anything else leaves all the
                // defaults. An empty entry also keeps its label's default text.
                if (list == null || list.size() != 8) return;

                if (!TextUtils.isEmpty(list.get(0)))
                    tv_iconName_1.setText(list.get(0));
                if (!TextUtils.isEmpty(list.get(1)))
                    tv_iconName_2.setText(list.get(1));
                if (!TextUtils.isEmpty(list.get(2)))
                    tv_iconName_3.setText(list.get(2));
                if (!TextUtils.isEmpty(list.get(3)))
                    tv_iconName_4.setText(list.get(3));
                if (!TextUtils.isEmpty(list.get(4)))
                    tv_iconName_5.setText(list.get(4));
                // Labels 1 to 5 take list entries 0 to 4, and label 6 takes entry 6, so entries 5
                // and 7 are never shown here. A JSON parse error is caught and printed, and the
                // labels keep whatever they had.
                if (!TextUtils.isEmpty(list.get(6)))
                    tv_iconName_6.setText(list.get(6));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reply carrying the device's full state. It is stored for the next style activity that this
     * screen opens.
     */
    public void onEventMainThread(BackInfoModelSix_4F backQueryObj) {
        this.backQueryObj = backQueryObj;
        dismissProgressDialog();
        stopTimer();
        // Only closes the dialogs when a request from TimeQuery, setTimeOn or setTimeOff is still
        // waiting.
        if (isDialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (dialogs != null) {
                dialogs.dismiss();
            }
            isDialog = false;
        }
    }

    /**
     * Time reply: it is stored, and the progress dialog and timer are stopped.
     */
    public void onEventMainThread(BackInfoModelSeven_2F_Time backInfoModelSix_4F_time) {
        this.backInfoModelSix_4F_time = backInfoModelSix_4F_time;
        dismissProgressDialog();
        stopTimer();
    }

    /**
     * Reply to a per-device timer query. It marks which of that device's three mode icons is
     * selected. The style byte picks the icon: 0x08 selects the _dingshi icon, 0x04 the plain
     * icon, and 0x02 or 0x01 the _zihuifu icon. Any other value clears all three.
     */
    public void onEventMainThread(BackInfoModelSix_4F_DingShiSettings backInfoDingshiSettings) {
        dismissProgressDialog();
        stopTimer();
        this.backInfoDingshiSettings = backInfoDingshiSettings;
        if (backInfoDingshiSettings != null) {
            // A null reply only closes the dialog and stops the timer, and leaves every icon as it
            // was.
            byte dingshi_style = backInfoDingshiSettings.getDingshi_style();
            // The device number as hex text. An E or F code with the same digit names the same
            // device, so "E2" and "F2" both mean light A. The match ignores case.
            String number = ByteUtil.toHex(backInfoDingshiSettings.getNumber());
            // For example, style 0x08 with number text "F5" selects iv_shajun_dingshi and clears
            // iv_shajun and iv_shajun_zihuifu. A number outside E1–E6 and F1–F6 changes no icon.
            if (dingshi_style == (byte) 0x08) {//1000
                if ("E1".equalsIgnoreCase(number)
                        || "F1".equalsIgnoreCase(number)) { //增氧泵
                    iv_zengyang_dingshi.setImageResource(R.drawable.select_icon);
                    iv_zengyang.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E2".equalsIgnoreCase(number)
                        || "F2".equalsIgnoreCase(number)) { //灯A
                    iv_light1_dingshi.setImageResource(R.drawable.select_icon);
                    iv_light1.setImageResource(R.drawable.unselect_icon);
                    iv_light1_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E3".equalsIgnoreCase(number)
                        || "F3".equalsIgnoreCase(number)) { //灯B
                    iv_light2_dingshi.setImageResource(R.drawable.select_icon);
                    iv_light2.setImageResource(R.drawable.unselect_icon);
                    iv_light2_zihuifu.setImageResource(R.drawable.unselect_icon);
                } else if ("E4".equalsIgnoreCase(number)
                        || "F4".equalsIgnoreCase(number)) { //主机
                    iv_dingshi.setImageResource(R.drawable.select_icon);
                    iv_xunhuan.setImageResource(R.drawable.unselect_icon);
                    iv_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E5".equalsIgnoreCase(number)
                        || "F5".equalsIgnoreCase(number)) { // 杀菌
                    iv_shajun_dingshi.setImageResource(R.drawable.select_icon);
                    iv_shajun.setImageResource(R.drawable.unselect_icon);
                    iv_shajun_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E6".equalsIgnoreCase(number)
                        || "F6".equalsIgnoreCase(number)) { // 造浪泵
                    iv_zaolang_dingshi.setImageResource(R.drawable.select_icon);
                    iv_zaolang.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang_zihuifu.setImageResource(R.drawable.unselect_icon);
                }
            } else if (dingshi_style == (byte) 0x04) {//0100
                if ("E1".equalsIgnoreCase(number)
                        || "F1".equalsIgnoreCase(number)) { //增氧泵
                    iv_zengyang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang.setImageResource(R.drawable.select_icon);
                    iv_zengyang_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E2".equalsIgnoreCase(number)
                        || "F2".equalsIgnoreCase(number)) { //灯A
                    iv_light1_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light1.setImageResource(R.drawable.select_icon);
                    iv_light1_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E3".equalsIgnoreCase(number)
                        || "F3".equalsIgnoreCase(number)) { //灯B
                    iv_light2_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light2.setImageResource(R.drawable.select_icon);
                    iv_light2_zihuifu.setImageResource(R.drawable.unselect_icon);
                } else if ("E4".equalsIgnoreCase(number)
                        || "F4".equalsIgnoreCase(number)) { //主机
                    iv_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_xunhuan.setImageResource(R.drawable.select_icon);
                    iv_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E5".equalsIgnoreCase(number)
                        || "F5".equalsIgnoreCase(number)) { // 杀菌
                    iv_shajun_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_shajun.setImageResource(R.drawable.select_icon);
                    iv_shajun_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E6".equalsIgnoreCase(number)
                        || "F6".equalsIgnoreCase(number)) { // 造浪泵
                    iv_zaolang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang.setImageResource(R.drawable.select_icon);
                    iv_zaolang_zihuifu.setImageResource(R.drawable.unselect_icon);
                }
            } else if (dingshi_style == (byte) 0x02) {//0010
                if ("E1".equalsIgnoreCase(number)
                        || "F1".equalsIgnoreCase(number)) { //增氧泵
                    iv_zengyang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E2".equalsIgnoreCase(number)
                        || "F2".equalsIgnoreCase(number)) { //灯A
                    iv_light1_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light1.setImageResource(R.drawable.unselect_icon);
                    iv_light1_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E3".equalsIgnoreCase(number)
                        || "F3".equalsIgnoreCase(number)) { //灯B
                    iv_light2_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light2.setImageResource(R.drawable.unselect_icon);
                    iv_light2_zihuifu.setImageResource(R.drawable.select_icon);
                } else if ("E4".equalsIgnoreCase(number)
                        || "F4".equalsIgnoreCase(number)) { //主机
                    iv_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_xunhuan.setImageResource(R.drawable.unselect_icon);
                    iv_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E5".equalsIgnoreCase(number)
                        || "F5".equalsIgnoreCase(number)) { // 杀菌
                    iv_shajun_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_shajun.setImageResource(R.drawable.unselect_icon);
                    iv_shajun_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E6".equalsIgnoreCase(number)
                        || "F6".equalsIgnoreCase(number)) { // 造浪泵
                    iv_zaolang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang_zihuifu.setImageResource(R.drawable.select_icon);
                }
            } else if (dingshi_style == (byte) 0x01) {//0001
                if ("E1".equalsIgnoreCase(number)
                        || "F1".equalsIgnoreCase(number)) { //增氧泵
                    iv_zengyang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E2".equalsIgnoreCase(number)
                        || "F2".equalsIgnoreCase(number)) { //灯A
                    iv_light1_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light1.setImageResource(R.drawable.unselect_icon);
                    iv_light1_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E3".equalsIgnoreCase(number)
                        || "F3".equalsIgnoreCase(number)) { //灯B
                    iv_light2_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light2.setImageResource(R.drawable.unselect_icon);
                    iv_light2_zihuifu.setImageResource(R.drawable.select_icon);
                } else if ("E4".equalsIgnoreCase(number)
                        || "F4".equalsIgnoreCase(number)) { //主机
                    iv_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_xunhuan.setImageResource(R.drawable.unselect_icon);
                    iv_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E5".equalsIgnoreCase(number)
                        || "F5".equalsIgnoreCase(number)) { // 杀菌
                    iv_shajun_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_shajun.setImageResource(R.drawable.unselect_icon);
                    iv_shajun_zihuifu.setImageResource(R.drawable.select_icon);

                } else if ("E6".equalsIgnoreCase(number)
                        || "F6".equalsIgnoreCase(number)) { // 造浪泵
                    iv_zaolang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang_zihuifu.setImageResource(R.drawable.select_icon);
                }
            } else {//0000 无规则
                if ("E1".equalsIgnoreCase(number)
                        || "F1".equalsIgnoreCase(number)) { //增氧泵
                    iv_zengyang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang.setImageResource(R.drawable.unselect_icon);
                    iv_zengyang_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E2".equalsIgnoreCase(number)
                        || "F2".equalsIgnoreCase(number)) { //灯A
                    iv_light1_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light1.setImageResource(R.drawable.unselect_icon);
                    iv_light1_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E3".equalsIgnoreCase(number)
                        || "F3".equalsIgnoreCase(number)) { //灯B
                    iv_light2_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_light2.setImageResource(R.drawable.unselect_icon);
                    iv_light2_zihuifu.setImageResource(R.drawable.unselect_icon);
                } else if ("E4".equalsIgnoreCase(number)
                        || "F4".equalsIgnoreCase(number)) { //主机
                    iv_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_xunhuan.setImageResource(R.drawable.unselect_icon);
                    iv_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E5".equalsIgnoreCase(number)
                        || "F5".equalsIgnoreCase(number)) { // 杀菌
                    iv_shajun_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_shajun.setImageResource(R.drawable.unselect_icon);
                    iv_shajun_zihuifu.setImageResource(R.drawable.unselect_icon);

                } else if ("E6".equalsIgnoreCase(number)
                        || "F6".equalsIgnoreCase(number)) { // 造浪泵
                    iv_zaolang_dingshi.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang.setImageResource(R.drawable.unselect_icon);
                    iv_zaolang_zihuifu.setImageResource(R.drawable.unselect_icon);
                }
            }
        }

    }

    /**
     * Reply to a timer set command. set_query holds the number last passed to setTimeOn or
     * setTimeOff. Nothing here resets it, so a later reply of this type also acts on that value.
     */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet backInfoModelSix_4F_timeSet) {
        this.backInfoModelSix_4F_timeSet = backInfoModelSix_4F_timeSet;
        dismissProgressDialog();
        stopTimer();

        // A value of 0 means neither set method has run yet, so no success toast is shown.
        if (set_query != 0) {
            ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "设置成功");
        }
        // Values 1 to 6 send a new TimeQuery with that same number. For example, after
        // setTimeOn(3, …) the reply leads to TimeQuery(3). Other values send no query.
        if (set_query == 1) {
            TimeQuery(1);
        } else if (set_query == 2) {
            TimeQuery(2);
        } else if (set_query == 3) {
            TimeQuery(3);
        } else if (set_query == 4) {
            TimeQuery(4);
        } else if (set_query == 5) {
            TimeQuery(5);
        } else if (set_query == 6) {
            TimeQuery(6);
        }
        // TimeQuery above has already set isDialog back to true. So when the value is 1 to 6, the
        // dialogs close here, while the progress dialog for the new query stays until its own
        // reply or the timeout.
        if (isDialog) {
            if (dialog != null)
                dialog.dismiss();
            if (dialogs != null)
                dialogs.dismiss();
            isDialog = false;
        }
    }

    /**
     * Reads the launch extras. BYTEOBJECT may be missing, and then backQueryObj stays null until
     * the first BackInfoModelSix_4F event arrives.
     */
    private void init() {
        backQueryObj = (BackInfoModelSix_4F) getIntent().getSerializableExtra(BYTEOBJECT);
        mac = getIntent().getStringExtra(MAC);
        // Defaults to false, so closing the screen does not start MonitorActivity unless the
        // caller asked for it.
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        sp = SPUtil.getInstance(this);
    }

    /**
     * Routes the six row headers and the eighteen mode rows to onClick.
     */
    private void initListener() {
        ll_time1.setOnClickListener(this);
        ll_time2.setOnClickListener(this);
        ll_time3.setOnClickListener(this);
        ll_time4.setOnClickListener(this);
        ll_time5.setOnClickListener(this);
        ll_time6.setOnClickListener(this);
        rl_huifu_time_layout.setOnClickListener(this);
        rl_xunhuan_time_layout.setOnClickListener(this);
        rl_dingtime_layout.setOnClickListener(this);
        rl_light1_dingshi_layout.setOnClickListener(this);
        rl_light1_huifu_time_layout.setOnClickListener(this);
        rl_light1_time_layout.setOnClickListener(this);
        rl_light2_dingshi_layout.setOnClickListener(this);
        rl_light2_huifu_time_layout.setOnClickListener(this);
        rl_light2_time_layout.setOnClickListener(this);
        rl_zaolang_dingshi_layout.setOnClickListener(this);
        rl_zaolang_huifu_time_layout.setOnClickListener(this);
        rl_zaolang_time_layout.setOnClickListener(this);
        rl_shajun_dingshi_layout.setOnClickListener(this);
        rl_shajun_huifu_time_layout.setOnClickListener(this);
        rl_shajun_time_layout.setOnClickListener(this);
        rl_zengyang_dingshi_layout.setOnClickListener(this);
        rl_zengyang_huifu_time_layout.setOnClickListener(this);
        rl_zengyang_time_layout.setOnClickListener(this);
    }

    /**
     * 设备未登录 掉线
     */
    private void showDeviceOFFLineDialog() {
        // Only forwards to showOFFLineDialog(), so both paths share the same login steps.
        showOFFLineDialog();
    }

    /**
     * 掉线 重连
     */
    private void showOFFLineDialog() {
        // Starts the reply timer before the login is sent. If no Boolean reply arrives within 3.5
        // s, the timer closes the progress dialog and asks the user to retry.
        startTimer();
        showProgressDialog();
        LoginDevice();
    }

    /**
     * 登录设备
     */
    private void LoginDevice() {
        // Runs on a new thread so that opening the socket never blocks the UI thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    // Opens the shared socket to HttpManager.FISH_URL on FISH_URL_PORT only when
                    // none exists yet; otherwise it reuses MainTabActivity.socket.
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    // Puts the Login command for this MAC into the shared map. A send thread and a
                    // receive thread are then started on the same socket. The result comes back as
                    // a Boolean event.
                    map.put(1000, "Login");
                    map.put(1001, mac);
                    TcpReceiveThread chatThread = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(chatThread).start();
                    TcpSendThread chatThread1 = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(chatThread1).start();
                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * Login result. DeviceOnLine then decides whether later row taps query the device or try to
     * log in again.
     */
    public void onEventMainThread(Boolean b) {
        dismissProgressDialog();
        stopTimer();
        if (b) {
            ToastUtil.show(this, "设备登录成功");
            DeviceOnLine = true;
        } else {
            ToastUtil.show(this, "设备登录失败");
            DeviceOnLine = false;
        }
    }

    /**
     * 时间请求
     */
    private void time_query(final int number) {
        // Sends the TimeList command with the query number in spmap key 1. The outer thread starts
        // a second thread that does the send itself.
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, number);
                map.put(1000, "TimeList");
                map.put(1001, mac);
                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 定时设置 开
     */
    private void timerOn(final int number, final int timer_number, final String time) {
        // Sends SetTimeListOn: the device or query number goes to spmap key 1, the timer number to
        // key 7, and the time string to map key 1002.
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, number);
                spmap.put(7, timer_number);
                map.put(1000, "SetTimeListOn");
                map.put(1001, mac);
                map.put(1002, time);
                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 定时设置 关
     */
    private void timerOff(final int number, final int timer_number, final String time) {
        // Same fields as timerOn, but the command name is SetTimeListOff.
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, number);
                spmap.put(7, timer_number);
                map.put(1000, "SetTimeListOff");
                map.put(1001, mac);
                map.put(1002, time);
                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 定时设置 设备
     */
    private void timerDevice(final int number, final int timer_number, final int timer_numberonoff,
                             final String time) {
        // Sends the on or off timer command in one method: a timer_numberonoff of 0 selects
        // SetTimeListOff, and any other value selects SetTimeListOn. For example, (4, 2, 1, t)
        // sends SetTimeListOn for number 4 and timer 2.
        new Thread() {
            public void run() {
                super.run();
                spmap.put(1, number);
                spmap.put(7, timer_number);
                if (timer_numberonoff == 0) {
                    map.put(1000, "SetTimeListOff");
                } else {
                    map.put(1000, "SetTimeListOn");
                }
                map.put(1001, mac);
                map.put(1002, time);
                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 设置提醒温度
     */
    private void setWaring(final String low_wendu, final String hight_wendu) {
        // Sends the temperature alarm range: the low value goes under map key 4 and the high value
        // under key 5, both as text.
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "warnWenduset");
                map.put(1001, mac);
                map.put(4, low_wendu);
                map.put(5, hight_wendu);

                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 打开提醒温度
     */
    private void setWaringOn() {
        // Sends warnWenduon for this MAC, with no other fields set here.
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "warnWenduon");
                map.put(1001, mac);

                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * 关闭提醒温度
     */
    private void setWaringOff() {
        // Sends warnWenduoff for this MAC, with no other fields set here.
        new Thread() {
            public void run() {
                super.run();
                map.put(1000, "warnWenduoff");
                map.put(1001, mac);

                TcpSendThread chatThread = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(chatThread).start();
            }
        }.start();

    }

    /**
     * A failed send marks the device offline. The next row the user expands then tries to log in
     * again instead of sending a query.
     */
    public void onEventMainThread(ErrorSendTimeSetting error) {
        DeviceOnLine = false;
    }

    /**
     * Finds every view used by this screen. Each field must be set before initListener, hideAll or
     * the reply handlers touch it.
     */
    private void initView() {
        rl_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_huifu_time_layout);
        rl_xunhuan_time_layout = (RelativeLayout) findViewById(R.id.rl_xunhuan_time_layout);
        rl_dingtime_layout = (RelativeLayout) findViewById(R.id.rl_dingtime_layout);
        rl_shajun_dingshi_layout = (RelativeLayout) findViewById(R.id.rl_shajun_dingshi_layout);
        rl_shajun_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_shajun_huifu_time_layout);
        rl_shajun_time_layout = (RelativeLayout) findViewById(R.id.rl_shajun_time_layout);
        rl_light1_dingshi_layout = (RelativeLayout) findViewById(R.id.rl_light1_dingshi_layout);
        rl_light1_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_light1_huifu_time_layout);
        rl_light1_time_layout = (RelativeLayout) findViewById(R.id.rl_light1_time_layout);
        rl_light2_dingshi_layout = (RelativeLayout) findViewById(R.id.rl_light2_dingshi_layout);
        rl_light2_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_light2_huifu_time_layout);
        rl_light2_time_layout = (RelativeLayout) findViewById(R.id.rl_light2_time_layout);
        rl_zaolang_dingshi_layout = (RelativeLayout) findViewById(R.id.rl_zaolang_dingshi_layout);
        rl_zaolang_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_zaolang_huifu_time_layout);
        rl_zaolang_time_layout = (RelativeLayout) findViewById(R.id.rl_zaolang_time_layout);
        rl_zengyang_dingshi_layout = (RelativeLayout) findViewById(R.id.rl_zengyang_dingshi_layout);
        rl_zengyang_huifu_time_layout = (RelativeLayout) findViewById(R.id.rl_zengyang_huifu_time_layout);
        rl_zengyang_time_layout = (RelativeLayout) findViewById(R.id.rl_zengyang_time_layout);

        // findMyViewById comes from BaseActivity; its lookups fill the same fields as the
        // findViewById ones.
        tv_iconName_1 = (TextView) findMyViewById(R.id.tv_iconName_1);
        tv_iconName_2 = (TextView) findMyViewById(R.id.tv_iconName_2);
        tv_iconName_3 = (TextView) findMyViewById(R.id.tv_iconName_3);
        tv_iconName_4 = (TextView) findMyViewById(R.id.tv_iconName_4);
        tv_iconName_5 = (TextView) findMyViewById(R.id.tv_iconName_5);
        tv_iconName_6 = (TextView) findMyViewById(R.id.tv_iconName_6);

        iv_icon1 = (ImageView) findMyViewById(R.id.iv_icon1);
        iv_icon2 = (ImageView) findMyViewById(R.id.iv_icon2);
        iv_icon3 = (ImageView) findMyViewById(R.id.iv_icon3);
        iv_icon4 = (ImageView) findMyViewById(R.id.iv_icon4);
        iv_icon5 = (ImageView) findMyViewById(R.id.iv_icon5);
        iv_icon6 = (ImageView) findMyViewById(R.id.iv_icon6);


        ll_time1 = (RelativeLayout) findMyViewById(R.id.ll_time1);
        ll_time2 = (RelativeLayout) findMyViewById(R.id.ll_time2);
        ll_time3 = (RelativeLayout) findMyViewById(R.id.ll_time3);
        ll_time4 = (RelativeLayout) findMyViewById(R.id.ll_time4);
        ll_time5 = (RelativeLayout) findMyViewById(R.id.ll_time5);
        ll_time6 = (RelativeLayout) findMyViewById(R.id.ll_time6);

        ll_xunhuan_detail = (LinearLayout) findMyViewById(R.id.ll_xunhuan_detail);
        ll_shajun_detail = (LinearLayout) findViewById(R.id.ll_shajun_detail);
        ll_zaolang_detail = (LinearLayout) findViewById(R.id.ll_zaolang_detail);
        ll_light2_detail = (LinearLayout) findViewById(R.id.ll_light2_detail);
        ll_light1_detail = (LinearLayout) findViewById(R.id.ll_light1_detail);
        ll_zengyang_detail = (LinearLayout) findViewById(R.id.ll_zengyang_detail);

        shajun_line = findViewById(R.id.shajun_line);
        zaolang_line = findViewById(R.id.zaolang_line);
        light1_line = findViewById(R.id.light1_line);
        light2_line = findViewById(R.id.light2_line);
        zengyang_line = findViewById(R.id.zengyang_line);
        xunhuan_line = findViewById(R.id.xunhuan_line);

        iv_dingshi = (ImageView) findViewById(R.id.iv_dingshi);
        iv_xunhuan = (ImageView) findViewById(R.id.iv_xunhuan);
        iv_zihuifu = (ImageView) findViewById(R.id.iv_zihuifu);

        iv_zaolang_zihuifu = (ImageView) findViewById(R.id.iv_zaolang_zihuifu);
        iv_zaolang_dingshi = (ImageView) findViewById(R.id.iv_zaolang_dingshi);
        iv_zaolang = (ImageView) findViewById(R.id.iv_zaolang);

        iv_shajun_zihuifu = (ImageView) findViewById(R.id.iv_shajun_zihuifu);
        iv_shajun_dingshi = (ImageView) findViewById(R.id.iv_shajun_dingshi);
        iv_shajun = (ImageView) findViewById(R.id.iv_shajun);

        iv_light1_zihuifu = (ImageView) findViewById(R.id.iv_light1_zihuifu);
        iv_light1_dingshi = (ImageView) findViewById(R.id.iv_light1_dingshi);
        iv_light1 = (ImageView) findViewById(R.id.iv_light1);

        iv_light2_zihuifu = (ImageView) findViewById(R.id.iv_light2_zihuifu);
        iv_light2_dingshi = (ImageView) findViewById(R.id.iv_light2_dingshi);
        iv_light2 = (ImageView) findViewById(R.id.iv_light2);

        iv_zengyang_zihuifu = (ImageView) findViewById(R.id.iv_zengyang_zihuifu);
        iv_zengyang_dingshi = (ImageView) findViewById(R.id.iv_zengyang_dingshi);
        iv_zengyang = (ImageView) findViewById(R.id.iv_zengyang);
    }

    private void startTimer() {
        // Builds the timer only once and keeps it. Calling start() again restarts the 3.5 s
        // countdown. The 600 ms ticks do nothing.
        if (TcpTimer == null)
            TcpTimer = new CountDownTimer(3500, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // On timeout it clears isDialog, so a late reply no longer closes the dialogs.
                    // It also closes the progress dialog and shows a retry toast.
                    isDialog = false;
                    dismissProgressDialog();
                    ToastUtil.show(TimeSettingSix_4F_DetailActivity.this, "请重试");
                }
            };
        TcpTimer.start();
    }

    /**
     * Safe to call before any request has been made, because the timer is then still null.
     */
    private void stopTimer() {
        if (TcpTimer != null)
            TcpTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so EventBus does not deliver reply events
        // to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        AnimationUtil.finishAnimation(this);
        // Same exit as tapping the title image: the screen finishes, and MonitorActivity starts
        // only when the launch flag asked for it.
        if (mMonitorActivity) {
            startActivity(MonitorActivity.class);
        }
    }

    /**
     * Opens XunhuanStyleActivity for the device code in sNumber, passing the stored device state
     * and the MAC. When offline it shows a toast and returns before registering the listener.
     */
    private void openXunhuanStyle(String sNumber) {
        Intent intent = new Intent();
        if (!DeviceOnLine) {
            ToastUtil.show(this, "设备已离线");
            return;
        } else {
            intent.setClass(this, XunhuanStyleActivity.class);
            intent.putExtra(BYTEOBJECT, backQueryObj);
            intent.putExtra(MAC, mac);
            intent.putExtra("s_number", sNumber);
            startActivity(intent);
            AnimationUtil.startAnimation(this);
        }
        // Makes this screen the static listener, so XunhuanStyleActivity can ask for the panel of
        // sNumber to be collapsed.
        XunhuanStyleActivity.setTimeSettingListener(this);
    }


    /**
     * Opens ZihuifuStyleActivity with the last timer query reply, not the device state. That reply
     * is null until a row has been expanded and answered.
     */
    private void openHuiFuStyle(String sNumber) {
        Intent intent = new Intent();
        if (!DeviceOnLine) {
            ToastUtil.show(this, "设备已离线");
            return;
        } else {
            intent.setClass(this, ZihuifuStyleActivity.class);
            intent.putExtra(BYTEOBJECT, backInfoDingshiSettings);
            intent.putExtra(MAC, mac);
            intent.putExtra("s_number", sNumber);
            startActivity(intent);
            AnimationUtil.startAnimation(this);
        }
        ZihuifuStyleActivity.setTimeSettingListener(this);
    }

    /**
     * Opens DingshiStyleActivity with the same extras as openXunhuanStyle, then registers as its
     * listener.
     */
    private void openDingshiStyle(String sNumber) {
        Intent intent = new Intent();
        if (!DeviceOnLine) {
            ToastUtil.show(this, "设备已离线");
            return;
        } else {
            intent.setClass(this, DingshiStyleActivity.class);
            intent.putExtra(BYTEOBJECT, backQueryObj);
            intent.putExtra(MAC, mac);
            intent.putExtra("s_number", sNumber);
            startActivity(intent);
            AnimationUtil.startAnimation(this);
        }
        DingshiStyleActivity.setTimeSettingListener(this);
    }


    /**
     * Handles the title image, the six row headers and the eighteen mode rows. Any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_img:
                finish();
                AnimationUtil.finishAnimation(this);
                if (mMonitorActivity) {
                    startActivity(MonitorActivity.class);
                }
                break;
            // A visible panel collapses without any network traffic. Expanding a panel first needs
            // the device to be online, then collapses all panels and sends a timer query with the
            // row's code.
            case R.id.ll_time1: //杀菌
                if ((ll_shajun_detail.getVisibility() == View.VISIBLE)) {
                    ll_shajun_detail.setVisibility(View.GONE);
                    shajun_line.setVisibility(View.GONE);
                    iv_icon1.setImageResource(R.drawable.ic_mine_go);
                } else {
                    // When offline, a login is started and the panel stays closed; the user taps
                    // the row again after the login succeeds.
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_shajun_detail.setVisibility(View.VISIBLE);
                    shajun_line.setVisibility(View.VISIBLE);
                    iv_icon1.setImageResource(R.drawable.ic_mine_down);
                    // Query code 0xf5 belongs to the sterilizer, the same device as E5 and F5. The
                    // other rows use 0xf1 for 增氧泵, 0xf2 for light A, 0xf3 for light B, 0xf6 for
                    // 造浪泵 and 0xf4 for the host.
                    TimeQuery(0xf5);
                }
                break;
            case R.id.ll_time2: //增氧泵
                if ((ll_zengyang_detail.getVisibility() == View.VISIBLE)) {
                    ll_zengyang_detail.setVisibility(View.GONE);
                    zengyang_line.setVisibility(View.GONE);
                    iv_icon2.setImageResource(R.drawable.ic_mine_go);
                } else {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_zengyang_detail.setVisibility(View.VISIBLE);
                    zengyang_line.setVisibility(View.VISIBLE);
                    iv_icon2.setImageResource(R.drawable.ic_mine_down);
                    TimeQuery(0xf1);
                }
                break;
            case R.id.ll_time3: // 灯A
                if ((ll_light1_detail.getVisibility() == View.VISIBLE)) {
                    ll_light1_detail.setVisibility(View.GONE);
                    light1_line.setVisibility(View.GONE);
                    iv_icon3.setImageResource(R.drawable.ic_mine_go);
                } else {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_light1_detail.setVisibility(View.VISIBLE);
                    light1_line.setVisibility(View.VISIBLE);
                    iv_icon3.setImageResource(R.drawable.ic_mine_down);
                    TimeQuery(0xf2);
                }
                break;
            case R.id.ll_time4: // 灯B
                if ((ll_light2_detail.getVisibility() == View.VISIBLE)) {
                    ll_light2_detail.setVisibility(View.GONE);
                    light2_line.setVisibility(View.GONE);
                    iv_icon4.setImageResource(R.drawable.ic_mine_go);
                } else {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_light2_detail.setVisibility(View.VISIBLE);
                    light2_line.setVisibility(View.VISIBLE);
                    iv_icon4.setImageResource(R.drawable.ic_mine_down);
                    TimeQuery(0xf3);
                }
                break;
            case R.id.ll_time5: //造浪泵
                if ((ll_zaolang_detail.getVisibility() == View.VISIBLE)) {
                    ll_zaolang_detail.setVisibility(View.GONE);
                    zaolang_line.setVisibility(View.GONE);
                    iv_icon5.setImageResource(R.drawable.ic_mine_go);
                } else {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_zaolang_detail.setVisibility(View.VISIBLE);
                    zaolang_line.setVisibility(View.VISIBLE);
                    iv_icon5.setImageResource(R.drawable.ic_mine_down);
                    TimeQuery(0xf6);
                }
                break;
            case R.id.ll_time6: //主机
                if ((ll_xunhuan_detail.getVisibility() == View.VISIBLE)) {
                    ll_xunhuan_detail.setVisibility(View.GONE);
                    xunhuan_line.setVisibility(View.GONE);
                    iv_icon6.setImageResource(R.drawable.ic_mine_go);
                } else {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                        break;
                    }
                    hideAll();
                    ll_xunhuan_detail.setVisibility(View.VISIBLE);
                    xunhuan_line.setVisibility(View.VISIBLE);
                    iv_icon6.setImageResource(R.drawable.ic_mine_down);
                    TimeQuery(0xf4);
                }
                break;
            // Each mode row opens one style activity with the device code of its row: _time rows
            // open XunhuanStyle, _huifu rows open ZihuifuStyle and _dingshi rows open
            // DingshiStyle. The host rows use E4, sterilizer E5, light A E2, light B E3, 造浪泵 E6
            // and 增氧泵 E1.
            case R.id.rl_xunhuan_time_layout:
                openXunhuanStyle("E4");
                break;
            case R.id.rl_huifu_time_layout:
                openHuiFuStyle("E4");
                break;
            case R.id.rl_dingtime_layout:
                openDingshiStyle("E4");
                break;
            case R.id.rl_shajun_dingshi_layout:
                openDingshiStyle("E5");
                break;
            case R.id.rl_shajun_huifu_time_layout:
                openHuiFuStyle("E5");
                break;
            case R.id.rl_shajun_time_layout:
                openXunhuanStyle("E5");
                break;
            case R.id.rl_light1_dingshi_layout:
                openDingshiStyle("E2");
                break;
            case R.id.rl_light1_huifu_time_layout:
                openHuiFuStyle("E2");
                break;
            case R.id.rl_light1_time_layout:
                openXunhuanStyle("E2");
                break;
            case R.id.rl_light2_dingshi_layout:
                openDingshiStyle("E3");
                break;
            case R.id.rl_light2_huifu_time_layout:
                openHuiFuStyle("E3");
                break;
            case R.id.rl_light2_time_layout:
                openXunhuanStyle("E3");
                break;
            case R.id.rl_zaolang_dingshi_layout:
                openDingshiStyle("E6");
                break;
            case R.id.rl_zaolang_huifu_time_layout:
                openHuiFuStyle("E6");
                break;
            case R.id.rl_zaolang_time_layout:
                openXunhuanStyle("E6");
                break;
            case R.id.rl_zengyang_dingshi_layout:
                openDingshiStyle("E1");
                break;
            case R.id.rl_zengyang_huifu_time_layout:
                openHuiFuStyle("E1");
                break;
            case R.id.rl_zengyang_time_layout:
                openXunhuanStyle("E1");
                break;

            default:
                break;
        }
    }

    /**
     * Collapses all six panels and their divider lines and resets every arrow. onClick calls it
     * before expanding a panel, so only one panel is open at a time.
     */
    public void hideAll() {
        ll_zaolang_detail.setVisibility(View.GONE);
        ll_shajun_detail.setVisibility(View.GONE);
        ll_light1_detail.setVisibility(View.GONE);
        ll_light2_detail.setVisibility(View.GONE);
        ll_zengyang_detail.setVisibility(View.GONE);
        ll_xunhuan_detail.setVisibility(View.GONE);

        xunhuan_line.setVisibility(View.GONE);
        shajun_line.setVisibility(View.GONE);
        light1_line.setVisibility(View.GONE);
        light2_line.setVisibility(View.GONE);
        zengyang_line.setVisibility(View.GONE);
        zaolang_line.setVisibility(View.GONE);

        iv_icon1.setImageResource(R.drawable.ic_mine_go);
        iv_icon2.setImageResource(R.drawable.ic_mine_go);
        iv_icon3.setImageResource(R.drawable.ic_mine_go);
        iv_icon4.setImageResource(R.drawable.ic_mine_go);
        iv_icon5.setImageResource(R.drawable.ic_mine_go);
        iv_icon6.setImageResource(R.drawable.ic_mine_go);
    }


    /**
     * Number from the most recent setTimeOn or setTimeOff call. The TimeSet reply handler reads it
     * to decide on a toast and a follow-up query.
     */
    private int set_query = 0x00;

    /**
     * Shows the progress dialog, restarts the reply timer and marks a request as waiting, then
     * sends TimeList for the given number. Its reply is a BackInfoModelSix_4F_DingShiSettings
     * event.
     */
    public void TimeQuery(int number) {
        showProgressDialog();
        startTimer();
        isDialog = true;
        time_query(number);
    }

    /**
     * Stores the number in set_query before sending, so the TimeSet reply handler can re-query it
     * afterwards.
     */
    public void setTimeOff(int set_query, int timerNumber, String time) {
        showProgressDialog();
        startTimer();
        isDialog = true;
        this.set_query = set_query;
        timerOff(set_query, timerNumber, time);
    }

    /**
     * Same steps as setTimeOff, but it sends SetTimeListOn.
     */
    public void setTimeOn(int set_query, int timer_number, String time) {
        showProgressDialog();
        startTimer();
        isDialog = true;
        this.set_query = set_query;
        timerOn(set_query, timer_number, time);
    }

    /**
     * Reads the current local time. At 14:05, for example, hour becomes 14 and minute becomes 5.
     */
    public void getNowTime() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        minute = t.minute;
        hour = t.hour;
    }

    /**
     * Collapses the panel of the device named by an E code, matched ignoring case, but only when
     * that panel is visible; a hidden panel is left as it is. Codes outside E1–E6 do nothing. For
     * example, "E5" closes the sterilizer panel and resets the arrow of row 1.
     */
    public void hideXunhuanDetailViews(String sNumber) {
        if ("E4".equalsIgnoreCase(sNumber)) {
            if ((ll_xunhuan_detail.getVisibility() == View.VISIBLE)) {
                ll_xunhuan_detail.setVisibility(View.GONE);
                xunhuan_line.setVisibility(View.GONE);
                iv_icon6.setImageResource(R.drawable.ic_mine_go);
            }
        } else if ("E1".equalsIgnoreCase(sNumber)) {
            if ((ll_zengyang_detail.getVisibility() == View.VISIBLE)) {
                ll_zengyang_detail.setVisibility(View.GONE);
                zengyang_line.setVisibility(View.GONE);
                iv_icon2.setImageResource(R.drawable.ic_mine_go);
            }

        } else if ("E2".equalsIgnoreCase(sNumber)) {
            if ((ll_light1_detail.getVisibility() == View.VISIBLE)) {
                ll_light1_detail.setVisibility(View.GONE);
                light1_line.setVisibility(View.GONE);
                iv_icon3.setImageResource(R.drawable.ic_mine_go);
            }

        } else if ("E3".equalsIgnoreCase(sNumber)) {
            if ((ll_light2_detail.getVisibility() == View.VISIBLE)) {
                ll_light2_detail.setVisibility(View.GONE);
                light2_line.setVisibility(View.GONE);
                iv_icon4.setImageResource(R.drawable.ic_mine_go);
            }
        } else if ("E5".equalsIgnoreCase(sNumber)) {
            if ((ll_shajun_detail.getVisibility() == View.VISIBLE)) {
                ll_shajun_detail.setVisibility(View.GONE);
                shajun_line.setVisibility(View.GONE);
                iv_icon1.setImageResource(R.drawable.ic_mine_go);
            }
        } else if ("E6".equalsIgnoreCase(sNumber)) {
            if ((ll_zaolang_detail.getVisibility() == View.VISIBLE)) {
                ll_zaolang_detail.setVisibility(View.GONE);
                zaolang_line.setVisibility(View.GONE);
                iv_icon5.setImageResource(R.drawable.ic_mine_go);
            }
        }
    }

    /**
     * All three listener callbacks do the same work and forward the device code to
     * hideXunhuanDetailViews.
     */
    @Override
    public void setHideXunHuanDetailViews1(String sNumber) {
        hideXunhuanDetailViews(sNumber);
    }

    @Override
    public void setHideXunHuanDetailViews3(String sNumber) {
        hideXunhuanDetailViews(sNumber);
    }

    @Override
    public void setHideXunHuanDetailViews2(String sNumber) {
        hideXunhuanDetailViews(sNumber);
    }

}
