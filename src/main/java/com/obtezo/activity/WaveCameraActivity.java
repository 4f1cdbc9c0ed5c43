/*
 * Sends the WiFi name and password from the intent to a nearby camera as a sound wave, then binds
 * the camera that answers to the current user. SoundWaveSender keeps resending while
 * isNeedSendWave is true. The first UDP reply stops it, sets the device's initial P2P password and
 * calls bindCamera, whose result code goes to cameraHandler. On code 100 the handler adds or
 * selects the camera in the shared Commons list and, ten seconds later, opens MonitorActivity. A
 * 110-second runnable posted in init ends the screen if no reply came; the back key and both
 * buttons only show a wait toast.
 */
package com.obtezo.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hdl.udpsenderlib.UDPResult;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.FinishWaitActivity;
import com.obtezo.basebean.RefreshCamera;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.L;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.jwkj.soundwave.ResultCallback;
import com.jwkj.soundwave.SoundWaveSender;
import com.jwkj.soundwave.bean.NearbyDevice;
import com.p2p.core.P2PHandler;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WaveCameraActivity extends BaseActivity {

    /**
     * Acquired in init and released in onPause.
     */
    private WifiManager.MulticastLock lock;
    private String ssid = "";//WiFi名称
    private String pwd = "";//WiFi密码
    private Camera mCamera, userCamera;
    /**
     * 110 * 1000 = 110000 ms, so the timeout runnable fires 110 seconds after onCreate.
     */
    private long TimeOut = 110 * 1000;
    public Handler myhandler = new Handler();
    private SPUtil sp;
    /**
     * Set once a device replies. The timeout runnable checks it and does nothing after a reply.
     */
    private boolean isReceive = false;
    private HttpManager hm = HttpManager.getInstance();
    private String FinishTips = "绑定中，请稍候操作...";
    /**
     * Controls resending: onStopSend restarts sending while it is true, and onNext ignores replies
     * once it is false. It is cleared by the first reply, an error, the timeout and onDestroy.
     */
    private boolean isNeedSendWave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waitcamera_activity);
        init();
        initListener();
        setAudio();
        sendSoundWave();
    }


    private void initListener() {
        findViewById(R.id.view_goback).setOnClickListener(this);
        findViewById(R.id.view_explain).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_goback:
                ToastUtil.show(this, FinishTips);
                break;
            case R.id.view_explain:
                ToastUtil.show(this, FinishTips);
                break;
        }
    }

    private void setAudio() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets music volume to 75% of the maximum, truncated: a maximum of 15 gives (int) 11.25 =
        // 11. Flags 0 passes no extra options.
        int progress = (int) (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }


    private void init() {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        lock = manager.createMulticastLock("localWifi");
        ssid = getIntent().getStringExtra("ssidname");
        pwd = getIntent().getStringExtra("wifiPwd");
        lock.acquire();
        // The timeout is scheduled before any sending starts; onDestroy removes it.
        myhandler.postDelayed(mrunnable, TimeOut);
        sp = SPUtil.getInstance(this);
        isNeedSendWave = true;
    }

    public void sendSoundWave() {
        SoundWaveSender.getInstance().with(this)
                .setWifiSet(ssid, pwd)
                .send(new ResultCallback() {
                    @Override
                    public void onNext(UDPResult udpResult) {
                        // Only the first reply is handled; later callbacks return here because the
                        // flag is cleared below.
                        if (!isNeedSendWave) return;
                        NearbyDevice info = NearbyDevice.getDeviceInfoByByteArray(udpResult.getResultData());
                        info.setIp(udpResult.getIp());
                        L.d("设备联网成功：（设备信息）" + info.toString());
                        isNeedSendWave = false;
                        SoundWaveSender.getInstance().stopSend();
                        isReceive = true;
                        String ip = info.getIp();
                        // Keeps only the text after the last dot, the final number of a dotted
                        // address. It is stored as the camera's ip and passed to setInitPassword.
                        ip = ip.substring(ip.lastIndexOf(".") + 1);
                        mCamera = new Camera("" + info.getDeviceId());
                        mCamera.ip = ip;
                        // This local pwd shadows the WiFi password field. It is the encrypted
                        // camera password, passed along with the plain one.
                        String pwd = SPUtil.getP2pEntryPassword(HttpManager.Camera_psw);
                        P2PHandler.getInstance().setInitPassword(mCamera.ip, pwd, HttpManager.Camera_psw, HttpManager.Camera_psw, 0);
                        // Posted before binding, so subscribers receive the new camera's id and
                        // ip.
                        EventBus.getDefault().post(mCamera);
                        hm.bindCamera(new HttpListener<BaseBean<Camera>>() {
                            // result starts at 0. success overwrites it with the server code and
                            // error sets -101. finish sends whatever result holds as the message
                            // code, so any value not listed in the switch, 0 included, lands in
                            // the default branch.
                            private int result;

                            @Override
                            public void success(BaseBean<Camera> responseBean) {
                                result = responseBean.result;
                                if (result == 100) {
                                    // userCamera is filled only on 100, the only code whose
                                    // handler branch reads it.
                                    userCamera = responseBean.data;
                                }
                            }

                            @Override
                            public void finish() {
                                cameraHandler.sendEmptyMessage(result);
                            }

                            @Override
                            public void error(Exception e, String content) {
                                result = -101;
                            }
                        }, mCamera.cameraId, Commons.USER.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        L.d("设备联网失败：（设备信息）" + e);
                        isNeedSendWave = false;
                        SoundWaveSender.getInstance().stopSend();
                        ToastUtil.show(WaveCameraActivity.this, e.getMessage());
                        WaveCameraActivity.this.finish();
                        EventBus.getDefault().post(new FinishWaitActivity());
                    }

                    @Override
                    public void onStopSend() {
                        // While no device has replied, the wave is sent again when a round stops.
                        // Sending therefore loops until a reply, an error, the timeout or
                        // onDestroy clears the flag.
                        if (isNeedSendWave) {
                            sendSoundWave();
                            return;
                        }
                        SoundWaveSender.getInstance().stopSend();
                    }
                });
    }

    Handler cameraHandler = new Handler() {
        private boolean isSameName = false;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Matches by cameraId. A camera already listed just becomes the selected
                    // position, saved as "Camera_Position".
                    for (int i = 0; i < Commons.CAMERA.size(); i++) {
                        if (userCamera.cameraId.equals(Commons.CAMERA.get(i).cameraId)) {
                            isSameName = true;
                            Commons.CameraPosition = i;
                            sp.putInt("Camera_Position", i);
                            break;
                        }
                    }
                    // A new camera is appended and selected: with two cameras already listed it
                    // lands at index 2.
                    if (!isSameName) {
                        Commons.CAMERA.add(userCamera);
                        Commons.CameraPosition = Commons.CAMERA.size() - 1;
                        sp.putInt("Camera_Position", Commons.CAMERA.size() - 1);
                    }
                    Commons.HAVE_CAMERA = true;
                    Commons.IS_CAMERA = true;
                    // Every listed id goes to getFriendStatus, so status is requested for the
                    // whole list.
                    String[] strarry = new String[Commons.CAMERA.size()];
                    for (int i = 0; i < Commons.CAMERA.size(); i++) {
                        strarry[i] = Commons.CAMERA.get(i).cameraId;
                    }
                    EventBus.getDefault().post(new RefreshCamera());
                    sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    P2PHandler.getInstance().getFriendStatus(strarry, 2);
                    // After 10000 ms, opens the monitor flagged with bindCamera, broadcasts the
                    // success action and closes this screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(WaveCameraActivity.this, "绑定摄像头成功");
                            Intent intent = new Intent(WaveCameraActivity.this, MonitorActivity.class);
                            intent.putExtra("bindCamera", true);
                            startActivity(intent);
                            Intent resultCameraIntent = new Intent();
                            resultCameraIntent.setAction("com.obtezo7.RADAR_SET_WIFI_SUCCESS");
                            sendBroadcast(resultCameraIntent);
                            finish();
                        }
                    }, 10000);
                    break;
                case 101:
                    // Each non-success branch posts FinishWaitActivity, shows a toast and
                    // finishes. -101 comes from the bind listener's error callback.
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(WaveCameraActivity.this, "绑定摄像头失败 请重试");
                    finish();
                    break;
                case -101:
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    finish();
                    break;
                default:
                    EventBus.getDefault().post(new FinishWaitActivity());
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    finish();
                    break;
            }
        }

    };

    private String getTime() {
        // Formats the current time as hours, minutes and seconds with a dot before the seconds,
        // e.g. 09:05.07.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm.ss");
        String date = sdf.format(new Date());
        return date;
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while binding; only the wait toast shows.
        ToastUtil.show(this, FinishTips);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from releasing is swallowed, so onPause continues regardless.
        try {
            if (lock.isHeld()) {
                lock.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before stopSend, so onStopSend does not start another round after
        // the screen is gone.
        myhandler.removeCallbacks(mrunnable);
        isNeedSendWave = false;
        SoundWaveSender.getInstance().with(this).stopSend();
    }

    public Runnable mrunnable = new Runnable() {

        @Override
        public void run() {
            // Acts only if no device replied. It then stops sending, broadcasts the failure
            // action, finishes and posts FinishWaitActivity.
            if (!isReceive) {
                isNeedSendWave = false;
                SoundWaveSender.getInstance().stopSend();
                ToastUtil.show(WaveCameraActivity.this, "设置WiFi超时");
                Intent intent = new Intent();
                intent.setAction("com.obtezo7.RADAR_SET_WIFI_FAILED");
                sendBroadcast(intent);
                finish();
                EventBus.getDefault().post(new FinishWaitActivity());
            }
        }
    };
}
