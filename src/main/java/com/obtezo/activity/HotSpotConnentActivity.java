/*
 * Collects the router Wi-Fi name and password for hotspot-mode device setup and hands them to
 * HotSpotConnentSetWIFIActivity. onCreate pre-fills the name with the phone's current SSID, and
 * the icon next to it opens a wheel dialog built from getWifiList. The connect button checks that
 * Wi-Fi is on and connected, blocks a name that a scan result shows on 5 GHz, then forwards the
 * name, password and device type. The screen registers with EventBus in onCreate and unregisters
 * in onDestroy, and any ConnectMessageEvent in between closes it. A static helper pings an address
 * on a worker thread and reports reachability back through a Handler.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obtezo.R;
import com.obtezo.basebean.ConnectMessageEvent;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiAdmin;
import com.obtezo.utils.WifiUtil;
import com.obtezo.view.WifiDialog;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 热点 模式 设备
 */
public class HotSpotConnentActivity extends BaseActivity {

    private Activity act;

    private EditText et_wifiname;
    private EditText et_wifipwd;
    ImageView iv_wifiset;
    private Dialog wifiDialog;
    private SPUtil sp;
    private String device_mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        setContentView(R.layout.activity_hotconnect_device);
        EventBus.getDefault().register(this);
        initTitle("连接网络");
        sp = SPUtil.getInstance(this);
        et_wifiname = (EditText) findMyViewById(R.id.et_wifiname);
        et_wifipwd = (EditText) findMyViewById(R.id.et_wifipwd);
        iv_wifiset = (ImageView) findMyViewById(R.id.iv_wifiset);
        iv_wifiset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showHeatWenduDialog();
            }
        });
        findViewById(R.id.bt_setconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (!wifiManager.isWifiEnabled()) {//检查WiFi是否开启
                    ToastUtil.show(getApplicationContext(), "请检查WiFi是否开启");

                } else if (TextUtils.isEmpty(connectionInfo.getSSID().replaceAll("\"", ""))) {
                    ToastUtil.show(getApplicationContext(), "您没有连接WiFi");
                } else {
                    String wifiname = et_wifiname.getText().toString();
                    String wifiPwd = et_wifipwd.getText().toString();
                    // The name is checked before the scan, so an empty name never reaches the band
                    // check or the password check.
                    if (TextUtils.isEmpty(wifiname)) {
                        ToastUtil.show(getApplicationContext(), "请输入路由器名称");
                        return;
                    }
                    //判断wifi热点是5G还是2.4G-------------------
                    boolean isSupported5GHz = false;
                    List<ScanResult> list = wifiManager.getScanResults();
                    // One scan result is enough to block the name. A router broadcasting "Home" on
                    // both 2.4 GHz and 5 GHz is rejected because the 5 GHz entry sets the flag. A
                    // name absent from the scan passes. The match is exact and case-sensitive.
                    for (ScanResult scanResult : list) {
                        if (wifiname.equals(scanResult.SSID)) {
                            int frequency = scanResult.frequency;
                            WifiUtil wifiUtil = new WifiUtil(HotSpotConnentActivity.this);
                            wifiUtil.is24GHzWifi(frequency);
                            boolean _5GHzWifi = wifiUtil.is5GHzWifi(frequency);
                            if (_5GHzWifi) {
                                isSupported5GHz = true;
                            }
                        }
                    }
                    if (isSupported5GHz) {
                        WifiDialog dialog = new WifiDialog(HotSpotConnentActivity.this);
                        dialog.show("仅支持2.4G Wi-Fi网络，请重新选择", "去更改", et_wifiname);
                        dismissProgressDialog();
                        return;
                    }
                    if (TextUtils.isEmpty(wifiPwd)) {
                        ToastUtil.show(getApplicationContext(), "请输入路由器密码");
                    } else {
                        Intent in = new Intent(act, HotSpotConnentSetWIFIActivity.class);
                        // Only "camera" and "pet" are forwarded; a missing or other device type
                        // sends no devicetype extra to the next screen.
                        String type = getIntent().getStringExtra("devicetype");
                        if ("camera".equals(type)) {
                            in.putExtra("devicetype", "camera");
                        } else if ("pet".equals(type)) {
                            in.putExtra("devicetype", "pet");
                        }
                        in.putExtra("wifiname", wifiname);
                        in.putExtra("wifipwd", wifiPwd);
                        startActivity(in);
                        AnimationUtil.startAnimation(act);
                    }
                }

            }
        });

        WifiAdmin wifiAdmin = new WifiAdmin(this);
        sp = SPUtil.getInstance(this);

        // A result equal to "0x" is handled like an empty one and leaves the name field blank for
        // the user to fill.
        String ssid = wifiAdmin.updateSsid(wifiAdmin.getSSID());

        ssid = TextUtils.isEmpty(ssid) || ssid.equals("0x") ? "" : ssid;

        et_wifiname.setText(ssid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param address     ping 的地址
     * @param myCompareto 回调，compareTo 收到 true 表示 ping 有返回
     */
    public static void isNetWorkAvailable(final String address, final Comparable<Boolean> myCompareto) {
        // The Handler is created on the calling thread, so the callback runs there rather than on
        // the ping thread. arg1 == -1 becomes false and 0 becomes true in compareTo.
        final Handler MyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (myCompareto != null)
                    myCompareto.compareTo(msg.arg1 != -1);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Message msg = new Message();
                Process process = null;
                try {
                    // This sends a single echo request (-c 1). Reachability is judged by ping's
                    // exit status, not by parsing the reply.
                    process = runtime.exec(new String[]{"ping", "-c", "1", address});
                    InputStreamReader r = new InputStreamReader(process.getInputStream());
                    BufferedReader returnData = new BufferedReader(r);
                    String returnMsg = returnData.readLine();
                    // A null first line or a failed exit counts as unreachable.
                    if (returnMsg == null || process.waitFor() != 0) {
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
                    MyHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 获取扫描到的wifi列表，忽略空SSID，按SSID和加密方式去重
     */
    public List<ScanResult> getWifiList() {
        // Scan results are read as last cached by WifiManager; this method does not start a new
        // scan. It returns an empty list, never null, when nothing was found.
        Context context = HotSpotConnentActivity.this.getApplicationContext();
        WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);//获得wifi管理器
        List<ScanResult> wifiList = myWifiManager.getScanResults(); // 获取扫描到的wifi
        List<ScanResult> filtList = new ArrayList<ScanResult>();
        if (wifiList != null && wifiList.size() > 0) { // 有可用wifi
            HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
            for (int i = 0; i < wifiList.size(); i++) {
                ScanResult result = wifiList.get(i);
                if (!result.SSID.isEmpty()) {
                    // The key joins SSID and capabilities. Two "Home" entries with
                    // "[WPA2-PSK-CCMP][ESS]" collapse into the first one seen, but an open "Home"
                    // with "[ESS]" stays as a separate entry. Hidden networks with an empty SSID
                    // are skipped entirely.
                    String key = result.SSID + " " + result.capabilities;
                    if (!signalStrength.containsKey(key)) { // 若hashmap中不存在此key，则记录并加入列表
                        signalStrength.put(key, i);
                        filtList.add(result);
                    }
                }
            }
        }
        return filtList;
    }


    private void showHeatWenduDialog() {
        List<ScanResult> wifiList = getWifiList();
        if (wifiList == null || wifiList.size() == 0) {
            ToastUtil.show(this, "未查找到周边WIFI");
            return;
        }
        // wifis keeps the same order as the filtered list, so the wheel index maps straight back
        // to an SSID. The same SSID can appear twice if it was seen with different capabilities.
        final String wifis[] = new String[wifiList.size()];
        for (int i = 0; i < wifis.length; i++) {
            wifis[i] = wifiList.get(i).SSID;
        }
        // Each call builds a new Dialog and stores it in the field, which the submit listener uses
        // to dismiss the dialog currently showing.
        wifiDialog = new Dialog(this, R.style.HOLOMyDialogs);
        wifiDialog.setCancelable(true);
        final Window win = wifiDialog.getWindow();
        win.setContentView(R.layout.setwifi_dialog);
        final WheelView wv_water = (WheelView) win.findViewById(R.id.wv_water);
        Button bt_submit = (Button) win.findViewById(R.id.bt_submit);
        wv_water.setViewAdapter(new ArrayWheelAdapter<String>(this, wifis));
        wifiDialog.show();
        wv_water.setCurrentItem(0);

        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                wifiDialog.dismiss();

                // The chosen SSID overwrites whatever was typed; the password field is left
                // untouched.
                et_wifiname.setText(wifis[wv_water.getCurrentItem()]);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted ConnectMessageEvent while the
     * activity is registered, which closes this screen once the connection flow reports back.
     */
    public void onEventMainThread(ConnectMessageEvent connect) {
        finish();

    }


}
