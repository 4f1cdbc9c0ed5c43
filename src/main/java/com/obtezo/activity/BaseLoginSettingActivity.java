package com.obtezo.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.obtezo.basebean.ErrorSendTimeSetting;
import com.obtezo.tcp.TcpReceiveThread;
import com.obtezo.tcp.TcpSendThread;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import java.net.Socket;

/**
 * What the timer screens share (BaseTimeSettingActivity's and TimeSettingFour_2F): a reply is
 * waited for 5 s, and a device that counts as offline (DeviceOnLine false) is offered a new
 * login instead of the order. Going back, by the key or the title, is back().
 */
public abstract class BaseLoginSettingActivity extends BaseSettingActivity {

    protected Boolean DeviceOnLine = true;

    protected BaseLoginSettingActivity() {
        super(5 * 1000);
    }

    protected void showDeviceOFFLineDialog() {
        final Dialog logindialog = new Dialog(this, R.style.HOLOMyDialogs);
        logindialog.setCancelable(true);
        Window window = logindialog.getWindow();
        window.setContentView(R.layout.dialog_connetdevice);
        Button bt_submit = (Button) window.findViewById(R.id.bt_submit);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        logindialog.show();
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logindialog.dismiss();
            }
        });
        bt_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logindialog.dismiss();
                startTimer();
                showProgressDialog();
                LoginDevice();
            }
        });
    }

    private void LoginDevice() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (MainTabActivity.socket == null) {
                        MainTabActivity.socket = new Socket(HttpManager.FISH_URL, HttpManager.FISH_URL_PORT);
                    }
                    map.put(1000, "Login");
                    map.put(1001, mac);
                    TcpReceiveThread receive = new TcpReceiveThread(MainTabActivity.socket);
                    new Thread(receive).start();
                    TcpSendThread send = new TcpSendThread(MainTabActivity.socket, map);
                    new Thread(send).start();
                } catch (Exception e) {
                    // The timeout started with the login tells the user to retry.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /** The login's answer. */
    public void onEventMainThread(Boolean event) {
        dismissProgressDialog();
        stopTimer();
        if (event) {
            ToastUtil.show(this, "设备登录成功");
            DeviceOnLine = true;
        } else {
            ToastUtil.show(this, "设备登录失败");
            DeviceOnLine = false;
        }
    }

    /** A command could not be sent: the device counts as offline until a login succeeds. */
    public void onEventMainThread(ErrorSendTimeSetting obj) {
        DeviceOnLine = false;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_img) {
            back();
        } else {
            super.onClick(v);
        }
    }
}
