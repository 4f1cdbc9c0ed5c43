/*
 * Retries login from a screen shown when there is no network, reusing the phone number and stored
 * password value saved in SPUtil, or a saved union id when the user last signed in that way. Both
 * login requests share the same flow: the HttpListener records a result code, and on code 100 it
 * saves the user to Commons and preferences and fills the global device and camera lists. Its
 * finish callback hands the code to userLoginHandler, which opens the main tabs, sends the user
 * back to LoginActivity, or stays here with a toast so the button can be tapped again.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseSingleActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

import java.util.List;

public class NoNetwork extends BaseSingleActivity {
    private SPUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonetwork_activity);
        initTitle("爱鱼奇");
        init();
    }
    private void init() {
        findViewById(R.id.bt_login).setOnClickListener(this);
        sp = SPUtil.getInstance(getApplicationContext());
        // Empty strings are the defaults when nothing was saved, and they are still sent to
        // userLogin unchanged.
        phonenum = sp.getString("phoneNum", "");
        password = sp.getString("md5", "");
    }
    User loginUser;
    private String password;
    private String phonenum;
    /**
     * Copies loginUser into the Commons globals and writes it, together with the credentials, to
     * preferences with isLogin set to true; it reads loginUser, so it must run only after the
     * response's user has been assigned.
     */
    private void saveInfo() {
        Commons.USER = loginUser;
        Commons.PHONE_NUM = phonenum;
        Commons.CODE = password;

        sp = SPUtil.getInstance(getApplicationContext());
        sp.putBoolean("isLogin", true);
        sp.putString("phoneNum", phonenum);
        sp.putString("md5", password);

        sp.putString("userId", loginUser.getUserId());
        sp.putString("nickName", loginUser.getNickName());
        sp.putString("userImg", loginUser.getUserImg());
        sp.putString("updateTime", loginUser.getUpdateTime());
        sp.putString("P2PVerifyCode1", loginUser.P2PVerifyCode1);
        sp.putString("P2PVerifyCode2", loginUser.P2PVerifyCode2);
        sp.putString("sessionID", loginUser.sessionID);
        sp.putString("sessionID2", loginUser.sessionID2);
        sp.putString("GeeWeUserId", loginUser.gwellUserID);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                // A non-empty ISWXLOGIN value is used as the union id for checkWXLogin; otherwise
                // the phone and password login runs.
                String isWXLogin = sp.getString("ISWXLOGIN","");
                if(TextUtils.isEmpty(isWXLogin)){
                    login();
                }else {
                    checkWXLogin(isWXLogin);
                }
                break;
        }
    }
    HttpManager hm = HttpManager.getInstance();
    public void checkWXLogin(String Unionid){
        hm.unionIdLogin(new HttpListener<BaseBean<MyData>>() {

            // Starts at 0 and holds the last code set by success or error; whatever it holds when
            // finish runs is what the handler switches on, so a 0 would fall to the default
            // server-error branch.
            int result;

            @Override
            public void success(BaseBean<MyData> baseBean) {
                if (baseBean == null) {
                    // A null response body gets the same -101 code as a request error, which the
                    // handler treats as a network problem.
                    result = -101;
                } else {
                    result = baseBean.result;
                    if (baseBean.result == 100) {
                        // Only code 100 changes shared state; other codes are passed through
                        // unchanged for the handler to turn into a message.
                        loginUser = baseBean.data.getUser();
                        saveInfo();
                        List<Device> device = baseBean.data.getDevice();
                        List<Camera> camera = baseBean.data.camera;
                        List<DeviceCamera> deviceCamera = baseBean.data.deviceCamera;
                        if (device == null) {
                            ToastUtil.show(NoNetwork.this, "unionIdLogin device为空");
                        }
                        Commons.DEVICE = device;
                        Commons.CAMERA = camera;
                        Commons.DeviceCamera = deviceCamera;
                        Commons.INFO = baseBean.data.information;
                        Commons.SHOP = baseBean.data.shopsInfo;
                        Commons.SHOP2 = baseBean.data.shopsInfo2;
                        Commons.USERASSET = baseBean.data.userAsset;
                        Commons.GOLDTASKS = baseBean.data.goldTasks;
                        // HAVE_DEVICE is true only for a non-empty device list; IS_EventBus is set
                        // to true here but never cleared in this class.
                        if (device == null || device.size() == 0) {
                            Commons.HAVE_DEVICE = false;
                        } else {
                            Commons.HAVE_DEVICE = true;
                            Commons.IS_EventBus = true;
                        }
                        if (camera.size() == 0) {
                            Commons.HAVE_CAMERA = false;
                        } else {
                            Commons.HAVE_CAMERA = true;
                        }
                        // IS_CAMERA marks an account that has cameras but no devices: 0 devices
                        // and 1 camera gives true, while 2 devices and 1 camera gives false; the
                        // flag is also stored under IS_CAMERA in preferences.
                        if (!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA) {
                            Commons.IS_CAMERA = true;
                        } else {
                            Commons.IS_CAMERA = false;
                        }
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                }
            }

            @Override
            public void finish() {
                userLoginHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String message) {
                // Any error from the request overwrites result with -101 before finish delivers
                // it.
                result = -101;
            }
        }, Unionid);
    }
    /**
     * Same flow as checkWXLogin but with phone and password; it also opens the progress dialog
     * that userLoginHandler dismisses on every outcome.
     */
    private void login() {
        showProgressDialog();
        hm.userLogin(new HttpListener<BaseBean<MyData>>() {

            int result;

            @Override
            public void success(BaseBean<MyData> baseBean) {
                if (baseBean == null) {
                    result = -101;
                } else {
                    result = baseBean.result;
                    if (baseBean.result == 100) {
                        loginUser = baseBean.data.getUser();
                        saveInfo();
                        List<Device> device = baseBean.data.getDevice();
                        List<Camera> camera = baseBean.data.camera;
                        List<DeviceCamera> deviceCamera = baseBean.data.deviceCamera;
                        if (device == null) {
                            ToastUtil.show(NoNetwork.this, "userLogin device为空");
                        }
                        Commons.DEVICE = device;
                        Commons.CAMERA = camera;
                        Commons.DeviceCamera = deviceCamera;
                        Commons.INFO = baseBean.data.information;
                        Commons.SHOP = baseBean.data.shopsInfo;
                        Commons.SHOP2 = baseBean.data.shopsInfo2;
                        Commons.USERASSET = baseBean.data.userAsset;
                        Commons.GOLDTASKS = baseBean.data.goldTasks;
                        if (device == null || device.size() == 0) {
                            Commons.HAVE_DEVICE = false;
                        } else {
                            Commons.HAVE_DEVICE = true;
                            Commons.IS_EventBus = true;
                        }
                        if (camera.size() == 0) {
                            Commons.HAVE_CAMERA = false;
                        } else {
                            Commons.HAVE_CAMERA = true;
                        }
                        if (!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA) {
                            Commons.IS_CAMERA = true;
                        } else {
                            Commons.IS_CAMERA = false;
                        }
                        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                    }
                }
            }

            @Override
            public void finish() {
                userLoginHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String message) {
                result = -101;
            }
        }, phonenum, password);
    }

    /**
     * Created in a field initializer, so it is bound to the activity's main thread and can start
     * activities and show toasts.
     */
    Handler userLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            Intent i = new Intent();
            switch (msg.what) {
                case 100:
                    // On success, any jpush extra this screen was started with is forwarded to
                    // MainTabActivity, and this screen is finished.
                    String jpush = getIntent().getStringExtra("jpush");
                    if(!TextUtils.isEmpty(jpush)){
                        i.putExtra("jpush",jpush);
                    }
                    i.setClass(NoNetwork.this, MainTabActivity.class);
                    startActivity(i);
                    finish();
                    break;
                // Codes 101, 202, 204 and 400 each show their own message and return to
                // LoginActivity, finishing this screen.
                case 101:
                    ToastUtil.show(getApplicationContext(), "登录失败");
                    i.setClass(NoNetwork.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case 202:
                    ToastUtil.show(getApplicationContext(), "该用户尚未注册");
                    i.setClass(NoNetwork.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case 204:
                    ToastUtil.show(getApplicationContext(), "密码错误");
                    i.setClass(NoNetwork.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case 400:
                    ToastUtil.show(getApplicationContext(), "安全验证失败");
                    i.setClass(NoNetwork.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    break;
                // Network failures and unknown codes only show a toast and keep this screen open
                // for another try.
                case -101:
                    ToastUtil.show(getApplicationContext(), "请检查网络连接");
                    break;
                default:
                    ToastUtil.show(getApplicationContext(), "服务器异常");
                    break;
            }
        }
    };
}
