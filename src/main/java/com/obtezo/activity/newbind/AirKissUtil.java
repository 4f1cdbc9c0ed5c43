/*
 * Provisions a device onto Wi-Fi by broadcasting AirKiss-encoded UDP packets and listening for the
 * device's reply, then registers the device with the server and opens the main screen. init must
 * run first, because it sets the activity, WifiUtil, SPUtil and progress dialog that every later
 * step uses. connectDeviceByAirKiss starts a receiver bound to port 10000 and a sender that
 * broadcasts to port 10000. Once enough reply bytes match, the receiver parses the device MAC and,
 * depending on devicetype, sends a plain or a store-based bind request. The bind callbacks hand
 * their result codes to two Handlers that update the device list in Commons and the saved
 * "position", and if the device data is incomplete they poll again on a 2-second timer up to three
 * times.
 */
package com.obtezo.activity.newbind;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obtezo.activity.LoadingActivity;
import com.obtezo.airkiss.AirKissEncoder;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.esptouch.ByteUtil;
import com.obtezo.esptouch.EsptouchTask;
import com.obtezo.esptouch.IEsptouchResult;
import com.obtezo.esptouch.IEsptouchTask;
import com.obtezo.utils.AppRoute;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.PetPopupChoice;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * airkiss联网逻辑封装
 *                1、调用AirKissEncoder中的相关方法进行连接
 *                2、调用stopAirKiss可停止连接
 *                3、调用startDeviceIsNullTimer开启延时查询设备信息逻辑
 */
public class AirKissUtil {
    /**
     * A reply is accepted only when the running count of matching bytes exceeds this value, so at
     * least four matching bytes are needed.
     */
    private static final int REPLY_BYTE_CONFIRM_TIMES = 3;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Set when a successful bind returns a device whose control or timer amount is null;
     * doPostBindDeviceHandler then leaves navigation to the polling path in deviceIsNullHandler.
     */
    private boolean deviceIsNull = false;
    /**
     * Number of polls that still returned incomplete data; reset to 0 before each polling run
     * starts.
     */
    private int deviceIsNullNum = 0;
    private String bssid = "";
    private String isSsidHiddenStr = "YES";
    /**
     * "pet" routes the bind through store selection; null, empty or any other value uses the plain
     * bind request.
     */
    private String devicetype;

    /**
     * Both subscriptions are cancelled before a new connection attempt and in unSubscribe, so only
     * one sender/receiver pair is active at a time.
     */
    private Subscription sendSubscribe;
    private Subscription receiveSubscribe;
    private AppCompatActivity curActivity;
    private WifiUtil wifiUtil;
    private CountDownTimer wifiTimer;
    private SPUtil sp;
    /**
     * Device MAC taken from the AirKiss reply, or the BSSID from the Esptouch task. It is sent in
     * the bind requests and compared against Commons.DEVICE to detect a device that is already
     * bound.
     */
    private String device_mac;
    /**
     * Device returned by the bind request, later replaced by each polling response; it is what
     * gets added to Commons.DEVICE and passed to AppRoute.
     */
    private Device deviceObj;
    /**
     * Created lazily once and reused, so each retry calls start() on the same timer.
     */
    private CountDownTimer deviceIsNullTimer;

    private DatagramSocket sendSocket = null;
    private IEsptouchTask mEsptouchTask;

    /**
     * Built in init, so any method that shows it needs init to have run first.
     */
    ProgressDialog mDialog = null;

    /**
     * Stores the context-dependent helpers. It must be called before connectDeviceByAirKiss,
     * because the receiver's onStart and the Handlers use mDialog, wifiUtil, sp and curActivity.
     */
    public void init(AppCompatActivity curActivity, String devicetype) {
        wifiUtil = new WifiUtil(curActivity);
        sp = SPUtil.getInstance(curActivity);
        this.curActivity = curActivity;
        mDialog = new ProgressDialog(curActivity);
        this.devicetype = devicetype;
        if (sendSocket != null) {
            sendSocket.close();
        }
    }

    /**
     * Any earlier attempt is cancelled first. Cancelling the old receiver closes its socket, so
     * port 10000 is free when the new receiver binds it.
     */
    public void connectDeviceByAirKiss(AppCompatActivity activity, String ssid, String bssidStr, String password) {
        if (sendSubscribe != null && !sendSubscribe.isUnsubscribed()) {
            sendSubscribe.unsubscribe();
        }
        if (receiveSubscribe != null && !receiveSubscribe.isUnsubscribed()) {
            receiveSubscribe.unsubscribe();
        }
        // The same encoder feeds both sides: the sender broadcasts its encoded lengths, and the
        // receiver looks for its random char in the device's reply.
        AirKissEncoder airKissEncoder = new AirKissEncoder(ssid, password);
        /* 订阅接收端 */
        receiveSubscribe = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        receivePackage(airKissEncoder, subscriber);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // In RxJava 1, onStart runs synchronously inside subscribe() on the calling
                    // thread, before any packet is received, so the dialog shows immediately.
                    @Override
                    public void onStart() {
                        super.onStart();
                        mDialog.setMessage("正在连接...");
                        mDialog.setCancelable(false);
                        mDialog.show();
                    }

                    // Reached only after receivePackage has parsed a non-empty MAC and started the
                    // bind request. The bind result arrives later through the Handlers.
                    @Override
                    public void onCompleted() {
                        mDialog.dismiss();

                    }

                    // Socket errors end up here, including the timeout after 60 seconds without a
                    // packet and the exception thrown when the socket is closed.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(curActivity, "连接失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onNext(String s) {
                        if ("success".equals(s)) {
                        }
                    }
                });



        /* 订阅发送端 */
        sendSubscribe = Observable.
                create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // Emitted before any packet is sent, so the main-thread observer can swap
                        // the dialog text while broadcasting goes on in the background.
                        subscriber.onNext("start");
                        L.i("jjia----------------start=");
                        DatagramPacket packet;
                        DatagramSocket socket=null;
                        try {
                            // The buffer's contents never matter, because only packet lengths
                            // carry the data. Each encoded value must be at most 1500, or the
                            // DatagramPacket constructor throws and the error goes to onError.
                            byte[] dummy = new byte[1500];
                            socket = new DatagramSocket();
                            // Broadcast permission is required before sending to the broadcast
                            // address held in HttpManager.BROADCAST_HOST.
                            socket.setBroadcast(true);
                            int[] intervals = airKissEncoder.getEncodedData();
                            // 依次发送编码后的数据包，包长即为数据
                            for (int interval : intervals) {
                                // Port 10000 is also the receiver's port, so the phone can hear
                                // its own broadcasts; receivePackage drops packets from the
                                // phone's own IP for this reason.
                                packet = new DatagramPacket(dummy, interval, InetAddress.getByName(HttpManager.BROADCAST_HOST), 10000);
                                socket.send(packet);
                                // Paces the packets about 4 ms apart. For example, 500 encoded
                                // values keep this loop running for at least two seconds.
                                Thread.sleep(4);
                            }
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                            e.printStackTrace();
                            L.i("jjia----------------catch=");
                        } finally {
                            socket.close();
                            socket.disconnect();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Completion here only means every packet was sent; success is decided by the
                    // receiver.
                    @Override
                    public void onCompleted() {
                        L.i("jjia----------------onCompleted=");
                    }

                    // Send failures only show a toast. The receiver keeps waiting for its own
                    // timeout.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d("LHD onError e " + e.getLocalizedMessage());
                        L.i("jjia----------------onError=" + e.getLocalizedMessage());
                        ToastUtil.show(activity, "连接失败: " + e.getMessage());
                    }

                    // Called once, for "start". The dialog is re-shown with a sending message,
                    // then switched to a waiting message 5000 ms later.
                    @Override
                    public void onNext(String s) {
                        LogUtils.d("LHD send onNext =" + s);

                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.setTitle("配网中");
                            mDialog.setMessage("发送配网信息...");
                            mDialog.setCancelable(false);
                            mDialog.show();
                        }
                        // The Handler is created on the main thread because of observeOn, so the
                        // delayed dialog change also runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog.setTitle("连接设备");
                                       mDialog.setMessage("正在接受设备信息，请耐心等待...");
                                    mDialog.setCancelable(false);
                                    mDialog.show();
                                }

                            }
                        }, 5000);
                    }
                });

    }
    //---------------------------------------接收端的协议实现------------------------------------------------
    private void receivePackage(AirKissEncoder airKissEncoder, Subscriber subscriber) {

        // Runs on a new thread and blocks on the socket. It counts bytes equal to the encoder's
        // random char across every packet from another host, and once the count passes the
        // threshold it parses the MAC and starts the bind request.
        DatagramSocket ds = null;
        try {

            // Seven bytes fit the expected reply: the buffer's bytes are compared with the random
            // char, and the MAC is parsed from it with offsets 1 and 6.
            byte buf[] = new byte[7];
            // The device is expected to echo this char back, which is how its reply is recognised.
            char encodeContent = airKissEncoder.getRandomChar();
            LogUtils.d("LHD 发送的随机数 = " + encodeContent + "高字节：" + (byte) (encodeContent >> 8) + "低字节：" + (byte) encodeContent);
            ds = new DatagramSocket(10000);  /*发送数据的同一个端口，用于接收相同端口传递过来的数据*/
            // Closed on unsubscribe, so a retry can bind the port again
            final DatagramSocket bound = ds;
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    bound.close();
                }
            }));
            // Each receive call waits up to 60 seconds. If it times out, SocketTimeoutException,
            // which is an IOException, ends the subscription with onError.
            ds.setSoTimeout(60 * 1000);
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            // 记录接受到符合要求的回复包的次数
            int replyByteCount = 0;

            while (true) {
                // The same packet object is reused, so each reply overwrites buf in place.
                ds.receive(dp);
                // Skips packets whose source is the phone's own address, which would otherwise be
                // the sender's looped-back broadcasts.
                if (!dp.getAddress().getHostAddress().equals(wifiUtil.intToIp(wifiUtil.getConnectIpAddress()))) {             /*收到数据需要解析*/

                    byte byteArray[] = dp.getData();
                    Log.d("LHD", "收到消息：" + Arrays.toString(byteArray));
                    // Checks all seven buffer bytes of each packet. The count is never reset, so
                    // matches from several packets add up.
                    for (byte b : byteArray) {
                        LogUtils.d("LHD dfaf = " + (char) b);
                        if (b == encodeContent) {
                            replyByteCount++;
                        }
                        LogUtils.d("LHD  比较 replyByteCount = " + replyByteCount);
                    }
                    Log.d("LHD", "收到消息：" + Arrays.toString(byteArray));
                    // With a threshold of 3, a reply that echoes the char in one byte passes on
                    // the fourth such packet; one that echoes it in all seven bytes passes on the
                    // first.
                    if (replyByteCount > REPLY_BYTE_CONFIRM_TIMES) {

                        subscriber.onNext("success");

                        // Parsed from the same buffer that passed the byte count.
                        device_mac = ByteUtil.parseBssid(byteArray, 1, 6);
                        LogUtils.d("LHD 获取到的mac地址 = "+device_mac +" 当前设备类型 devicetype = "+devicetype);
                        // If the MAC is empty the loop keeps receiving. The count stays above the
                        // threshold, so the next packet from another host is checked again.
                        if (!TextUtils.isEmpty(device_mac)) {
                            // The bind request is chosen by devicetype and started from this
                            // background thread; its results go back through the main-thread
                            // Handlers.
                            stopAirKiss();
                            if (TextUtils.isEmpty(devicetype)) {
                                doPostBindDevice();
                            } else if ("pet".equals(devicetype)) {
                                doPostBindPetDevice();
                            } else {
                                doPostBindDevice();
                            }
                            // Completing ends the receiver's subscription, and break leaves the
                            // loop so that finally releases port 10000.
                            subscriber.onCompleted();
                            break;
                        }
                    }
                }

            }
        } catch (SocketException se) {
            // Also reached when unsubscribing closes the socket while receive is blocked; by then
            // the subscriber is unsubscribed and drops the error.
            subscriber.onError(se);
            se.printStackTrace();
        } catch (IOException ie) {
            subscriber.onError(ie);
            ie.printStackTrace();
        } finally {
            // Releases port 10000 so that a later attempt can bind it.
            if (ds != null) {
                ds.close();
                ds.disconnect();
            }
        }

    }

    /** 绑定普通设备 */
    private void doPostBindDevice() {
        // Sends the user id and device_mac to the bind endpoint. The result code is posted to
        // doPostBindDeviceHandler, and if the returned device lacks control or timer amounts, a
        // polling run starts first.
        try {
            hm.bindDevice(new HttpListener<BaseBean<Device>>() {
                // Holds the code that finish forwards. If neither success nor error set it, it
                // stays 0 and the handler's default case reports a server error.
                private int result;

                @Override
                public void success(BaseBean<Device> obj) {
                    result = obj.result;
                    stopAirKiss();
                    // 100 is the success code, handled the same way in both Handlers.
                    if (result == 100) {
                        deviceObj = obj.data;
                        deviceObj.setMacAddress(device_mac);
                        deviceIsNull = false;
                        // Incomplete data sets deviceIsNull before finish posts 100, so the
                        // handler returns early and the polling path takes over.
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
                    // Runs after success or error and turns the stored code into a message for the
                    // main thread.
                    doPostBindDeviceHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String errorMsg) {
                    // -101 is the code the Handlers treat as a network failure.
                    result = -101;
                }
            }, Commons.USER.getUserId(),
                    device_mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 查询门店后选择门店并绑定宠物设备 */
    private void doPostBindPetDevice() {
        // Fetches the list of store names, lets the user pick one in a popup, and only then sends
        // the pet bind request with that store.
        hm.queryStoreName(new HttpListener<BaseBean<List<String>>>() {
            @Override
            public void success(final BaseBean<List<String>> obj) {
                // Posts to the UI thread so the popup is built there, whichever thread delivers
                // the callback.
                curActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PetPopupChoice petPopupChoice = new PetPopupChoice(curActivity, new PetPopupChoice.OnChoiceListener() {
                            @Override
                            public void onChoice(String storeNo) {
                                // The bind request starts only when the user makes a choice;
                                // without a choice nothing is bound and no result message is
                                // posted.
                                doPostBindPetDevice(storeNo);
                            }
                        }, obj.data);
                        petPopupChoice.showDialog();
                    }
                });
            }

            @Override
            public void error(Exception e, String errorMsg) {
                // A failed store query only shows the error text. finish posts nothing, so neither
                // Handler runs.
                ToastUtil.show(curActivity, errorMsg);
            }

            @Override
            public void finish() {

            }
        }, Commons.USER.getUserId());

    }

    /** 绑定宠物设备 */
    private void doPostBindPetDevice(String storeNo) {
        try {
            // Follows the same result handling as doPostBindDevice, but also sends storeNo and
            // does not call stopAirKiss in success.
            hm.bindPetDevice(new HttpListener<BaseBean<Device>>() {
                private int result;

                @Override
                public void success(BaseBean<Device> obj) {
                    result = obj.result;
                    if (result == 100) {
                        deviceObj = obj.data;
                        deviceObj.setMacAddress(device_mac);
                        deviceIsNull = false;
                        if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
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
                public void error(Exception e, String errorMsg) {
                    result = -101;
                }
            }, Commons.USER.getUserId(),
                    device_mac, storeNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 停止发送airkiss */
    public void stopAirKiss() {
        // Acts only on sendSocket. The sender Observable uses its own local socket, which it
        // closes itself.
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket.disconnect();
        }
    }

    /** 停止发送airkiss并取消订阅 */
    public void unSubscribe() {
        // Unsubscribing the receiver runs the close action added in receivePackage, which unblocks
        // any pending receive.
        stopAirKiss();
        if (sendSubscribe != null && !sendSubscribe.isUnsubscribed()) {
            sendSubscribe.unsubscribe();
        }
        if (receiveSubscribe != null && !receiveSubscribe.isUnsubscribed()) {
            receiveSubscribe.unsubscribe();
        }
    }

    /**
     * Runs an Esptouch provisioning round off the main thread and, on success, stores the reported
     * BSSID in device_mac.
     */
    private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected IEsptouchResult doInBackground(String... args) {
            // Expects four arguments in this order: SSID, BSSID, password and the hidden-SSID
            // flag.
            String apSsid = args[0];
            String apBssid = args[1];
            String apPassword = args[2];
            // This local shadows the field of the same name and is only logged.
            String isSsidHiddenStr = args[3];
            L.i(apSsid + apBssid + apPassword + isSsidHiddenStr);
            // executeForResult blocks this background thread until the task returns a result.
            mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, curActivity);

            /*等待配网的返回结果*/
            return mEsptouchTask.executeForResult();
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            // Cancels wifiTimer whatever the outcome, before the result is checked.
            stopTimer();    /*停止定时器*/
            // Results are handled only while isTimeout is true; it starts as true.
            if (isTimeout) {
                try {

                    if (!result.isCancelled()) {
                        if (result.isSuc()) { /*配网成功*/
                            device_mac = "";
                            // On success the BSSID becomes the MAC used by later bind requests.
                            device_mac = result.getBssid();
                            //记录绑定设备的mac地址
                            L.i("LHD 绑定的Mac地址" + device_mac);
                        } else { /*配网失败*/
                            ToastUtil.show(curActivity, "绑定设备失败 请重试");
                        }
                    } else {
                        ToastUtil.show(curActivity, "绑定设备失败 请重试");
                    }
                } catch (Exception e) {
                    // Any exception while reading the result, for example a null result, shows the
                    // same failure toast.
                    ToastUtil.show(curActivity, "绑定设备失败 请重试");
                }

            }

        }
    }


    //-----------------------------------时间处理----------------------------------
    //超时标志
    private boolean isTimeout = true;

    /**
     * Waits 2 seconds and then asks the server for the device again by deviceObj's id; the reply
     * goes to deviceIsNullHandler, which may call this method again.
     */
    public void startDeviceIsNullTimer() {
        if (deviceIsNullTimer == null) {
            // The 1000 ms tick interval does nothing here; only onFinish after 2000 ms matters.
            deviceIsNullTimer = new CountDownTimer(2000, 1000) {
                public void onFinish() {
                    /* 倒计时结束 重新获取设备信息 */
                    L.i("重新请求");
                    try {
                        // Needs deviceObj to be set, because its id is read when the timer fires.
                        hm.getSingleDeviceInf(new HttpListener<BaseBean<Device>>() {
                            private int result;

                            @Override
                            public void success(BaseBean<Device> obj) {
                                result = obj.result;
                                // Replaces deviceObj with the fresh data, which the handler checks
                                // for the control and timer amounts.
                                deviceObj = obj.data;
                            }

                            @Override
                            public void finish() {
                                // Posts the code to the main-thread handler, where 100 triggers
                                // the completeness check.
                                deviceIsNullHandler.sendEmptyMessage(result);
                            }

                            @Override
                            public void error(Exception e, String errorMsg) {
                                result = -101;
                            }
                        }, deviceObj.getDeviceId(), Commons.USER.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onTick(long millisUntilFinished) {
                }
            };
        }
        // Calling start again restarts the shared timer from its full 2 seconds.
        deviceIsNullTimer.start();
    }

    /**
     * Only shows a toast; every failure branch of both Handlers calls it.
     */
    private void resetWifiContentView() {
        ToastUtil.show(curActivity, "重置联网view");
    }
    /**
     * Null-safe, so it can be called whether or not wifiTimer was ever created.
     */
    public void stopTimer() {
        if (wifiTimer != null)
            wifiTimer.cancel();
    }

    /**
     * 绑定普通设备 回调
     */
    Handler doPostBindDeviceHandler = new Handler() {
        // Created with the no-arg Handler constructor during object construction, so it uses the
        // looper of the thread that builds AirKissUtil. msg.what carries the server result code
        // from the bind listeners.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // -101 comes from the listeners' error callbacks.
                case -101:
                    resetWifiContentView();
                    ToastUtil.show(curActivity.getApplicationContext(), "请检查网络连接");
                    break;
                case 100:
                    // Incomplete device data means a polling run is active, and
                    // deviceIsNullHandler finishes the flow instead.
                    if (deviceIsNull) {
                        return;
                    }


                    //判断是否已经绑定过该设备
                    boolean isSubscribe = false;
                    try {

                        // A device already bound is matched by MAC; its index becomes the selected
                        // position, saved both to preferences and in Commons.DevicePosition.
                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                String t = device_mac;
                                if (t.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    isSubscribe = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {}

                    /* 没有重复绑定 直接跳转到主页 */
                    if (!isSubscribe) {
                        // New devices are appended and selected. For example, with two devices
                        // already listed, the new one gets position 2.
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = Commons.DEVICE.size() - 1;
                        } catch (Exception e) {
                        }
                    }

                    // --更新有无设备状态-----------------------
                    Commons.IS_EventBus = true;
                    // Marks that the user now has a non-camera device and saves the camera flag,
                    // before the main screen opens.
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);

                    // Opens the start screen with the bound device, then finishes the current
                    // activity so the user cannot return to this flow.
                    AppRoute.newToStart(curActivity, deviceObj,true);

                    curActivity.finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    resetWifiContentView();
                    ToastUtil.show(curActivity, "绑定设备失败 请重试");
                    break;
                // 设备类型不匹配，请选择对应的入口
                case 108:
                    resetWifiContentView();
                    ToastUtil.show(curActivity, "设备类型不匹配,请重新选择入口绑定");
                    break;
                // 301 clears the cached session in Commons and sends the user back to
                // LoadingActivity.
                case 301:
                    resetWifiContentView();
                    ToastUtil.show(curActivity.getApplicationContext(), "请求验证失败 请重新登陆");
                    Commons.clean();
                    curActivity.startActivity(new Intent(curActivity, LoadingActivity.class));
                    curActivity.finish();
                    break;
                case 302:
                    resetWifiContentView();
                    ToastUtil.show(curActivity.getApplicationContext(), "未知操作");
                    break;
                default:
                    resetWifiContentView();
                    ToastUtil.show(curActivity.getApplicationContext(), "服务器异常");
                    break;
            }
        }

        ;
    };

    /**
     * 判断设备是否为空 回调
     */
    Handler deviceIsNullHandler = new Handler() {
        // Handles each polling response. It retries while the data is still incomplete, and once
        // the device is complete it runs the same list update and navigation as the bind handler.
        public void handleMessage(Message msg) {
            L.i("请求结束");
            switch (msg.what) {
                case -101:
                    resetWifiContentView();
                    ToastUtil.show(curActivity, "请检查网络连接");
                    break;
                case 100:
                    // deviceIsNullNum starts at 0. An incomplete first poll makes it 1 and
                    // retries, an incomplete second makes it 2 and retries, and an incomplete
                    // third makes it 3 and gives up, so at most three polls run about 2 seconds
                    // apart.
                    if (deviceObj.getControlAmount() == null || deviceObj.getTimerAmount() == null) {
                        deviceIsNullNum++;
                        if (deviceIsNullNum < 3) {
                            startDeviceIsNullTimer();
                        } else {
                            resetWifiContentView();
                            ToastUtil.show(curActivity, "绑定设备失败 请重试");
                        }
                        return;

                    }

                    // Same duplicate check as in doPostBindDeviceHandler, comparing device_mac
                    // with each saved device's MAC.
                    boolean isSubscribe = false;
                    try {

                        if (Commons.DEVICE != null && Commons.DEVICE.size() != 0) {
                            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                                if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                                    sp.putInt("position", i);
                                    Commons.DevicePosition = i;
                                    isSubscribe = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    /* 没有重复绑定 直接跳转到主页 */
                    if (!isSubscribe) {
                        Commons.DEVICE.add(deviceObj);
                        try {
                            sp.putInt("position", Commons.DEVICE.size() - 1);
                            Commons.DevicePosition = Commons.DEVICE.size() - 1;
                        } catch (Exception e) {
                        }
                    }

                    // --更新有无设备状态-----------------------
                    Commons.IS_EventBus = true;
                    Commons.HAVE_DEVICE = true;
                    Commons.IS_CAMERA = false;
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);

                    // Passes the deviceObj from the last polling response, which is the version
                    // with complete amounts.
                    AppRoute.newToStart(curActivity, deviceObj, true);

                    curActivity.finish();
                    L.i("===================绑定设备成功=" + device_mac);
                    break;
                case 101:
                    resetWifiContentView();
                    ToastUtil.show(curActivity, "绑定设备失败 请重试");
                    break;
                default:
                    resetWifiContentView();
                    ToastUtil.show(curActivity, "服务器异常");
                    break;
            }
        }

        ;
    };
}
