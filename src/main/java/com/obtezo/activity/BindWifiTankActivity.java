/*
 * Walks the phone through handing a home Wi-Fi network to a device and registering that device
 * with the server. A button press scans for an access point whose SSID contains the device prefix,
 * records the phone's current network as the home network and asks for its password. The phone
 * then joins the device's network, and a connectivity receiver notices the switch and starts a
 * socket thread that sends the home SSID and password and reads the device's address from the
 * reply. The thread asks the UI handler to rejoin the home network, after which the same receiver
 * posts the address to the server, and the reply handler records the device and closes the screen.
 * Two flags tell the receiver which stage it is waiting for, and a countdown timer bounds each
 * Wi-Fi switch.
 */
package com.obtezo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.FinishObj;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderBindWifiModel;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * 配置Wifi界面,连接设备Wifi 连接手机本地的Wifi  服务器记录绑定
 */
public class BindWifiTankActivity extends BaseActivity {

    private String progressTitle;
    private EditText et_wifi_psw;
    private WifiAdmin wifiAdmin;
    private List<ScanResult> wifiList;
    private boolean isHaveDevice = false;
    /**
     * device_mac is filled from the device's bind reply and sent to the server; obtezo_device_ssid
     * is the unquoted SSID found in the scan; replaceAlls holds the home password with spaces
     * removed, kept for rejoining the home network.
     */
    private String device_mac, obtezo_device_ssid, replaceAlls;
    /**
     * Any scanned SSID containing this text is taken as a device access point, and a home SSID
     * containing it is refused.
     */
    private String obtezo_device = "ESP_";
    /**
     * wifissid is the unquoted SSID the phone was on when binding began, used both in the bind
     * order and in the reconnect check.
     */
    private String et_wifi_psw_string, wifissid = "";
    /**
     * Set when the password is confirmed and cleared by the receiver on a match or by the device
     * timer on timeout, so one match starts one bind.
     */
    private boolean device_wifi_flag = false;//连接设备的wifi 返回状态
    /**
     * Set by the bind thread only after the device replies, so the receiver ignores the home
     * network until then; the home timer or a socket failure clears it.
     */
    private boolean home_wifi_flag = false;//连接上次连接的wifi 返回状态
    private View viewConnection;
    private int home_wifi_workid = 0;
    /**
     * Shared with the bind thread, which closes it and resets it to null in its finally block so
     * the next attempt opens a fresh connection.
     */
    private Socket socket = null;
    private OutputStream out = null;
    /**
     * Created on demand, so every cancel is null-checked; the device timer allows 13 s to join the
     * device network and the home timer 18 s to rejoin home.
     */
    private CountDownTimer device_wifi_timer, home_wifi_timer, imgTimer;
    private HttpManager hm = HttpManager.getInstance();
    long waitTime = 2000L;
    long touchTime = 0L;
    /**
     * Listens only for connectivity changes; registered in init and unregistered in onDestroy.
     */
    private IntentFilter mFilter = new IntentFilter();
    private SPUtil sp;
    private Device deviceObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindtank_activity);
        initTitle("绑定鱼缸");
        initView();
        initListener();
        // Registers the connectivity receiver, which every stage after the password dialog depends
        // on.
        init();
    }

    /**
     * Cancels whichever countdowns exist; the stage flags are left as they are.
     */
    private void stopAllTime() {
        if (device_wifi_timer != null) {
            device_wifi_timer.cancel();
        }
        if (home_wifi_timer != null) {
            home_wifi_timer.cancel();
        }
    }

    private void init() {
        wifiAdmin = new WifiAdmin(this);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(wifiChangeReciver, mFilter);
        sp = SPUtil.getInstance(this);
    }

    private void initListener() {
        findViewById(R.id.bt_connetdevice).setOnClickListener(this);
    }

    private void service() {

    }

    @Override
    protected void onDestroy() {
        // Matches the registration in init; unregistering a receiver that was never registered
        // throws, so init must have run.
        unregisterReceiver(wifiChangeReciver);//解注册广播接受者
        super.onDestroy();
    }

    /**
     * 接受系统发出的网络状态改变广播
     */
    private BroadcastReceiver wifiChangeReciver = new BroadcastReceiver() {//创建广播接待者
        private NetworkInfo info;
        private ConnectivityManager connectivityManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity change is checked against both stages; only an available network
            // whose type name is WIFI is examined.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                System.out.println("网络状态已经改变");
                Log.d("mark", "网络状态已经改变");
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    if (name.equals("WIFI")) {
                        wifiAdmin = new WifiAdmin(BindWifiTankActivity.this);
                        // A fresh WifiAdmin reads the newly joined network; quotes are removed so
                        // the SSID matches the unquoted names stored earlier.
                        String testssid = wifiAdmin.getSSID().replaceAll("\"", "");
                        System.out.println("testssid===========" + testssid);
                        // The flag is cleared first, so a repeated broadcast for the same device
                        // network cannot start a second bind thread.
                        if (device_wifi_flag && !TextUtils.isEmpty(testssid) && testssid.equals(obtezo_device_ssid)) {//连接设备的wifi成功
                            device_wifi_flag = false;
                            if (device_wifi_timer != null) {
                                device_wifi_timer.cancel();
                            }
                            // The home timer is built here, before the bind thread can ask
                            // UIHandler to start it; handling message 777 relies on this order.
                            initTimer();
                            BindDevice(wifissid, replaceAlls);//绑定设备
                        }
                        // Reached only after the bind reply, when the phone is back on the
                        // recorded home network; the home timer is cancelled so its timeout toast
                        // does not fire after success.
                        if (home_wifi_flag && !TextUtils.isEmpty(wifissid) && wifissid.equals(testssid)) {//连接上次连接的wifi成功
                            device_wifi_flag = false;
                            if (home_wifi_timer != null) {
                                home_wifi_timer.cancel();

                            }
                            // The server call waits until the phone has left the device network
                            // and is back on the home network.
                            doPostBindDevice();//绑定服务器
                        }
                    }
                    System.out.println("当前网络名称：" + name);
                    Log.d("mark", "当前网络名称：" + name);
                } else {
                    Log.d("mark", "没有可用网络");
                    System.out.println("没有可用网络");
                }
            }
        }
    };
    /**
     * Runs Wi-Fi changes on the main thread for the bind thread: 777 follows a successful reply
     * and starts the home timeout before rejoining home, 888 follows a failure and rejoins home
     * without a timeout.
     */
    public Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 777:
                    home_wifi_timer.start();
                    // The home network is rebuilt with the saved password and 3, where the device
                    // network was added with no password and 1.
                    wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifissid, replaceAlls, 3));
                    System.out.println("==============连接家里的wifi=" + wifissid);
                    System.out.println("==============连接设备的wifi=" + obtezo_device_ssid);
                    break;
                case 888:
                    wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(wifissid, replaceAlls, 3));
                    System.out.println("=========执行888=========");
                    break;
            }
        }
    };
    /**
     * Lets the bind thread change the progress dialog from the main thread; 0 closes it, 4 and 5
     * close it with an error toast.
     */
    Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog();
                    break;
                case 0:
                    dismissProgressDialog();
                    break;
                case 3:
                    setProgressDialogTitle(progressTitle);
                    break;
                case 4:
                    dismissProgressDialog();
                    ToastUtil.show(BindWifiTankActivity.this, "绑定设备出错 请重试");
                    break;
                case 5:
                    dismissProgressDialog();
                    ToastUtil.show(BindWifiTankActivity.this, "绑定设备出错 请重试");
                    break;
                case 777:
                    wifiAdmin.CreateWifiInfo(wifissid, replaceAlls, 3);
                    break;
            }
        }
    };
    /**
     * Receives the server result code as msg.what; the progress dialog is closed first for every
     * code.
     */
    Handler doPostBindDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // Looks up the new device by address in the cached list; a match stores its
                    // index as the selected position, and if the list is empty, lacks the address
                    // or the search throws, the device is appended instead.
                    boolean deviceInTank = true;
                    try {
                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                // Example: with three entries and the address at index 1, position
                                // 1 is stored and the loop breaks; with no match the last
                                // comparison leaves deviceInTank false.
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    deviceInTank = true;
                                    sp.putInt("position", i);
                                    break;
                                } else {
                                    deviceInTank = false;
                                }
                            }
                        } else {
                            deviceInTank = false;
                        }
                    } catch (Exception e) {
                        deviceInTank = false;
                    }
                    if (!deviceInTank) {
                        // Appended last, so its index is size minus one, e.g. 3 after growing from
                        // three to four entries.
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                        } catch (Exception e) {
                        }
                    }

                    // The address and a FinishObj go out on the EventBus and a broadcast is sent
                    // before this screen finishes.
                    Commons.IS_EventBus = true;
                    EventBus.getDefault().post(device_mac);
                    EventBus.getDefault().post(new FinishObj());

                    ToastUtil.show(BindWifiTankActivity.this, "绑定设备成功");
                    sendBroadcast(new Intent("ResetSButtonReciver"));
                    Commons.HAVE_DEVICE = true;
                    finish();
                    AnimationUtil.finishAnimation(BindWifiTankActivity.this);
                    System.out.println("===================绑定设备成功=" + device_mac);
                    break;
                case 108:
                    ToastUtil.show(BindWifiTankActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // An authentication failure clears the shared login state and returns to the
                    // loading screen.
                    Commons.clean();
                    startActivity(new Intent(BindWifiTankActivity.this, LoadingActivity.class));
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                // Covers any other code, including 0, which the listener reports when neither
                // success nor error has set a result.
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }


        }
    };

    private void initView() {

    }

    private void initTimer() {
        // 18 s in total; the 3 s ticks do nothing. On timeout the home stage is abandoned and the
        // dialog closed.
        home_wifi_timer = new CountDownTimer(18000, 3000) {//倒计时，单位毫秒

            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                home_wifi_flag = false;
                ToastUtil.show(BindWifiTankActivity.this, "无法找到" + wifissid + " 请重试");
                dismissProgressDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_connetdevice:
                connection();
                break;

        }
    }

    /**
     * 开始检查以及扫描WiFi
     */
    private void connection() {
        // Each attempt gets a new WifiAdmin; the progress title changes at each check so the user
        // sees which step stopped.
        wifiAdmin = new WifiAdmin(this);
        showProgressDialog();
        setProgressDialogTitle("检查WiFi是否打开");
        if (!wifiAdmin.checkWifi()) {
            ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");
            dismissProgressDialog();
            return;

        }
        setProgressDialogTitle("检查设备WiFi是否在附近");
        // The list is read right after starting the scan; a null list is treated as no device
        // nearby.
        wifiAdmin.startScan();
        if (wifiList != null) {
            wifiList.clear();
            System.out.println("清空集合");
        }
        wifiList = wifiAdmin.getWifiList();
        if (wifiList == null) {
            System.out.println("wifi集合为空");
            ToastUtil.show(getApplicationContext(), "没有找到设备发射的WiFi信号");
            dismissProgressDialog();
            return;
        }
        isHaveDevice = false;
        // The first SSID containing the prefix wins; its quotes are stripped so the receiver's
        // comparison with the joined SSID matches.
        for (int i = 0; i < wifiList.size(); i++) {
            String s = wifiList.get(i).SSID;
            System.out.println(s);
            if (s.contains(obtezo_device)) {
                obtezo_device_ssid = s;
                obtezo_device_ssid = s.replaceAll("\"", "");
                isHaveDevice = true;
                System.out.println("成功找到设备的WiFi");
                break;
            }
        }

        if (!isHaveDevice) {
            System.out.println("没有找到设备");
            ToastUtil.show(getApplicationContext(), "没有找到设备发射的WiFi信号");
            dismissProgressDialog();
        } else {
            setProgressDialogTitle("检查是否连接WiFi");
            // The phone's current network becomes the home network given to the device, so it must
            // exist and must not itself be a device network.
            wifissid = wifiAdmin.getSSID();
            wifissid = wifissid.replaceAll("\"", "");
            home_wifi_workid = wifiAdmin.getNetworkId();
            if (TextUtils.isEmpty(wifissid)) {
                ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                dismissProgressDialog();

            } else if (wifissid.contains(obtezo_device)) {
                ToastUtil.show(getApplicationContext(), "请先连接可用WiFi 不需要连接设备WiFi");
                dismissProgressDialog();
            } else {
                dismissProgressDialog();
                showWIFIdialog();
            }
        }


    }

    private void showWIFIdialog() {
        viewConnection = LayoutInflater.from(this).inflate(
                R.layout.dialog_submit_psw, null);
        et_wifi_psw = (EditText) viewConnection.findViewById(R.id.et_wifi_psw);
        et_wifi_psw.setText("");
        AlertDialog.Builder alertDialogQuereyPosition = new AlertDialog.Builder(BindWifiTankActivity.this);
        alertDialogQuereyPosition.setTitle("请输入" + wifissid + "的密码");
        alertDialogQuereyPosition.setView(viewConnection);
        // Sets mShowing back to true so dismiss closes the dialog even after an empty confirm
        // cleared it.
        alertDialogQuereyPosition.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 设置mShowing值，欺骗android系统
                    field.set(dialog, true);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialogQuereyPosition.setPositiveButton("连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spaces are removed from the password; an empty result clears mShowing so the
                // dismiss that follows the click leaves the dialog open for another try.
                et_wifi_psw_string = et_wifi_psw.getText().toString().replaceAll(" ", "");
                if (et_wifi_psw_string.length() == 0) {
                    ToastUtil.show(getApplicationContext(), "请输入密码");
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 设置mShowing值，欺骗android系统
                        field.set(dialog, false);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                hideKeyboard();
                showProgressDialog();
                setProgressDialogTitle("正在接入设备的WiFi信号 请稍候...");
                // Set before joining the device network so the receiver treats the next match on
                // the device SSID as the cue to bind.
                device_wifi_flag = true;
                ConnectionWifi(wifissid, et_wifi_psw.getText().toString().replaceAll(" ", ""));
            }

            private void ConnectionWifi(String obtezo_device, String replaceAll) {
                // Saves the password for the bind order and for rejoining home; the device network
                // itself is added without a password.
                replaceAlls = replaceAll;
                wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(obtezo_device_ssid, null, 1));
                // If the device network is not joined within 13 s the stage is dropped; the
                // receiver cancels this timer on success.
                device_wifi_timer = new CountDownTimer(13000, 1000) {//倒计时，单位毫秒

                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        device_wifi_flag = false;
                        ToastUtil.show(BindWifiTankActivity.this, "无法找到设备WiFi 请重试");
                        dismissProgressDialog();
                    }
                };
                device_wifi_timer.start();

            }
        });
        alertDialogQuereyPosition.show();
    }

    /**
     * 发送指定格式二进制数据 让设备绑定
     * * * bind_ssid为家里无线wifi名称
     * * * bind_pass为家里无线wifi密码
     */
    private void BindDevice(final String bind_ssid, final String bind_pass) {
        setProgressDialogTitle("正在努力绑定设备 请稍候...");
        // Network I/O runs off the main thread; results reach the UI only through the two
        // handlers.
        new Thread() {
            private boolean progressDialog_flag = false;

            @Override
            public void run() {
                super.run();
                try {
                    if (socket == null) {
                        // Connects to the device's access-point host on port 333 and waits one
                        // second before writing.
                        socket = new Socket(HttpManager.DEVICE_AP_HOST, 333);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    if (socket != null) {
                        out = socket.getOutputStream();
                        // The bind order carries the home SSID and password, encoded by ModelCodec
                        // before writing.
                        OrderBindWifiModel enCodeBytes = OrderModel.OrderBindWifiModel(bind_ssid, bind_pass);
                        out.write(ModelCodec.enCode(enCodeBytes));
                        out.flush();
                        InputStream in = socket.getInputStream();
                        // The reply is read into 18 bytes; bytes 2 through 7, six in total, become
                        // device_mac as a hex string.
                        byte buffers[] = new byte[18];
                        in.read(buffers);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        out.close();
                        System.out.println("==============没转之前buffer=" + Arrays.toString(buffers));
                        ModelCodec.deCode(buffers);
                        // The reply's header holds the device's address after its type and check code.
                        device_mac = ByteUtil.bytesToHexString(Arrays.copyOfRange(buffers, 2, 8));
                        // progressDialog_flag keeps the dialog open through the home reconnect;
                        // home_wifi_flag is set before message 777 so the receiver accepts the
                        // home network.
                        progressDialog_flag = true;
                        home_wifi_flag = true;
                        UIHandler.sendEmptyMessage(777);//连接家里的wifi
                    }
                } catch (Exception e) {
                    // Any failure shows the error toast, abandons the home stage and still rejoins
                    // the home network through 888 so the phone is not left on the device network.
                    e.printStackTrace();
                    progressDialogHandler.sendEmptyMessage(4);
                    if (home_wifi_timer != null) {
                        home_wifi_timer.cancel();
                    }
                    home_wifi_flag = false;
                    UIHandler.sendEmptyMessage(888);
                } finally {
                    // The socket is closed and cleared whenever it exists; the dialog is closed
                    // here only if no reply was handled.
                    if (socket != null) {
                        try {
                            socket.close();
                            socket = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!progressDialog_flag) {
                        progressDialogHandler.sendEmptyMessage(0);//销毁加载动画
                    }
                }
            }
        }.start();
    }

    /**
     * 上传设备信息至服务器
     */
    private void doPostBindDevice() {
        // Sends the user id and device address; for code 100 the returned device is kept with the
        // address set on it.
        setProgressDialogTitle("正在上传设备信息至服务器 请稍候...");
        hm.bindDevice(new HttpListener<BaseBean<Device>>() {
            private int result;

            @Override
            public void success(BaseBean<Device> t) {
                result = t.result;
                if (result == 100) {
                    deviceObj = t.data;
                    deviceObj.setMacAddress(device_mac);
                }
            }

            @Override
            public void finish() {
                // finish reports whatever code was last stored, so server codes and -101 from
                // error share one path into doPostBindDeviceHandler.
                doPostBindDeviceHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String msg) {
                result = -101;
            }
        }, Commons.USER.getUserId(), device_mac);
    }
}
