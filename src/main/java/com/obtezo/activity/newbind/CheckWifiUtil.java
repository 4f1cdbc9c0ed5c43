/*
 * Checks the phone's Wi-Fi state before a device is provisioned, using WifiManager and toasts. One
 * check confirms the phone is on Wi-Fi. Another validates the router name and password the user
 * typed, applying byte-length limits and rejecting networks that scan results show on 5 GHz. Other
 * helpers build a de-duplicated scan list and show a wheel picker of nearby names. checkCurAP
 * confirms the phone is on the device's own hotspot before opening the binding screen. Every
 * failing check shows a toast and returns early, so callers only need the boolean result.
 */
package com.obtezo.activity.newbind;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obtezo.activity.HotSpotConnentDeviceActivity;
import com.obtezo.activity.HotSpotConnentDeviceCameraActivity;
import com.obtezo.activity.HotSpotConnentPetDeviceActivity;
import com.obtezo.activity.R;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.L;
import com.obtezo.utils.ToastUtil;
import com.obtezo.utils.WifiUtil;
import com.obtezo.wheelview.adapter.ArrayWheelAdapter;
import com.obtezo.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckWifiUtil {

    /**
     * Returns true only when Wi-Fi is enabled and the connected SSID, once its surrounding quotes
     * are removed, is neither empty nor the "<unknown ssid>" placeholder.
     */
    public boolean checkWifiCanUse(AppCompatActivity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (!wifiManager.isWifiEnabled()) {
            ToastUtil.show(activity.getApplicationContext(), "请检查WiFi是否开启");
            return false;
        }
        String ssid = wifiInfo.getSSID();
        // WifiInfo reports a UTF-8 SSID wrapped in double quotes, for example "Home" with quotes,
        // which becomes Home here.
        ssid = ssid.replaceAll("\"", "");
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            ToastUtil.show(activity.getApplicationContext(), "您没有连接WiFi");
            return false;
        }
        return true;
    }

    /**
     * Runs the checks in a fixed order: connected Wi-Fi, non-empty SSID, non-empty trimmed
     * password, length limits, location permission, then the 5 GHz scan. The first failure shows
     * its toast and returns false.
     */
    public boolean checkWifiCanUse(AppCompatActivity activity, String tv_wifi_ssid, String et_wifi_pwd, boolean isHeadTemp) {

        if (!checkWifiCanUse(activity)) {
            return false;
        }
        if (TextUtils.isEmpty(tv_wifi_ssid)) {
            ToastUtil.show(activity.getApplicationContext(), "请输入路由器名称");
            return false;
        }
        // The password is trimmed before both the empty check and the length checks, so leading or
        // trailing spaces do not count.
        String password = et_wifi_pwd.trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(activity.getApplicationContext(), "请输入路由器密码");
            return false;
        }
        int length = tv_wifi_ssid.length();
        int passlength = password.length();
        // Length is measured in encoded bytes. If the byte count equals the character count, the
        // text is plain ASCII and the limit reads as 20 characters. Otherwise it reads as Chinese
        // characters at 3 bytes each under UTF-8: 6 of them make 18 bytes and pass, while 7 make
        // 21 bytes and fail.
        int slength = tv_wifi_ssid.getBytes().length;
        int passbtelength = password.getBytes().length;
        L.i("jjia-----1---" + length);
        L.i("jjia-----2---" + slength);
        L.i("jjia-----3---" + (slength == length));

        // When isHeadTemp is true, the length limits here and the 5 GHz rejection below are both
        // skipped.
        if (!isHeadTemp) {
            if (slength > 20) {
                if (slength == length) {
                    ToastUtil.show(activity.getApplicationContext(), "路由器名称长度不能超过20个字符");
                } else {
                    ToastUtil.show(activity.getApplicationContext(), "路由器名称长度不能超过6个汉字");
                }
                return false;
            } else if (passbtelength > 20) {
                if (passbtelength == passlength) {
                    ToastUtil.show(activity.getApplicationContext(), "路由器密码长度不能超过20个字符");
                } else {
                    ToastUtil.show(activity.getApplicationContext(), "路由器密码长度不能超过6个汉字");
                }
                return false;
            }
        }

        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scan results need the fine location permission, so it is checked before getScanResults
        // is called.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(activity.getApplicationContext(), "缺少联网权限");
            return false;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        boolean is5GWifi = false;
        // Every scan entry with the same SSID is examined. If any of them is on 5 GHz, the flag is
        // set, so a dual-band network that uses one name on both bands is rejected.
        for (ScanResult s : scanResults) {
            if (tv_wifi_ssid.equals(s.SSID)) {
                int tempFrequency = s.frequency;
                WifiUtil wifiUtil = new WifiUtil(activity);
                wifiUtil.is24GHzWifi(tempFrequency);
                if (wifiUtil.is5GHzWifi(tempFrequency)) {
                    is5GWifi = true;
                }
            }
        }
        if (is5GWifi && !isHeadTemp) {
            ToastUtil.show(activity.getApplicationContext(), "仅支持2.4G Wi-Fi网络，不支持2.4G和5G双频共存的网络，请重新选择");
            return false;
        }
        return true;
    }

    /**
     * Returns the scan results with hidden (empty-SSID) networks removed and with duplicates
     * dropped. Two entries are duplicates when both SSID and capabilities match, and the first one
     * seen is kept. For example, two "Home" access points with the same security settings give one
     * entry, but different settings give two. The list is empty when there are no results.
     */
    public List<ScanResult> getWifiList(AppCompatActivity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList1;
        wifiList1 = wifiManager.getScanResults();
        List<ScanResult> wifiList = new ArrayList<>();
        if (wifiList1 != null && wifiList1.size() > 0) {
            HashMap<String, Integer> filter = new HashMap<>();
            for (int i = 0; i < wifiList1.size(); i++) {
                ScanResult wifi = wifiList1.get(i);
                if (!wifi.SSID.isEmpty()) {
                    String key = wifi.SSID + " " + wifi.capabilities;
                    if (!filter.containsKey(key)) {
                        filter.put(key, i);
                        wifiList.add(wifi);
                    }
                }
            }
        }
        return wifiList;
    }

    /**
     * Kept as a field so the submit button's click handler can dismiss it. It is replaced each
     * time the picker is shown.
     */
    private Dialog wifiDialog;

    /**
     * Shows a wheel of nearby SSIDs and writes the chosen one into tvSSID when the user presses
     * submit. If the scan finds nothing, it shows a toast instead.
     */
    private void showHeatWenduDialog(AppCompatActivity activity, final TextView tvSSID) {

        List<ScanResult> list = getWifiList(activity);
        if (list == null || list.size() == 0) {
            ToastUtil.show(activity, "未查找到周边WIFI");
            return;
        }
        int size = list.size();
        final String[] wifis = new String[size];
        for (int i = 0; i < size; i++) {
            wifis[i] = list.get(i).SSID;
        }
        wifiDialog = new Dialog(activity, R.style.HOLOMyDialogs);
        wifiDialog.setCancelable(true);
        Window window = wifiDialog.getWindow();
        window.setContentView(R.layout.setwifi_dialog);
        final WheelView wv_water = (WheelView) window.findViewById(R.id.wv_water);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);

        wv_water.setViewAdapter(new ArrayWheelAdapter<>(activity, wifis));
        wifiDialog.show();
        wv_water.setCurrentItem(0);
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
                // The wheel index maps directly into wifis, which was filled in the same order as
                // the adapter's items.
                tvSSID.setText(wifis[wv_water.getCurrentItem()]);
            }
        });
    }


    /**
     * Returns the SSID without quotes when the phone is connected. Otherwise it shows a toast and
     * returns the raw getSSID value. Unlike checkWifiCanUse, only an empty name counts as not
     * connected here, so "<unknown ssid>" is returned as a name.
     */
    public String getCurWifiSsid(AppCompatActivity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (!wifiManager.isWifiEnabled()) {
            ToastUtil.show(activity.getApplicationContext(), "请检查WiFi是否开启");
            return wifiInfo.getSSID();
        }
        String ssid = wifiInfo.getSSID();
        ssid = ssid.replaceAll("\"", "");
        if (TextUtils.isEmpty(ssid)) {
            ToastUtil.show(activity.getApplicationContext(), "您没有连接WiFi");
            return wifiInfo.getSSID();
        } else {
            return ssid;
        }
    }


    /**
     * Opens the hotspot binding screen for headModel, but only while the phone is on the device's
     * own hotspot. Camera hotspots start with GW_AP_ and the others with obtezo-; unknown models
     * use the generic screen.
     */
    public void checkCurAP(AppCompatActivity activity, String et_wifi_ssid, String et_wifi_pwd, String headModel) {
        String ssid = getCurWifiSsid(activity);
        // Turns a null or empty result into "" so that the startsWith prefix checks below always
        // get a string.
        ssid = TextUtils.isEmpty(ssid) ? "" : ssid;
        Intent intent = new Intent();
        if ("camera".equals(headModel)) {
            if (!ssid.startsWith("GW_AP_")) {
                ToastUtil.show(activity.getApplicationContext(), "请先连接摄像头ifish-xxxx的网络");
                return;
            } else {
                intent.setClass(activity, HotSpotConnentDeviceCameraActivity.class);
            }
        } else if ("pet".equals(headModel)) {
            if (!ssid.startsWith("obtezo-")) {
                ToastUtil.show(activity.getApplicationContext(), "请先连接宠物笼ifish-xxxx的网络");
                return;
            } else {
                intent.setClass(activity, HotSpotConnentPetDeviceActivity.class);
            }
        } else {
            if (!ssid.startsWith("obtezo-")) {
                ToastUtil.show(activity.getApplicationContext(), "请先连接ifish-xxxx的网络");
                return;
            } else {
                intent.setClass(activity, HotSpotConnentDeviceActivity.class);
            }
        }
        // The router the device should join must not be the device's own hotspot, which the phone
        // is connected to at this point.
        if (ssid.equals(et_wifi_ssid)) {
            ToastUtil.show(activity.getApplicationContext(), "WiFi名称不能和热点名称一致");
            return;
        }
        // Null or empty router values are sent as "" so the binding screen always gets strings for
        // wifiname and wifipwd.
        intent.putExtra("wifiname", TextUtils.isEmpty(et_wifi_ssid) ? "" : et_wifi_ssid);
        intent.putExtra("wifipwd", TextUtils.isEmpty(et_wifi_pwd) ? "" : et_wifi_pwd);
        intent.putExtra("wifihotid", ssid);
        activity.startActivity(intent);
        // Plays the transition animation right after the binding screen is started.
        AnimationUtil.startAnimation(activity);
    }


}
