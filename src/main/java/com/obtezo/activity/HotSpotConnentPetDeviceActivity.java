/*
 * Binds a pet device reached over its own Wi-Fi hotspot, then opens the control screen that fits
 * it. A background thread sends the router SSID and password over UDP to the device's access-point
 * host. Receiver threads on the same socket wait for a reply, and a decoded reply yields the
 * device MAC. A reply for an unknown device starts a 20-second ConnectDevice timer that pings
 * HttpManager.PING_HOST every other second until it answers, then fetches store names, lets the
 * user pick one and posts the bind request. Two Handlers take the bind and follow-up poll results,
 * update Commons.DEVICE, the saved "position" and Commons flags, and route to a control activity.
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
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.GlideApp;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.PetPopupChoice;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class HotSpotConnentPetDeviceActivity extends BaseActivity {
    private Activity act;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Device MAC as a hex string, set by packageData from the reply's source bytes. It is the bind
     * key and the value matched against entries already in Commons.DEVICE.
     */
    private String device_mac;
    private ConnectDevice connectDevice;
    /**
     * Counts send attempts. The receiver sets it to 20 on a valid reply, which ends the send loop
     * (20 is not below 10) and suppresses the failure toast, which checks for exactly 20.
     */
    public int isNext = 0;


    private SPUtil sp;

    /**
     * Created lazily on first use and then reused, so each retry restarts the same 2-second
     * countdown.
     */
    private CountDownTimer deviceIsNullTimer;
    /**
     * Holds the Device from the bind call, then the data from each getSingleDeviceInf poll. The
     * retry timer reads its device id, so it must be set before that timer fires.
     */
    private Device deviceObj;
    /**
     * Set when the bind response lacked control or timer amounts. It makes the bind handler's
     * success branch return early, which leaves adding and routing to deviceIsNullHandler.
     */
    private boolean deviceIsNull = false;
    /**
     * Number of polls that still returned incomplete data. It is reset to 0 when polling begins.
     */
    private int deviceIsNullNum = 0;

    /**
     * Handles each getSingleDeviceInf poll. msg.what is the result code the listener recorded:
     * -101 after an error, or 0 if neither callback set it, which falls to the default toast.
     */
    Handler deviceIsNullHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case -101:
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "请检查网络连接");
                    break;

                case 100:
                    // The first and second incomplete polls raise the count to 1 and 2 and restart
                    // the timer. The third makes it 3 and only shows a failure toast, so at most
                    // three polls run.
                    if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                        deviceIsNullNum = deviceIsNullNum + 1;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "绑定设备失败 请重试");
                        }
                        return;
                    }

                    // 判断是否已经添加进设备列表
                    boolean isHave = false;
                    try {
                        if (null != Commons.DEVICE && Commons.DEVICE.size() != 0) {
                            int size = Commons.DEVICE.size();
                            for (int i = 0; i < size; i++) {
                                // A MAC match reuses that index as both the saved and the global
                                // current position, so no duplicate is added. The surrounding
                                // catch swallows any failure and leaves isHave false.
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    isHave = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // With no match the device is appended and becomes current at size - 1. For
                    // example, two stored devices make the new one index 2.
                    if (!isHave) {
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = Commons.DEVICE.size() - 1;
                        } catch (Exception e) {

                        }
                    }
                    // These shared flags and the persisted IS_CAMERA value are set before the
                    // control screen starts, because that screen reads them through Commons.
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    Intent mIntent = new Intent();
                    try {
                        Integer controlNum = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
                        Integer timlineNum = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
                        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                        // A blacklist flag of "1" takes priority. Otherwise a known type code
                        // picks its screen, and only unknown or null types reach the count-based
                        // choice.
                        if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, BlackListActivity.class);
                        } else {
                            if ("1c".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThree1CControlActivity.class);
                            } else if ("aa".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                            } else if ("bd".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveBDControlActivity.class);
                            } else if ("2a".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_2A_ControlActivity.class);
                            } else if ("2b".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_2B_ControlActivity.class);
                            } else if ("3a".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainHot_3A_ControlActivity.class);
                            } else if ("2f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSeven_2F_ControlActivity.class);
                            } else if ("3f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_3F_ControlActivity.class);
                            } else if ("4f".equals(type) || "5f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_4F_ControlActivity.class);
                            } else {
                                // The count-based choice defaults to MainThreeControlActivity and
                                // overrides it only for counts 0, 2, 3, 4, 8, and 5 with six
                                // timers. Control 4 with timer 6 gives MainFiveControlActivity.
                                // Control 5 with timer 4, or control 1, keeps the default.
                                if (null == controlNum) {
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                } else {
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                    switch (controlNum) {
                                        case 0:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainZeroControlActivity.class);
                                            break;
                                        case 2:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainTwoControlActivity.class);
                                            break;
                                        case 3:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                            break;
                                        case 4:
                                            // Comparing the Integer timer amount with 6 unboxes
                                            // it, so a null amount throws here and the catch below
                                            // picks MainThreeControlActivity.
                                            if (timlineNum == 6) {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                                            } else {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFourControlActivity.class);
                                            }
                                            break;
                                        case 5:
                                            if (6 == timlineNum) {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSixControlActivity.class);
                                            }
                                            break;
                                        case 8:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainEightControlActivity.class);
                                            break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception while reading the current entry, for example an index
                        // outside the list, falls back to MainThreeControlActivity so that a
                        // screen still opens.
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                    }
                    // Tells the started screen that it was reached directly after binding.
                    mIntent.putExtra("bindDevice", true);
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "绑定设备成功");
                    startActivity(mIntent);
                    AnimationUtil.startAnimation(HotSpotConnentPetDeviceActivity.this);
                    // Removes this connecting screen once the control screen is launched, so Back
                    // does not return to it.
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "操作失败 请重试");
                    break;


                // Besides unexpected server codes, this also catches 0, the value sent when the
                // poll neither succeeded nor failed.
                default:
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "服务器异常");
                    break;
            }
        }
    };

    // 处理绑定设备请求的结果
    Handler doPostBindDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome except a deferred success finishes this activity. The failure codes
            // differ only in their toast, except 301, which also clears Commons and restarts at
            // LoadingActivity.
            switch (msg.what) {
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    finish();
                    break;

                case 100:
                    // With incomplete bind data the polling timer is already running and
                    // deviceIsNullHandler will add the device and navigate, so this branch stops
                    // to avoid doing both.
                    if (deviceIsNull) {
                        return;
                    }
                    // The device is appended without a MAC check, and its index size - 1 becomes
                    // the saved and global current position.
                    Commons.DEVICE.add(deviceObj);
                    try {
                        sp.putInt("position", Commons.DEVICE.size() - 1);
                        Commons.DevicePosition = Commons.DEVICE.size() - 1;
                    } catch (Exception e) {

                    }
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    Intent mIntent = new Intent();
                    try {
                        Integer controlNum = Commons.DEVICE.get(Commons.DevicePosition).getControlAmount();
                        Integer timlineNum = Commons.DEVICE.get(Commons.DevicePosition).getTimerAmount();
                        String type = Commons.DEVICE.get(Commons.DevicePosition).type;
                        if ("1".equals(Commons.DEVICE.get(Commons.DevicePosition).isBlacklist)) {
                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, BlackListActivity.class);
                        } else {
                            if ("1c".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThree1CControlActivity.class);
                            } else if ("aa".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                            } else if ("bd".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveBDControlActivity.class);
                            } else if ("2a".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_2A_ControlActivity.class);
                            } else if ("2b".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_2B_ControlActivity.class);
                            } else if ("3a".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainHot_3A_ControlActivity.class);
                            } else if ("2f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSeven_2F_ControlActivity.class);
                            } else if ("3f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_3F_ControlActivity.class);
                            } else if ("4f".equals(type) || "5f".equals(type)) {
                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_4F_ControlActivity.class);
                            } else {
                                if (null == controlNum) {
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                } else {
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                    switch (controlNum) {
                                        case 0:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainZeroControlActivity.class);
                                            break;
                                        case 2:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainTwoControlActivity.class);
                                            break;
                                        case 3:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                            break;
                                        case 4:
                                            if (timlineNum == 6) {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                                            } else {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFourControlActivity.class);
                                            }
                                            break;
                                        case 5:
                                            if (6 == timlineNum) {
                                                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSixControlActivity.class);
                                            }
                                            break;
                                        case 8:
                                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainEightControlActivity.class);
                                            break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                    }
                    mIntent.putExtra("bindDevice", true);
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "绑定设备成功");
                    startActivity(mIntent);
                    AnimationUtil.startAnimation(HotSpotConnentPetDeviceActivity.this);
                    // Notifies EventBus subscribers that a device was bound. The event's values
                    // are fixed.
                    EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                    finish();
                    L.i("===================绑定设备成功=" + device_mac);

                    break;
                case 101:
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "绑定设备失败 请重试");
                    finish();
                    break;

                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    finish();
                    break;

                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // Clears the shared session state before sending the user back through
                    // LoadingActivity.
                    Commons.clean();
                    startActivity(new Intent(HotSpotConnentPetDeviceActivity.this, LoadingActivity.class));
                    finish();
                    break;

                case 108:
                    ToastUtil.show(HotSpotConnentPetDeviceActivity.this, "设备类型不匹配,请重新选择入口绑定");
                    finish();
                    break;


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
        act = this;
        setContentView(R.layout.activity_hotconnect_gif);
        // The 20-second countdown ticks once a second. It is only started after a device reply,
        // not here.
        connectDevice = new ConnectDevice(20000, 1000);
        initTitle("尝试与设备建立连接");
        ImageView iv_wifiset = (ImageView) findMyViewById(R.id.iv_wifiset);
        GlideApp.with(this).load(R.drawable.hotconnectgif).into(iv_wifiset);
        sp = SPUtil.getInstance(this);
        isNext = 0;
        // The credentials come from the launching intent and are passed unchanged into the device
        // command built by the sending thread.
        String ssidname = getIntent().getStringExtra("wifiname");
        String ssidpwd = getIntent().getStringExtra("wifipwd");
        // Sleeps and socket I/O run on their own thread so they do not block the UI thread.
        Thread t = new Thread(new ConnectDeviceWifi(ssidname, ssidpwd));
        t.start();
    }

    /**
     * Sends the bind for device_mac, the user and the chosen store. finish reports the last
     * recorded result: the server's code, -101 after an error, or 0 if neither callback ran. On
     * 100 the returned Device gets the MAC attached. If its control or timer amount is missing,
     * polling starts before finish delivers 100.
     */
    private void doPostBindDevice(String storeCode) {
        hm.bindPetDevice(new HttpListener<BaseBean<Device>>() {
            // Stays 0 unless success or error assigns it, and finish forwards whatever it holds.
            private int result;

            @Override
            public void success(BaseBean<Device> arg0) {
                result = arg0.result;
                if (result == 100) {
                    deviceObj = arg0.data;
                    deviceObj.setMacAddress(device_mac);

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
            public void error(Exception arg0, String arg1) {
                result = -101;
            }
        }, Commons.USER.getUserId(), device_mac, storeCode);
    }

    /**
     * After 2 seconds, polls getSingleDeviceInf for deviceObj's id and sends the result code to
     * deviceIsNullHandler. Each poll replaces deviceObj even when still incomplete, so the handler
     * checks the latest reply. Calling start on the existing timer restarts it.
     */
    public void startDeviceIsNullTimer() {
        if (deviceIsNullTimer == null) {
            deviceIsNullTimer = new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    L.i("重新请求");
                    hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {

                        private int result;

                        @Override
                        public void success(BaseBean<Device> arg0) {
                            result = arg0.result;
                            deviceObj = arg0.data;
                        }

                        @Override
                        public void finish() {
                            deviceIsNullHandler.sendEmptyMessage(result);
                        }

                        @Override
                        public void error(Exception arg0, String arg1) {
                            result = -101;
                        }
                    }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                }
            };
        }
        deviceIsNullTimer.start();
    }

    /**
     * Socket shared by the sending thread, each receiver thread and ReStartDeviceUtil. It is bound
     * once to local port 9954, and closing it in onDestroy ends a blocked receive with an
     * exception.
     */
    DatagramSocket ds;

    /**
     * Sends the credential command to the device until a valid reply arrives or ten attempts pass,
     * then reports failure if no reply succeeded.
     */
    private class ConnectDeviceWifi implements Runnable {
        private Thread receiveThread;
        private String ssidname;
        private String ssidpwd;

        public ConnectDeviceWifi(String ssidname, String ssidpwd) {
            this.ssidname = ssidname;
            this.ssidpwd = ssidpwd;
        }

        @Override
        public void run() {
            try {

                // Sends up to ten times, one second apart. Before sending, a pass starts a receiver
                // thread on the same socket unless one is still waiting, so a reply can be caught.
                while (isNext < 10) {
                    isNext++;
                    Thread.sleep(1000);
                    byte[] b = ModelCodec.enCode(OrderModel.OrderDeviceConnectModel(ssidname, ssidpwd, false));
                    // Packets go to port 333 on the address resolved from
                    // HttpManager.DEVICE_AP_HOST.
                    InetAddress targetAddress = InetAddress.getByName(HttpManager.DEVICE_AP_HOST);
                    DatagramPacket sendPacket = new DatagramPacket(b, b.length,
                            targetAddress, 333);
                    if (null == ds) {
                        // The socket is created unbound so that address reuse can be enabled
                        // before binding; setReuseAddress must precede bind to take effect.
                        ds = new DatagramSocket(null);
                        ds.setReuseAddress(true);
                        ds.bind(new InetSocketAddress(9954));
                    }
                    // Each receiver handles one datagram and then ends, so a new one is started
                    // whenever the last has finished. For example, a reply that fails decoding
                    // ends its thread, and the next pass starts another.
                    if (null == receiveThread || !receiveThread.isAlive()) {
                        DeviceConnectUdpReceiveThread deviceConnectUdpReceiveThread =
                                new DeviceConnectUdpReceiveThread(ds);
                        receiveThread = new Thread(deviceConnectUdpReceiveThread);
                        receiveThread.start();
                    }
                    ds.send(sendPacket);
                }
                // After ten sends without a valid reply, isNext is 10 and the activity finishes
                // with a failure toast on the UI thread.
                if (isNext != 20) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(getApplicationContext(), "连接设备失败，请重试");
                            finish();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception, such as a failed bind or host lookup, stops sending and shows the
                // same failure unless a reply already set isNext to 20.
                Log.i("sssr", "444" + e.toString());
                if (isNext != 20) {
                    runOnUiThread(new Runnable() {
                        @Override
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

    // 接收设备回复的UDP数据
    public class DeviceConnectUdpReceiveThread implements Runnable {
        /**
         * The same socket the sender uses, so replies to its packets arrive here.
         */
        private DatagramSocket ds;

        public DeviceConnectUdpReceiveThread(DatagramSocket ds) {
            this.ds = ds;
        }

        @Override
        public void run() {
            try {
                Log.i("sssr", "111");
                // Reads one datagram of at most 105 bytes. receive blocks until a packet arrives
                // or the socket is closed.
                byte[] bufs = new byte[105];
                DatagramPacket pack = new DatagramPacket(bufs, bufs.length);
                ds.receive(pack);
                Log.i("sssr", "222");
                byte[] data = pack.getData();
                int length = pack.getLength();
                // Needs at least 15 bytes, because byte 1 holds the function code and byte 14 the
                // data length.
                if (length < 15) {
                    return;
                }
                // 功能代号
                int functionCode = data[1];
                // 数据长度
                int size = data[14];
                // The length byte is signed, so values above 127 read as negative and are
                // rejected, as is a length beyond what arrived. For example, 40 bytes received
                // with data[14] = 30 copies bytes 0 to 29 for decoding.
                if (size < 0 || size > length) {
                    return;
                }
                byte[] packData = new byte[size];
                for (int i = 0; i < size; i++) {
                    packData[i] = data[i];
                }
                boolean isSuccess = packageData(packData, functionCode, pack.getAddress().getHostAddress());
                Log.i("sssr", isSuccess + "---");
                if (isSuccess) {
                    isNext = 20;
                    // 判断是否已经添加进设备列表
                    boolean isHave = false;

                    // Reset and then set to the matching index, so toDevice opens the stored entry
                    // for this MAC.
                    position = 0;
                    try {
                        if (null != Commons.DEVICE && Commons.DEVICE.size() != 0) {
                            int size2 = Commons.DEVICE.size();
                            for (int i = 0; i < size2; i++) {
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    position = i;
                                    isHave = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // For a device already in the list, ReStartDeviceUtil runs on the shared
                    // socket. Either outcome finishes this screen and opens the stored device's
                    // controls without a new bind.
                    if (isHave) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new ReStartDeviceUtil(HotSpotConnentPetDeviceActivity.this, new ReStartDeviceUtil.ReStartCallBack() {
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

                                }, ds).startDs();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // For a new device, the network gate is re-armed and the 20-second
                                // timer is cancelled and restarted from full. Binding then
                                // continues from the timer's ping checks, while ReStartDeviceUtil
                                // runs with empty callbacks.
                                isContinue =true;
                                connectDevice.cancel();
                                connectDevice.start();

                                new ReStartDeviceUtil(HotSpotConnentPetDeviceActivity.this, new ReStartDeviceUtil.ReStartCallBack() {
                                    @Override
                                    public void onSucess() {
                                    }

                                    @Override
                                    public void onFail() {
                                    }

                                }, ds).startDs();
                            }
                        });

                    }

                }

            } catch (IOException e) {

                // An IOException, including one caused by closing the socket, ends this receiver
                // without further action.
                e.printStackTrace();
            }
        }

        /**
         * Index in Commons.DEVICE of the matched device, written by run and read by toDevice.
         */
        int position = 0;

        /**
         * Uses the same routing as the two Handlers, but reads the entry at position and shows no
         * toast. Any exception falls back to MainThreeControlActivity.
         */
        public void toDevice() {
            Intent mIntent = new Intent();
            try {
                Integer controlNum = Commons.DEVICE.get(position).getControlAmount();
                Integer timlineNum = Commons.DEVICE.get(position).getTimerAmount();
                String type = Commons.DEVICE.get(position).type;

                if ("1".equals(Commons.DEVICE.get(position).isBlacklist)) {
                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, BlackListActivity.class);
                } else {
                    if ("1c".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThree1CControlActivity.class);
                    } else if ("aa".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                    } else if ("bd".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveBDControlActivity.class);
                    } else if ("2a".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_2A_ControlActivity.class);
                    } else if ("2b".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_2B_ControlActivity.class);
                    } else if ("3a".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainHot_3A_ControlActivity.class);
                    } else if ("2f".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSeven_2F_ControlActivity.class);
                    } else if ("3f".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFour_3F_ControlActivity.class);
                    } else if ("4f".equals(type) || "5f".equals(type)) {
                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSix_4F_ControlActivity.class);
                    } else {
                        if (null == controlNum) {
                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                        } else {
                            mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                            switch (controlNum) {
                                case 0:
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainZeroControlActivity.class);
                                    break;
                                case 2:
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainTwoControlActivity.class);
                                    break;
                                case 3:
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
                                    break;
                                case 4:
                                    if (timlineNum == 6) {
                                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFiveControlActivity.class);
                                    } else {
                                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainFourControlActivity.class);
                                    }
                                    break;
                                case 5:
                                    if (6 == timlineNum) {
                                        mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainSixControlActivity.class);
                                    }
                                    break;
                                case 8:
                                    mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainEightControlActivity.class);
                                    break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                mIntent.setClass(HotSpotConnentPetDeviceActivity.this, MainThreeControlActivity.class);
            }
            mIntent.putExtra("bindDevice", true);
            startActivity(mIntent);
            AnimationUtil.startAnimation(HotSpotConnentPetDeviceActivity.this);
            finish();
        }

        /**
         * Decodes the bytes with ModelCodec. Only a BackFunctionCode7_11 counts as success, and
         * its source bytes in hex become device_mac. A null or any other model returns false and
         * leaves device_mac unchanged.
         */
        public boolean packageData(byte[] data, int function, String ip) {
            Object obj = (Object) ModelCodec.deCode(data);
            if (obj == null)
                return false;
            // 7号功能
            if (obj instanceof BackFunctionCode7_11) {
                BackFunctionCode7_11 function7 = (BackFunctionCode7_11) obj;
                // 获取MAC地址
                device_mac = ByteUtil.bytesToHexString(function7.getSrc());
                Log.i("sssr", device_mac);
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket makes a blocked receive throw, which ends that receiver thread.
        if (null != ds) {
            ds.close();
        }
        // Stops further ping checks once the screen is gone.
        connectDevice.cancel();
    }

    /**
     * Countdown that waits for the network after a device reply, for 20 seconds unless cancelled.
     * Reachability checks run from its ticks.
     */
    public class ConnectDevice extends CountDownTimer {
        public ConnectDevice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long arg0) {

            // Checks only when the whole seconds remaining are even, about every other tick. For
            // example, 17980 ms gives 17 and is skipped, while 16975 ms gives 16 and pings.
            if (arg0 / 1000 % 2 == 0) {
                // Skips starting a ping for a screen that is already closing.
                if (!act.isFinishing()) {
                    if (isContinue) {
                        isNetWorkAvailable(HttpManager.PING_HOST, new Comparable<Boolean>() {
                            @Override
                            public int compareTo(Boolean aBoolean) {
                                Log.i("sssr", "networkstatus" + aBoolean);
                                // Several pings can be pending, so isContinue is checked again
                                // here. The first reachable result clears it and cancels the
                                // timer, so the store query and picker run once.
                                if (aBoolean && isContinue) {
                                    isContinue = false;
                                    connectDevice.cancel();
                                    // Fetches the user's store names. On success a PetPopupChoice
                                    // is shown on the UI thread and the chosen code goes to
                                    // doPostBindDevice. On error the activity finishes.
                                    hm.queryStoreName(new HttpListener<BaseBean<List<String>>>() {

                                        @Override
                                        public void success(BaseBean<List<String>> arg0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new PetPopupChoice(HotSpotConnentPetDeviceActivity.this, new PetPopupChoice.OnChoiceListener() {
                                                        @Override
                                                        public void onChoice(String storeCode) {
                                                            doPostBindDevice(storeCode);
                                                        }
                                                    }, arg0.data).showDialog();
                                                }
                                            });

                                        }

                                        @Override
                                        public void finish() {
                                        }

                                        @Override
                                        public void error(Exception arg0, String arg1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                                                    HotSpotConnentPetDeviceActivity.this.finish();
                                                }
                                            });
                                        }
                                    }, Commons.USER.getUserId());
                                }
                                return 0;
                            }
                        });
                    }
                }
            }


        }

        /**
         * If no ping succeeds within 20 seconds nothing further happens, and the screen stays open
         * until closed.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * Gate for ping results: set to true when a new device replies, and cleared by the first
     * reachable ping.
     */
    private boolean isContinue = true;


    /**
     * Runs the system ping once on a new thread and passes the outcome to callback.compareTo. The
     * Handler binds to the calling thread's Looper, so the caller needs one; here the caller is
     * the timer tick on the main thread.
     */
    public static void isNetWorkAvailable(final String ip, final Comparable<Boolean> callback) {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != callback) {
                    // arg1 is 0 when ping exited successfully. compareTo serves only as a
                    // boolean callback, and its return value is ignored.
                    callback.compareTo(msg.arg1 == 0);
                }

            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Message msg = new Message();
                try {
                    Process p = runtime
                            .exec("ping -c 1 " + ip);
                    InputStreamReader r = new InputStreamReader(
                            p.getInputStream());
                    BufferedReader in = new BufferedReader(r);
                    // An exit code of 0 maps to arg1 = 0 (reachable). Any other exit code, or an
                    // exception, maps to -1.
                    if (p.waitFor() != 0) {
                        msg.arg1 = -1;
                    } else {
                        msg.arg1 = 0;
                    }
                    in.close();
                    r.close();
                } catch (Exception e) {
                    msg.arg1 = -1;
                    e.printStackTrace();
                } finally {
                    runtime.gc();
                    // Posted from finally, so a result reaches the Handler whether the ping
                    // succeeds, fails or throws.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
