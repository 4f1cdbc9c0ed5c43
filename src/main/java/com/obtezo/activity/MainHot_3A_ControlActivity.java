/*
 * Controls one heater device, the entry at the saved position in Commons.DEVICE, through a shared
 * TCP socket and an HTTP API. Live reports arrive as BackInfoModelHot_3A events on EventBus and
 * refresh the temperature, alarm range and water-flow views. Commands are written into the shared
 * MainTabActivity.map and sent by a new TcpSendThread. HTTP calls through HttpManager load and
 * save tank size and water-change settings, fetch one day of history for a line chart, and delete
 * the device; each listener's finish posts its result code to a Handler that updates the screen.
 * Three CountDownTimers act as timeouts, and init must run before LoginDevice and getWaterInf
 * because both read mac and sp.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeHot;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.Phs_History;
import com.obtezo.basebean.RenameDevice;
import com.obtezo.basebean.ShareDevice;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelHot_3A;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.LineEditText;
import com.obtezo.view.PopWindowDevice_EventBus;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainHot_3A_ControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared HttpManager singleton used for every HTTP call on this screen.
     */
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Index in Commons.DEVICE of the device being deleted; delDevice sets it and UIhandler reads
     * it once the delete calls finish.
     */
    private int position = 0;
    /**
     * Latest report from the device; null until the first report arrives, so the dialogs check it
     * before preselecting their wheels.
     */
    private BackInfoModelHot_3A backInfoModelHot_3A;
    /**
     * Cleared in onDestroy so the refresh timer's finish callback shows no toast after the screen
     * is gone.
     */
    private boolean isToast = true;
    /**
     * MAC address of the controlled device, set in init; it goes with every TCP command and is
     * matched against delete pushes.
     */
    private String mac = "";
    private SPUtil sp;
    /**
     * False until the first onResume has run, so the onResume right after onCreate doesn't
     * reconnect again; onCreate has already called LoginDevice.
     */
    private boolean isFirstAPP = false;
    /**
     * True after a report or a successful connect event, false after an error or offline event;
     * when false, the tile clicks reconnect instead of opening dialogs.
     */
    private boolean DeviceOnLine = false;
    private SwipeRefreshLayout sw;
    /**
     * Set when a temperature command is sent from a dialog; the next report closes waterTempDialog
     * and clears it.
     */
    private Boolean isWaterDialog = false;
    /**
     * Created on the main thread, so it runs there; it receives the result code of the two-step
     * delete started in delDevice.
     */
    public Handler UIhandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                // Unknown-operation code: only a toast.
                case 302:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "未知操作");
                    break;
                // Failed request check: clears the stored login state through Commons.clean and
                // opens LoadingActivity.
                case 301:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(MainHot_3A_ControlActivity.this, LoadingActivity.class));
                    break;
                case -101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请检查网络连接");
                    break;
                // Codes 100 and 207 both count as a successful delete: drop the matching camera
                // entry, drop the device, fix up the saved selection, then close this screen.
                case 100:
                case 207:
                    // The break stops after the first camera entry with the same deviceId, so
                    // removing from the list can't skip or repeat an index.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(position).getDeviceId().equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    // This must come after the camera loop, because that loop still reads
                    // Commons.DEVICE.get(position).
                    Commons.DEVICE.remove(position);
                    // With no devices left, UnBindDevice is posted instead of adjusting a
                    // selection.
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps the saved selection pointing at a valid entry. Deleting index 1
                        // while DevicePosition is 3 moves it to 2, so the same device stays
                        // selected. Deleting an index above the selection leaves it alone, and a
                        // selection of 0 stays 0.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition = Commons.DevicePosition - 1;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(MainHot_3A_ControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "删除失败");
                    break;
                // Any other code, including 0 when neither success nor error ran, shows the
                // server-error toast.
                default:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "服务器异常");
                    break;
            }

        }

        ;
    };
    /**
     * Four-second timeout for a command sent from the temperature dialogs; a report arriving first
     * cancels it through stopAllTimer.
     */
    private CountDownTimer TcpTimer;
    private TextView tv_wendu;
    private TextView tv_hotwendu;
    private SelectorImageView iv_hottime;
    /**
     * Tank length, width, height and volume as strings from the server, with "" meaning unknown;
     * setWaterInf sends them back.
     */
    private String volumelong = "";
    private String volumewidth = "";
    private String volumeheight = "";
    private String volume = "";
    /**
     * Server id of the heater record, passed back unchanged when saving.
     */
    private String heaterId = "";
    private LinearLayout ll_proposal;
    private TextView tv_volume;
    /**
     * Water-change cycle in days and reminder hour as strings; when both are empty the change
     * switch starts off.
     */
    private String changeWaterday = "";
    private String changeWatertime = "";
    private TextView tv_changetext;
    private TextView tv_water_circulate;
    private ImageView title_img_right;
    /**
     * 3.5-second timeout started by LoginDevice; it stops the swipe spinner and toasts a retry
     * hint if no report arrives.
     */
    private CountDownTimer RefreshTimer;
    /**
     * 2.5-second delay between a network change and the reconnect.
     */
    private CountDownTimer WifiChangeTimer;
    private TextView tv_water_warning;
    private SelectorImageView iv_hot;
    /**
     * Receives the result of getWaterInf; on 100 it copies the heater fields into the string
     * fields, turning nulls into "".
     */
    Handler getUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialogCancelble();
            switch (msg.what) {
                case 100:
                    if (water != null && water.getHeater() != null) {
                        heaterId = water.getHeater().getHeaterId() != null ? water.getHeater().getHeaterId() : "";
                        volumelong = water.getHeater().getHeaterLong() != null ? water.getHeater().getHeaterLong() : "";
                        volumewidth = water.getHeater().getHeaterWidth() != null ? water.getHeater().getHeaterWidth() : "";
                        volumeheight = water.getHeater().getHeaterHeight() != null ? water.getHeater().getHeaterHeight() : "";
                        volume = water.getHeater().getHeaterVolume() != null ? water.getHeater().getHeaterVolume() : "";
                        changeWaterday = water.getHeater().getHeaterCycle() != null ? water.getHeater().getHeaterCycle() : "";
                        changeWatertime = water.getHeater().getHeaterReminderTime() != null ? water.getHeater().getHeaterReminderTime() : "";
                        if (!"".equals(volume)) {
                            // Worked example: volume "100" shows "100 L" and a circulation of
                            // "150.0-200 L/H", because vo * 1.5 is a double and vo * 2 stays an
                            // int.
                            int vo = Integer.parseInt(volume);
                            ll_proposal.setVisibility(View.VISIBLE);
                            tv_volume.setText(volume + "　L");
                            tv_water_circulate.setText((vo * 1.5) + "-" + (vo * 2) + "　L/H");
                        }
                        // The schedule text is shown only when both the day and the hour are set.
                        if (!"".equals(changeWaterday) && !"".equals(changeWatertime)) {
                            tv_changetext.setText(changeWaterday + "　天　　" + changeWatertime + ":00");
                        }
                    }
                    break;
                case -101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请检查网络连接");
                    break;
            }
        }

        ;
    };
    private Phs_History history_phs;
    /**
     * Receives the result of gethistory_data; with data it fills the day into an hour-ordered list
     * and shows the chart dialog.
     */
    Handler getHistory_Handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialogCancelble();
            switch (msg.what) {
                case 100:
                    if (history_phs.getPhs() == null || history_phs.getPhs().size() == 0) {
                        ToastUtil.show(MainHot_3A_ControlActivity.this, "暂未查询到历史数据");
                        // the chart only exists once the history dialog has been shown
                        if (lineChart != null) {
                            lineChart.clearValues();
                        }
                    } else {
                        // The data is normalised before charting so the temperatures fit the left
                        // axis range of 25 to 35.
                        history_phs.setPhs(setDefaultdata(history_phs.getPhs()));
                        showHistoryDialog2(history_phs.getPhs());
                    }
                    break;
                case -101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请检查网络连接");
                    break;
            }
        }

        ;
    };
    /**
     * Heater info from the last getWaterInf success, read by getUIHandler once finish posts the
     * result.
     */
    private ChangeHot water;
    private ChangeHot setWater;
    /**
     * Receives the result of setWaterInf; on success it closes whichever of the volume and
     * change-water dialogs is open.
     */
    Handler setHandler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    if (volumeDialog != null && volumeDialog.isShowing()) {
                        volumeDialog.dismiss();
                    }
                    if (changeDialog != null && changeDialog.isShowing()) {
                        changeDialog.dismiss();
                    }
                    break;
                case 101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "操作失败 请重试");
                    break;
                case -101:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "服务器异常");
                    break;
            }
        }

        ;
    };
    private TextView tv_time;
    /**
     * The change-water dialog, rebuilt each time showchangewateDialog runs.
     */
    private Dialog changeDialog;
    /**
     * Shared by the volume form and the history chart; showHistoryDialog2 reuses it and replaces
     * its content.
     */
    private Dialog volumeDialog;
    /**
     * Day shown in the history dialog as yyyy-MM-dd and sent with the history request.
     */
    private String history_date;
    /**
     * Created in showHistoryDialog; showHistoryDialog2 and showLineChart2 parse and format with
     * it, so they need that method to have run first.
     */
    private SimpleDateFormat sdf;
    private LineChart lineChart;
    private LimitLine limitLine;
    private LinearLayout ll_xun;
    /**
     * Whichever of the two temperature dialogs was opened last; reports close it after a send and
     * keep its switch in step.
     */
    private Dialog waterTempDialog;
    private YAxis leftYAxis;
    private YAxis rightYaxis;
    private XAxis xAxis;
    private Legend legend;
    private static final String wendu_text = "℃";
    private static final String hot_text = "- 加热 -";
    private static final String cold_text = "- 室内温度 -";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before init, and init before LoginDevice and getWaterInf, because those
        // read sp and mac, which init sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_hot_3a_control_activity);
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        Glide.with(this).load(R.drawable.hotbg).into(iv_bg);
        initView();
        initListener();
        init();
        LoginDevice();
        try {
            // Wrapped because the saved position may not exist in Commons.DEVICE.
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the stored tank and schedule settings over HTTP, separately from the TCP login.
        getWaterInf();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", Commons.DevicePosition);
            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        Commons.IS_EventBus = true;
        if (isFirstAPP) {
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();
            }
        }
        isFirstAPP = true;
    }


    @Override
    protected void onDestroy() {
        isToast = false;
        EventBus.getDefault().unregister(this);
        closeSoket();
        stopAllTimer();
        super.onDestroy();
    }

    /**
     * Called whenever a report arrives, since any report answers the pending refresh, network and
     * command timeouts.
     */
    private void stopAllTimer() {
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }


    /**
     * The four tiles and the title button send clicks to this activity's onClick.
     */
    private void initView() {
        sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);
        tv_wendu = (TextView) findMyViewById(R.id.tv_wendu);
        tv_hotwendu = (TextView) findMyViewById(R.id.tv_hotwendu);
        tv_water_warning = (TextView) findMyViewById(R.id.tv_water_warning);
        ll_proposal = (LinearLayout) findMyViewById(R.id.ll_proposal);
        tv_volume = (TextView) findMyViewById(R.id.tv_volume);
        tv_changetext = (TextView) findMyViewById(R.id.tv_changetext);
        tv_water_circulate = (TextView) findMyViewById(R.id.tv_water_circulate);
        title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
        ll_xun = (LinearLayout) findMyViewById(R.id.ll_xun);
        findViewById(R.id.ll_shuiwen).setOnClickListener(this);
        findViewById(R.id.ll_volume).setOnClickListener(this);
        findViewById(R.id.ll_changewater).setOnClickListener(this);
        findViewById(R.id.ll_history).setOnClickListener(this);
        findViewById(R.id.title_img_right).setOnClickListener(this);
    }

    private void initListener() {
        sw.setOnRefreshListener(this);
    }

    /**
     * sp must be assigned before the saved position is read. An invalid saved index falls back to
     * device 0, and if the list is empty the inner catch leaves mac as "".
     */
    private void init() {
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast = true;
        isFirstAPP = false;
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


    /**
     * A network change reconnects after the 2.5-second WifiChangeTimer delay instead of at once.
     */
    public void onEventMainThread(NetworkChangBean networkChangBean) {
        StartWifiChangeTimer();
    }

    /**
     * Opens the share screen for the device at the saved position.
     */
    public void onEventMainThread(ShareDevice shareDevice) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("deviceId", Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 修改设备名
     */
    public void onEventMainThread(RenameDevice renameDevice) {
        // Passes both the device object and its saved index to the rename screen.
        Intent intent = new Intent(this, ChangeDeviceName_3A_Activity.class);
        intent.putExtra("device", Commons.DEVICE.get(sp.getInt("position", 0)));
        intent.putExtra("position", sp.getInt("position", 0));
        startActivity(intent);
        AnimationUtil.startAnimation(this);
    }

    /**
     * 删除设备
     */
    public void onEventMainThread(DeleteDevice deleteDevice) {
        delDevice();
    }

    /**
     * Finds the device's index by mac; with no match, position keeps its previous value. The
     * delete runs in two steps: deleteDeviceHeaterInfo by mac, then, from its finish on the UI
     * thread, deleteDeviceUser by deviceId and user id. The first call's result is stored but not
     * checked, and only the second result reaches UIhandler.
     */
    private void delDevice() {
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setMessage("确认删除设备？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                hm.deleteDeviceHeaterInfo(new HttpListener<BaseBean<Device>>() {
                    private int result;

                    @Override
                    public void success(BaseBean<Device> data) {
                        result = data.result;
                    }

                    @Override
                    public void finish() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                                    private int result;

                                    @Override
                                    public void success(BaseBean<Device> data) {
                                        result = data.result;
                                    }

                                    @Override
                                    public void finish() {
                                        // The result starts at 0 and error sets it to -101, so a
                                        // network failure shows the connection toast in UIhandler.
                                        UIhandler.sendEmptyMessage(result);
                                    }

                                    @Override
                                    public void error(Exception e, String strMsg) {
                                        result = -101;
                                    }
                                }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
                            }
                        });

                    }

                    @Override
                    public void error(Exception e, String strMsg) {
                        result = -101;
                    }
                }, Commons.DEVICE.get(position).getMacAddress());
            }
        });
        builder.setNegativeButton("取消",
                null);
        builder.show();
    }


    /**
     * 手机网络发生变化
     */
    private void StartWifiChangeTimer() {
        // Built once and reused; onTick does nothing, so only the 2500 ms total matters before
        // LoginDevice runs.
        if (WifiChangeTimer == null) {
            WifiChangeTimer = new CountDownTimer(2500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    LoginDevice();
                }
            };
        }
        WifiChangeTimer.start();
    }

    /**
     * 停止定时器
     */
    private void StopWifiChangeTimer() {
        if (WifiChangeTimer != null) {
            WifiChangeTimer.cancel();
        }
    }

    /**
     * The socket is a static field of MainTabActivity, so closing and nulling it here drops it for
     * any code that reads that field; the next LoginDevice opens a new one.
     */
    public void closeSoket() {
        if (MainTabActivity.socket != null) {
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        MainTabActivity.socket = null;
    }

    /**
     * 登陆服务器
     */
    private void LoginDevice() {
        // The refresh timer starts before the connect attempt, so a failed or silent connect shows
        // the retry toast after 3.5 seconds.
        startRefreshTimer();
        // Runs on a worker thread because opening a Socket is network work. It writes the Login
        // command under key 1000 and the mac under key 1001 into the shared map, then starts a
        // receive thread and a send thread on the socket. Any exception is swallowed, so the timer
        // is the only feedback.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    TcpReceiveThread trt = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(trt).start();
                    TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                    new Thread(tst).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 检查设备是否在线
     */
    private void checkDevice() {
        // Sends a Query for this mac over the existing socket without creating one, so it relies
        // on an earlier LoginDevice.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tst).start();
            }
        }.start();
    }

    /**
     * 接收3A设备返回的数据
     */
    public void onEventMainThread(BackInfoModelHot_3A backInfoModelHot_3A) {
        // Temperatures arrive in tenths of a degree. Worked example: low 255 and high 300 become
        // 25 and 30 by integer division on short, so tv_volume shows "25℃-30℃"; a water reading of
        // 265 shows 26.5.
        dismissProgressDialog();
        dismissProgressDialogCancelble();
        this.backInfoModelHot_3A = backInfoModelHot_3A;
        short low_wendu = backInfoModelHot_3A.getLow_wendu();
        short high_wendu = this.backInfoModelHot_3A.getHigh_wendu();
        low_wendu = (short) (low_wendu / 10);
        high_wendu = (short) (high_wendu / 10);
        tv_volume.setText(low_wendu + "℃-" + high_wendu + "℃");
        DeviceOnLine = true;
        // A report answers every pending request, so all three timeouts are cancelled here.
        stopAllTimer();
        sw.setRefreshing(false);
        tv_wendu.setText(backInfoModelHot_3A.getWater_wendu() / 10.0f + "");
        tv_hotwendu.setText(backInfoModelHot_3A.getHot_wendu() / 10.0f + "℃");
        // A report after a dialog send counts as confirmation, and the dialog is closed.
        if (isWaterDialog) {
            if (waterTempDialog != null) {
                waterTempDialog.dismiss();
            }
            isWaterDialog = false;
        }
        // Keeps the alarm switch in the open range dialog in step with the device, because
        // clicking the switch only sends a command and doesn't toggle it.
        if (waterTempDialog != null && (waterTempDialog.isShowing())) {
            if (iv_hot != null) {
                if (this.backInfoModelHot_3A.getWarn_onoff() == 0) {//关 false
                    iv_hot.toggle(false);
                } else {
                    iv_hot.toggle(true);
                }
            }
        }
        // The two flow bytes are read unsigned and big-endian. Worked example: 0x01 and 0xF3 give
        // 1 * 256 + 243 = 499, which is the only value shown as normal; any other value is shown
        // as no water.
        int water = Integer.parseInt(byteToHex(backInfoModelHot_3A.getFlow1()), 16) * 256 + Integer.parseInt(byteToHex(backInfoModelHot_3A.getFlow2()), 16);
        if (water == 499) {
            tv_water_warning.setText("   正常");
            tv_water_warning.setTextColor(getResources().getColor(R.color.water2));
        } else {
            tv_water_warning.setText("   无水");
            tv_water_warning.setTextColor(getResources().getColor(R.color.water1));
        }
    }

    /**
     * Masking with 0xFF turns a negative byte into 0 to 255, so -13 gives "f3", and single digits
     * are padded, so 5 gives "05".
     */
    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        return hex;
    }

    public void onEventMainThread(ErrorSendObj errorSendObj) {
        L.i("===========发送方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj errorSReceiveObj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }

    public void onEventMainThread(ErrorSendToast errorSendToast) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast errorReceiveToast) {
        errorDevice();
    }

    /**
     * Marks the device offline and closes the socket so the next LoginDevice starts on a fresh
     * connection, then posts ErrorSendTimeSetting.
     */
    private void errorDevice() {
        closeSoket();
        DeviceOnLine = false;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        L.i("===========离线=============");
    }

    /**
     * 广播：移除设备权限
     */
    public void onEventMainThread(JpushDeleteDeviceMac jpushDeleteDeviceMac) {
        // Only a push for this screen's mac closes it.
        if (mac.equals(jpushDeleteDeviceMac.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }
    }

    /**
     * 定时器(开始)：下拉刷新
     */
    private void startRefreshTimer() {
        // Built once and reused; onTick does nothing, so after 3.5 seconds without a report it
        // stops the spinner and, while isToast holds, shows the retry toast.
        if (RefreshTimer == null) {
            RefreshTimer = new CountDownTimer(3500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    sw.setRefreshing(false);
                    if (isToast) {
                        ToastUtil.showSpecial(MainHot_3A_ControlActivity.this, "请重试");
                    }
                }
            };
        }
        RefreshTimer.start();
    }


    /**
     * 定时器(停止)：下拉刷新
     */
    private void stopRefreshTimer() {
        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }
    }

    public void onEventMainThread(Boolean connectState) {
        // A successful connect sends a Query to get a report; a failure cancels the refresh timer
        // and marks the device offline. Both paths clear isWaterDialog.
        if (connectState) {
            checkDevice();
            DeviceOnLine = true;
        } else {
            stopRefreshTimer();
            OffLineDevice();
        }
        isWaterDialog = false;
        dismissProgressDialog();
    }

    /**
     * 设备不在线
     */
    private void OffLineDevice() {
        // Same state change as errorDevice except that the socket is kept open.
        DeviceOnLine = false;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    private void RefreshDevice() {
        // A swipe refresh is a full re-login, with the is_ShowSpecial flag set first.
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        super.onClick(view);
        // Each of the four tiles reconnects while offline instead of opening its dialog.
        switch (view.getId()) {
            case R.id.ll_shuiwen:
                if (!DeviceOnLine) {
                    LoginDevice();
                } else {
                    showHeatWenduDialog();
                }
                break;
            case R.id.ll_volume:
                if (!DeviceOnLine) {
                    LoginDevice();
                } else {
                    showHeatWenduDialog2();
                }
                break;
            case R.id.ll_changewater://换水
                if (!DeviceOnLine) {
                    LoginDevice();
                } else {
                    showchangewateDialog();
                }
                break;
            case R.id.ll_history:
                if (!DeviceOnLine) {
                    LoginDevice();
                } else {
                    showHistoryDialog();
                }
                break;
            case R.id.title_img_right:
                // An isMaster of "1" opens the device popup with true, any other value with false.
                String isMaster = Commons.DEVICE.get(sp.getInt("position", 0)).getIsMaster();
                if ("1".equals(isMaster)) {
                    new PopWindowDevice_EventBus(this, true).showPopupWindow(title_img_right);
                } else {
                    new PopWindowDevice_EventBus(this, false).showPopupWindow(title_img_right);
                }
                break;
        }
    }

    /**
     * 获取两个日期之间间隔天数.
     */
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar days by day-of-year, not elapsed milliseconds. Worked example: from day
        // 364 of a non-leap year to day 2 of the next, the loop adds 365, giving 365 + (2 - 364) =
        // 3. Leap years add 366 by the Gregorian rule. When date1's year is later than date2's,
        // the loop adds nothing and only the day-of-year difference is returned.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) {
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366; // 闰年
                } else {
                    timeDistance += 365; // 不是闰年
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }
    }


    private void showHistoryDialog() {
        // Starts at today; the dialog itself opens from getHistory_Handler once the data arrives.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        history_date = sdf.format(new Date());
        gethistory_data();
    }

    private void showHistoryDialog2(List<ChangeHot.Phs> data) {
        // Builds the day-navigation header, then fills the chart in volumeDialog and shows it.
        View view = LayoutInflater.from(this).inflate(R.layout.setwatertemp_historydialog, null);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(history_date);
        view.findViewById(R.id.tv_front).setOnClickListener(new View.OnClickListener() {//前一天
            @Override
            public void onClick(View v) {
                try {
                    Date currentDate = sdf.parse(history_date);
                    // Going back is allowed while the shown day is fewer than 7 days before today,
                    // so the earliest reachable day is 7 days back. Calendar is lenient by
                    // default, so setting day 0 of a month rolls over to the last day of the
                    // previous month.
                    if (differentDays(currentDate, new Date()) < 7) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentDate);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.set(Calendar.DAY_OF_MONTH, day - 1);
                        history_date = sdf.format(calendar.getTime());
                        tv_time.setText(history_date);
                        gethistory_data();
                    } else {
                        ToastUtil.show(MainHot_3A_ControlActivity.this, "已经是最前一天了");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        view.findViewById(R.id.tv_after).setOnClickListener(new View.OnClickListener() {//后一天
            @Override
            public void onClick(View v) {
                try {
                    Date currentDate = sdf.parse(history_date);
                    // Going forward is allowed only while the shown day is before today, so today
                    // is the last day.
                    if (differentDays(currentDate, new Date()) > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(currentDate);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        calendar.set(Calendar.DAY_OF_MONTH, day + 1);
                        history_date = sdf.format(calendar.getTime());
                        tv_time.setText(history_date);
                        gethistory_data();
                    } else {
                        ToastUtil.show(MainHot_3A_ControlActivity.this, "已经是最后一天了");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        view.setMinimumWidth(10000);
        // An existing volumeDialog is reused and its content replaced, so one dialog object serves
        // both uses.
        if (volumeDialog == null) {
            volumeDialog = new Dialog(this, R.style.HOLOMyDialogs);
            volumeDialog.setCancelable(true);
        }
        volumeDialog.setContentView(view);
        // lineChart must be set before initChart. showLineChart replaces the chart data and
        // showLineChart2 appends to it, so their order matters.
        lineChart = (LineChart) view.findViewById(R.id.lc_history);
        initChart();
        showLineChart(data, "温度走势", Color.RED);
        showLineChart2(data, "流量走势", Color.BLUE);
        lineChart.invalidate();
        if (volumeDialog != null && (!volumeDialog.isShowing())) {
            volumeDialog.show();
        }
    }


    /**
     * Rebuilds the list ordered by hour 0 to 23, keeping only hours that have records; records
     * outside that range are dropped. Temperatures in tenths are clamped to 250..350: "240"
     * becomes "250", "361" becomes "350", and "300" stays. Empty temperatures are passed through.
     * If several records share an hour, the same phsTemp is overwritten and added once per match.
     */
    public ArrayList<ChangeHot.Phs> setDefaultdata(ArrayList<ChangeHot.Phs> phs) {
        ArrayList<ChangeHot.Phs> phsNew = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            ChangeHot.Phs phsTemp = new ChangeHot.Phs();
            for (ChangeHot.Phs phsb : phs) {
                if (Integer.parseInt(phsb.getHeaterGatheringTime()) == i) {
                    phsTemp.setHeaterGatheringTime(phsb.getHeaterGatheringTime());
                    phsTemp.setHeaterPh(phsb.getHeaterPh());

                    String heaterWaterTemperature =  phsb.getHeaterWaterTemperature();
                    if (heaterWaterTemperature==null||heaterWaterTemperature.length()==0){
                        phsTemp.setHeaterWaterTemperature(phsb.getHeaterWaterTemperature());

                    }else {

                        if (Float.parseFloat(heaterWaterTemperature)/10<25) {
                            phsTemp.setHeaterWaterTemperature("250");
                        }else if (Float.parseFloat(heaterWaterTemperature)/10>35){
                            phsTemp.setHeaterWaterTemperature("350");
                        }else {
                            phsTemp.setHeaterWaterTemperature(phsb.getHeaterWaterTemperature());
                        }
                    }




                    phsNew.add(phsTemp);
                }
            }
        }
        return phsNew;
    }

    /**
     * The x axis runs 1 to 24 because hour h is plotted at h + 1. The left axis has 11 labels over
     * 25 to 35, one per degree. The right axis shows 6 labels over 0 to 2500, a step of 500, and
     * its formatter names only 0 and 500.
     */
    private void initChart() {
        //隐藏右下角的描述
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        //标签视图
        MyMarkerView mv = new MyMarkerView(this);
        lineChart.setMarkerView(mv);


        lineChart.setDrawGridBackground(true);//显示图表的网格背景
        lineChart.setDrawBorders(true);

        lineChart.setDragEnabled(false);  //禁止拖动
        lineChart.setScaleEnabled(false);   //禁止图表缩放
        lineChart.setScaleXEnabled(false);  //X轴不能缩放
        lineChart.setScaleYEnabled(false);  //Y轴不能缩放
        lineChart.setDoubleTapToZoomEnabled(false);//双击不放大
        lineChart.setTouchEnabled(true);

        lineChart.animateY(2500);
        lineChart.animateX(1500);

        //x坐标轴
        xAxis = lineChart.getXAxis();
        //y坐标轴
        leftYAxis = lineChart.getAxisLeft();
        rightYaxis = lineChart.getAxisRight();


        //设置x轴显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAxisMinimum(1f);
        xAxis.setAxisMaximum(24);
        xAxis.setGranularity(1);
        //x坐标显示的数量 强制显示数量
        xAxis.setLabelCount(24, true);

        xAxis.setTextSize(8f);

        // X坐标只显示整数
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });


        leftYAxis.setLabelCount(11,true);

        leftYAxis.setGranularity(1f);
        leftYAxis.setAxisMaximum(35);
        leftYAxis.setAxisMinimum(25);
        //Y坐标
        rightYaxis.setLabelCount(6, true);
        rightYaxis.setGranularity(1f);
        rightYaxis.setAxisMinimum(0);
        rightYaxis.setAxisMaximum(2500);


        /** 对Y坐标的值使用IAxisValueFormatter进行自定义格式化 */
        rightYaxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With labels at 0, 500, 1000, 1500, 2000 and 2500, only the first two get text
                // and the rest show a blank.
                if ((int) value == 500) {
                    return "正常";
                } else if ((int) value == 0) {
                    return "无水";
                } else {
                    return " ";
                }
            }
        });

        /**  图例*/
        legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    /**
     * 设置线条样式
     */
    private void initLineDataSet(LineDataSet set1, int color, LineDataSet.Mode mode) {
        // Colours the line and its point circles the same.
        set1.setColor(color);
        set1.setCircleColor(color);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(10f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);

        //未指定模式时默认为三次立方
        if (mode == null) {
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            set1.setMode(mode);
        }
    }

    /**
     * 展示折线图
     *
     * @param dataList 展示的数据
     * @param name     曲线名称
     * @param color    曲线的颜色
     */
    public void showLineChart(List<ChangeHot.Phs> dataList, String name, int color) {
        // Points with an empty temperature are skipped; x is the hour plus 1 and y is the value in
        // tenths divided by 10, so "265" at hour 3 plots at (4, 26.5).
        List<Entry> entries = new ArrayList<>();
        for (ChangeHot.Phs data : dataList) {
            // turn your data into Entry objects
            String temp = data.getHeaterWaterTemperature();
            if (!TextUtils.isEmpty(temp)) {
                entries.add(new Entry(Float.parseFloat(data.getHeaterGatheringTime()) + 1, Float.parseFloat((temp)) / 10));
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, name);
        //是否显示数值
        dataSet.setDrawValues(false);

        initLineDataSet(dataSet, color, LineDataSet.Mode.LINEAR);


        LineData lineData = new LineData(dataSet);
        // Replaces any earlier chart data, which is why this call comes before showLineChart2.
        lineChart.setData(lineData);

    }

    public void showLineChart2(List<ChangeHot.Phs> dataList, String name, int color) {
        // Plots the flow series on the right axis. For today it stops at the current hour: at
        // 14:xx, HOUR_OF_DAY is 14, so xcount is 15 and points cover x 1 to 15. Past days get all
        // 24 points.
        Calendar calendar = Calendar.getInstance();
        Date nowDate = calendar.getTime();
        String today = sdf.format(nowDate);
        int xcount = 24;
        if (today.equals(history_date)) {
            xcount = calendar.get(Calendar.HOUR_OF_DAY) + 1;
        }
        List<Entry> entries = new ArrayList<>();
        for (int i = 1; i <= xcount; i++) {
            // Every point starts at y 0, so an hour without a record plots as 0, which the right
            // axis labels as no water.
            entries.add(new Entry(i, 0));
        }
        for (int i = 0; i < entries.size(); i++) {
            for (ChangeHot.Phs data : dataList) {
                // turn your data into Entry objects
                if (entries.get(i).getX() == (Integer.parseInt(data.getHeaterGatheringTime()) + 1)) {
                    // A record's heaterPh string becomes the point's y when its hour plus 1
                    // matches the point's x.
                    entries.get(i).setY(Float.parseFloat((data.getHeaterPh())));
                }
            }
        }
        for (Entry e : entries) {
            Log.i("SSSSR", "" + e.getX() + "----" + e.getY());
        }
        LineDataSet dataSet = new LineDataSet(entries, name);
        //是否显示数值
        dataSet.setDrawValues(false);

        initLineDataSet(dataSet, color, LineDataSet.Mode.LINEAR);
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Appends to the data set by showLineChart, so that call must come first or getLineData
        // has nothing to add to.
        lineChart.getLineData().addDataSet(dataSet);

    }

    private void showvolumeDialog() {
        // Rebuilds the dialog each time and prefills the three fields with the stored dimensions.
        View view = LayoutInflater.from(this).inflate(R.layout.setwatertemp_volumedialog, null);
        volumeDialog = new Dialog(this, R.style.HOLOMyDialogs);
        volumeDialog.setCancelable(true);
        view.setMinimumWidth(10000);
        volumeDialog.setContentView(view);

        LineEditText et_long = (LineEditText) view.findViewById(R.id.et_long);
        LineEditText et_width = (LineEditText) view.findViewById(R.id.et_width);
        LineEditText et_height = (LineEditText) view.findViewById(R.id.et_height);
        et_long.setText(volumelong);
        et_width.setText(volumewidth);
        et_height.setText(volumeheight);
        view.findViewById(R.id.iv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumelong = et_long.getText().toString();
                volumewidth = et_width.getText().toString();
                volumeheight = et_height.getText().toString();
                // Any empty field stops the submit with a toast and sends nothing.
                if ("".equals(volumelong) || "".equals(volumewidth) || "".equals(volumeheight)) {
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请输入正确的长宽高");
                } else {
                    // Integer arithmetic. Worked example: 60 × 40 × 50 = 120000, divided by 1000
                    // gives 120, shown as "120 L" with a circulation of "180.0-240 L/H".
                    int vo = Integer.parseInt(volumelong) * Integer.parseInt(volumewidth) * Integer.parseInt(volumeheight) / 1000;
                    volume = vo + "";
                    ll_proposal.setVisibility(View.VISIBLE);
                    tv_volume.setText(volume + "　L");
                    tv_water_circulate.setText((vo * 1.5) + "-" + (vo * 2) + "　L/H");
                    setWaterInf();
                }
            }
        });

        volumeDialog.show();
    }

    private void showchangewateDialog() {
        // The day wheel offers 1 to 30 and the hour wheel 1 to 24; each preselects the stored
        // value when it matches an item and index 0 otherwise.
        View view = LayoutInflater.from(this).inflate(R.layout.setwatertemp_changewaterdialog, null);
        changeDialog = new Dialog(this, R.style.HOLOMyDialogs);
        changeDialog.setCancelable(true);
        view.setMinimumWidth(10000);
        changeDialog.setContentView(view);
        String[] day = new String[30];
        for (int i = 0; i < 30; i++) {
            day[i] = (i + 1) + "";
        }
        iv_hottime = (SelectorImageView) view.findViewById(R.id.iv_hottime);
        // The switch starts off only when both the day and the hour are empty.
        if (TextUtils.isEmpty(changeWatertime) && TextUtils.isEmpty(changeWaterday)) {
            iv_hottime.toggle(false);
        } else {
            iv_hottime.toggle(true);
        }
        iv_hottime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_hottime.isChecked()) {
                    iv_hottime.toggle(false);
                } else {
                    iv_hottime.toggle(true);
                }
            }
        });
        WheelView wv_day = (WheelView) view.findViewById(R.id.wv_day);
        wv_day.setViewAdapter(new ArrayWheelAdapter<String>(this, day));
        // This local shadows the field position, so the delete flow's index is not touched.
        int position = 0;
        if (!TextUtils.isEmpty(changeWaterday)) {
            for (int i = 0; i < 30; i++) {
                if (changeWaterday.equals(day[i])) {
                    position = i;
                    break;
                }
            }
        }
        wv_day.setCurrentItem(position);
        // The touch listeners only toast while the switch is off; returning false still lets the
        // wheel scroll.
        wv_day.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!iv_hottime.isChecked()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ToastUtil.show(MainHot_3A_ControlActivity.this, "请先打开换水开关");
                    }
                }
                return false;
            }
        });
        String[] time = new String[24];
        for (int i = 1; i < 25; i++) {
            time[i - 1] = i + "";
        }
        WheelView wv_time = (WheelView) view.findViewById(R.id.wv_time);
        wv_time.setViewAdapter(new ArrayWheelAdapter<String>(this, time));
        position = 0;
        if (!TextUtils.isEmpty(changeWatertime)) {
            for (int i = 0; i < 24; i++) {
                if (changeWatertime.equals(time[i])) {
                    position = i;
                    break;
                }
            }
        }
        wv_time.setCurrentItem(position);

        view.findViewById(R.id.iv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch off, both values are cleared and the empty schedule is saved;
                // either way setWaterInf runs.
                if (!iv_hottime.isChecked()) {
                    changeWaterday = "";
                    changeWatertime = "";
                    tv_changetext.setText("");
                } else {
                    changeWaterday = day[wv_day.getCurrentItem()];
                    changeWatertime = time[wv_time.getCurrentItem()];
                    if (!"".equals(changeWaterday) && !"".equals(changeWatertime)) {
                        tv_changetext.setText(changeWaterday + "　天　　" + changeWatertime + ":00");
                    }
                }
                setWaterInf();
            }
        });
        wv_time.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!iv_hottime.isChecked()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ToastUtil.show(MainHot_3A_ControlActivity.this, "请先打开换水开关");
                    }
                }
                return false;
            }
        });
        changeDialog.show();
    }

    private void showHeatWenduDialog() {
        // The options are "20" to "35", sixteen entries.
        final String[] wendu = new String[16];
        for (int i = 0; i < 16; i++) {
            wendu[i] = (i + 20) + "";
        }
        View view = LayoutInflater.from(this).inflate(R.layout.setwatertemp_hotdialog1, null);
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        view.setMinimumWidth(10000);
        waterTempDialog.setContentView(view);

        final WheelView wv_water = (WheelView) view.findViewById(R.id.wv_water);
        ImageView iv_submit = (ImageView) view.findViewById(R.id.iv_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, wendu));
        waterTempDialog.show();
        if (null != backInfoModelHot_3A) {
            // Integer division of the tenths value: 265 gives "26", which matches index 6.
            String string = "" + backInfoModelHot_3A.getHot_wendu() / 10;

            int position = 0;
            for (int i = 0; i < 16; i++) {
                if (string.equals(wendu[i])) {
                    position = i;
                    break;
                }
            }
            // A value with no match in the list leaves the wheel on index 0, which is 20.
            if (position == 0) {
                if ("5".equals(string)) {
                    wv_water.setCurrentItem(position);
                } else {
                    wv_water.setCurrentItem(0);
                }
            } else {
                wv_water.setCurrentItem(position);
            }
        } else {
            wv_water.setCurrentItem(0);
        }
        iv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog, the 4-second timeout and isWaterDialog are all set before
                // the send, so either a report or the timeout closes the progress dialog.
                showProgressDialog();
                startTimer();
                isWaterDialog = true;
                String progress = wendu[wv_water.getCurrentItem()];
                setHotWater(progress);
            }
        });
    }

    private void showHeatWenduDialog2() {
        // Alarm-range choices from 20℃ to 35℃; the submit strips the ℃ before sending.
        final String[] wendu = {"20℃", "21℃", "22℃", "23℃", "24℃", "25℃", "26℃", "27℃", "28℃", "29℃", "30℃", "31℃", "32℃", "33℃", "34℃", "35℃"};
        View view = LayoutInflater.from(this).inflate(R.layout.setwatertemp_hotdialog2, null);
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        view.setMinimumWidth(10000);
        waterTempDialog.setContentView(view);
        ImageView iv_submit = (ImageView) view.findViewById(R.id.iv_submit);
        iv_hot = (SelectorImageView) view.findViewById(R.id.iv_hot);
        waterTempDialog.show();

        if (backInfoModelHot_3A != null) {
            // A warn_onoff of 0 shows the switch as off, any other value as on.
            if (backInfoModelHot_3A.getWarn_onoff() == 0) {//关 false
                iv_hot.toggle(false);
            } else {
                iv_hot.toggle(true);
            }
        }

        // The switch sends the opposite of its current state and doesn't flip itself; the next
        // report updates it in onEventMainThread.
        iv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceOnLine) {
                    LoginDevice();
                } else {
                    showProgressDialog();
                    startTimer();
                    if (iv_hot.isChecked()) {
                        setWaringOff();
                    } else {
                        setWaringOn();
                    }
                }
            }
        });
        final WheelView wv_short = (WheelView) view.findViewById(R.id.wv_short);
        final WheelView wv_top = (WheelView) view.findViewById(R.id.wv_top);
        wv_short.setViewAdapter(new ArrayWheelAdapter<String>(this, wendu));
        wv_top.setViewAdapter(new ArrayWheelAdapter<String>(this, wendu));
        boolean istrue = false;
        boolean istrue1 = false;
        int position = 0;
        int position1 = 0;
        if (backInfoModelHot_3A != null) {
            short low_wendu = backInfoModelHot_3A.getLow_wendu();
            short high_wendu = backInfoModelHot_3A.getHigh_wendu();
            low_wendu = (short) (low_wendu / 10);
            high_wendu = (short) (high_wendu / 10);
            // Only values from 5 to 50 are looked up, and only 20 to 35 can match; the istrue
            // flags tell a real match at index 0 apart from no match.
            if (5 <= low_wendu && low_wendu <= 50) {
                String string = (int) low_wendu + "℃";
                for (int i = 0; i < 16; i++) {
                    if (string.equals(wendu[i])) {
                        position = i;
                        istrue = true;
                        break;
                    }
                }
            }

            if (5 <= high_wendu && high_wendu <= 50) {
                String string = (int) high_wendu + "℃";
                for (int i = 0; i < 16; i++) {
                    if (string.equals(wendu[i])) {
                        position1 = i;
                        istrue1 = true;
                        break;
                    }
                }
            }
        }

        if (position == 0) {
            if (istrue) {
                wv_short.setCurrentItem(position);
            } else {
                wv_short.setCurrentItem(0);
            }
        } else {
            wv_short.setCurrentItem(position);
        }
        // An unmatched high value defaults to index 11, which is 31℃.
        if (position1 == 0) {
            if (istrue1) {
                wv_top.setCurrentItem(position1);
            } else {
                wv_top.setCurrentItem(11);
            }
        } else {
            wv_top.setCurrentItem(position1);
        }
        iv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The low choice must sit strictly below the high one; picking 30℃ for both is
                // rejected.
                if (wv_short.getCurrentItem() >= wv_top.getCurrentItem()) {
                    ToastUtil.show(MainHot_3A_ControlActivity.this, "请选择正确的温度");
                } else {
                    showProgressDialog();
                    startTimer();
                    isWaterDialog = true;
                    setWaring(wendu[wv_short.getCurrentItem()].replace("℃", ""), wendu[wv_top.getCurrentItem()].replace("℃", ""));
                    L.i("预警发送=" + wendu[wv_short.getCurrentItem()].replace("℃", "") + "+" + wendu[wv_top.getCurrentItem()].replace("℃", ""));
                }
            }
        });
    }

    /**
     * Sends the warnWenduset command with the low value under key 4 and the high value under key
     * 5, next to the command and mac keys.
     */
    private void setWaring(final String low_wendu, final String hight_wendu) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "warnWenduset");
                MainTabActivity.map.put(1001, mac);
                MainTabActivity.map.put(4, low_wendu);
                MainTabActivity.map.put(5, hight_wendu);
                TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tst).start();
            }
        }.start();
    }

    /**
     * Turns the alarm on; this sends only the command and mac keys.
     */
    private void setWaringOn() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "warnWenduon");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tst).start();
            }
        }.start();
    }

    /**
     * Turns the alarm off with the same two keys.
     */
    private void setWaringOff() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "warnWenduoff");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tst).start();
            }
        }.start();
    }


    /**
     * 定时器(开始)
     */
    private void startTimer() {
        // Built once and reused. After 4 seconds without a report it clears isWaterDialog, hides
        // the progress dialog and toasts a retry hint.
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    isWaterDialog = false;
                    dismissProgressDialog();
                    ToastUtil.showSpecial(MainHot_3A_ControlActivity.this, "请重试");
                }
            };
            TcpTimer.start();
        } else {
            TcpTimer.start();
        }
    }


    /**
     * 定时器(停止)
     */
    private void stopTimer() {
        if (TcpTimer != null) {
            TcpTimer.cancel();
        }

    }

    /**
     * 设置加热温度
     */
    private void setHotWater(final String wendu) {
        // Sends the chosen heating temperature in whole degrees under key 6 with the HotWaterTemp
        // command.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, wendu);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tst = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map);
                new Thread(tst).start();
            }
        }.start();
    }


    private void getWaterInf() {
        // Uses the cancelable progress dialog, which getUIHandler dismisses. success stores
        // data.data in water before finish posts, so the handler sees it.
        showProgressDialogCancelble();
        hm.getDeviceHeaterInfo(new HttpListener<BaseBean<ChangeHot>>() {
            private int result;

            @Override
            public void success(BaseBean<ChangeHot> data) {
                result = data.result;
                water = data.data;
            }

            @Override
            public void finish() {
                getUIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String strMsg) {
                result = -101;
            }
        }, Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress());
    }

    /**
     * 获取历史数据
     */
    private void gethistory_data() {
        // Requests the device's records for history_date; the result and history_phs reach
        // getHistory_Handler through finish.
        showProgressDialogCancelble();
        hm.getDeviceHeaterPhsByDate(new HttpListener<BaseBean<Phs_History>>() {
            private int result;

            @Override
            public void success(BaseBean<Phs_History> data) {
                result = data.result;
                history_phs = data.data;
            }

            @Override
            public void finish() {
                getHistory_Handler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String strMsg) {
                result = -101;
            }
        }, Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress(), history_date);
    }

    /**
     * 保存设备信息
     */
    private void setWaterInf() {
        // Sends every current setting in one call, so the volume form and the change-water form
        // each save both groups of fields.
        showProgressDialog();
        hm.saveOrUpdateDeviceHeaterInfo(new HttpListener<BaseBean<ChangeHot>>() {
            private int result;

            @Override
            public void success(BaseBean<ChangeHot> data) {
                result = data.result;
                setWater = data.data;
            }

            @Override
            public void finish() {
                setHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String strMsg) {
                result = -101;
            }
        }, heaterId, Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress(), volume, volumelong, volumewidth, volumeheight, changeWaterday, changeWatertime);

    }

    /**
     * Popup shown above a touched chart point; the layout holds one TextView.
     */
    public class MyMarkerView extends MarkerView {

        private TextView tvContent;
        private DecimalFormat format = new DecimalFormat("##0");

        public MyMarkerView(Context context) {
            super(context, R.layout.layout_markerview);
            // this markerview only displays a textview
            tvContent = (TextView) findViewById(R.id.tv_content);
        }


        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // A y of exactly 499 reads as normal and 0 as no water. Other values over 100 are
            // shown without decimals, so 1200.0 shows "1200", and smaller values as the raw float,
            // so 26.5 shows "26.5".
            if (e.getY()==499){
                tvContent.setText("正常");
            }else if (e.getY()==0){
                tvContent.setText("无水");
            }else {
                if (e.getY()>100){
                    tvContent.setText(format.format(e.getY()));
                }else {
                    tvContent.setText("" + e.getY());
                }

            }




            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centers the popup horizontally on the point and puts it 10 pixels above it.
            return new MPPointF(-(getWidth() / 2), -getHeight()-10);
        }

    }
}
