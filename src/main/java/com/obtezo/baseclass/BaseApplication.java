package com.obtezo.baseclass;

import android.app.Application;

import com.obtezo.activity.R;
import com.obtezo.utils.HttpManager;

/**
 * The app. The server addresses come from the settings in res/values/settings.xml.
 */
public class BaseApplication extends Application {

    public static BaseApplication app;
    /** The API host, "http://host:7080/"; LoadingActivity may swap the host for a resolved IP. */
    public static String BASE;
    public static String BASE_URL;

    public String httpDns_accountId;
    public String httpDns_secretKey;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        BASE = getString(R.string.server_base);
        BASE_URL = BASE + "api/";
        HttpManager.FISH_URL = getString(R.string.gateway_host);
        HttpManager.FISH_URL_PORT = getResources().getInteger(R.integer.gateway_port);
        HttpManager.DEVICE_AP_HOST = getString(R.string.device_ap_host);
        HttpManager.BROADCAST_HOST = getString(R.string.broadcast_host);
        HttpManager.PING_HOST = getString(R.string.ping_host);
    }
}
