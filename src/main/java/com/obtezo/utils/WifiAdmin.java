package com.obtezo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: the network it is on, a scan of the networks around, and joining a network.
 */
public class WifiAdmin {

    /** CreateWifiInfo types: an open network, WEP, WPA/WPA2. */
    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** True when Wi-Fi is switched on. */
    public boolean checkWifi() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    protected WifiInfo info() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** The name of the network the phone is on, as the system gives it (quoted), or "" when none. */
    public String getSSID() {
        WifiInfo info = info();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The access point's BSSID ("aa:bb:cc:dd:ee:ff"), or "" when none. */
    public String getBSSID() {
        WifiInfo info = info();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public int getNetworkId() {
        WifiInfo info = info();
        return info == null ? -1 : info.getNetworkId();
    }

    /** A network name without the quotes the system puts round it. */
    public String updateSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void startScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    /** The networks found by the last scan. */
    public List<ScanResult> getWifiList() {
        return wifiManager == null ? null : wifiManager.getScanResults();
    }

    /** The configuration to join a network of the given type (TYPE_NO_PASSWORD, TYPE_WEP, TYPE_WPA). */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_NO_PASSWORD) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            config.hiddenSSID = true;
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /** Adds the network and joins it; false when the system refused. */
    public boolean addNetwork(WifiConfiguration config) {
        if (wifiManager == null) {
            return false;
        }
        int id = wifiManager.addNetwork(config);
        return id != -1 && wifiManager.enableNetwork(id, true);
    }
}
