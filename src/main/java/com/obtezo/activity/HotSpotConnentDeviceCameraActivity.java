/*
 * Sends home Wi-Fi credentials to a camera over its hotspot, then binds the configured camera to
 * the current user and opens the monitor screen. The configuration callbacks wrap their results in
 * messages for mHandler. On success, mHandler restarts the ConnectDevice timer, which pings a host
 * every two seconds and calls bindCamera once a ping succeeds. The bind result code goes to
 * cameraHandler, which updates the shared camera list in Commons and the preferences, or shows an
 * error, and then closes this screen. isContinue is shared by mHandler, the timer and the ping
 * callback so that each timer run makes at most one bind request.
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
import com.obtezo.basebean.FinishWaitActivity;
import com.obtezo.basebean.RefreshCamera;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;
import com.obtezo.utils.GlideApp;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.jwkj.device.apmode.APManager;
import com.jwkj.device.apmode.ResultCallback;
import com.jwkj.device.entity.APDeviceConfig;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HotSpotConnentDeviceCameraActivity extends BaseActivity {
    private Activity act;
    private HttpManager hm = HttpManager.getInstance();
    private String wifiname;
    private String wifipwd;
    private ConnectDevice connectDevice;

    /**
     * Device ID reported by onConfigPwdSuccess and sent as the device identifier in bindCamera, so
     * binding depends on that callback having run first.
     */
    private String device_mac;
    private SPUtil sp;
    /**
     * Set only from a bind response with result 100, and read by cameraHandler's case 100.
     */
    private Camera userCamera;

    /**
     * Message codes that the configuration callbacks send to mHandler; only ON_ERROR and
     * ON_SUCCESS lead to any action.
     */
    public static final int ON_START = 0x01;
    public static final int ON_STATE_CHANGE = 0x02;
    public static final int ON_ERROR = 0x03;
    public static final int ON_SUCCESS = 0x04;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(R.layout.activity_hotconnect_gif);
        // A 20-second window with one-second ticks; it is started only from mHandler on
        // configuration success, and onTick acts on every second tick.
        connectDevice = new ConnectDevice(20000, 1000);
        initTitle("尝试与设备建立连接");

        ImageView iv_wifiset = (ImageView) this.findMyViewById(R.id.iv_wifiset);
        GlideApp.with(HotSpotConnentDeviceCameraActivity.this).load(R.drawable.hotconnectgif)
                .into(iv_wifiset);
        sp = SPUtil.getInstance(this);
        // These extras come from HotSpotConnentSetWIFIActivity, which passes empty strings for a
        // missing Wi-Fi name or password and the joined hotspot SSID as wifihotid.
        wifiname = getIntent().getStringExtra("wifiname");
        wifipwd = getIntent().getStringExtra("wifipwd");
        String wifihotid = getIntent().getStringExtra("wifihotid");

        APDeviceConfig config = new APDeviceConfig(wifiname, wifipwd,
                wifihotid, "123");

        // Drops the six-character prefix; the previous screen opens this one only for SSIDs
        // starting with GW_AP_, so GW_AP_1234567890123 gives 1234567890123.
        String deviceId = wifihotid.substring(6);

        Log.e("test999999990", "deviceId=" + deviceId);
        // Keeps only the last ten characters: 1234567890123 (13 characters) becomes 4567890123,
        // while IDs of ten characters or fewer are kept whole.
        if (deviceId.length() > 10) {
            deviceId = deviceId.substring(deviceId.length() - 10);
        }
        config.setDeviceID(deviceId);
        // Each callback below only packs its text into a Message for mHandler, so the resulting UI
        // work runs on the thread that created mHandler.
        APManager.getInstance().with(this)
                .setApDeviceConfig(config)
                .send(new ResultCallback() {
                    @Override
                    public void onStart() {
                        Message m = Message.obtain();
                        m.what = ON_START;
                        Bundle data = new Bundle();
                        data.putString("result_data", "\n\n任务开始了...");
                        m.setData(data);
                        mHandler.sendMessage(m);
                    }

                    @Override
                    public void onStateChange(String deviceId, int state) {
                        // Only state 0 posts a message; every other state is ignored.
                        if (state == 0) {
                            Message m = Message.obtain();
                            m.what = ON_STATE_CHANGE;
                            Bundle data = new Bundle();
                            data.putString("result_data", "\n\n设备" + deviceId + "收到wifi名字和密码了");
                            m.setData(data);
                            mHandler.sendMessage(m);

                            Log.e("hdltag", "onNext(APManager.java:140):设备收到wifi名字和密码了");
                            Log.e("hdltag", "onNext(APManager.java:141):设备已经收到了，停止接收，然后再发送确认wifi");
                        }
                    }

                    @Override
                    public void onConfigPwdSuccess(String deviceId, int state) {
                        // Stored before the message is posted, so the bind request the timer
                        // starts later sends this ID.
                        device_mac = deviceId;
                        Message m = Message.obtain();
                        m.what = ON_SUCCESS;
                        Bundle data = new Bundle();
                        data.putString("result_data", "\n\n设备：" + deviceId + "配置wifi成功了");
                        m.setData(data);
                        mHandler.sendMessage(m);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 发生错误了
                        Message m = Message.obtain();
                        m.what = ON_ERROR;
                        Bundle data = new Bundle();
                        data.putString("result_data", "\n任务出错了:\n" + throwable.getMessage());
                        m.setData(data);
                        mHandler.sendMessage(m);
                    }

                });
    }

    /**
     * Built while the activity is constructed, so it handles messages on the main thread. ON_START
     * and ON_STATE_CHANGE are accepted but do nothing, and the result_data text is shown only for
     * errors.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String result = data.getString("result_data");
            switch (msg.what) {
                case ON_START:
                case ON_STATE_CHANGE:
                    break;
                case ON_ERROR:
                    ToastUtil.show(HotSpotConnentDeviceCameraActivity.this, result);
                    break;
                case ON_SUCCESS:
                    // Reopens binding for the new run, then cancels and restarts the timer so the
                    // 20-second window starts fresh even if a run was already going.
                    isContinue = true;
                    connectDevice.cancel();
                    connectDevice.start();
                    break;
            }
        }
    };


    /**
     * True while the timer may still start a bind; the first successful ping clears it, and each
     * configuration success sets it again.
     */
    private boolean isContinue = true;

    /**
     * Polls connectivity by pinging HttpManager.PING_HOST until one ping succeeds, then cancels
     * itself and sends one bind request.
     */
    public class ConnectDevice extends CountDownTimer {

        public ConnectDevice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //每两秒检测一次网络
            if ((millisUntilFinished / 1000) % 2 == 0) {
                // The timer keeps ticking until it is cancelled, so pinging stops here once the
                // activity is finishing.
                if (act.isFinishing()) {
                    return;
                }
                if (isContinue) {
                    isNetWorkAvailable(HttpManager.PING_HOST, new Comparable<Boolean>() {
                        @Override
                        public int compareTo(Boolean isSuccess) {
                            if (isSuccess) {
                                // Each ping runs on its own thread, so several can be in flight;
                                // this check lets only the first success bind, and later ones
                                // return without effect.
                                if (!isContinue) {
                                    return 0;
                                }
                                isContinue = false;
                                // Stops further ticks before the network request, so no new pings
                                // start.
                                connectDevice.cancel();
                                try {

                                    // Sends device_mac and the logged-in user's ID; the listener
                                    // keeps a result code and passes it to cameraHandler in
                                    // finish.
                                    hm.bindCamera(new HttpListener<BaseBean<Camera>>() {
                                        // Holds the server's result code, or -101 after error; any
                                        // code other than -101, 100 and 101 ends in
                                        // cameraHandler's default branch.
                                        private int result;

                                        @Override
                                        public void success(BaseBean<Camera> baseBean) {
                                            result = baseBean.result;
                                            // Only code 100 carries a camera to keep; other codes
                                            // leave userCamera as it was.
                                            if (result == 100) {
                                                userCamera = baseBean.data;
                                            }
                                        }

                                        @Override
                                        public void finish() {
                                            cameraHandler.sendEmptyMessage(result);
                                        }

                                        @Override
                                        public void error(Exception e, String data) {
                                            Log.e("test9999990", "error =" + e.toString());
                                            result = -101;
                                        }
                                    }, device_mac, Commons.USER.getUserId());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return 0;
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Turns the bind result code into the final action. The -101, 101 and default branches each
     * post FinishWaitActivity, show a toast, post ConnectMessageEvent and finish at once, while
     * 100 finishes ten seconds later.
     */
    Handler cameraHandler = new Handler() {
        // Tells the add step below whether the bound camera's ID already appears in
        // Commons.CAMERA.
        private boolean isSameName = false;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case -101:
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    // HotSpotConnentSetWIFIActivity finishes on this event, so the setup guide
                    // closes together with this screen.
                    EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                    finish();
                    break;

                case 100:
                    // Looks for the bound camera by cameraId; on a match its index becomes the
                    // current position in Commons and in the preferences, e.g. a match at index 1
                    // of three cameras stores 1.
                    if (Commons.CAMERA.size() != 0) {
                        for (int i = 0; i < Commons.CAMERA.size(); i++) {
                            if (userCamera.cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
                                isSameName = true;
                                Commons.CameraPosition = i;
                                sp.putInt("Camera_Position", i);
                                break;
                            }
                        }
                    }
                    // A new camera is appended and selected: with three cameras already listed it
                    // lands at index 3, and position 3 is saved.
                    if (!isSameName) {
                        Commons.CAMERA.add(userCamera);
                        Commons.CameraPosition = Commons.CAMERA.size() - 1;
                        sp.putInt("Camera_Position", Commons.CAMERA.size() - 1);
                    }
                    Commons.HAVE_CAMERA = true;
                    Commons.IS_CAMERA = true;

                    // Collects the IDs of every known camera, including the one just bound, for
                    // the status request below.
                    String[] strArrayId = new String[Commons.CAMERA.size()];
                    for (int i = 0; i < Commons.CAMERA.size(); i++) {
                        strArrayId[i] = Commons.CAMERA.get(i).cameraId;
                    }

                    EventBus.getDefault().post(new RefreshCamera());
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    P2PHandler.getInstance().getFriendStatus(strArrayId, 2);

                    // Waits ten seconds, then opens MonitorActivity with bindCamera set to true,
                    // posts ConnectMessageEvent and finishes.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            ToastUtil.show(HotSpotConnentDeviceCameraActivity.this, "绑定摄像头成功");
                            Intent intent = new Intent(HotSpotConnentDeviceCameraActivity.this, MonitorActivity.class);
                            intent.putExtra("bindCamera", true);
                            startActivity(intent);
                            EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                            finish();
                        }
                    }, 10000);

                    break;
                case 101:
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(HotSpotConnentDeviceCameraActivity.this, "绑定摄像头失败 请重试");
                    EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                    finish();
                    break;
                default:
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    EventBus.getDefault().post(new ConnectMessageEvent(1, "test"));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further ticks, so no new pings or bind requests start after
        // the activity is gone.
        connectDevice.cancel();
    }

    /**
     * Runs one ping on a worker thread and reports back through a Handler bound to the calling
     * thread's Looper, so the caller needs a Looper. Success means the ping printed at least one
     * line of output and exited with status 0.
     */
    public static void isNetWorkAvailable(final String ip, final Comparable<Boolean> callback) {
        // Created on the caller's thread, so compareTo runs there rather than on the ping thread;
        // arg1 0 becomes true and anything else false.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callback != null)
                    callback.compareTo(msg.arg1 == 0);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Message msg = new Message();
                try {

                    String cmd = "ping -c 1 " + ip;
                    Process proc = runtime.exec(cmd);
                    InputStreamReader input = new InputStreamReader(proc.getInputStream());
                    BufferedReader in = new BufferedReader(input);
                    String line = in.readLine();
                    if (line == null || proc.waitFor() != 0) {
                        msg.arg1 = -1;
                    } else {
                        msg.arg1 = 0;
                    }

                    in.close();
                    input.close();
                } catch (Exception e) {
                    msg.arg1 = -1;
                    e.printStackTrace();
                } finally {
                    // Sending from finally means the callback gets exactly one message, whether
                    // the ping succeeded, failed or threw.
                    runtime.gc();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }


}
