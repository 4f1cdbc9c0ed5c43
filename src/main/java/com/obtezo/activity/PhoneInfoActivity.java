/*
 * Shows the device model, cellular network type, connection status and the current Wi-Fi SSID and
 * band in three text views, and has a button that launches a mini program through the IWXAPI SDK.
 * Location permission is checked first: getPhoneInfo runs at once if it is already granted, and
 * otherwise from onRequestPermissionsResult. getPhoneInfo can itself ask for phone-state
 * permission and return early, and the result callback then runs it a second time.
 * getNetworkTypeName turns a telephony network-type constant into a label and a description.
 */
package com.obtezo.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PhoneInfoActivity extends AppCompatActivity {

    private TextView textViewModel;
    private TextView textViewNetworkInfo;
    private TextView tvWifiInfo;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;

    private static final int REQUEST_WIFI_PERMISSION = 1;
    private static final int REQUEST_PHONE_PERMISSION = 2;
    /**
     * Set before the phone-state request is sent. A denial then re-enters getPhoneInfo and falls
     * through to the connectivity part instead of asking again in a loop.
     */
    private boolean phonePermissionRequested;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_info);

        textViewModel = findViewById(R.id.tvModel);
        textViewNetworkInfo = findViewById(R.id.tvNetworkInfo);
        tvWifiInfo = findViewById(R.id.tvWifiInfo);

        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Check fine location permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult under REQUEST_WIFI_PERMISSION. A
            // grant runs getPhoneInfo from there, while a denial only shows a toast and leaves all
            // three views empty.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_WIFI_PERMISSION);
        } else {
            getPhoneInfo();
        }

        findViewById(R.id.test_airkiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new API object is created on each click. The request names the mini program by
                // userName, the page path with its query, and miniprogramType, and sendReq
                // dispatches it.
                IWXAPI api = WXAPIFactory.createWXAPI(PhoneInfoActivity.this, "WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                req.path = "pages/discover-new/discover-new?ticket=234234"; // 拉起小程序页面的可带参路径
                req.miniprogramType = 2;
                api.sendReq(req);

            }
        });

    }

    /**
     * Fills the three text views. If READ_PHONE_STATE is missing, it asks for it once and returns with
     * only the model shown. Both request codes re-enter this method from the result
     * callback.
     */
    private void getPhoneInfo() {
        String deviceModel = android.os.Build.MODEL;
        textViewModel.setText("设备型号: " + deviceModel + "\n");
        // When there is no telephony service, the cellular line is skipped and phone-state
        // permission is never requested.
        if (telephonyManager != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (!phonePermissionRequested) {
                    phonePermissionRequested = true;
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_PERMISSION);
                    return;
                }
            } else {
                // Reached only with READ_PHONE_STATE granted. The label is appended under the
                // model, so NETWORK_TYPE_LTE gives 手机网络类型：LTE || followed by the LTE description.
                int networkType = telephonyManager.getNetworkType();
                String networkTypeName = getNetworkTypeName(networkType);
                textViewModel.append(networkTypeName + "\n");
            }
        }
        // 获取网络连接状态
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so this check keeps
        // the later getState and getType calls off a null value.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        String networkStatus = isConnected ? "已连接到网络" : "未连接到网络";
        textViewNetworkInfo.setText("网络信息:\n网络情况: " + networkStatus);
        // 获取更多网络信息
        if (isConnected) {
            NetworkInfo.State state = activeNetwork.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkStatus = "连接到Wi-Fi网络";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkStatus = "连接到移动网络";
                }
            }
        }
        // setText replaces the text from the earlier call, so the view ends with just this single
        // status line.
        textViewNetworkInfo.setText("网络情况: " + networkStatus);
        // 获取Wi-Fi网络波段
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // 获取连接的SSID和频率
        String ssid = wifiInfo.getSSID();
        int frequency = wifiInfo.getFrequency();

        // append adds to what the view already holds, so each pass through getPhoneInfo adds
        // another SSID and band pair.
        tvWifiInfo.append("SSID: " + ssid + "\n");

        // 判断Wi-Fi频段
        if (frequency >= 2400 && frequency <= 2500) {
            tvWifiInfo.append("WiFi Band: 2.4GHz\n");
        } else if (frequency >= 4800 && frequency <= 6000) {
            tvWifiInfo.append("WiFi Band: 5GHz\n");
        } else {
            tvWifiInfo.append("WiFi Band: Unknown\n");
        }

    }

    /**
     * Covers seven telephony constants, and every other value, including newer types such as
     * NETWORK_TYPE_NR, gets the unknown label. The result puts a fixed prefix first, then the
     * label and the description joined by " || ".
     */
    public String getNetworkTypeName(int networkType) {
        String networkTypeName;
        String description;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkTypeName = "UMTS";
                description = "UMTS 是一种 3G 移动通信技术，包括多种标准，如 WCDMA，提供了更高的数据传输速率和更先进的多媒体服务。";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkTypeName = "GPRS";
                description = "GPRS 是一种基于 GSM 的无线分组交换技术，提供了比传统 GSM 电路交换数据服务更快的数据传输速度。它是 2G 和 2.5G 移动通信技术的一部分。";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkTypeName = "EDGE";
                description = "EDGE 是 GPRS 的一个增强版本，提供了更高的数据传输速率，被认为是 2.75G 技术。";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkTypeName = "HSDPA";
                description = "HSDPA 是 UMTS 家族中的一个增强技术，专注于提供更高的下行链路数据传输速率。它是 3.5G 技术的一部分。";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkTypeName = "HSPA";
                description = "HSPA 通常是指结合了 HSDPA 和 HSUPA 的技术，提供了同时增强的上行和下行数据传输速率。";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkTypeName = "LTE";
                description = "LTE 是一种 4G 无线通信标准，旨在提供比 3G 技术更快的数据传输速率、更低的延迟和更高的系统容量。";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkTypeName = "HSUPA";
                description = "HSUPA 类似于 HSDPA，但专注于提供更高的上行链路数据传输速率。它也是 3.5G 技术的一部分。";
                break;
            default:
                networkTypeName = "未知";
                description = "无法识别的网络类型。";
                break;
        }
        return "手机网络类型：" + networkTypeName + " || " + description;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location request and the phone-state request are handled here.
        if (requestCode == REQUEST_WIFI_PERMISSION) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPhoneInfo();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_PHONE_PERMISSION) {
            // Runs whether or not phone state was granted. Because phonePermissionRequested is
            // already true, getPhoneInfo goes past the permission check without asking again, just
            // without the network-type line.
            getPhoneInfo();
        }
    }


}
