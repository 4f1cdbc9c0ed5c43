/*
 * Binds a phone number to a WeChat-style login and then signs the user in with the stored union
 * id. Tapping the SMS button asks the server for a code, keeps the returned code in smsCode and
 * starts a 60-second countdown. Submit checks the form locally, compares the typed code with
 * smsCode, then calls wxbindPhone. A result of 100 travels through loginHandler to checkWXLogin,
 * whose unionIdLogin response fills the global Commons state and SharedPreferences before
 * loginHandler2 closes the screen. Each network listener's finish() posts its result code to a
 * Handler, so the success or failure UI always runs on the thread that built the activity.
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.igexin.sdk.PushManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_psw;
    private EditText et_messge;
    private CountryCode countryCode;
    private TextView tv_smstype, tv_code, tv_msgcode, tv_country;
    private Timer timer;
    private TimerTask task;
    private final int DELAYTIME = 60;
    private int CURRENTDELAYTIME;
    private HttpManager hm = HttpManager.getInstance();
    private int disableColor = R.drawable.tvcode_press_shape, ebleColor = R.drawable.login_bt_shape;
    private final String UnknownHostException = "UnknownHostException";
    /**
     * Code returned by getSecurityCode; it stays null until a request returns result 100, and
     * submit refuses to bind until then.
     */
    private String smsCode;
    private TimeCount time;
    private boolean isShowSmsCode = false;
    private Activity act;
    /**
     * Set only in the unionIdLogin success branch; saveInfo dereferences it, so saveInfo must not
     * run before that branch assigns it.
     */
    private User loginUser;
    private String wxlogin;
    private SPUtil sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone_activity);
        sp=SPUtil.getInstance(getApplicationContext());
        // Without a "login" extra, the title gets a right-hand skip button; with one, there is no
        // way to skip.
        String login= getIntent().getStringExtra("login");
        if(!TextUtils.isEmpty(login)){
            initTitle("手机绑定");
        }else{
            initTitle("手机绑定","跳过");
            findViewById(R.id.title_text_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping records "wxloginjump"="true" in the "wxlogin" preferences file
                    // before closing, so other screens can tell the binding was passed over.
                    SharedPreferences wxlogin=getSharedPreferences("wxlogin",Context.MODE_PRIVATE);
                    SharedPreferences.Editor e=wxlogin.edit();
                    e.putString("wxloginjump","true");
                    e.commit();
                    finish();
                }
            });
            findViewById(R.id.title_img).setVisibility(View.INVISIBLE);
        }
        initView();
        initListener();
        init();
    }

    private void init() {
        // Registration here is matched by unregister in onDestroy; while registered,
        // onEventMainThread receives CountryCode events.
        EventBus.getDefault().register(this);
        timer = new Timer();
    }
    /**
     * Shared between wxlogin's listener callbacks: success or error sets it, and finish sends it
     * as the message's what; -101 marks a null body or a failed request.
     */
    private int result;
    private void wxlogin() {
        showProgressDialog();
        // The stored union id is sent as the first bind argument and kept in the wxlogin field,
        // because loginHandler later passes it to checkWXLogin.
        wxlogin=sp.getString("ISWXLOGIN","");
        hm.wxbindPhone(new HttpListener<BaseBean<MyData>>() {
            @Override
            public void success(BaseBean<MyData> data) {
                if (data == null) {
                    result  = -101;
                    return;
                }
                result  = data.result;
            }

            @Override
            public void finish() {
                loginHandler.sendEmptyMessage(result);
            }

            @Override
            public void error(Exception e, String errorMsg) {
                result  = -101;
            }
        }, wxlogin,et_phone.getText().toString(), et_psw.getText().toString());
    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the activity; only what == 100 continues to login, and every other code hides the dialog and
     * shows a failure toast.
     */
    Handler loginHandler= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (100 == msg.what) {
                checkWXLogin(wxlogin);
            } else {
                dismissProgressDialog();
                ToastUtil.show(getApplicationContext(), "绑定失败");
            }
        }
    };
    /**
     * The parameter receives the union id, not a password. A result of 100 causes the full login
     * state to be cached before finish() hands the code to loginHandler2.
     */
    public void checkWXLogin(String pwd) {


        hm.unionIdLogin(new HttpListener<BaseBean<MyData>>() {
            // Starts at 0, so if finish() runs without success or error being called,
            // loginHandler2 treats the result as a failure.
            private int code;

            @Override
            public void success(BaseBean<MyData> data) {
                if (data == null) {
                    code = -101;
                    return;
                }
                code = data.result;
                switch (code) {
                    case 100:
                        loginUser = data.data.getUser();
                        sp.putString("ISWXLOGIN",data.data.userInfo.unionId);
                        sp.putString("ISWXLOGINPHONENO",et_phone.getText().toString());
                        // Must come before the pushLogin call below, because pushLogin reads
                        // Commons.USER, which saveInfo assigns.
                        saveInfo();
                        List<Device> list = data.data.getDevice();
                        List<Camera> clist = data.data.camera;
                        List<DeviceCamera> deviceCameraList = data.data.deviceCamera;
                        if (list == null) {
                            ToastUtil.show(BindPhoneActivity.this, "unionIdLogin device为空");
                        }
                        Commons.DEVICE = list;
                        Commons.CAMERA = clist;
                        Commons.INFO = data.data.information;
                        Commons.DeviceCamera = deviceCameraList;
                        Commons.SHOP = data.data.shopsInfo;
                        Commons.SHOP2= data.data.shopsInfo2;
                        Commons.USERASSET = data.data.userAsset;
                        Commons.GOLDTASKS = data.data.goldTasks;
                        // An empty device list counts as having no device; only a non-empty list
                        // also turns on IS_EventBus.
                        if (list == null || list.size() == 0) {
                            Commons.HAVE_DEVICE = false;
                        } else {
                            Commons.HAVE_DEVICE = true;
                            /** 绑定过设备才能获取eventBus */
                            Commons.IS_EventBus = true;
                        }
                        if (clist.size() == 0) {
                            Commons.HAVE_CAMERA = false;
                        } else {
                            Commons.HAVE_CAMERA = true;
                        }
                        // IS_CAMERA is set and stored only for accounts that have cameras but no
                        // devices; otherwise it keeps its earlier value.
                        if (!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA) {
                            Commons.IS_CAMERA = true;
                            sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
                        }

                        // The push-login report is posted to the UI thread; its outcome is only
                        // logged and does not affect bind success.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hm.pushLogin(new HttpListener<BaseBean<String>>() {
                                    @Override
                                    public void success(BaseBean<String> data) {
                                        if (data == null) {
                                            return;
                                        }
                                        Log.i("pushlogin", data.result + "");
                                    }

                                    @Override
                                    public void finish() {

                                    }

                                    @Override
                                    public void error(Exception e, String errorMsg) {
                                        Log.i("pushlogin", errorMsg);
                                    }
                                }, Commons.USER.getUserId(), PushManager.getInstance().getClientid(BindPhoneActivity.this));
                            }
                        });
                        break;
                }
            }

            @Override
            public void finish() {
                loginHandler2.sendEmptyMessage(code);
            }

            @Override
            public void error(Exception e, String errorMsg) {
                code = -101;
            }
        }, pwd);
    }
    /**
     * On 100, saveInfo runs a second time and writes the same values again, after the Commons
     * flags were updated in checkWXLogin, so the IS_CAMERA stored last is the current one.
     */
    Handler loginHandler2= new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (100 == msg.what) {
                saveInfo();
                ToastUtil.show(getApplicationContext(), "绑定成功");
                dismissProgressDialog();
                finish();

            } else {
                dismissProgressDialog();
                ToastUtil.show(getApplicationContext(), "绑定失败");
            }
        }
    };
    /**
     * Copies the user and phone into Commons and persists them with isLogin=true. The password is
     * kept only as its MD5 hash, in Commons.CODE and under "md5".
     */
    private void saveInfo() {
        Commons.USER = loginUser;
        Commons.PHONE_NUM = et_phone.getText().toString();
        Commons.CODE = MD5Util.GetMD5(et_psw.getText().toString());

        sp.putBoolean("isLogin", true);
        sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
        sp.putString("phoneNum", et_phone.getText().toString());
        sp.putString("md5", Commons.CODE);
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

    private void initView() {
        act = this;
        // Sixty seconds in one-second ticks; the same instance is restarted each time an SMS code
        // is issued.
        time = new TimeCount(60 * 1000, 1000);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_messge = (EditText) findViewById(R.id.et_messge);
        tv_country = (TextView) findMyViewById(R.id.tv_country);
        tv_smstype = (TextView) findViewById(R.id.tv_smstype);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_msgcode = (TextView) findViewById(R.id.tv_msgcode);
    }

    private void initListener() {
        findViewById(R.id.bt_submit).setOnClickListener(this);
        findViewById(R.id.rl_country).setOnClickListener(this);
        tv_smstype.setOnClickListener(this);
        tv_msgcode.setOnClickListener(this);
    }

    /**
     * 结束Activity时，结束本界面所有定时任务
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The timer is cancelled only when a task exists; the Timer made in init is left alone if
        // no task was ever created.
        if (task != null) {
            task.cancel();
            timer.cancel();
            timer = null;
            task = null;

        }
        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread. It updates the country label and the code that later
     * SMS requests send.
     */
    public void onEventMainThread(CountryCode countryCode) {
        if (tv_country != null) {
            tv_country.setText(countryCode.country + " +" + countryCode.countryCode);
        }
        this.countryCode = countryCode;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:
                // Empty checks strip spaces, so a phone field containing only spaces counts as
                // empty.
                if (et_phone.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(getApplicationContext(), "请输入手机号");
                    return;
                } else if (et_messge.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(getApplicationContext(), "请输入短信验证码");
                    return;
                } else if (et_psw.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(getApplicationContext(), "请输入新密码");
                    return;
                } else if (et_psw.getText().toString().length() < 6) {
                    ToastUtil.show(getApplicationContext(), "密码长度不能小于六位");
                    return;
                } else if (null == smsCode) {
                    ToastUtil.show(getApplicationContext(), "请先获取短信码");
                    return;
                }else if (et_messge.getText().toString().equals(smsCode)) {
                    wxlogin();
                } else {
                    ToastUtil.show(getApplicationContext(), "请输入正确的短信验证码");
                    return;
                }
                break;
            case R.id.rl_country:
                startActivity(CountryListActivity.class);
                AnimationUtil.startAnimation(this);
                break;
            case R.id.tv_msgcode:
                if (et_phone.getText().toString().replaceAll(" ", "").length() == 0) {
                    ToastUtil.show(getApplicationContext(), "请输入手机号");
                    return;
                }
                // If no CountryCode event has arrived, the request falls back to a CountryCode
                // built from "86".
                if (null == countryCode) {
                    countryCode = new CountryCode("86", "中国");
                }
                hm.getSecurityCode(new HttpListener<BaseBean<String>>() {

                    @Override
                    public void success(BaseBean<String> data) {
                        // On result 100 the returned code is kept for comparison at submit, and
                        // the countdown starts to block repeat requests.
                        if (data.result == 100) {
                            smsCode = data.data;

                            time.start();
                        } else {
                            // The failure toast is posted to the UI thread because this callback
                            // is not assumed to run on it.
                            act.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.show(getApplicationContext(), "发送短信失败 请重新获取");

                                }
                            });

                        }
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void error(Exception e, String errorMsg) {
                    }
                }, et_phone.getText().toString(), countryCode.countryCode);
                break;
            case R.id.tv_smstype:
                isShowSmsCode = !isShowSmsCode;
                showSmsCode();
                break;
        }
    }

    /**
     * Either value of isShowSmsCode leaves tv_code hidden, tv_msgcode visible and the same label,
     * so the toggle has no visible effect.
     */
    private void showSmsCode() {
        if (isShowSmsCode) {
            tv_code.setVisibility(View.INVISIBLE);
            tv_msgcode.setVisibility(View.VISIBLE);
            tv_smstype.setText("短信验证码");
        } else {
            tv_code.setVisibility(View.INVISIBLE);
            tv_msgcode.setVisibility(View.VISIBLE);
            tv_smstype.setText("短信验证码");
        }
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off before the background is chosen, so the ternary picks
            // disableColor on every tick. With 45300 ms left, the label reads 45".
            tv_msgcode.setClickable(false);
            tv_msgcode.setText(millisUntilFinished / 1000 + "\"");

            tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor) : getResources().getDrawable(disableColor));

        }

        @Override
        public void onFinish() {
            tv_msgcode.setText("短信验证码");
            // Clickability is restored first, so the ternary then chooses ebleColor and the button
            // can request a new code.
            tv_msgcode.setClickable(true);
            tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor) : getResources().getDrawable(disableColor));
        }
    }
}
