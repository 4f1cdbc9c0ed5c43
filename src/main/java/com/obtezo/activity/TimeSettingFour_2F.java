package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackInfoMode2F_TimeItem;
import com.obtezo.tcp.BackInfoModelSeven_2F;
import com.obtezo.tcp.BackInfoModelSeven_2F_Time;
import com.obtezo.tcp.BackInfoModelSeven_2F_TimeSet;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Timer settings of the type 2f device (MainSeven_2F_ControlActivity's menu, Seven_2F_Fragment).
 * The device keeps a list of timers per output: a tap on an output asks for its list (TimeList,
 * the output number under spmap key 1) and the 0x16 reply, BackInfoModelSeven_2F_Time, is shown
 * under it. A tap on a timer opens the time wheels, its switch turns it on or off, and "添加定时"
 * adds the next timer; each of these sends SetTimeListOn/Off (output under key 1, timer number
 * under key 7, "HH:mm-HH:mm" under map key 1002). The device acknowledges with
 * BackInfoModelSeven_2F_TimeSet, after which the output's list is asked for again.
 */
public class TimeSettingFour_2F extends BaseActivity {

    /** The rows in the control screen's button order, and the output number each one switches. */
    private static final int[] ROW_NAME_INDEX = {0, 1, 2, 3, 4, 6};
    private static final int[] ROW_OUTPUT = {5, 1, 2, 3, 6, 4};
    private static final int[] ROW_IDS = {R.id.rl_output1, R.id.rl_output2, R.id.rl_output3,
            R.id.rl_output4, R.id.rl_output5, R.id.rl_output6};
    private static final int[] NAME_IDS = {R.id.tv_output1, R.id.tv_output2, R.id.tv_output3,
            R.id.tv_output4, R.id.tv_output5, R.id.tv_output6};
    private static final int[] ADD_IDS = {R.id.tv_add1, R.id.tv_add2, R.id.tv_add3, R.id.tv_add4,
            R.id.tv_add5, R.id.tv_add6};
    private static final int[] LIST_IDS = {R.id.ll_timelist1, R.id.ll_timelist2,
            R.id.ll_timelist3, R.id.ll_timelist4, R.id.ll_timelist5, R.id.ll_timelist6};

    private String mac = "";
    private SPUtil sp;
    private boolean mMonitorActivity = false;
    private BackInfoModelSeven_2F backQueryObj;
    private LinearLayout[] ll_timelists = new LinearLayout[6];
    private TextView[] tv_adds = new TextView[6];
    /** The row whose list is open, -1 for none; its timers as the device last sent them. */
    private int openRow = -1;
    private List<BackInfoMode2F_TimeItem> openItems = new ArrayList<BackInfoMode2F_TimeItem>();
    private SparseArray<String> map = new SparseArray<String>();
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    private Boolean DeviceOnLine = true;
    private CountDownTimer TcpTimer;
    private Dialog timeDialog;
    /** Set by a change; the acknowledgement then shows "设置成功" and asks for the list again. */
    private boolean isSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_seven_2f_activity);
        initTitle("定时设置");
        sp = SPUtil.getInstance(this);
        backQueryObj = (BackInfoModelSeven_2F) getIntent().getSerializableExtra("BYTEOBJECT");
        mac = getIntent().getStringExtra("MAC");
        mMonitorActivity = getIntent().getBooleanExtra("mMonitorActivity", false);
        String[] names = getOutputNames();
        for (int i = 0; i < ROW_IDS.length; i++) {
            final int row = i;
            ((TextView) findViewById(NAME_IDS[i])).setText(names[ROW_NAME_INDEX[i]]);
            ll_timelists[i] = (LinearLayout) findViewById(LIST_IDS[i]);
            tv_adds[i] = (TextView) findViewById(ADD_IDS[i]);
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openRow == row) {
                        closeRow();
                    } else if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        closeRow();
                        openRow = row;
                        showProgressDialog();
                        startTimer();
                        timeQuery(ROW_OUTPUT[row]);
                    }
                }
            });
            tv_adds[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // A new timer takes the number after the last one and starts switched on.
                        showTimeDialog(row, openItems.size() + 1, 1, "08:00-18:00");
                    }
                }
            });
        }
        EventBus.getDefault().register(this);
    }

    /** The control screen's eight names (mac + "ICONNAME"), else the layout's defaults. */
    private String[] getOutputNames() {
        String[] names = {"插座1", "插座2", "插座3", "插座4", "插座5", "照明灯", "循环泵", "加热棒"};
        String stored = sp.getString(mac + "ICONNAME");
        if (!TextUtils.isEmpty(stored)) {
            try {
                List<String> list = new Gson().fromJson(stored, new TypeToken<List<String>>() {
                }.getType());
                if (list != null && list.size() == 8) {
                    for (int i = 0; i < 8; i++) {
                        if (!TextUtils.isEmpty(list.get(i))) {
                            names[i] = list.get(i);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return names;
    }

    private void closeRow() {
        if (openRow >= 0) {
            ll_timelists[openRow].removeAllViews();
            ll_timelists[openRow].setVisibility(View.GONE);
            tv_adds[openRow].setVisibility(View.GONE);
        }
        openRow = -1;
        openItems.clear();
    }

    private static String timeText(byte[] t) {
        if (t == null || t.length < 4) {
            return "00:00-00:00";
        }
        return String.format("%02d:%02d-%02d:%02d", t[0] & 0xFF, t[1] & 0xFF, t[2] & 0xFF,
                t[3] & 0xFF);
    }

    /** The list of one output: shown under the open row when it is that row's output. */
    public void onEventMainThread(BackInfoModelSeven_2F_Time event) {
        dismissProgressDialog();
        stopTimer();
        if (openRow < 0 || event.getNumber() != ROW_OUTPUT[openRow]) {
            return;
        }
        openItems.clear();
        if (event.getTimeItemList() != null) {
            openItems.addAll(event.getTimeItemList());
        }
        final int row = openRow;
        LinearLayout list = ll_timelists[row];
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final BackInfoMode2F_TimeItem item : openItems) {
            View view = inflater.inflate(R.layout.timesetting_seven2f_item, list, false);
            final String time = timeText(item.getTimer_time());
            ((TextView) view.findViewById(R.id.tv_time)).setText("定时" + item.getTimer_number() + "    " + time);
            SelectorImageView sb_timer = (SelectorImageView) view.findViewById(R.id.sb_timer);
            sb_timer.toggle(item.getTimer_onoff() == 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        showTimeDialog(row, item.getTimer_number(), item.getTimer_onoff() == 1 ? 1 : 0, time);
                    }
                }
            });
            sb_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceOnLine) {
                        showDeviceOFFLineDialog();
                    } else {
                        // The switch follows the list the device sends after its acknowledgement.
                        setTime(ROW_OUTPUT[row], item.getTimer_number(), item.getTimer_onoff() == 1 ? 0 : 1, time);
                    }
                }
            });
            list.addView(view);
        }
        list.setVisibility(View.VISIBLE);
        tv_adds[row].setVisibility(View.VISIBLE);
    }

    /** The device took a change: the open output's list is asked for again. */
    public void onEventMainThread(BackInfoModelSeven_2F_TimeSet event) {
        dismissProgressDialog();
        stopTimer();
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        if (isSetting) {
            isSetting = false;
            ToastUtil.show(this, "设置成功");
            if (openRow >= 0) {
                showProgressDialog();
                startTimer();
                timeQuery(ROW_OUTPUT[openRow]);
            }
        }
    }

    public void onEventMainThread(BackInfoModelSeven_2F event) {
        backQueryObj = event;
    }

    private void showTimeDialog(final int row, final int timerNumber, final int onoff, String current) {
        final String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%02d", i);
        }
        final String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format("%02d", i);
        }
        timeDialog = new Dialog(this, R.style.HOLOMyDialogs);
        timeDialog.setCancelable(true);
        Window window = timeDialog.getWindow();
        window.setContentView(R.layout.settime_dialog);
        ((TextView) window.findViewById(R.id.tv_dialog_title)).setText(
                ((TextView) findViewById(NAME_IDS[row])).getText() + " 定时" + timerNumber);
        final WheelView startHour = (WheelView) window.findViewById(R.id.wv_starttime1);
        final WheelView startMinute = (WheelView) window.findViewById(R.id.wv_starttime2);
        final WheelView endHour = (WheelView) window.findViewById(R.id.wv_endtime1);
        final WheelView endMinute = (WheelView) window.findViewById(R.id.wv_endtime2);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        startHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        startMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        endHour.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
        endMinute.setViewAdapter(new ArrayWheelAdapter<String>(this, minutes));
        String[] parts = current.replace("-", ":").split(":");
        try {
            startHour.setCurrentItem(Math.min(23, Integer.parseInt(parts[0])));
            startMinute.setCurrentItem(Math.min(59, Integer.parseInt(parts[1])));
            endHour.setCurrentItem(Math.min(23, Integer.parseInt(parts[2])));
            endMinute.setCurrentItem(Math.min(59, Integer.parseInt(parts[3])));
        } catch (Exception e) {
        }
        timeDialog.show();
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = hours[startHour.getCurrentItem()] + ":" + minutes[startMinute.getCurrentItem()]
                        + "-" + hours[endHour.getCurrentItem()] + ":" + minutes[endMinute.getCurrentItem()];
                if (time.substring(0, 5).equals(time.substring(6))) {
                    ToastUtil.show(TimeSettingFour_2F.this, "请选择正确的时间");
                    return;
                }
                setTime(ROW_OUTPUT[row], timerNumber, onoff, time);
            }
        });
    }

    private void setTime(final int number, final int timerNumber, final int onoff, final String time) {
        showProgressDialog();
        startTimer();
        isSetting = true;
        L.i("定时设置 输出=" + number + " 编号=" + timerNumber + " 开关=" + onoff + " 时间=" + time);
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, number);
                spmap.put(7, timerNumber);
                map.put(1000, onoff == 1 ? "SetTimeListOn" : "SetTimeListOff");
                map.put(1001, mac);
                map.put(1002, time);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(send).start();
            }
        }.start();
    }

    private void timeQuery(final int number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                spmap.put(1, number);
                map.put(1000, "TimeList");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map, spmap);
                new Thread(send).start();
            }
        }.start();
    }

    private void showDeviceOFFLineDialog() {
        final Dialog logindialog = new Dialog(this, R.style.HOLOMyDialogs);
        logindialog.setCancelable(true);
        Window window = logindialog.getWindow();
        window.setContentView(R.layout.dialog_connetdevice);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        logindialog.show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logindialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                logindialog.dismiss();
                startTimer();
                showProgressDialog();
                LoginDevice();
            }
        });
    }

    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, mac);
                    new Thread(new TcpReceiveThread(MainTabActivity.socket)).start();
                    new Thread(new TcpSendThread(MainTabActivity.socket, map)).start();
                } catch (Exception e) {
                    // The user sees "请重试" when the timer runs out.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void onEventMainThread(Boolean event) {
        dismissProgressDialog();
        stopTimer();
        if (event) {
            ToastUtil.show(this, "设备登录成功");
            DeviceOnLine = true;
        } else {
            ToastUtil.show(this, "设备登录失败");
            DeviceOnLine = false;
        }
    }

    /** The control screen below reports a failed send this way. */
    public void onEventMainThread(ErrorSendTimeSetting obj) {
        DeviceOnLine = false;
    }

    private void startTimer() {
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(5 * 1000, 600) {
                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    isSetting = false;
                    dismissProgressDialog();
                    ToastUtil.show(TimeSettingFour_2F.this, "请重试");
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

    /** Opened from the monitor screen's device panel, going back reopens MonitorActivity. */
    private void back() {
        finish();
        AnimationUtil.finishAnimation(this);
        if (mMonitorActivity) {
            startActivity(MonitorActivity.class);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_img) {
            back();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
