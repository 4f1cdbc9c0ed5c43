/*
 * Screen for renaming a device and editing four per-device icon labels. initView reads the Device
 * and its list position from the Intent, and getLocalIconName fills the four fields from the JSON
 * list stored in SPUtil. On confirm, onClick checks the name and the device, then
 * updateLocalIconName rejects duplicate labels or saves them. After that, updateUser sends the
 * rename. The HTTP listener stores the result code and UIHandler acts on it, updating
 * Commons.DEVICE and closing on 100.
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

import java.util.ArrayList;
import java.util.List;

public class ChangeDeviceName_3F_Activity extends BaseActivity {
    private SPUtil sp;
    private EditText et_et;
    private ClearEditText et_1;
    private ClearEditText et_2;
    private ClearEditText et_3;
    private ClearEditText et_4;
    private Device device;
    private HttpManager hm = HttpManager.getInstance();
    private int result;
    private ProgressBar mypro;
    private int position;
    
    /**
     * Holds the four current labels for the duplicate check and the save; it is cleared on every
     * call.
     */
    private List<String> iconNameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changenickname_3f_activity);
        initTitle("修改水族箱名称", "确定");
        initView();
        // Depends on device and sp, which initView sets just before this call.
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
        
        et_1 = (ClearEditText)findMyViewById(R.id.et_1);
        et_2 = (ClearEditText)findMyViewById(R.id.et_2);
        et_3 = (ClearEditText)findMyViewById(R.id.et_3);
        et_4 = (ClearEditText)findMyViewById(R.id.et_4);
        // With a null device, getShowName throws and the exception is swallowed; onClick later
        // stops on the null device.
        try {
            et_et.setText(device.getShowName());
        } catch (Exception e) {
        }
        sp = SPUtil.getInstance(this);
    }

    public void getLocalIconName(){
        // Looks up the key made of the MAC address plus "ICONNAME", e.g. "AA:BB" gives
        // "AA:BBICONNAME"; with no device the lookup is skipped.
        String iconName = device == null ? null : sp.getString(device.getMacAddress() + "ICONNAME");
        if (!TextUtils.isEmpty(iconName)){
            try {
                Gson gson = new Gson();
                List<String> iconNameList = gson.fromJson(iconName, new TypeToken<List<String>>(){}.getType());
                // Only a list of exactly four is applied, so the stored list must match this
                // screen's four fields; bad JSON is caught below.
                if (iconNameList!=null && iconNameList.size()==4) {
                    et_1.setText(iconNameList.get(0));
                    et_2.setText(iconNameList.get(1));
                    et_3.setText(iconNameList.get(2));
                    et_4.setText(iconNameList.get(3));
                } 
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true, saving nothing, when two non-empty labels are equal after spaces are removed.
     * Example: "fish", "", "", "fish" clashes at i=0, j=3, but the two blanks alone would not.
     */
    public boolean updateLocalIconName(){
        iconNameList.clear();
        iconNameList.add(et_1.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_2.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_3.getText().toString().replaceAll(" ", ""));
        iconNameList.add(et_4.getText().toString().replaceAll(" ", ""));
        for (int i =0; i<iconNameList.size(); i++) {
            String icon = iconNameList.get(i);
            for (int j = i+1; j < iconNameList.size(); j++) {
                if (icon.equals(iconNameList.get(j))){
                    // Empty labels are skipped, so any number of fields may be left blank.
                    if (!TextUtils.isEmpty(icon)){
                        return true;
                    }
                }
            }
        }
        // Reached only with unique labels; they are stored before and regardless of the rename's
        // outcome.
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
        // Exceptions thrown while building or sending the request are printed and not rethrown, so
        // the screen stays open.
        try {
            hm.updateDeviceUser(new HttpListener<BaseBean<Device>>() {
                @Override
                public void success(BaseBean<Device> deviceBean) {
                    result = deviceBean.result;
                }
    
                @Override
                public void finish() {
                    // Forwards the code stored by success or error; UIHandler treats -101 as a
                    // network error.
                    UIHandler.sendEmptyMessage(result);
                }
    
                @Override
                public void error(Exception e, String codeString) {
                    result = -101;
                }
            }, Commons.USER.getUserId(), et_et.getText().toString().replaceAll(" ", ""), device.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
                    // Writes the same space-stripped name that was sent to the server into the
                    // shared device list at position.
                    Commons.DEVICE.get(position).setShowName(et_et.getText().toString().replaceAll(" ", ""));
                    finish();
                    AnimationUtil.finishAnimation(ChangeDeviceName_3F_Activity.this);
                    break;
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                // Authentication failure broadcasts "CloseMenuBroadcast", calls Commons.clean,
                // starts LoadingActivity and finishes.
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
                // A name made only of spaces is stripped to length 0 and rejected here.
                if (et_et.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(this, "请输入宠物笼名称");
                    return;
                }
                hideKeyboard();
                if (device == null) {
                    ToastUtil.show(getApplicationContext(), "请重试");
                    finish();
                    return;
                }
                // The labels are saved before the network call, and a clash stops the rename
                // entirely.
                if (updateLocalIconName()){
                    ToastUtil.show(this, "不允许重名！");
                    return;
                }

                updateUser();
                break;
        }
    }
}
