/*
 * Drives a control screen for one device, picked from Commons.DEVICE by the stored "position". The
 * screen shows the water temperature, five on/off switches and a heater with its set temperature,
 * and lets the user send commands. LoginDevice opens MainTabActivity.socket if it is null and
 * starts receive and send threads; checkDevice, OnDevice, OFFDevice and setHotWater fill the
 * shared MainTabActivity.map (and spmap) and start only a send thread. Replies and socket failures
 * come back as EventBus events on the main thread, which redraw the switches or show the offline
 * panel. CountDownTimers bound each wait, and rl_setting_clickble blocks further taps until a
 * reply, error or timeout sets it back. Deleting the device goes through HttpManager and then
 * UIhandler.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.DeleteDevice;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.basebean.JpushDeleteDeviceMac;
import com.obtezo.basebean.NetworkChangBean;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseGradeActivity;
import com.obtezo.tcp.BackInfoModelFiveBD;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.DateFormatUtils;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.MyAnimationDrawable;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PopWindowDevice;
import com.obtezo.view.SelectorImageView;
import com.obtezo.view.SwipeRefreshLayout;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.net.Socket;

public class MainFiveBDControlActivity extends BaseGradeActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView iv_img, iv_left, iv_dragonfish;
    private ImageView title_img_right;
    private CountDownTimer TcpTimer, RefreshTimer, WifiChangeTimer;
    /**
     * MAC of the shown device, taken in init; it goes into key 1001 of every socket command and is
     * matched by delDevice and by the server delete push. It stays "" if Commons.DEVICE is empty.
     */
    private String mac = "";
    private TextView tv_left;
    private TextView tv_watertemp;
    private SelectorImageView iv_control_1, iv_control_2, iv_control_3, iv_control_4, iv_control_5, iv_control_6;
    private TextView tv_control_1, tv_control_2, tv_control_3, tv_control_4, tv_control_5, tv_control_6;
    /**
     * rl_setting_clickble works as a tap lock: taps clear it, and a device reply, a timer finish,
     * OffLineDevice or opening the heat dialog set it back. isFirstAPP is false until the first
     * onResume finishes, so only later resumes re-query. isWaterDialog marks a submitted heat
     * temperature, so the next reply closes the dialog.
     */
    private boolean rl_setting_clickble = true, isFirstAPP = false,isWaterDialog=false;
    private SPUtil sp;

    private static final String wendu_text = "℃";
    /**
     * Set to true by a device reply or a connect event, and to false by errorDevice or
     * OffLineDevice; clicks use it to choose between sending a command and logging in again.
     */
    private boolean DeviceOnLine = false;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Index in Commons.DEVICE of the device being deleted, found by delDevice and read by
     * UIhandler after the HTTP call returns.
     */
    private int position = 0;
    /**
     * Last reply from the device; it fills the heat dialog's starting value and is passed to the
     * time-setting screen.
     */
    private BackInfoModelFiveBD backQueryObjFiveBD ;
    /**
     * 热水温度
     */
    private TextView  tv_hot_temperature, tv_hot_colse;
    /**
     * Heat temperature dialog, rebuilt on each showHeatWenduDialog call and dismissed by the next
     * reply when isWaterDialog is set.
     */
    private Dialog waterTempDialog ;


    private RelativeLayout rl_watertemp, rl_offline;
    private SwipeRefreshLayout sw;

    /**
     * 页面销毁后不再弹出提示
     */
    private  boolean isToast = true;

    /**
     * 处理删除设备的请求结果
     */
    public Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread with msg.what holding the server result code, or -101 for a
            // network error. The progress dialog shown by delDevice is dismissed first, whatever
            // the code.
            dismissProgressDialog();
            switch (msg.what) {
                case -101:
                    ToastUtil.show(MainFiveBDControlActivity.this, "请检查网络连接");
                    break;
                case 100:
                // Codes 100 and 207 are both treated as a successful delete.
                case 207:
                    // Drops the matching camera entry by device id before removing the device
                    // itself, because the lookup reads Commons.DEVICE.get(position) and must run
                    // while that entry still exists.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {
                        if (Commons.DEVICE.get(position).getDeviceId()
                                .equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    // Removing an entry shifts later entries down one place.
                    Commons.DEVICE.remove(position);
                    if (Commons.DEVICE.size() == 0) {
                        // With no devices left, UnBindDevice is posted so other EventBus
                        // subscribers can react.
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps DevicePosition pointing at the same device after the shift.
                        // Example: deleting index 1 while DevicePosition is 3 makes it 2. Deleting
                        // at or below index 0 while DevicePosition is 0 leaves it at 0, so it
                        // still names a valid entry.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition--;
                                sp.putInt("position", Commons.DevicePosition);
                            }
                        }
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(MainFiveBDControlActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(MainFiveBDControlActivity.this);
                    break;
                case 101:
                    ToastUtil.show(MainFiveBDControlActivity.this, "删除失败");
                    break;
                case 301:
                    ToastUtil.show(MainFiveBDControlActivity.this, "请求验证失败 请重新登陆");
                    // Clears the shared session state in Commons before the loading screen is
                    // started.
                    Commons.clean();
                    startActivity(new Intent(MainFiveBDControlActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    ToastUtil.show(MainFiveBDControlActivity.this, "未知操作");
                    break;
                default:
                    ToastUtil.show(MainFiveBDControlActivity.this, "服务器异常");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before listeners are set; init registers on EventBus,
        // loads sp and picks mac before LoginDevice sends that mac; ReviewBrand reads sp.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fivebdcontrol_activity);
        initView();
        initListener();
        init();
        LoginDevice();
        ReviewBrand();
        try {
            // Any lookup failure here is only logged, so the title stays unset.
            initTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the stored index has become invalid, it falls back to index 0 and saves that to sp
        // before trying again.
        try {
            setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
        } catch (Exception e) {
            Commons.DevicePosition = 0;
            sp.putInt("position", 0);
            try {
                setTitle(Commons.DEVICE.get(Commons.DevicePosition).getShowName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        startDragonFish();
        Commons.IS_EventBus = true;
        // Skipped on the first resume right after onCreate, because onCreate already ran
        // LoginDevice. Later resumes query over the open socket if the device was online, or log
        // in again if not.
        if (isFirstAPP) {
            if (DeviceOnLine) {
                checkDevice();
            } else {
                LoginDevice();
            }
        }
        isFirstAPP=true;
    }

    @Override
    protected void onDestroy() {
        // isToast false stops a pending RefreshTimer from showing its toast after the screen is
        // gone.
        isToast=false;
        EventBus.getDefault().unregister(this);
        // Closes the shared MainTabActivity.socket and nulls it, so the next screen that calls
        // LoginDevice opens a new connection.
        closeSoket();
        stopAllTimer();
        super.onDestroy();
    }

    /**
     * 可能还有其他请求的Timer任务,需要随着销毁
     **/
    private void stopAllTimer() {
        // Each stop method checks for null, so timers that were never created are skipped.
        StopWifiChangeTimer();
        stopRefreshTimer();
        stopTimer();
    }


    private void initView() {
        iv_img = (ImageView) findMyViewById(R.id.iv_img);
        // Loads the background drawable through Picasso instead of setting it directly.
        Picasso.with(this).load(R.drawable.main_bg).into(iv_img);

        title_img_right = (ImageView) findMyViewById(R.id.title_img_right);
        sw = (SwipeRefreshLayout) findMyViewById(R.id.sw);

        iv_left = (ImageView) findMyViewById(R.id.iv_left);
        tv_left = (TextView) findMyViewById(R.id.tv_left);
        rl_watertemp = (RelativeLayout) findMyViewById(R.id.rl_watertemp);
        tv_watertemp = (TextView) findMyViewById(R.id.tv_watertemp);
        iv_dragonfish = (ImageView) findMyViewById(R.id.iv_dragonfish);
        rl_offline = (RelativeLayout) findMyViewById(R.id.rl_offline);
        iv_control_1 = (SelectorImageView) findMyViewById(R.id.iv_control_1);
        iv_control_2 = (SelectorImageView) findMyViewById(R.id.iv_control_2);
        iv_control_3 = (SelectorImageView) findMyViewById(R.id.iv_control_3);
        iv_control_4 = (SelectorImageView) findMyViewById(R.id.iv_control_4);
        iv_control_5 = (SelectorImageView) findMyViewById(R.id.iv_control_5);
        iv_control_6 = (SelectorImageView) findMyViewById(R.id.iv_control_6);
        tv_control_1 = (TextView) findMyViewById(R.id.tv_control_1);
        tv_control_2 = (TextView) findMyViewById(R.id.tv_control_2);
        tv_control_3 = (TextView) findMyViewById(R.id.tv_control_3);
        tv_control_4 = (TextView) findMyViewById(R.id.tv_control_4);
        tv_control_5 = (TextView) findMyViewById(R.id.tv_control_5);
        tv_control_6 = (TextView) findMyViewById(R.id.tv_control_6);

        tv_hot_temperature = (TextView) findMyViewById(R.id.tv_hot_temperature);
        tv_hot_colse = (TextView) findMyViewById(R.id.tv_hot_colse);
    }

    private void initListener() {
        title_img_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        title_img_right.setOnClickListener(this);
        rl_offline.setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);

        iv_control_1.setOnClickListener(this);
        iv_control_2.setOnClickListener(this);
        iv_control_3.setOnClickListener(this);
        iv_control_4.setOnClickListener(this);
        iv_control_5.setOnClickListener(this);
        iv_control_6.setOnClickListener(this);
        sw.setOnRefreshListener(this);
    }

    public void startDragonFish() {
        try {
            iv_dragonfish.setVisibility(View.VISIBLE);
            // Both callbacks are empty, and any exception from the animation is ignored, so a
            // failed animation leaves only the visible ImageView.
            MyAnimationDrawable.animateRawManuallyFromXML(R.anim.dragonfish, iv_dragonfish,
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
        } catch (Exception e) {

        }
    }


    private void init() {
        // Registers for the onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        sp = SPUtil.getInstance(this);
        isToast =true;
        isFirstAPP=false;
        try {//普通设备跳转
            // Uses the saved "position" first. If that index is out of range, it falls back to
            // device 0 and saves 0. If the list is empty, mac stays "".
            mac = Commons.DEVICE.get(sp.getInt("position", 0)).getMacAddress();
            Commons.DevicePosition = sp.getInt("position", 0);
        } catch (Exception e) {
            try {//普通设备没有，同步SP为0
                mac = Commons.DEVICE.get(0).getMacAddress();
                sp.putInt("position", 0);
                Commons.DevicePosition = 0;
            } catch (Exception e1) {


            }
        }
    }

    /**
     * 根据厂商信息显示品牌Logo和名称
     */
    private void ReviewBrand() {
        try {
            // Without vendor data, the built-in default logo and name are shown.
            if (Commons.DEVICE.get(sp.getInt("position", 0)).getVenderList() == null) {
                iv_left.setImageResource(R.drawable.obtezo_logo_default);
                tv_left.setText("示例品牌");
            } else {
                // The logo URL is Store_URL plus the vendor's logo path, then "?" and the
                // DateFormatUtils.getTime() value. Picasso shows the default logo if the load
                // fails.
                Picasso.with(this).load(HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getLogo() + "?"
                        + DateFormatUtils.getTime()).error(R.drawable.obtezo_logo_default).into(iv_left);
                tv_left.setText(Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getBrandName());
                L.i("厂家Logo=" + HttpManager.Store_URL + Commons.DEVICE.get(sp.getInt("position", 0))
                        .getVenderList().getLogo() + "?"
                        + DateFormatUtils.getTime());
            }
        } catch (Exception e) {
            // Any exception, such as an invalid index, also falls back to the default logo and
            // name.
            iv_left.setImageResource(R.drawable.obtezo_logo_default);
            tv_left.setText("示例品牌");
        }

    }


    /**
     * ************************************EVENTBUS********************************
     */
    public void onEventMainThread(NetworkChangBean networkChangBean) {
        // A network change does not log in at once; each event restarts a 2.5 s countdown, and the
        // login happens when it finishes.
        StartWifiChangeTimer();
    }

    public void onEventMainThread(DeleteDevice deleteDevice) {
        // Sent from elsewhere in the app; it opens a confirmation before the server call.
        delDevice();
    }

    private void delDevice() {
        // Looks up the current index of this screen's device by MAC; if none matches, position
        // keeps its previous value.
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
                try {
                    // The listener keeps the code in result: success stores the server's result
                    // and error stores -101. finish then sends that code to UIhandler, which runs
                    // on the main thread. If neither callback ran, result is still 0, which
                    // UIhandler treats as a server error.
                    hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                                            private int result;

                                            @Override
                                            public void success(BaseBean<Device> response) {
                                                result = response.result;
                                            }

                                            @Override
                                            public void finish() {
                                                UIhandler.sendEmptyMessage(result);
                                            }

                                            @Override
                                            public void error(Exception ex, String strMsg) {
                                                result = -101;
                                            }
                                        },
                            Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 建立2.5s延迟的Timer
     */
    private void StartWifiChangeTimer() {
        if (WifiChangeTimer == null) {
            // Counts down 2500 ms with a 2000 ms tick interval; onTick does nothing and only
            // onFinish matters. The instance is created once and reused.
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
        // Calling start on the reused timer resets its end time to 2.5 s from now.
        WifiChangeTimer.start();
    }

    private void StopWifiChangeTimer() {
        if (WifiChangeTimer != null) {
            WifiChangeTimer.cancel();
        }
    }

    /**
     * @Title: closeSoket
     * @Description: 关闭Socket
     */
    public void closeSoket() {
        // The socket is a static field on MainTabActivity, shared with other screens. Close errors
        // are ignored, and the field is nulled either way.
        if (MainTabActivity.socket != null) {        //防止关闭异常
            try {
                MainTabActivity.socket.close();
            } catch (Exception e) {
            }
        }
        MainTabActivity.socket = null;
    }


    /****************************************************************************************************
     * ************************************************************************************************
     * ************************************TCP
     * TCP*************************************************SOCKET******************
     ******************************************************************************************************
     ******************************************************************************************************/
    /**
     * 软件第一次启动的和网络变换时，需要操作的
     **/
    private void LoginDevice() {
        // The timeout starts on the calling thread before the background work. If no reply arrives
        // within 3.5 s, RefreshTimer shows the offline state.
        startRefreshTimer();
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Reuses an open socket and connects to FISH_URL:FISH_URL_PORT only when there
                    // is none. The socket must be created off the main thread, hence the outer
                    // Thread.
                    if (MainTabActivity.socket == null) {//不存在socket
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                        L.i("===============新建的soket" + MainTabActivity.socket.getLocalPort());
                    }
                    // map is the shared command buffer: key 1000 holds the command name and key
                    // 1001 the device MAC. Each send overwrites them, and other keys keep their
                    // last values.
                    MainTabActivity.map.put(1000, "Login");
                    MainTabActivity.map.put(1001, mac);
                    // Each login starts a new receive thread on the socket, then a send thread
                    // that carries the Login command. Any exception is swallowed, so a failure
                    // shows up only when RefreshTimer runs out.
                    TcpReceiveThread tcpReceiveThread = new TcpReceiveThread(MainTabActivity.socket);    //接收Socket
                    new Thread(tcpReceiveThread).start();
                    TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map); //发送Socket
                    new Thread(tcpSendThread).start();
                } catch (Exception e) {
                }
            }
        }.start();
    }


    /**
     * Sends a "Query" over the existing socket without creating one or starting a receiver; it
     * relies on an earlier LoginDevice.
     */
    private void checkDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "Query");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map); //发送Socket
                new Thread(tcpSendThread).start();
            }
        }.start();
    }


    /**
     * The value is the selected wheel text, e.g. "20", and goes under key 6 together with the
     * "HotWaterTemp" command.
     */
    private void setHotWater(final String hot_water_temp) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.map.put(1000, "HotWaterTemp");
                MainTabActivity.map.put(6, hot_water_temp);
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map); //发送Socket
                new Thread(tcpSendThread).start();
            }
        }.start();
    }


    /**
     * @Title: OnDevice
     * @Description: 打开指定开关
     */
    private void OnDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "1");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap); //发送Socket
                new Thread(tcpSendThread).start();
            }
        }.start();
    }

    /**
     * @Title: OFFDevice
     * @Description: 关闭指定开关
     */
    private void OFFDevice(final int timer_number) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MainTabActivity.spmap.put(1, timer_number);
                MainTabActivity.map.put(1000, "0");
                MainTabActivity.map.put(1001, mac);
                TcpSendThread tcpSendThread = new TcpSendThread(MainTabActivity.socket, MainTabActivity.map, MainTabActivity.spmap); //发送Socket
                new Thread(tcpSendThread).start();
            }
        }.start();
    }


  /*****************************************************************************************/
    /**
     * ********************************************TCP RENSPNSE**********************************************
     */
    /*****************************************************************************************/
    public void onEventMainThread(BackInfoModelFiveBD backQueryObj) {
        // Any reply means the device is online. It cancels all three timers and releases the tap
        // lock, so no timeout fires after a good reply.
        backQueryObjFiveBD = backQueryObj;
        DeviceOnLine = true;
        resetIVFlag();
        stopAllTimer();
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        short wendu =backQueryObj.getWendu();
        rl_watertemp.setVisibility(View.VISIBLE);
        rl_offline.setVisibility(View.GONE);
        L.i("温度：" + wendu);
        // Raw temperature is in tenths of a degree and shown with a float divide: a raw 253 shows
        // as "25.3".
        tv_watertemp.setText(backQueryObj.getWendu()/ 10f+"");
        byte onoff1 = backQueryObj.getOnoff1();
        byte onoff2 = backQueryObj.getOnoff2();
        byte onoff3 = backQueryObj.getOnoff3();
        byte onoff4 = backQueryObj.getOnoff4();
        byte onoff5 = backQueryObj.getOnoff5();
        byte HeatStatus = backQueryObj.getHeatStatus();

        // A switch shows as on only when its byte is exactly 1; any other value, including 0,
        // shows as off.
        if (Byte.toString(onoff1).equals("1")) {
            iv_control_1.toggle(true);
        } else {
            iv_control_1.toggle(false);
        }
        if (Byte.toString(onoff2).equals("1")) {
            iv_control_2.toggle(true);
        } else {
            iv_control_2.toggle(false);
        }
        if (Byte.toString(onoff3).equals("1")) {
            iv_control_3.toggle(true);
        } else {
            iv_control_3.toggle(false);
        }
        if (Byte.toString(onoff4).equals("1")) {
            iv_control_4.toggle(true);
        } else {
            iv_control_4.toggle(false);
        }
        if (Byte.toString(onoff5).equals("1")) {
            iv_control_5.toggle(true);
        } else {
            iv_control_5.toggle(false);
        }

        // The heater status picks which of the two temperature labels is visible.
        if (Byte.toString(HeatStatus).equals("1")) {
            iv_control_6.toggle(true);
            tv_hot_colse.setVisibility(View.GONE);
            tv_hot_temperature.setVisibility(View.VISIBLE);
        } else {
            iv_control_6.toggle(false);
            tv_hot_colse.setVisibility(View.VISIBLE);
            tv_hot_temperature.setVisibility(View.GONE);
        }
        // Heat temperature is also in tenths, but divided as an integer, so a raw 285 shows as
        // 28℃.
        tv_hot_temperature.setText(backQueryObjFiveBD.getHeatWendu() / 10+ wendu_text);
        tv_hot_colse.setText(backQueryObjFiveBD.getHeatWendu() / 10 + wendu_text);
        // Closes the heat dialog only after a submit from it, so a reply that arrives while the
        // user is still choosing leaves the dialog open.
        if (isWaterDialog&&waterTempDialog!=null){
            waterTempDialog.dismiss();
        }
        isWaterDialog=false;
    }

    public void onEventMainThread(ErrorSendObj errorObj) {
        L.i("===========发送方异常=============");
        // All four send/receive failure events lead to errorDevice.
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveObj errorObj) {
        L.i("===========接收方异常=============");
        errorDevice();
    }


    public void onEventMainThread(ErrorSendToast errorToast) {
        errorDevice();
    }

    public void onEventMainThread(ErrorReceiveToast errorToast) {
        errorDevice();
    }

    private void errorDevice() {
        // Closing and nulling the socket makes the next LoginDevice open a new connection, not
        // reuse the failed one.
        closeSoket();

        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        // Posts ErrorSendTimeSetting so other subscribers also learn the device is offline.
        EventBus.getDefault().post(new ErrorSendTimeSetting());
        rl_offline.setVisibility(View.VISIBLE);
        L.i("===========离线=============");
    }

    /**
     * 服务器推送当前设备已被删除时，提示并关闭页面
     */

    public void onEventMainThread(JpushDeleteDeviceMac action) {
        // Only acts when the pushed MAC matches this screen's device.
        if (mac.equals(action.mac)) {
            ToastUtil.show(this, "您已失去设备的控制权");
            finish();
            AnimationUtil.finishAnimation(this);
        }

    }


    /**
     * *********************************************请求超时处理
     * ************************************************
     */
    private void startRefreshTimer() {
        if (RefreshTimer == null) {
            // Counts down 3500 ms with a 2000 ms tick interval, and only onFinish matters. A
            // device reply cancels it through stopAllTimer; if no reply comes, the screen shows
            // the offline panel.
            RefreshTimer = new CountDownTimer(3500, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    rl_setting_clickble = true;
                    tv_watertemp.setText("");
                    rl_watertemp.setVisibility(View.GONE);
                    sw.setRefreshing(false);
                    rl_offline.setVisibility(View.VISIBLE);
                    // isToast is false after onDestroy, which keeps a late timeout from showing a
                    // toast.
                    if (isToast) {
                        ToastUtil.showSpecial(MainFiveBDControlActivity.this, "请重试");
                    }
                 }
            };
        }
        RefreshTimer.start();
    }

    private void stopRefreshTimer() {
        if (RefreshTimer != null) {
            RefreshTimer.cancel();
        }
    }

    /**
     * A connection event of type Boolean: true sends a Query and marks the device online; false
     * cancels the pending timeout and shows the offline state at once.
     */
    public void onEventMainThread(Boolean mqttConnect) {
        if (mqttConnect) {//联网成功
            checkDevice();
            DeviceOnLine = true;
        } else {//联网失败
            stopRefreshTimer();
            OffLineDevice();
        }
    }

    /**
     * Like errorDevice, but it keeps the socket open and also releases the tap lock.
     */
    private void OffLineDevice() {
        DeviceOnLine = false;
        tv_watertemp.setText("");
        rl_watertemp.setVisibility(View.GONE);
        rl_setting_clickble = true;
        sw.setRefreshing(false);
        Commons.IS_EventBus = true;
        rl_offline.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ErrorSendTimeSetting());
    }

    /**
     * ********************************************刷新设备**********************************************
     ***/
    @Override
    public void onRefresh() {
        RefreshDevice();
    }

    private void RefreshDevice() {
        // Locks taps and logs in again; the reply, or RefreshTimer's timeout, ends the swipe
        // spinner.
        rl_setting_clickble = false;
        Commons.is_ShowSpecial = true;
        LoginDevice();
    }


    /**********************************************操作超时Timer**********************************************/

    int loadingStep = 0;

    /**
     * Locks taps and runs a 4000 ms countdown that ticks about every 600 ms, so a few ticks fire
     * before onFinish. A reply cancels it through stopAllTimer; otherwise onFinish hides the
     * labels and asks the user to retry.
     */
    private void startTimer() {
        rl_setting_clickble = false;
        loadingStep = 0;
        if (TcpTimer == null) {
            TcpTimer = new CountDownTimer(4000, 600) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick shows the next of four label texts on all six labels. Only the
                    // labels made visible by onClick are seen.
                    if (loadingStep == 0) {
                        tv_control_1.setText("Loading..");
                        tv_control_2.setText("Loading..");
                        tv_control_3.setText("Loading..");
                        tv_control_4.setText("Loading..");
                        tv_control_5.setText("Loading..");
                        tv_control_6.setText("Loading..");
                    } else if (loadingStep == 1) {
                        tv_control_1.setText("Loading.");
                        tv_control_2.setText("Loading.");
                        tv_control_3.setText("Loading.");
                        tv_control_4.setText("Loading.");
                        tv_control_5.setText("Loading.");
                        tv_control_6.setText("Loading.");
                    } else if (loadingStep == 2) {
                        tv_control_1.setText("Loading");
                        tv_control_2.setText("Loading");
                        tv_control_3.setText("Loading");
                        tv_control_4.setText("Loading");
                        tv_control_5.setText("Loading");
                        tv_control_6.setText("Loading");
                    } else if (loadingStep == 3) {
                        tv_control_1.setText("Loading...");
                        tv_control_2.setText("Loading...");
                        tv_control_3.setText("Loading...");
                        tv_control_4.setText("Loading...");
                        tv_control_5.setText("Loading...");
                        tv_control_6.setText("Loading...");
                    }
                    // Cycles 0→1→2→3→0, so the texts repeat every four ticks.
                    if (loadingStep == 3) {
                        loadingStep = 0;
                    } else {
                        loadingStep++;
                    }
                }

                @Override
                public void onFinish() {
                    resetIVFlag();
                    ToastUtil.showSpecial(MainFiveBDControlActivity.this, "请重试");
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


    /**
     * Hides all six loading labels, whichever one was shown, and releases the tap lock.
     */
    private void resetIVFlag() {
        dismissProgressDialog();
        rl_setting_clickble = true;
        tv_control_1.setVisibility(View.GONE);
        tv_control_2.setVisibility(View.GONE);
        tv_control_3.setVisibility(View.GONE);
        tv_control_4.setVisibility(View.GONE);
        tv_control_5.setVisibility(View.GONE);
        tv_control_6.setVisibility(View.GONE);
    }


    /**************************************************CLICK*******************************************/


    @Override
    public void onClick(View v) {
        // The same Intent is used by the time-setting and brand branches.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_control_1:
                // The lock makes a tap do nothing while an earlier command is pending. When
                // offline, the tap logs in again instead of sending.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_1.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        // The command is the opposite of the shown state: unchecked sends on,
                        // checked sends off. The image changes only when the device's reply
                        // arrives.
                        if (!iv_control_1.isChecked()) {
                            OnDevice(1);
                        } else {
                            OFFDevice(1);
                        }
                    }
                }
                break;
            case R.id.iv_control_2:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_2.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_2.isChecked()) {
                            OnDevice(2);
                        } else {
                            OFFDevice(2);
                        }
                    }
                }

                break;
            case R.id.iv_control_3:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_3.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_3.isChecked()) {
                            OnDevice(3);
                        } else {
                            OFFDevice(3);
                        }
                    }
                }
                break;
            case R.id.iv_control_4:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_4.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_4.isChecked()) {
                            OnDevice(4);
                        } else {
                            OFFDevice(4);
                        }
                    }
                }

                break;
            case R.id.iv_control_5:
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    tv_control_5.setVisibility(View.VISIBLE);
                    startTimer();
                    if (!DeviceOnLine) {
                        LoginDevice();
                    } else {
                        if (!iv_control_5.isChecked()) {
                            OnDevice(5);
                        } else {
                            OFFDevice(5);
                        }
                    }
                }
                break;
            case R.id.iv_control_6:
                // When online, the heater switch opens the temperature dialog instead of sending a
                // command; the dialog releases the lock.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    if (!DeviceOnLine) {
                        tv_control_6.setVisibility(View.VISIBLE);
                        startTimer();
                        LoginDevice();
                    } else {
                        showHeatWenduDialog();
                    }

                }
                break;

            case R.id.iv_right:
            case R.id.tv_right:
                // The time-setting screen receives the MAC and the last reply, so it opens only
                // while the device is online.
                if (rl_setting_clickble) {
                    if (!DeviceOnLine) {
                        ToastUtil.show(this, "设备已离线");
                    } else {
                        intent.setClass(this, TimeSettingFourBD.class);
                        intent.putExtra("mac", mac);
                        intent.putExtra("BackInfoModelFiveBD",backQueryObjFiveBD);
                        startActivity(intent);
                        AnimationUtil.startAnimation(this);
                    }
                }
                break;
            /**离线时点击重新登录设备*/
            case R.id.rl_offline:
                // Tapping the offline panel logs in again, with the same lock as the switches.
                if (rl_setting_clickble) {
                    rl_setting_clickble = false;
                    Commons.is_ShowSpecial = true;
                    LoginDevice();
                }

                break;
            case R.id.title_img_right:
                // An isMaster of "1" opens the popup with true; any other value opens it with
                // false.
                if ("1".equals(Commons.DEVICE.get(sp.getInt("position", 0))
                        .getIsMaster())) {// 用户为主人
                    PopWindowDevice share = new PopWindowDevice(
                            this, true);
                    share.showPopupWindow(title_img_right);
                } else {// 用户为园丁
                    PopWindowDevice share = new PopWindowDevice(
                            this, false);
                    share.showPopupWindow(title_img_right);
                }
                break;
            case R.id.tv_left:
            case R.id.iv_left:
                String url;
                String title;
                // Any lookup failure falls back to Vender_URL and the default brand name.
                try {
                    url = Commons.DEVICE.get(sp.getInt("position", 0))
                                .getVenderList().getBrandIntroduce();
                    title = Commons.DEVICE.get(sp.getInt("position", 0))
                                .getVenderList().getBrandName();
                } catch (Exception e) {
                    url = HttpManager.Vender_URL;
                    title = "示例品牌";
                }
                // A missing link, or one without "http" in it, is replaced by Vender_URL.
                if (url == null || !url.contains("http")) {
                    url = HttpManager.Vender_URL;
                }
                intent.putExtra("webUrl", url);
                intent.putExtra("webviewtitle", title);
                intent.setClass(this, WebViewBrandActivity.class);
                startActivity(intent);
                AnimationUtil.startAnimation(this);

                break;

            default:
                break;
        }

    }

    private void showHeatWenduDialog() {
        // Releases the lock that onClick set, because opening the dialog sends nothing; the submit
        // button starts its own timer.
        rl_setting_clickble = true;
        // Builds 46 choices, "5" to "50", so index i holds the value i + 5.
        final String[] temps = new String[46];
        for (int i = 0; i < 46; i++) {
            temps[i] = (i + 5) + "";
        }
        waterTempDialog = new Dialog(this, R.style.HOLOMyDialogs);
        waterTempDialog.setCancelable(true);
        Window window = waterTempDialog.getWindow();
        window.setContentView(R.layout.sethotwatertemp_dialog);

        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, temps));

        waterTempDialog.show();
        int index=0;
        if (backQueryObjFiveBD!=null){
            // Integer division turns the raw heat value into whole degrees, e.g. 285 gives "28",
            // found at index 23.
            String waterTemp = (backQueryObjFiveBD.getHeatWendu() / 10) + "";
            for (int i = 0; i < 46; i++) {
                if (waterTemp.equals(temps[i])) {
                    index = i;
                    break;
                }
            }
            //水温为5或不在列表中时，索引都为0
            if (index==0){
                if("5".equals(waterTemp)){
                    wv_water.setCurrentItem(index);
                }else{
                    wv_water.setCurrentItem(15);
                }
            }else {
                wv_water.setCurrentItem(index);
            }
        }else{
            // With no reply yet, the wheel starts at index 15, "20".
            wv_water.setCurrentItem(15);
        }
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isWaterDialog so the next reply closes the dialog. It then starts the
                // timeout and sends the chosen value, and both heat labels show it before the
                // device confirms.
                isWaterDialog=true;
                showProgressDialog();
                startTimer();
                setHotWater(temps[wv_water.getCurrentItem()]);
                tv_hot_temperature.setText(temps[wv_water.getCurrentItem()] + wendu_text);
                tv_hot_colse.setText(temps[wv_water.getCurrentItem()] + wendu_text);
            }
        });
    }


}
