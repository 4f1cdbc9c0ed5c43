/*
 * Renames an aquarium device and edits six icon labels stored on the phone for that device. On
 * open it reads the "device" and "position" extras. It then loads the labels, saved through SPUtil
 * as a Gson JSON list under the device MAC address followed by "ICONNAME". Confirm checks that the
 * name is not blank, that a device is present, and that no two non-empty labels match; labels are
 * saved only when that check passes. The name is then sent with updateDeviceUser, and the response
 * code travels through result and UIHandler. On success the cached entry is renamed, an EventBus
 * event is posted, and the screen closes.
 */
package com.obtezo.activity;

import android.annotation.SuppressLint;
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
import com.obtezo.basebean.EventBean;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.obtezo.view.ClearEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChangeDeviceName_0F_Activity extends BaseActivity {
    private EditText et_et;
    private Device device;
    private HttpManager hm = HttpManager.getInstance();
    private int position;
    private int result;
    private ProgressBar mypro;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ClearEditText et_3;
    private ClearEditText et_4;
    private ClearEditText et_5;
    private ClearEditText et_6;
    private SPUtil sp;
    /**
     * Reused buffer, rebuilt on each confirm in et_1 to et_6 order, the same order
     * getLocalIconName reads the saved list into the fields.
     */
    private List<String> iconNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_0f_activity);
        initTitle("修改水族箱名称", "确定");
        initView();
        // Must run after initView, which sets device, sp and the six label fields this method
        // uses.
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
        et_3 = (ClearEditText) findMyViewById(R.id.et_3);
        et_4 = (ClearEditText) findMyViewById(R.id.et_4);
        et_5 = (ClearEditText) findMyViewById(R.id.et_5);
        et_6 = (ClearEditText) findMyViewById(R.id.et_6);
        try {
            et_et.setText(device.getShowName());
        } catch (Exception e) {

        }
        sp = SPUtil.getInstance(this);
    }

    public void getLocalIconName() {
        if (device == null) {
            return;
        }
        // The key is the MAC address with "ICONNAME" appended, so each device keeps its own label
        // set.
        String json = sp.getString(device.getMacAddress() + "ICONNAME");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // Only a list of exactly six entries fills the fields; other lengths leave them as
            // laid out, and malformed JSON is caught and ignored.
            if (list != null && list.size() == 6) {
                et_1.setText(list.get(0));
                et_2.setText(list.get(1));
                et_3.setText(list.get(2));
                et_4.setText(list.get(3));
                et_5.setText(list.get(4));
                et_6.setText(list.get(5));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true if any two non-empty labels are equal, and then saves nothing; otherwise it
     * saves all six and returns false. For example, the labels "A", "B", "A", "", "", "" match at
     * i=0, j=2 and return true.
     */
    public boolean updateLocalIconName() {
        iconNameList.clear();
        iconNameList.add(et_1.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_2.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_3.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_4.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_5.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_6.getText().toString().replaceAll(" ", ""));
        for (int i = 0; i < iconNameList.size(); i++) {
            String iconName1 = iconNameList.get(i);
            for (int j = i + 1; j < iconNameList.size(); j++) {
                String iconName2 = iconNameList.get(j);
                // Empty labels never count as duplicates, so several blank fields can be saved
                // together.
                if (iconName1.equals(iconName2) && !TextUtils.isEmpty(iconName1)) {
                    return true;
                }
            }
        }
        // The labels are saved before the server rename is sent, so they are kept even if that
        // request later fails.
        sp.putString(device.getMacAddress() + "ICONNAME", new Gson().toJson(iconNameList));
        return false;
    }

    public void updateUser() {
        mypro.setVisibility(View.VISIBLE);
        try {
            hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {

                @Override
                public void success(BaseBean<Device> response) {
                    result = response.result;
                }

                @Override
                public void finish() {
                    // As on the camera screen, finish passes the stored code to the main thread as
                    // msg.what.
                    UIHandler.sendEmptyMessage(result);
                }

                @Override
                public void error(Exception e, String errorMessage) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), et_et.getText().toString()
                    .replaceAll(" ", ""), device.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            switch (msg.what) {
                case 100:// 成功
                    hideKeyboard();
                    try {
                        // The try keeps a position outside Commons.DEVICE from stopping the screen
                        // from closing.
                        Commons.DEVICE.get(position).setShowName(
                                et_et.getText().toString().replaceAll(" ", ""));
                        // Posts the new space-free name so subscribers to CHANGE_DEVICE_NAME can
                        // update without another request.
                        EventBean eventBean = new EventBean(EventBean.CHANGE_DEVICE_NAME, et_et.getText().toString().replaceAll(" ", ""));
                        EventBus.getDefault().post(eventBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    AnimationUtil.finishAnimation(ChangeDeviceName_0F_Activity.this);
                    break;
                case 101:// 修改失败
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                case 301:// 请求验证失败 请重新登陆
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    sendBroadcast(new Intent("CloseMenuBroadcast"));
                    Commons.clean();
                    startActivity(LoadingActivity.class);
                    finish();
                    break;
                case 302:// 未知操作
                    ToastUtil.show(getApplicationContext(), "未知操作");
                    break;
                case -101:// 连接错误，请检查网络连接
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
                // A name that is empty once spaces are removed gets a prompt, and nothing is saved
                // or sent.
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
                // The duplicate check comes before the request, so when labels clash neither the
                // labels nor the new name are saved or sent.
                if (updateLocalIconName()) {
                    ToastUtil.show(this, "不允许重名！");
                    return;
                }
                updateUser();
                break;
            default:
        }
    }
}
