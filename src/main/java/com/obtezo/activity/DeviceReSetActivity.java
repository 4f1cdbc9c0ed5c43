/*
 * Runs a factory reset of a device over its own WiFi hotspot, then removes that device from the
 * user's account once the phone is back online. A click checks that the phone is on an obtezo-
 * hotspot and starts ConnectDeviceWifi, which sends the initial-device order by UDP up to ten
 * times while receiver threads wait for a reply on the shared socket ds. A decoded
 * BackFunctionCode7_11 reply records device_mac, sets isNext to 20 and starts the DeleteDevice
 * timer. That timer polls for network reachability and calls delDevice, whose server result
 * UIhandler applies to the shared Commons lists.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.UnBindDevice;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class DeviceReSetActivity extends BaseActivity {

    private Activity act;
    DatagramSocket ds;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Attempt counter shared by the sender and receiver threads: the sender counts it up to 10,
     * and a matching reply sets it to 20, which both ends the send loop and marks success.
     */
    public int isNext = 0;
    private DeleteDevice deleteDevice;
    /**
     * Makes the deletion start once: the timer only polls while this is true, and the first
     * reachable result clears it before calling delDevice.
     */
    private boolean isContinue = true;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_reset);
        act = this;
        deleteDevice = new DeleteDevice(20 * 1000, 1000);
        initTitle("恢复出厂设置");
        findViewById(R.id.bt_connect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(DeviceReSetActivity.this,
                        DeviceConnectTutorialActivity.class));
            }
        });

        findViewById(R.id.bt_setconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (!wifiManager.isWifiEnabled()) {
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");

                    return;
                }
                // getSSID wraps the name in double quotes, so they are stripped before the prefix
                // check.
                String name = wifiInfo.getSSID().replaceAll("\"", "");

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                    return;
                }
                // Only a hotspot whose name starts with "obtezo-" is accepted as the device's.
                if (!name.startsWith("obtezo-")) {
                    ToastUtil.show(getApplicationContext(), "请先连接设备热点");

                    return;
                }
                showProgressDialog();
                // Reset so a second click gets ten fresh attempts; a 20 left by an earlier success
                // would otherwise end the loop at once.
                isNext = 0;
                new Thread(new ConnectDeviceWifi()).start();
            }
        });
    }

    /*
     * 解析底层返回过来的数据
     */
    public boolean packageData(byte[] data, int length, String ip) {
        // Returns true only for a BackFunctionCode7_11 reply, whose source bytes become the hex
        // MAC string that delDevice later matches against Commons.DEVICE.
        Object object = ModelCodec.deCode(data);
        if (object == null)
            return false;
        if (object instanceof BackFunctionCode7_11) {
            BackFunctionCode7_11 backObj = (BackFunctionCode7_11) object;
            device_mac = ByteUtil.bytesToHexString(backObj.getSrc());
            Log.i("sssr", "sucess---" + device_mac);
            return true;
        }
        return false;
    }

    /*
     * 连接设备wifi
     */
    private class ConnectDeviceWifi implements Runnable {
        public ConnectDeviceWifi() {
        }

        @Override
        public void run() {
            try {
                // Each pass waits one second before sending, so ten passes take about ten seconds;
                // the loop also ends as soon as a receiver sets isNext to 20.
                while ((isNext < 10)) {
                    isNext++;
                    Thread.sleep(1000);
                    byte[] data = ModelCodec.enCode(OrderModel.initialDevice());
                    InetAddress iAdress = InetAddress.getByName(HttpManager.DEVICE_AP_HOST);
                    final DatagramPacket datagramPacket = new DatagramPacket(data,
                            data.length, iAdress, 333);
                    // Created once and shared by every pass and receiver; it starts unbound so
                    // address reuse can be enabled before binding local port 9954.
                    if (ds == null) {
                        ds = new DatagramSocket(null);
                        ds.setReuseAddress(true);
                        ds.bind(new InetSocketAddress(9954));
                    }
                    // A new receiver starts before each send so one is waiting when the reply
                    // arrives; receivers that never get a packet stay blocked until the socket is
                    // closed in onDestroy.
                    DeviceConnectUdpReceiveThread ucrt = new DeviceConnectUdpReceiveThread(ds);
                    new Thread(ucrt).start();
                    ds.send(datagramPacket);
                }
                if (isNext != 20)
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissProgressDialog();
                            ToastUtil.show(getApplicationContext(), "恢复出厂设置失败，请重试");
                        }
                    });
            } catch (Exception e) {
                // If the exception comes after a success, the failure toast is suppressed.
                if (isNext != 20)
                    runOnUiThread(new Runnable() {
                        public void run() {

                            dismissProgressDialog();
                            ToastUtil.show(getApplicationContext(), "恢复出厂设置失败");
                        }
                    });
                e.printStackTrace();
            }
        }
    }

    public class DeviceConnectUdpReceiveThread implements Runnable {

        private DatagramSocket ds;

        public DeviceConnectUdpReceiveThread(DatagramSocket ds) {
            this.ds = ds;
        }

        @Override
        public void run() {
            try {
                Log.i("sssr", "111");
                byte[] r = new byte[105];
                DatagramPacket dp = new DatagramPacket(r, r.length);
                ds.receive(dp);

                Log.i("sssr", "222");
                byte[] packet_r = dp.getData();
                byte payload_Length = packet_r[1];
                // Byte 14 holds the frame length to decode and byte 1 a payload length; bytes are
                // signed, so a value over 127 reads as negative and is rejected, as is any length
                // beyond the 105 byte buffer.
                byte length = packet_r[14];
                if (length < 0 || length > packet_r.length) {
                    return;
                }
                // Copies the first length bytes, header included; a length of 20 hands bytes 0 to
                // 19 to packageData.
                byte[] da = new byte[length];
                for (int i = 0; i < length; i++) {
                    da[i] = packet_r[i];
                }
                String ip = dp.getAddress().getHostAddress();
                if (packageData(da, payload_Length, ip)) {

                    isNext = 20;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Re-armed so the ticks can poll again even if an earlier run cleared
                            // the flag; cancel before start restarts the 20 second countdown from
                            // the beginning.
                            isContinue = true;
                            deleteDevice.cancel();
                            deleteDevice.start();
                            // The same socket is handed to ReStartDeviceUtil, so it stays in use
                            // after this receiver returns.
                            new ReStartDeviceUtil(DeviceReSetActivity.this, new ReStartDeviceUtil.ReStartCallBack() {

                                @Override
                                public void onSucess() {
                                }

                                @Override
                                public void onFail() {

                                }
                            }, ds).startDs();
                            ToastUtil.show(getApplicationContext(), "恢复出厂设置成功，正在重启和删除设备");
                        }
                    });

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private String device_mac;

    private void delDevice() {
        // Linear search for the first entry whose MAC equals device_mac; the break leaves position
        // on that match.
        boolean isNoMacAddress = true;
        for (int i = 0; i < Commons.DEVICE.size(); i++) {
            if (device_mac.equals(Commons.DEVICE.get(i).getMacAddress())) {
                position = i;
                isNoMacAddress = false;
                break;
            }

        }
        // With no match nothing is sent to the server, so the dialog is closed here instead of by
        // UIhandler.
        if (isNoMacAddress) {
            ToastUtil.show(getApplicationContext(), "没有匹配的设备");
            dismissProgressDialog();
            return;
        }

        try {
            hm.deleteDeviceUser(new HttpListener<BaseBean<Device>>() {
                // Starts at 0 and is overwritten by the server result or by -101 on error; finish
                // forwards whatever is stored, so a listener that sees neither sends 0, which
                // UIhandler treats as a server error.
                private int result;

                @Override
                public void success(BaseBean<Device> t) {
                    result = t.result;
                }

                @Override
                public void finish() {
                    UIhandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String msg) {
                    result = -101;
                }
            }, Commons.DEVICE.get(position).getDeviceId(), Commons.USER.getUserId());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the code sent by delDevice's listener to a UI outcome; only 100 and 207 change the
     * shared device lists.
     */
    public Handler UIhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 207:
                case 100:
                    dismissProgressDialog();
                    // The camera entry goes first, since the match reads the device id at position
                    // before that device is removed.
                    for (int i = 0; i < Commons.DeviceCamera.size(); i++) {

                        if (Commons.DEVICE.get(position).getDeviceId()
                                .equals(Commons.DeviceCamera.get(i).deviceId)) {
                            Commons.DeviceCamera.remove(i);
                            break;
                        }
                    }
                    Commons.DEVICE.remove(position);
                    if (Commons.DEVICE.size() == 0) {
                        EventBus.getDefault().post(new UnBindDevice());
                    } else {
                        // Keeps the saved selection on the same device: with three devices,
                        // selection 2 and removal at 1, the selection becomes 1; a selection of 0
                        // stays 0.
                        if (position <= Commons.DevicePosition) {
                            if (Commons.DevicePosition == 0) {
                                MainTabActivity.sp.putInt("position", Commons.DevicePosition);
                            } else {
                                Commons.DevicePosition--;
                                MainTabActivity.sp.putInt("position", Commons.DevicePosition);
                            }

                        }
                        Commons.IS_CAMERA = false;
                        MainTabActivity.sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                    ToastUtil.show(DeviceReSetActivity.this, "删除成功");
                    finish();
                    AnimationUtil.finishAnimation(DeviceReSetActivity.this);
                    break;
                case 101:
                    dismissProgressDialog();
                    ToastUtil.show(DeviceReSetActivity.this, "删除失败");
                    break;
                case -101:
                    dismissProgressDialog();
                    ToastUtil.show(DeviceReSetActivity.this, "请检查网络连接");
                    break;
                case 301:
                    dismissProgressDialog();
                    ToastUtil.show(DeviceReSetActivity.this, "请求验证失败 请重新登陆");
                    Commons.clean();
                    startActivity(new Intent(DeviceReSetActivity.this, LoadingActivity.class));
                    break;
                case 302:
                    dismissProgressDialog();
                    ToastUtil.show(DeviceReSetActivity.this, "未知操作");
                    break;
                default:
                    dismissProgressDialog();
                    ToastUtil.show(DeviceReSetActivity.this, "服务器异常");
                    break;

            }
        }
    };

    public class DeleteDevice extends CountDownTimer {

        public DeleteDevice(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left; ticks come about once a second, so the even test runs the check
            // roughly every other tick, e.g. at 18 and 16 seconds left but not 17.
            long res = millisUntilFinished / 1000;
            // 每2秒检查一次
            if (res % 2 == 0 && !act.isFinishing() && isContinue) {
                HotSpotConnentActivity.isNetWorkAvailable(HttpManager.PING_HOST, new Comparable<Boolean>() {
                    @Override
                    public int compareTo(Boolean arg0) {
                        // The result arrives asynchronously, so isContinue is tested again and
                        // cleared at once; only the first reachable result stops the timer and
                        // deletes the device.
                        if (arg0 && isContinue) {
                            isContinue = false;
                            deleteDevice.cancel();
                            delDevice();
                        }
                        return 0;
                    }
                });
            }
        }

        @Override
        public void onFinish() {
            // If the countdown ends with no deletion started, only the dialog is closed.
            if (isContinue)
                dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing also makes any receiver still blocked in receive fail with an IOException, which
        // it catches.
        if (ds != null) {
            ds.close();
        }
    }
}
