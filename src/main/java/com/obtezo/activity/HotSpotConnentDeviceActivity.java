/*
 * Binds a device to the user's account after the phone has joined the device's own Wi-Fi hotspot.
 * On start, a background thread sends the home Wi-Fi name and password to the device by UDP up to
 * ten times, each send paired with a receive thread on the same socket. A decoded reply gives the
 * device MAC. If that MAC is already in the shared Commons.DEVICE list, the screen restarts the
 * device and opens it. Otherwise a 20-second timer pings a host until the internet answers, then
 * asks the server to bind the device, retrying the device query when the returned data lacks
 * amounts. Server result codes reach the UI thread through two Handlers, which update shared
 * Commons state and either navigate away or show a toast.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.EventBean;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.GlideApp;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 热点连接设备界面
 */
public class HotSpotConnentDeviceActivity extends BaseActivity {
    private Activity act;
    private ConnectDevice connectDevice;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Number of UDP sends done so far, from 0 to 10; the receive thread sets it to 20 so the send
     * loop stops and skips its timeout toast. Public and shared by the sender and receiver
     * threads.
     */
    public int isNext = 0;
    private Device deviceObj;
    private String device_mac;
    private SPUtil sp;
    /**
     * Set when the first bind response lacks control or timer amounts, so doPostBindDeviceHandler
     * leaves success handling to the re-query flow.
     */
    private boolean deviceIsNull = false;

    /**
     * Created once by startDeviceIsNullTimer and restarted for each re-query.
     */
    private CountDownTimer deviceIsNullTimer;

    /**
     * Re-queries done after an incomplete bind; reset to 0 whenever a bind returns incomplete
     * data.
     */
    private int deviceIsNullNum = 0;

    /**
     * Gets the result code of each getSingleDeviceInf re-query. Unlike the bind handler, it does
     * not close the screen on failure, so the user stays here after the toast.
     */
    Handler deviceIsNullHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case 100:
                    // The device counts as complete only when both amounts are present; otherwise
                    // another re-query may follow.
                    if (deviceObj.getControlAmount() != null && deviceObj.getTimerAmount() != null) {
                        boolean isDataContain = false;
                        // 判断本地设备数据是否有该设备
                        try {
                            // Reuses the list slot when the same MAC is already stored, so the
                            // device is not added twice; the saved position then points at the
                            // existing entry.
                            if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                                for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                    if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                        sp.putInt("position", i);
                                        Commons.DevicePosition = i;
                                        isDataContain = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e2) {
                        }
                        // A new device goes at the end, so its position is size - 1, stored both
                        // in preferences and in Commons.
                        if (!isDataContain) {
                            Commons.DEVICE.add(deviceObj);
                            try {
                                sp.putInt("position", Commons.DEVICE.size() - 1);
                                Commons.DevicePosition = Commons.DEVICE.size() - 1;
                            } catch (Exception e2) {
                            }
                        }

                        // Same success steps as the bind handler: set the global flags, open the
                        // device screen, post LINK_FINISH and close, but without posting a
                        // ConnectMessageEvent.
                        Commons.IS_EventBus = true;
                        Commons.HAVE_DEVICE = true;
                        Commons.IS_CAMERA = false;
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                        AppRoute.newToStart(HotSpotConnentDeviceActivity.this, deviceObj, true);
                        EventBean eventBean1 = new EventBean(EventBean.LINK_FINISH, 0);
                        EventBus.getDefault().post(eventBean1);
                        AnimationUtil.startAnimation(HotSpotConnentDeviceActivity.this);
                        finish();
                        L.i("===================绑定设备成功=" + device_mac);
                    } else {
                        // Allows three re-queries in all: counter 0→1 and 1→2 start another timer,
                        // and 2→3 gives up with a toast.
                        deviceIsNullNum++;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            ToastUtil.show(HotSpotConnentDeviceActivity.this, "绑定设备失败 请重试");
                        }
                    }
                    break;
                case 101:
                    ToastUtil.show(HotSpotConnentDeviceActivity.this, "操作失败 请重试");
                    break;
                case -101:
                    ToastUtil.show(HotSpotConnentDeviceActivity.this, "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(HotSpotConnentDeviceActivity.this, "服务器异常");
                    break;
            }
        }
    };

    /**
     * Gets the result code of the bind request. Codes other than 100 close the screen, and 301
     * also clears the session and returns to LoadingActivity.
     */
    Handler doPostBindDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // 设备数据不完整时由重新请求流程处理
                    if (deviceIsNull) {
                        return;
                    }
                    // Adds without a MAC check, as the bind path is only reached when the MAC was
                    // not found in Commons.DEVICE.
                    Commons.DEVICE.add(deviceObj);
                    try {
                        sp.putInt("position", Commons.DEVICE.size() - 1);
                        Commons.DevicePosition = Commons.DEVICE.size() - 1;
                    } catch (Exception e2) {
                    }
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    AppRoute.newToStart(HotSpotConnentDeviceActivity.this, deviceObj, true);
                    EventBean eventBean = new EventBean(EventBean.LINK_FINISH, 0);
                    EventBus.getDefault().post(eventBean);
                    AnimationUtil.startAnimation(HotSpotConnentDeviceActivity.this);
                    // Tells EventBus subscribers the connection succeeded (code 1); the failure
                    // path posts code -1.
                    EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    ToastUtil.show(HotSpotConnentDeviceActivity.this, "绑定设备失败 请重试");
                    EventBus.getDefault().post(new ConnectMessageEvent(-1, "fail"));
                    finish();
                    break;
                case 108:
                    ToastUtil.show(HotSpotConnentDeviceActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    finish();
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(HotSpotConnentDeviceActivity.this, LoadingActivity.class));
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    finish();
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    finish();
                    break;
                // Also reached with 0, the listener's starting result when neither success nor
                // error set it.
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = HotSpotConnentDeviceActivity.this;
        setContentView(R.layout.activity_hotconnect_gif);
        // Polls every second for up to 20 s. It is only started by the receive thread when an
        // unknown device replies.
        connectDevice = new ConnectDevice(20000, 1000);
        initTitle("尝试与设备建立连接");

        ImageView showImageView = (ImageView) findMyViewById(R.id.iv_wifiset);
        GlideApp.with(this).load(R.drawable.hotconnectgif).into(showImageView);
        sp = SPUtil.getInstance(this);
        isNext = 0;
        // Wi-Fi credentials passed in by the starting screen and sent on to the device. The
        // password is masked before logging.
        String ssidname = getIntent().getStringExtra("wifiname");
        String ssidpwd = getIntent().getStringExtra("wifipwd");
        L.i("jjia----hot--" + ssidname);
        L.i("jjia----pwd--" + (ssidpwd == null ? "null" : "******"));
        // Runs off the UI thread because it sleeps and does blocking socket I/O.
        new Thread(new ConnectDeviceWifi(ssidname, ssidpwd)).start();
    }


    /**
     * Sends the current user id and device_mac, so device_mac must already be set from the device
     * reply. The listener stores the result code, and its finish callback forwards that code to
     * doPostBindDeviceHandler.
     */
    private void doPostBindDevice() {
        try {
            hm.bindDevice(new HttpListener<BaseBean<Device>>() {
                // Starts at 0 and becomes the server code in success or -101 in error.
                private int result;

                @Override
                public void success(BaseBean<Device> response) {
                    result = response.result;
                    if (result == 100) {
                        deviceObj = response.data;
                        L.i("jjia-----------xx-- " + deviceObj.toString());
                        deviceObj.setMacAddress(device_mac);


                        // An incomplete device is re-queried after two seconds instead of being
                        // stored. deviceIsNull makes the handler ignore this 100.
                        if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                            L.i("第一次获取空");

                            deviceIsNull = true;
                            deviceIsNullNum = 0;

                            startDeviceIsNullTimer();
                        }

                    }

                }

                @Override
                public void finish() {
                    doPostBindDeviceHandler.sendEmptyMessage(result);

                }

                @Override
                public void error(Exception e, String msg) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), device_mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 2 s and then fetches the device again by its id, forwarding the result to
     * deviceIsNullHandler. It relies on deviceObj holding the id from the bind response.
     */
    public void startDeviceIsNullTimer() {

        // Built once and reused, so repeated calls restart the same countdown.
        if (deviceIsNullTimer == null) {
            deviceIsNullTimer = new CountDownTimer(2000, 1000) {//开启倒计时的方法
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    L.i("重新请求");
                    try {
                        hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
                            private int result;

                            @Override
                            public void success(BaseBean<Device> response) {
                                result = response.result;
                                // deviceObj is replaced by whatever data came back, even when the
                                // result is not 100.
                                deviceObj = response.data;
                                if (result == 100) {
                                    deviceObj.setMacAddress(device_mac);
                                }
                            }

                            @Override
                            public void finish() {
                                deviceIsNullHandler.sendEmptyMessage(result);

                            }

                            @Override
                            public void error(Exception e, String msg) {
                                result = -101;
                            }
                        }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        deviceIsNullTimer.start();//开始
    }

    /**
     * Lets only one bind start per timer run. The first successful ping clears it, and the receive
     * thread sets it again before restarting the timer.
     */
    private boolean isContinue = true;

    /**
     * Countdown whose ticks drive network checks. onFinish does nothing, so after 20 s without a
     * ping answer no bind is sent.
     */
    public class ConnectDevice extends CountDownTimer {

        public ConnectDevice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Pings on about every other tick: 18 500 ms left gives 18, which is even, so it
            // pings; 17 500 ms gives 17 and is skipped.
            if ((millisUntilFinished / 1000) % 2 == 0 && !act.isFinishing()) {
                if (!isContinue) {
                    return;
                }
                //判断网络连接状态
                isNetWorkAvailable(HttpManager.PING_HOST, new Comparable<Boolean>() {
                    @Override
                    public int compareTo(Boolean object) {
                        // isContinue is checked again because several pings can be in flight, and
                        // a late answer must not start a second bind.
                        if (object && isContinue) {
                            isContinue = false;
                            connectDevice.cancel();
                            //请求绑定
                            doPostBindDevice();
                        }
                        return 0;
                    }
                });
            }
        }

        /**
         * Timing out is silent; the screen stays open.
         */
        @Override
        public void onFinish() {
        }

    }

    /**
     * 检测网络联通性
     *
     * @param ip       检测连接的地址
     * @param callback 回调函数，已联网时参数为true，未联网时参数为false
     */
    public static void isNetWorkAvailable(final String ip, final Comparable<Boolean> callback) {

        // Created on the calling thread, which needs a Looper; here that is the UI thread from
        // onTick. The callback then runs on that thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != callback) {
                    // arg1 is 0 when ping exited successfully. It is -1 when ping failed or an
                    // exception occurred.
                    callback.compareTo(0 == msg.arg1);
                }
            }

        };

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Message msg = new Message();
                try {
                    // Runs the system ping once, and only its exit code is used.
                    Process process = runtime.exec("ping -c 1 " + ip);
                    InputStreamReader r = new InputStreamReader(process.getInputStream());
                    BufferedReader returnData = new BufferedReader(r);
                    // Exit code 0 means a reply came back and maps to arg1 = 0. Any other code, or
                    // an exception, maps to -1.
                    if (process.waitFor() != 0) {
                        msg.arg1 = -1;
                    } else {
                        msg.arg1 = 0;
                    }
                    returnData.close();
                    r.close();

                } catch (Exception e) {
                    msg.arg1 = -1;
                    e.printStackTrace();
                } finally {
                    runtime.gc();
                    // Sent in finally, so the callback gets an answer even when the ping cannot
                    // run.
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the connect order to the device access point once a second until a reply sets isNext
     * to 20 or ten sends are made.
     */
    private class ConnectDeviceWifi implements Runnable {
        private String ssidname;
        private String ssidpwd;

        public ConnectDeviceWifi(String ssidname, String ssidpwd) {
            this.ssidname = ssidname;
            this.ssidpwd = ssidpwd;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (isNext < 10) {
                        isNext++;
                        Thread.sleep(1000);
                        // The order is rebuilt on each pass from the same SSID and password.
                        byte[] dataSend = ModelCodec.enCode(OrderModel.OrderDeviceConnectModel(ssidname, ssidpwd, false));

                        InetAddress serverAddress = InetAddress.getByName(HttpManager.DEVICE_AP_HOST);
                        // Device hotspot address on port 333; replies come to local port 9954.
                        DatagramPacket outPacket = new DatagramPacket(dataSend, dataSend.length, serverAddress, 333);
                        // The socket is made once and kept in the activity field, so every receive
                        // thread and ReStartDeviceUtil share it. Address reuse is set before
                        // binding to 9954.
                        if (ds == null) {
                            ds = new DatagramSocket(null);
                            ds.setReuseAddress(true);
                            ds.bind(new InetSocketAddress(9954));
                        }
                        // A new receiver starts before each send, so up to ten threads may block
                        // on the same socket, each taking one packet.
                        DeviceConnectUdpReceiveThread deviceConnectUdpReceiveThread = new DeviceConnectUdpReceiveThread(ds);
                        new Thread(deviceConnectUdpReceiveThread).start();
                        ds.send(outPacket);

                    } else {
                        break;
                    }
                }
                // 20 means a valid reply came in; any other value after the loop is a timeout, and
                // the screen closes.
                if (isNext != 20) {
                    //超时退出
                    runOnUiThread(new Runnable() {

                        public void run() {
                            ToastUtil.show(getApplicationContext(), "连接设备失败，请重试");
                            finish();
                        }
                    });
                }

            } catch (Exception e) {
                Log.i("sssr", "444" + e.toString());
                // Errors, such as the socket closing in onDestroy, also close the screen unless a
                // reply was already accepted.
                if (isNext != 20) {
                    //超时退出
                    runOnUiThread(new Runnable() {

                        public void run() {
                            ToastUtil.show(getApplicationContext(), "连接设备失败，请重试");
                            finish();
                        }
                    });
                }

                e.printStackTrace();
            }
        }
    }

    DatagramSocket ds;

    /**
     * Waits for one packet from the device, decodes it, and, when it carries a device address,
     * picks the restart-and-open path or the bind path.
     */
    public class DeviceConnectUdpReceiveThread implements Runnable {

        private DatagramSocket ds;
        int devicePosition=0;

        public DeviceConnectUdpReceiveThread(DatagramSocket ds) {
            this.ds = ds;
        }


        @Override
        public void run() {
            try {
                Log.i("sssr", "111");
                // 105 bytes is the largest frame read; longer packets are cut off by
                // DatagramSocket.
                byte[] inByte = new byte[105];
                DatagramPacket datagramPacket = new DatagramPacket(inByte, inByte.length);
                ds.receive(datagramPacket);
                Log.i("sssr", "222");

                byte[] bys = datagramPacket.getData();

                // Only logged and passed along; packageData does not check it.
                int check_code = bys[1];

                L.i("jjia---------bys--" + new String(bys));


                L.i("jjia---------check_code--" + check_code);

                // Signed byte, so values above 127 read as negative and are rejected below.
                int length = bys[14];

                L.i("jjia---------length--" + length);

                // The frame length must fit in what was actually received. For example, length 30
                // with 40 bytes received copies bytes 0 to 29.
                if (length < 0 || length > datagramPacket.getLength()) {
                    return;
                }

                byte[] data = new byte[length];

                // The copy starts at byte 0, so the length byte counts the whole frame, header
                // included.
                for (int i = 0; i < length; i++) {
                    data[i] = bys[i];
                }

                // Also sets device_mac when it returns true.
                boolean res = packageData(data, check_code, datagramPacket.getAddress().getHostAddress());
                Log.i("jjia", res + "---");
                if (res) {
                    // Stops the send loop and suppresses its timeout toast.
                    isNext = 20;
                    boolean isDataContain = false;
                    devicePosition=0;
                    // 判断本地设备数据是否有该设备
                    try {
                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    isDataContain = true;
                                    devicePosition=i;
                                    deviceObj=Commons.DEVICE.get(i);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A stored device is only restarted and opened. Either restart outcome closes
                    // this screen and goes to it without a server bind.
                    if (isDataContain) {
                        //本地已有该设备
                        runOnUiThread(new Runnable() {

                            public void run() {

                                // Hands over the shared socket, so the restart uses the same local
                                // port.
                                ReStartDeviceUtil reStartDeviceUtil = new ReStartDeviceUtil(HotSpotConnentDeviceActivity.this, new ReStartDeviceUtil.ReStartCallBack() {

                                    @Override
                                    public void onSucess() {
                                        finish();
                                        toDevice();
                                    }

                                    @Override
                                    public void onFail() {
                                        finish();
                                        toDevice();
                                    }
                                }, ds);
                                reStartDeviceUtil.startDs();
                            }
                        });
                    } else {
                        //本地没有该设备
                        runOnUiThread(new Runnable() {

                            public void run() {
                                // Re-arms the ping gate and restarts the 20 s timer from zero.
                                // Cancelling first keeps only one countdown running.
                                isContinue = true;
                                //请求绑定
                                connectDevice.cancel();
                                connectDevice.start();
                                // Empty callbacks: here the bind flow started by the timer decides
                                // when the screen closes.
                                ReStartDeviceUtil reStartDeviceUtil = new ReStartDeviceUtil(HotSpotConnentDeviceActivity.this, new ReStartDeviceUtil.ReStartCallBack() {

                                    @Override
                                    public void onSucess() {
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                }, ds);
                                reStartDeviceUtil.startDs();
                            }
                        });

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the stored deviceObj found in the list and broadcasts LINK_FINISH.
         */
        public void toDevice() {
            AppRoute.newToStart(HotSpotConnentDeviceActivity.this, deviceObj, true);
            //通知连接完成
            EventBean eventBean = new EventBean(EventBean.LINK_FINISH, 0);
            EventBus.getDefault().post(eventBean);
            finish();
        }

        /**
         * Returns true only when the codec yields a BackFunctionCode7_11 reply, whose source bytes
         * become device_mac as a hex string.
         */
        public boolean packageData(byte[] bys, int check_code, String ip) {
            L.i("jjia----data" + new String(bys));
            L.i("jjia----check_code" + check_code);

            L.i("jjia----ip" + ip);

            // A null result means the bytes could not be decoded as a known message.
            Object payload = ModelCodec.deCode(bys);
            if (payload == null) {
                return false;
            }
            if (payload instanceof BackFunctionCode7_11) {
                BackFunctionCode7_11 dm7_11 = (BackFunctionCode7_11) payload;
                device_mac = ByteUtil.bytesToHexString(dm7_11.getSrc());
                Log.i("jjia------hot--mac--", device_mac);

                return true;
            } else {
                return false;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ds != null) {
            // Closing the socket makes receive threads still waiting throw, which their
            // IOException catch absorbs, and frees port 9954.
            ds.close();
        }
        connectDevice.cancel();
    }
}
