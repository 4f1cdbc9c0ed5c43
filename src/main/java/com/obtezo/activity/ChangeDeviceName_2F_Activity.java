/*
 * Screen for renaming a device and editing eight per-device icon labels. initView reads the Device
 * and its list position from the launching Intent, and getLocalIconName fills the label fields
 * from SPUtil. On confirm, onClick checks the name, the device and the labels in turn. Only then
 * does updateUser send the rename through HttpManager. The listener stores the server code in
 * result and hands it to UIHandler, which shows a message or, on 100, updates Commons.DEVICE,
 * posts a CHANGE_DEVICE_NAME event and closes.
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

public class ChangeDeviceName_2F_Activity extends BaseActivity {
    private SPUtil sp;
    private EditText et_et;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ClearEditText et_3;
    private ClearEditText et_4;
    private ClearEditText et_5;
    private ClearEditText et_6;
    private ClearEditText et_7;
    private ClearEditText et_8;
    private Device device;
    private HttpManager hm = HttpManager.getInstance();
    /**
     * Server result code, written by the HTTP listener's success or error and read in finish; it
     * starts at 0, which UIHandler sends to its default branch.
     */
    private int result;
    private ProgressBar mypro;
    /**
     * Index into Commons.DEVICE that gets the new name on success; it is 0 when the Intent carries
     * no "position" extra.
     */
    private int position;

    /**
     * Reused buffer, cleared and refilled from the eight fields on every save attempt.
     */
    private List<String> iconNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_2f_activity);
        initTitle("修改水族箱名称", "确定");
        initView();
        // Must run after initView, because it reads device and sp, which initView assigns.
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
        // Null when the Intent has no "device" extra; onClick checks for this before any save or
        // request.
        device = (Device) getIntent().getSerializableExtra("device");
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.rl_bg).setOnClickListener(this);

        et_1 = (ClearEditText)findMyViewById(R.id.et_1);
        et_2 = (ClearEditText)findMyViewById(R.id.et_2);
        et_3 = (ClearEditText)findMyViewById(R.id.et_3);
        et_4 = (ClearEditText)findMyViewById(R.id.et_4);
        et_5 = (ClearEditText)findMyViewById(R.id.et_5);
        et_6 = (ClearEditText)findMyViewById(R.id.et_6);
        et_7 = (ClearEditText)findMyViewById(R.id.et_7);
        et_8 = (ClearEditText)findMyViewById(R.id.et_8);
        // A null device makes getShowName throw here; the exception is swallowed, so the name
        // field just stays empty.
        try {
            et_et.setText(device.getShowName());
        } catch (Exception e) {
        }
        sp = SPUtil.getInstance(this);
    }

    public void getLocalIconName(){
        // Labels are stored as one JSON string keyed by MAC address plus "ICONNAME", e.g. "AA:BB"
        // gives key "AA:BBICONNAME"; with no device the lookup is skipped.
        String iconName = device == null ? null : sp.getString(device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(iconName)){
            // Malformed JSON throws inside this try and is ignored, so the fields keep their
            // layout defaults.
            try {
                Gson gson = new Gson();
                List<String> iconNameList = gson.fromJson(iconName, new TypeToken<List<String>>(){}.getType());
                // Fills fields only when exactly eight labels were stored; any other count leaves
                // all eight untouched.
                if (iconNameList!=null && iconNameList.size()==8) {
                    et_1.setText(iconNameList.get(0));
                    et_2.setText(iconNameList.get(1));
                    et_3.setText(iconNameList.get(2));
                    et_4.setText(iconNameList.get(3));
                    et_5.setText(iconNameList.get(4));
                    et_6.setText(iconNameList.get(5));
                    et_7.setText(iconNameList.get(6));
                    et_8.setText(iconNameList.get(7));
                } 
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Returns true when two non-empty labels match after spaces are removed, and saves nothing in
     * that case; otherwise it saves all eight and returns false. Example: ["A","","B","A",...]
     * returns true at i=0, j=3.
     */
    public boolean updateLocalIconName(){
        iconNameList.clear();
        iconNameList.add(et_1.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_2.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_3.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_4.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_5.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_6.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_7.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_8.getText().toString().replaceAll(" ", ""));
        for (int i =0; i<iconNameList.size(); i++) {
            String icon = iconNameList.get(i);
            for (int j = i+1; j < iconNameList.size(); j++) {
                if (icon.equals(iconNameList.get(j))){
                    // Blank labels may repeat, so several empty fields are not treated as a clash.
                    if (!TextUtils.isEmpty(icon)){
                        return true;
                    }
                }
            }
        }
        // Saved before the server call, so these labels stay stored even if the rename later
        // fails.
        Gson gson = new Gson();
        String listString = gson.toJson(iconNameList);
        sp.putString(device.getMacAddress() + "ICONNAME", listString);
        return false;
    }

    /**
     * 更新用户信息
     */
    public void updateUser() {
        mypro.setVisibility(View.VISIBLE);
        // The request carries the user id, the name with spaces removed and the device id; finish
        // forwards whatever success or error stored in result.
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
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and can touch views.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mypro.setVisibility(View.GONE);
            // msg.what is the code from result: 100 is success, 101 is failure, -101 is set
            // locally on a network error, 301 is an authentication failure and 302 is an unknown
            // operation.
            switch (msg.what) {
                case 101:
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    break;
                case 100:
                    hideKeyboard();
                    // Reapplies the same space stripping that was used in the request, so the
                    // cached list matches what was sent.
                    Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
                    EventBean eventBean = new EventBean(EventBean.CHANGE_DEVICE_NAME, et_et.getText().toString().replaceAll(" ", ""));
                    // Tells EventBus subscribers about the new name before this screen closes.
                    EventBus.getDefault().post(eventBean);
                    finish();
                    AnimationUtil.finishAnimation(ChangeDeviceName_2F_Activity.this);
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                case 301:
                    ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
                    // On authentication failure, broadcasts "CloseMenuBroadcast", calls
                    // Commons.clean, opens LoadingActivity and closes this screen.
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
                // The checks run in order: an empty name, then a missing device, then duplicate
                // labels, and the request is sent only if all three pass.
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
                // This call also saves the labels when they are unique, so it must come before
                // updateUser.
                if (updateLocalIconName()){
                    ToastUtil.show(this, "不允许重名！");
                    return;
                }

                updateUser();
                break;
        }
    }
}
