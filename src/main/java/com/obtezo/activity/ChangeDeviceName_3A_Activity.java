/*
 * Screen for renaming a single device, with no icon labels. initView reads the Device and its list
 * position from the launching Intent and pre-fills the name. On confirm, onClick checks the name
 * and the device, then updateUser sends the rename through HttpManager. The listener stores the
 * server code in result and finish passes it to UIHandler, which shows a message or, on 100,
 * updates the cached Commons.DEVICE entry and closes the screen.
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

import java.util.List;

public class ChangeDeviceName_3A_Activity extends BaseActivity {
    private SPUtil sp;
    private EditText et_et;
    private Device device;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Server code, set by success or error and sent by finish; its initial 0 goes to UIHandler's
     * default branch.
     */
    private int result;
    private ProgressBar mypro;
    /**
     * Index into Commons.DEVICE that receives the new name on success; defaults to 0 without a
     * "position" extra.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_3a_activity);
        initTitle("修改热流器名称", "确定");
        // Assigns device and sp, which getLocalIconName reads next.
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
        // Null if the Intent lacks a "device" extra; the try below and the check in onClick both
        // allow for that.
        device = (Device) getIntent().getSerializableExtra("device");
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.rl_bg).setOnClickListener(this);
        try {
            et_et.setText(device.getShowName());
        } catch (Exception e) {
        }
        sp = SPUtil.getInstance(this);
    }
    
    public void getLocalIconName(){
        // Key is the device MAC address followed by "ICONNAME"; a null device skips the lookup.
        String iconName = device == null ? null : sp.getString(device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(iconName)){
            try {
                Gson gson = new Gson();
                List<String> iconNameList = gson.fromJson(iconName, new TypeToken<List<String>>(){}.getType());
                if (iconNameList!=null && iconNameList.size()>0) {
                    
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * 更新用户信息
     */
    public void updateUser() {
        mypro.setVisibility(View.VISIBLE);
        // Sends the name with spaces removed, the user id and the device id; only finish posts to
        // the UI thread.
        hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {
            @Override
            public void success(BaseBean<Device> devidebean) {
                result = devidebean.result;
            }

            @Override
            public void finish() {
                UIHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String codeString) {
                result = -101;
            }
        }, Commons.USER.getUserId(), et_et.getText().toString().replaceAll(" ", ""), device.getDeviceId());

    }

    /**
     * Built on the main thread with the default constructor, so its handler runs on that thread
     * and may update views.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            switch (msg.what) {
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                case 100:
                    hideKeyboard();
                    // Unlike the label screens, success here only updates the cached device and
                    // closes; no event is posted.
                    Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
                    finish();
                    AnimationUtil.finishAnimation(ChangeDeviceName_3A_Activity.this);
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // On authentication failure, calls Commons.clean, opens LoadingActivity and
                    // finishes, after broadcasting "CloseMenuBroadcast".
                    sendBroadcast(new Intent("CloseMenuBroadcast"));
                    Commons.clean();
                    startActivity(LoadingActivity.class);
                    finish();
                    break;
                case 302:
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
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
                // Spaces are removed before the length check, so a name of only spaces counts as
                // empty.
                if (et_et.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(this, "请输入水族箱名称");
                    return;
                }
                hideKeyboard();
                if (device == null) {
                    ToastUtil.show(getApplicationContext(), "请重试");
                    finish();
                    return;
                }
                // The request is reached only with a non-empty name and a non-null device.
                updateUser();
                break;
        }
    }
}
