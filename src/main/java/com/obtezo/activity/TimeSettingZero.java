/*
 * Shows and changes settings of the selected device: a temperature warning range and its on/off
 * switch, a SarkLamp switch, a lightness seek bar and a water-change reminder cycle. Device
 * commands go out on background threads, where TcpSendThread writes them to the shared
 * MainTabActivity.socket. The device's replies come back as EventBus events (BackInfoModelZero,
 * BackInfoModelTwo, Boolean login results, ErrorSendTimeSetting), and these refresh the switches
 * and labels on the main thread. Each command first shows a progress dialog and starts a
 * five-second CountDownTimer: a matching report stops the timer, and if none arrives the timer
 * hides the dialog and asks the user to retry. The reminder settings travel instead through
 * HttpManager, whose callbacks post a result code to one of two Handlers.
 */
package com.obtezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ChangeWater;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackInfoModelTwo;
import com.obtezo.tcp.BackInfoModelZero;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.SelectorImageView;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.net.Socket;

public class TimeSettingZero extends BaseActivity
{
    private SelectorImageView iv_changewate, iv_sarklamp;

    /**
     * Last device report of either kind. initView and showWarDialog read the Zero report first and
     * fall back to the Two report only when the Zero one is null.
     */
    private BackInfoModelZero backQueryObjZero;
    private BackInfoModelTwo backQueryObjTwo;

    private SelectorImageView iv_wendu_check;
    private RelativeLayout rl_lightness, rl_sarklamp;

    private TextView tv_waring, tv_changewater, tv_changewater_date;
    private View view_water;

    private SeekBar seekbar_lightness;
    /**
     * Created once by startTimer and restarted for each command; stopTimer cancels it when a
     * report or a login result arrives.
     */
    private CountDownTimer TcpTimer;
    private String mac = "";
    /**
     * Command fields handed to TcpSendThread: key 1000 holds the command name, key 1001 the mac,
     * and keys 4 and 5 the warning range. Every command thread refills this same map, so entries
     * set by an earlier command, such as keys 4 and 5, stay in it for later ones.
     */
    private SparseArray<String> map = new SparseArray<String>();
    /**
     * Integer fields for TcpSendThread; only key 6, the lightness level, is ever put here.
     */
    private SparseArray<Integer> spmap = new SparseArray<Integer>();
    /**
     * Starts true. It becomes false on ErrorSendTimeSetting or a failed login, and true again
     * after a successful login. While it is false, each device action opens the connect dialog
     * instead of sending.
     */
    private Boolean DeviceOnLine = true;
    private Dialog dialog, dialogs, waterDialog;
    /**
     * True only while a warning-range change sent from the dialog awaits its report, so that the
     * next report closes the dialogs; the timeout also clears it.
     */
    private Boolean isDialog = false;
    /**
     * Seek bar maximum, set in initView, so the values LightNess sends range from 0 to 250.
     */
    private int MAX = 250;
    /**
     * water holds the reminder fetched by getWaterInf for UIHandler; setWater holds the one
     * returned by setWaterInf for setHandler.
     */
    private ChangeWater water, setWater;

    private SPUtil sp;
    private HttpManager hm = HttpManager.getInstance();
    private String NULLString = "设置换水周期", NextString = "下次提醒：";
    /**
     * changeWaterString is the current cycle in days as text, empty until the server or the wheel
     * supplies one. day is the fallback cycle sent when the reminder is switched off and no cycle
     * is known.
     */
    private String changeWaterString = "", day = "5";
    /**
     * Set by the cycle dialog's submit, so that a successful save also closes that dialog.
     */
    private Boolean isWaterDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesetting_zero_activity);
        initTitle("水族箱设置");
        // init must run before initView, because initView reads sp and the report objects that
        // init loads from the intent.
        init();
        initView();
        initListener();
        getWaterInf();
        // Registration happens after the HTTP fetch starts. Reports reach the onEventMainThread
        // methods only from here until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Receives the result code of setWaterInf. 100 means the save succeeded and the returned
     * reminder is shown, while 101 and -101 give error toasts. Any other code, including 0 when no
     * callback set one, is reported as a server error.
     */
    Handler setHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            dismissProgressDialog();
            switch (msg.what)
            {
                case 100:
                    // When the server returns no data, the labels keep their previous contents.
                    if (setWater != null)
                    {
                        if (isWaterDialog)
                        {
                            if (waterDialog != null)
                            {
                                waterDialog.dismiss();
                            }
                            isWaterDialog = false;
                        }
                        // A non-empty cycle becomes the new changeWaterString, so later toggles
                        // resend it; for example "7" shows as "7天".
                        if (!TextUtils.isEmpty(setWater.getRemindCycle()))
                        {
                            tv_changewater.setText(setWater.getRemindCycle() + "天");
                            changeWaterString = setWater.getRemindCycle();
                        }
                        else
                        {
                            tv_changewater.setText(NULLString);
                        }
                        if (!TextUtils.isEmpty(setWater.getRemindDate()))
                        {
                            tv_changewater_date.setText(NextString + setWater.getRemindDate());
                        }
                        else
                        {
                            tv_changewater_date.setVisibility(View.GONE);
                            view_water.setVisibility(View.GONE);
                            tv_changewater_date.setText("");
                        }
                        // This check runs after the date check, so its visibility wins: an empty
                        // date with WaterRemind "1" leaves the date row shown with empty text.
                        if ("1".equals(setWater.getWaterRemind()))
                        {
                            tv_changewater_date.setVisibility(View.VISIBLE);
                            view_water.setVisibility(View.VISIBLE);
                            iv_changewate.toggle(true);
                        }
                        else
                        {
                            tv_changewater_date.setVisibility(View.GONE);
                            view_water.setVisibility(View.GONE);
                            iv_changewate.toggle(false);
                        }
                    }
                    break;
                case 101:
                    ToastUtil.show(TimeSettingZero.this, "操作失败 请重试");
                    break;
                case -101:
                    ToastUtil.show(TimeSettingZero.this, "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(TimeSettingZero.this, "服务器异常");
                    break;
            }
        }

        ;
    };

    /**
     * Receives the result code of the initial getWaterInf fetch and fills the same labels as
     * setHandler. On 100 with null data, on -101 and on any other code, the reminder is shown as
     * unset and the date row is hidden.
     */
    Handler UIHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            // Pairs with showProgressDialogCancelble in getWaterInf, not with the plain progress
            // dialog.
            dismissProgressDialogCancelble();
            switch (msg.what)
            {
                case 100:
                    if (water != null)
                    {
                        if (!TextUtils.isEmpty(water.getRemindCycle()))
                        {
                            tv_changewater.setText(water.getRemindCycle() + "天");
                            changeWaterString = water.getRemindCycle();
                        }
                        else
                        {
                            tv_changewater.setText(NULLString);
                        }
                        if (!TextUtils.isEmpty(water.getRemindDate()))
                        {
                            tv_changewater_date.setText(NextString + water.getRemindDate());
                        }
                        else
                        {
                            tv_changewater_date.setVisibility(View.GONE);
                            view_water.setVisibility(View.GONE);
                            tv_changewater_date.setText("");
                        }
                        if ("1".equals(water.getWaterRemind()))
                        {
                            tv_changewater_date.setVisibility(View.VISIBLE);
                            view_water.setVisibility(View.VISIBLE);
                            iv_changewate.toggle(true);
                        }
                        else
                        {
                            tv_changewater_date.setVisibility(View.GONE);
                            view_water.setVisibility(View.GONE);
                            iv_changewate.toggle(false);
                        }
                    }
                    else
                    {
                        tv_changewater.setText(NULLString);
                        view_water.setVisibility(View.GONE);
                        tv_changewater_date.setVisibility(View.GONE);
                    }
                    break;
                case -101:
                    tv_changewater.setText(NULLString);
                    view_water.setVisibility(View.GONE);
                    tv_changewater_date.setVisibility(View.GONE);
                    ToastUtil.show(TimeSettingZero.this, "请检查网络连接");
                    break;
                default:
                    tv_changewater.setText(NULLString);
                    view_water.setVisibility(View.GONE);
                    tv_changewater_date.setVisibility(View.GONE);
                    break;
            }
        }

        ;
    };

    /**
     * Saves the reminder switch ("1" or "0") and the cycle in days for the device at the stored
     * list position, which defaults to index 0. The listener keeps the code and data from success,
     * or -101 from error, and finish hands that code to setHandler on the main thread.
     */
    private void setWaterInf(final String isRemind, final String Day)
    {
        showProgressDialog();
        hm.setRemindWaterInf(new HttpListener<BaseBean<ChangeWater>>()
        {
            private int result;

            @Override
            public void success(BaseBean<ChangeWater> obj)
            {
                result = obj.result;
                // Kept in a field because setHandler reads it when the message is handled.
                setWater = obj.data;
            }

            @Override
            public void finish()
            {
                setHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg)
            {
                result = -101;
            }
        }, Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId(), isRemind, Day);
    }

    /**
     * Loads the stored reminder for the same device. The data is kept in water, and finish passes
     * the result code to UIHandler.
     */
    private void getWaterInf()
    {
        showProgressDialogCancelble();
        hm.getRemindWaterInf(new HttpListener<BaseBean<ChangeWater>>()
        {
            private int result;

            @Override
            public void success(BaseBean<ChangeWater> obj)
            {
                result = obj.result;
                water = obj.data;
            }

            @Override
            public void finish()
            {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg)
            {
                result = -101;
            }
        }, Commons.DEVICE.get(sp.getInt("position", 0)).getDeviceId());
    }

    // 上报零号数据
    public void onEventMainThread(BackInfoModelZero event)
    {
        // Replaces the report read from the intent, so a later warning dialog starts from these
        // values.
        backQueryObjZero = event;
        dismissProgressDialog();
        // The report counts as the reply to the pending command, so the retry timer is cancelled.
        stopTimer();
        // The switch follows the device's reported state, not the user's click; onClick only sends
        // the opposite command.
        if (backQueryObjZero.getWarn_onoff() == 0)
        {
            iv_wendu_check.toggle(false);
        }
        else
        {
            iv_wendu_check.toggle(true);
        }
        if (isDialog)
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
            if (dialogs != null)
            {
                dialogs.dismiss();
            }
            isDialog = false;
        }
        // Both limits are divided by 10 with integer division before display, so raw 155 and 262
        // show as "15℃-26℃".
        tv_waring.setText(backQueryObjZero.getLow_wendu() / 10 + "℃" + "-"
                + backQueryObjZero.getHigh_wendu() / 10 + "℃");

        // The lightness is turned into hex text and parsed back as base 16; if that text is "FA",
        // the bar shows 250, its maximum. Any parse failure leaves the bar unchanged.
        try
        {
            seekbar_lightness.setProgress(Integer.parseInt(
                    ByteUtil.toHex(backQueryObjZero.getLightness()), 16));
        }
        catch (Exception e)
        {
        }
    }


    // 上报二号数据
    public void onEventMainThread(BackInfoModelTwo event)
    {
        // Handles the second report kind the same way as the Zero report, and additionally updates
        // the SarkLamp switch.
        backQueryObjTwo = event;
        dismissProgressDialog();
        stopTimer();
        if (backQueryObjTwo.getWarn_onoff() == 0)
        {
            iv_wendu_check.toggle(false);
        }
        else
        {
            iv_wendu_check.toggle(true);
        }
        if (isDialog)
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
            if (dialogs != null)
            {
                dialogs.dismiss();
            }
            isDialog = false;
        }
        tv_waring.setText(backQueryObjTwo.getLow_wendu() / 10 + "℃" + "-"
                + backQueryObjTwo.getHigh_wendu() / 10 + "℃");

        if (backQueryObjTwo.getSarkLamp() == 0)
        {
            iv_sarklamp.toggle(false);
        }
        else
        {
            iv_sarklamp.toggle(true);
        }
        try
        {
            seekbar_lightness.setProgress(Integer.parseInt(
                    ByteUtil.toHex(backQueryObjTwo.getLightness()), 16));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the reports and the mac passed by the starting activity. Either report may be absent,
     * and mac is used in every TCP command.
     */
    private void init()
    {
        backQueryObjZero = (BackInfoModelZero) getIntent().getSerializableExtra(
                "backQueryObjZero");
        backQueryObjTwo = (BackInfoModelTwo) getIntent().getSerializableExtra(
                "backQueryObjTwo");
        mac = getIntent().getStringExtra("mac");
        sp = SPUtil.getInstance(this);
    }

    private void initListener()
    {
        iv_wendu_check.setOnClickListener(this);
        findViewById(R.id.rl_waring).setOnClickListener(this);
        iv_sarklamp.setOnClickListener(this);
        iv_changewate.setOnClickListener(this);
        findViewById(R.id.rl_changewate).setOnClickListener(this);
        // The lightness is sent only when a drag ends at a different value from where it started,
        // so a touch that leaves the bar in place sends nothing.
        seekbar_lightness
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    private int startProgress;

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        L.i("onStopTrackingTouch====getProgress="
                                + seekBar.getProgress() + "getMax="
                                + seekBar.getMax());
                        if (startProgress != seekBar.getProgress())
                        {
                            if (!DeviceOnLine)
                            {
                                showDeviceOFFLineDialog();
                            }
                            else
                            {
                                // The progress dialog stays up until a report or login result
                                // arrives, or until the five-second timer runs out.
                                showProgressDialog();
                                startTimer();
                                LightNess(seekBar.getProgress());
                            }
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                        startProgress = seekBar.getProgress();
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser)
                    {
                    }
                });
    }

    /**
     * Offers to reconnect. Cancel just closes the dialog, while submit closes it and starts the
     * login through showOFFLineDialog.
     */
    private void showDeviceOFFLineDialog()
    {
        final Dialog logindialog = new Dialog(TimeSettingZero.this,
                R.style.HOLOMyDialogs);
        logindialog.setCancelable(true);
        Window window = logindialog.getWindow();
        window.setContentView(R.layout.dialog_connetdevice);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        logindialog.show();
        bt_cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                logindialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                logindialog.dismiss();
                showOFFLineDialog();
            }
        });
    }

    /**
     * Starts the timeout and the progress dialog before logging in; the outcome arrives as a
     * Boolean event.
     */
    private void showOFFLineDialog()
    {
        startTimer();
        showProgressDialog();
        LoginDevice();
    }

    private void LoginDevice()
    {
        // Runs off the main thread because opening a socket blocks. The socket is created only if
        // MainTabActivity holds none, and every later command then shares it.
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                try
                {
                    if (MainTabActivity.socket == null)
                    {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL,
                                HttpManager.FISH_URL_PORT);
                    }
                    // Sends the command "Login" with the mac. Each login attempt starts a new
                    // receive thread on the socket alongside the send thread.
                    map.put(1000, "Login");
                    map.put(1001, mac);

                    TcpReceiveThread receive = new TcpReceiveThread(
                            MainTabActivity.socket);
                    new Thread(receive).start();
                    TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(send).start();
                }
                catch (Exception e)
                {
                    // Failures are only printed, and this method posts no event about them.
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Login result: true marks the device online so the controls send commands again, while false
     * keeps them routed to the connect dialog.
     */
    public void onEventMainThread(Boolean event)
    {
        dismissProgressDialog();
        stopTimer();
        if (event)
        {
            ToastUtil.show(this, "设备登录成功");
            DeviceOnLine = true;
        }
        else
        {
            ToastUtil.show(this, "设备登录失败");
            DeviceOnLine = false;
        }
    }

    /**
     * Sends the command "warnWenduset" with the warning range as whole-degree text under keys 4
     * and 5, for example "15" and "25".
     */
    private void setWaring(final String low_wendu, final String hight_wendu)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                map.put(1000, "warnWenduset");
                map.put(1001, mac);
                map.put(4, low_wendu);
                map.put(5, hight_wendu);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * Sends "warnWenduon"; the switch itself changes only when the next report arrives.
     */
    private void setWaringOn()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                map.put(1000, "warnWenduon");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(send).start();
            }
        }.start();
    }

    private void setWaringOff()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                map.put(1000, "warnWenduoff");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * Sends "SarkLampOn" with the mac; the SarkLamp switch is updated from the following
     * BackInfoModelTwo report.
     */
    private void SarkLampOn()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                map.put(1000, "SarkLampOn");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(send).start();
            }
        }.start();
    }

    private void SarkLampOff()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                map.put(1000, "SarkLampOff");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * Sends "LightNess" with the seek bar value, 0 to 250. The value goes into spmap under key 6
     * and is passed to the three-argument TcpSendThread.
     */
    private void LightNess(final int light)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                spmap.put(6, light);
                map.put(1000, "LightNess");
                map.put(1001, mac);
                TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map,
                        spmap);
                new Thread(send).start();
            }
        }.start();
    }

    /**
     * A failed send marks the device offline, so the next action asks to reconnect; the progress
     * dialog and timer are left running.
     */
    public void onEventMainThread(ErrorSendTimeSetting obj)
    {
        DeviceOnLine = false;
    }

    /**
     * Must follow init. Row visibility comes from the flags of the device at the stored position,
     * and the initial values come from whichever report the intent carried.
     */
    private void initView()
    {
        view_water = findViewById(R.id.view_water);
        iv_sarklamp = (SelectorImageView) findViewById(R.id.iv_sarklamp);
        iv_changewate = (SelectorImageView) findViewById(R.id.iv_changewate);
        rl_lightness = (RelativeLayout) findViewById(R.id.rl_lightness);
        rl_sarklamp = (RelativeLayout) findViewById(R.id.rl_sarklamp);
        tv_changewater_date = (TextView) findViewById(R.id.tv_changewater_date);
        tv_changewater = (TextView) findViewById(R.id.tv_changewater);
        seekbar_lightness = (SeekBar) findMyViewById(R.id.seekbar_lightness);
        seekbar_lightness.setMax(MAX);
        // The lightness row shows only when the device's IsLightness value is "1"; any other
        // value, including null, hides it.
        if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsLightness()))
        {
            rl_lightness.setVisibility(View.VISIBLE);
        }
        else
        {
            rl_lightness.setVisibility(View.GONE);
        }
        if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0)).getIsSarkLamp()))
        {
            rl_sarklamp.setVisibility(View.VISIBLE);
        }
        else
        {
            rl_sarklamp.setVisibility(View.GONE);
        }
        iv_wendu_check = (SelectorImageView) findViewById(R.id.iv_wendu_check);
        tv_waring = (TextView) findViewById(R.id.tv_waring);
        // The Zero report takes precedence. The Two report is used only when no Zero report was
        // passed, and only the Two branch sets the SarkLamp switch.
        if (backQueryObjZero != null)
        {
            try
            {
                seekbar_lightness.setProgress(Integer.parseInt(
                        ByteUtil.toHex(backQueryObjZero.getLightness()), 16));
            }
            catch (Exception e)
            {
            }
            if (backQueryObjZero.getWarn_onoff() == 0)
            {
                iv_wendu_check.toggle(false);
            }
            else
            {
                iv_wendu_check.toggle(true);
            }
            tv_waring.setText(backQueryObjZero.getLow_wendu() / 10 + "℃" + "-"
                    + backQueryObjZero.getHigh_wendu() / 10 + "℃");
        }
        else if (backQueryObjTwo != null)
        {
            if (backQueryObjTwo.getSarkLamp() == 0)
            {
                iv_sarklamp.toggle(false);
            }
            else
            {
                iv_sarklamp.toggle(true);
            }
            try
            {
                seekbar_lightness.setProgress(Integer.parseInt(
                        ByteUtil.toHex(backQueryObjTwo.getLightness()), 16));
            }
            catch (Exception e)
            {
            }
            if (backQueryObjTwo.getWarn_onoff() == 0)
            {
                iv_wendu_check.toggle(false);
            }
            else
            {
                iv_wendu_check.toggle(true);
            }
            tv_waring.setText(backQueryObjTwo.getLow_wendu() / 10 + "℃" + "-"
                    + backQueryObjTwo.getHigh_wendu() / 10 + "℃");
        }
    }

    /**
     * Runs five seconds in total, and the 600 ms ticks do nothing. Calling start again on the one
     * instance restarts the countdown, so each command gets a full five seconds.
     */
    private void startTimer()
    {
        if (TcpTimer == null)
        {
            TcpTimer = new CountDownTimer(5 * 1000, 600)
            {
                @Override
                public void onTick(long arg0)
                {
                }

                @Override
                public void onFinish()
                {
                    // Clearing isDialog here means a report arriving after the timeout no longer
                    // closes the warning dialog.
                    isDialog = false;
                    dismissProgressDialog();
                    ToastUtil.show(TimeSettingZero.this, "请重试");
                }
            };
        }
        TcpTimer.start();
    }

    private void stopTimer()
    {
        if (TcpTimer != null)
        {
            TcpTimer.cancel();
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * initListener registers this handler for the two device switches, the warning row, the
     * reminder switch and the cycle row.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_wendu_check:
                if (!DeviceOnLine)
                {
                    showDeviceOFFLineDialog();
                }
                else
                {
                    showProgressDialog();
                    startTimer();
                    // The current checked state picks the opposite command: checked sends off,
                    // unchecked sends on.
                    if (iv_wendu_check.isChecked())
                    {
                        setWaringOff();
                    }
                    else
                    {
                        setWaringOn();
                    }
                }
                break;
            case R.id.iv_sarklamp:
                if (!DeviceOnLine)
                {
                    showDeviceOFFLineDialog();
                }
                else
                {
                    showProgressDialog();
                    startTimer();
                    if (iv_sarklamp.isChecked())
                    {
                        SarkLampOff();
                    }
                    else
                    {
                        SarkLampOn();
                    }
                }
                break;
            case R.id.rl_waring:
                // Editing the range needs the warning switch on, and this check comes before the
                // online check.
                if (iv_wendu_check.isChecked())
                {
                    if (!DeviceOnLine)
                    {
                        showDeviceOFFLineDialog();
                    }
                    else
                    {
                        showWarDialog();
                    }
                }
                else
                {
                    ToastUtil.show(TimeSettingZero.this, "预警模式未开启");
                }
                break;
            case R.id.iv_changewate:
                // Unchecked means the user is turning the reminder on, which needs a known cycle.
                // Turning it off sends "0" with the known cycle, or with the default "5". There is
                // no online check here because this request goes over HTTP.
                if (!iv_changewate.isChecked())
                {
                    if (TextUtils.isEmpty(changeWaterString))
                    {
                        ToastUtil.show(this, "请先选择换水周期");
                    }
                    else
                    {
                        setWaterInf("1", changeWaterString);
                    }
                }
                else
                {
                    if (TextUtils.isEmpty(changeWaterString))
                    {
                        setWaterInf("0", day);
                    }
                    else
                    {
                        setWaterInf("0", changeWaterString);
                    }
                }
                break;
            case R.id.rl_changewate:
                showWaterDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the cycle wheel with entries "1" to "30" and preselects the current cycle. Submit
     * saves the picked cycle together with the reminder state shown by the switch.
     */
    private void showWaterDialog()
    {
        // 换水天数
        final String[] days = new String[30];
        for (int i = 0; i < days.length; i++)
        {
            days[i] = i + 1 + "";
        }
        waterDialog = new Dialog(TimeSettingZero.this, R.style.HOLOMyDialogs);
        waterDialog.setCancelable(true);
        Window window = waterDialog.getWindow();
        window.setContentView(R.layout.setwater_dialog);
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(TimeSettingZero.this,
                days));
        waterDialog.show();
        // 当前换水周期对应到天数列表
        int water = 0;
        // The wheel index is the cycle minus one, so "7" selects item 6. An empty cycle selects
        // item 4, which is "5", and a cycle not in the list ends up on item 0.
        if (!TextUtils.isEmpty(changeWaterString))
        {
            for (int i = 0; i < 30; i++)
            {
                if (changeWaterString.equals(days[i]))
                {
                    water = i;
                    break;
                }
            }
        }
        else
        {
            wv_water.setCurrentItem(4);
        }
        if (water == 0)
        {
            if (!TextUtils.isEmpty(changeWaterString))
            {
                wv_water.setCurrentItem(water);
            }
            else
            {
                wv_water.setCurrentItem(4);
            }
        }
        else
        {
            wv_water.setCurrentItem(water);
        }
        bt_submit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The picked cycle is stored before the request, so it is kept even if the save
                // fails.
                changeWaterString = days[wv_water.getCurrentItem()];
                String isRemind = "0";
                if (iv_changewate.isChecked())
                    isRemind = "1";
                // Lets setHandler close this dialog once the save succeeds; a failed save leaves
                // the dialog open.
                isWaterDialog = true;
                setWaterInf(isRemind, changeWaterString);

            }
        });
    }

    // 预警温度dialog
    private void showWarDialog()
    {
        // Both wheels list 5℃ to 50℃, 46 entries in all, so an entry's index is its degree minus
        // 5.
        final String[] wendus = new String[]{"5℃", "6℃", "7℃", "8℃", "9℃",
                "10℃", "11℃", "12℃", "13℃", "14℃", "15℃", "16℃", "17℃",
                "18℃", "19℃", "20℃", "21℃", "22℃", "23℃", "24℃", "25℃",
                "26℃", "27℃", "28℃", "29℃", "30℃", "31℃", "32℃", "33℃",
                "34℃", "35℃", "36℃", "37℃", "38℃", "39℃", "40℃", "41℃",
                "42℃", "43℃", "44℃", "45℃", "46℃", "47℃", "48℃", "49℃",
                "50℃"};
        dialogs = new Dialog(TimeSettingZero.this, R.style.HOLOMyDialogs);
        dialogs.setCancelable(true);
        Window window = dialogs.getWindow();
        window.setContentView(R.layout.setwaring_dialog);
        final WheelView wv_short = (WheelView) window.findViewById(R.id.wv_short);
        final WheelView wv_top = (WheelView) window.findViewById(R.id.wv_top);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_short.setViewAdapter(new ArrayWheelAdapter<String>(TimeSettingZero.this,
                wendus));
        wv_top.setViewAdapter(new ArrayWheelAdapter<String>(TimeSettingZero.this,
                wendus));
        dialogs.show();
        // 整形水温到温度列表
        int Short = 0;
        int top = 0;
        // Short and top hold the matching indexes. flag and flag1 record whether the low and high
        // limits were found, so that index 0 ("5℃") can be told apart from no match.
        boolean flag = true;
        boolean flag1 = true;
        if (backQueryObjZero != null)
        {
            short low_wendu = backQueryObjZero.getLow_wendu();
            short high_wendu = backQueryObjZero.getHigh_wendu();
            // Raw limits are divided by 10 and truncated: raw 155 gives 15, which is "15℃" at
            // index 10.
            short wendu_low = (short) (low_wendu / 10);
            short wendu_high = (short) (high_wendu / 10);
            if (wendu_low >= 5 && wendu_low <= 50)
            {
                String wendu = wendu_low + "℃";
                for (int i = 0; i < 46; i++)
                {
                    if (wendu.equals(wendus[i]))
                    {
                        Short = i;
                        break;
                    }
                    if (i == 45)
                    {
                        flag = false;
                    }
                }
            }
            else
            {
                flag = false;
            }

            if (wendu_high >= 5 && wendu_high <= 50)
            {
                String wendu = wendu_high + "℃";
                for (int i = 0; i < 46; i++)
                {
                    if (wendu.equals(wendus[i]))
                    {
                        top = i;
                        break;
                    }
                    if (i == 45)
                    {
                        flag1 = false;
                    }
                }
            }
            else
            {
                flag1 = false;
            }
        }
        else if (backQueryObjTwo != null)
        {
            short low_wendu = backQueryObjTwo.getLow_wendu();
            short high_wendu = backQueryObjTwo.getHigh_wendu();
            short wendu_low = (short) (low_wendu / 10);
            short wendu_high = (short) (high_wendu / 10);
            if (wendu_low >= 5 && wendu_low <= 50)
            {
                String wendu = wendu_low + "℃";
                for (int i = 0; i < 46; i++)
                {
                    if (wendu.equals(wendus[i]))
                    {
                        Short = i;
                        break;
                    }
                    if (i == 45)
                    {
                        flag = false;
                    }
                }
            }
            else
            {
                flag = false;
            }

            if (wendu_high >= 5 && wendu_high <= 50)
            {
                String wendu = wendu_high + "℃";
                for (int i = 0; i < 46; i++)
                {
                    if (wendu.equals(wendus[i]))
                    {
                        top = i;
                        break;
                    }
                    if (i == 45)
                    {
                        flag1 = false;
                    }
                }
            }
            else
            {
                flag1 = false;
            }

        }
        else
        {
            // With no report at all, both wheels use their defaults.
            flag = false;
            flag1 = false;
        }

        // Without a usable low limit the low wheel starts at index 10 ("15℃"); without a usable
        // high limit the high wheel starts at index 20 ("25℃").
        if (Short == 0)
        {
            if (flag)
            {
                wv_short.setCurrentItem(Short);
            }
            else
            {
                wv_short.setCurrentItem(10);
            }
        }
        else
        {
            wv_short.setCurrentItem(Short);
        }

        if (top == 0)
        {
            if (flag1)
            {
                wv_top.setCurrentItem(top);
            }
            else
            {
                wv_top.setCurrentItem(20);
            }
        }
        else
        {
            wv_top.setCurrentItem(top);
        }
        bt_submit.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The low index must be strictly below the high one; equal or reversed picks only
                // get a toast.
                if (wv_short.getCurrentItem() >= wv_top.getCurrentItem())
                {
                    ToastUtil.show(TimeSettingZero.this, "请选择正确的温度");
                }
                else
                {
                    showProgressDialog();
                    // isDialog lets the next report close this dialog; otherwise the timer ends
                    // the wait.
                    isDialog = true;
                    startTimer();

                    setWaring(wendus[wv_short.getCurrentItem()].replace("℃", ""),
                            wendus[wv_top.getCurrentItem()].replace("℃", ""));

                    L.i("预警发送="
                            + wendus[wv_short.getCurrentItem()].replace("℃", "") + "+"
                            + wendus[wv_top.getCurrentItem()].replace("℃", ""));
                }
            }
        });
    }
}
