package com.obtezo.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * The phone's Wi-Fi as the binding screens need it: the current network and address, the band of a
 * frequency, the networks around, and joining one.
 */
public class WifiUtil extends WifiAdmin {

    public WifiUtil(Context context) {
        super(context);
    }

    /** The name of the network the phone is on, as the system gives it (quoted), or "" when none. */
    public String getConnectWifiName() {
        return getSSID();
    }

    /** The phone's IPv4 address on the Wi-Fi, lowest byte first. */
    public int getConnectIpAddress() {
        WifiInfo info = info();
        return info == null ? 0 : info.getIpAddress();
    }

    /** An address from getConnectIpAddress as "a.b.c.d". */
    public String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public boolean is24GHzWifi(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    public boolean is5GHzWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /** The networks found by the last scan. */
    public List<ScanResult> getWifiScanResult() {
        return getWifiList();
    }

    /** The WifiAdmin type of a scanned network: open, WEP or WPA. */
    public int getWifiEncrypt(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WPA")) {
            return TYPE_WPA;
        }
        if (capabilities.contains("WEP")) {
            return TYPE_WEP;
        }
        return TYPE_NO_PASSWORD;
    }

    /** Joins a network of the given WifiAdmin type. */
    public boolean connectWifi(String ssid, String password, int type) {
        return addNetwork(CreateWifiInfo(ssid, password, type));
    }
}
