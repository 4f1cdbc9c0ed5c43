/*
 * Lets the user rename one aquarium device and name its two custom icons, keeping those names
 * locally as a JSON list keyed by the device's MAC address plus "ICONNAME". The device and its
 * index in Commons.DEVICE arrive in the Intent. On confirm, the device name is validated, the two
 * icon names are compared and saved, and then the new device name is sent to the server. The
 * listener stores the server's code in result and finish posts it to UIHandler, which either
 * renames the shared entry and closes or shows a message.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChangeDeviceName_Two_Activity extends BaseActivity {

    private ProgressBar mypro;
    private EditText et_et;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private HttpManager hm = HttpManager.getInstance();
    private Device device;
    /**
     * Position of this device in Commons.DEVICE; it falls back to 0 if the Intent has no such
     * extra.
     */
    private int position;
    /**
     * Set by success or error and posted by finish; if neither callback runs, the last value is
     * reused, initially 0, which is shown as a server error.
     */
    private int result;
    private List<String> iconNameList = new ArrayList<String>();//存放两个自定义ICON的名字

    private SPUtil sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_two_activity);
        initTitle("修改水族箱名称", "确定");
        // Order matters: the lookup needs sp, device and the icon fields assigned in initView.
        initView();
        getLocalIconName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    private void initView() {
        mypro = (ProgressBar) findViewById(R.id.mypro);
        et_et = (EditText) findViewById(R.id.et_et);
        device = (Device) getIntent().getSerializableExtra("device");
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        et_1 = (ClearEditText) findMyViewById(R.id.et_1);
        et_2 = (ClearEditText) findMyViewById(R.id.et_2);

        try {
            // If device is null, the NullPointerException is caught and the name field stays
            // blank.
            et_et.setText(device.getShowName());
        } catch (Exception e) {

        }
        sp = SPUtil.getInstance(this);
    }

    //读取本地ICON名字
    public void getLocalIconName() {
        // With no device, no lookup happens and the icon fields keep their layout text.
        String json = device == null ? null : sp.getString(device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> localIconNameList = new Gson().fromJson(json, type);
                // Only a stored list of exactly two entries is applied; anything else, including
                // unparseable JSON, is silently skipped.
                if (localIconNameList != null && localIconNameList.size() == 2) {

                    et_1.setText(localIconNameList.get(0));
                    et_2.setText(localIconNameList.get(1));

                }

            } catch (Exception e) {

            }
        }
    }

    //保存到本地，有重名时返回true且不保存
    public boolean updateLocalIconName() {
        // The list is rebuilt on each confirm with every space stripped, so "red fish" becomes
        // "redfish".
        iconNameList.clear();
        iconNameList.add(et_1.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_2.getText().toString().replaceAll(" ", ""));
        for (int i = 0; i < iconNameList.size(); i++) {
            String content = iconNameList.get(i);
            for (int j = i + 1; j < iconNameList.size(); j++) {
                // With two names this is one comparison: "a" and "a" are rejected, while two empty
                // names are allowed and saved.
                if (content.equals(iconNameList.get(j)) && !TextUtils.isEmpty(content)) {
                    return true;
                }
            }
        }
        // The list is stored before the request is sent, so it persists whatever the server
        // replies.
        sp.putString(device.getMacAddress() + "ICONNAME", new Gson().toJson(iconNameList));
        return false;
    }

    /*
     * **********************************************************************************************************************
	 * **********设备管理********
     */

    public void updateUser() {
        mypro.setVisibility(View.VISIBLE);
        try {
            // The user id, the space-stripped name and the device id go to updateDeviceUser;
            // success and error only record a code for finish to post.
            hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {
                @Override
                public void success(BaseBean<Device> result) {
                    // Qualified because the callback parameter is also called result.
                    ChangeDeviceName_Two_Activity.this.result = result.result;
                }

                @Override
                public void finish() {
                    // Hands the code to UIHandler, so the reply is processed on the main thread
                    // that created the handler.
                    UIHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String msg) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), et_et.getText().toString().replaceAll(" ", ""), device.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * **********************************************************************************************************************
	 * **********End********
     */

    Handler UIHandler = new Handler() {
        // Codes: 100 updates the shared entry and closes, 301 logs out to LoadingActivity, -101
        // means the error callback ran, and 101, 302 or anything else just shows a message.
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            switch (msg.what) {
                case 100:
                    hideKeyboard();
                    // Uses the same space removal as the request, so the local list matches the
                    // name that was sent.
                    Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
                    finish();
                    AnimationUtil.finishAnimation(ChangeDeviceName_Two_Activity.this);
                    break;
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    sendBroadcast(new Intent("CloseMenuBroadcast"));
                    Commons.clean();
                    startActivity(LoadingActivity.class);
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_bg:
                hideKeyboard();
                break;
            case R.id.title_text_right:
                // A name made only of spaces counts as empty.
                if (et_et.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(this, "请输入水族箱名称");
                    return;
                }
                hideKeyboard();
                // Checked before updateLocalIconName, since that method reads device's MAC
                // address.
                if (device == null) {
                    ToastUtil.show(getApplicationContext(), "请重试");
                    finish();
                    return;
                }
                // A true result means a duplicate was found; nothing is saved or sent.
                if (updateLocalIconName()) {
                    ToastUtil.show(this, "不允许重名！");
                    return;
                }
                updateUser();
                break;
        }
    }
}
