/*
 * Runs the phone-number sign-up screen and its WeChat login path. A tap on tv_msgcode asks the
 * server for an SMS code, which is stored and starts a 60-second countdown. On submit the typed
 * code is compared with it locally, then register runs and, on success, userLogin runs with the
 * same phone number and the MD5 of the password. Each network callback writes a result field, and
 * its finish() posts that value to a Handler, which decides the next screen. WeChat results arrive
 * through EventBus, so the register in init() must be matched by the unregister in onDestroy().
 */
package com.obtezo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.R;
import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.basebean.WxLoginMessageEvent;
import com.obtezo.baseclass.BaseActivityNotAnim;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;
import com.obtezo.utils.ActivityManager;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.ConfigUtil;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.MD5Util;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends BaseActivityNotAnim {
	private HttpManager hm = HttpManager.getInstance();
	private SPUtil sp;
	private EditText et_phone, et_messge, et_psw;
	private TextView tv_changesmscode,tv_code, tv_msgcode, tv_country;
	private ImageView title_img;
	private TextView title_text;
	private TextView title_text_right;
	private Toast toast;
	private CheckBox ct_check;
	private TimeCount time;
	private final int DELAYTIME = 60;   //倒计时60秒
	private int CURRENTDELAYTIME;
	private TimerTask task;
	private Timer timer;
	private ConfigUtil cp;
	private Activity act;
	/**
	 * Drawable shown on tv_msgcode while the countdown runs; ebleColor is used once the view is
	 * clickable again.
	 */
	private int disableColor = R.drawable.tvcode_press_noright_shape;
	private int ebleColor = R.drawable.login_bt_noright_shape;
	private final String UnknownHostException = "UnknownHostException";
	/**
	 * Flipped by tv_changesmscode and read by showSmsCode().
	 */
	private boolean isShowSmsCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_activity);
		sp = SPUtil.getInstance(getApplicationContext());
		// The right-hand title text doubles as the link to LoginActivity, handled in onClick.
		initTitle("注册", "登录");
		// 初始化View
		initView();
		// Must run after initView(), because showSmsCode() uses tv_code, tv_msgcode and
		// tv_changesmscode, which stay null until initView() fills them.
		init();
		// 初始化Listener
		initListener();

		SPUtil.getInstance(this).putBoolean("xfirst", false);
	}

	/**
	 * Shows the progress dialog and registers straight away, skipping the phone, password,
	 * agreement and SMS-code checks that bt_submit applies.
	 */
	private void test() {
		findViewById(R.id.iv_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgressDialog();
				doRegistered();
			}
		});
	}


	private void initView() {
		act = this;
		ct_check = (CheckBox) findViewById(R.id.ct_check);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_msgcode = (TextView) findViewById(R.id.tv_msgcode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_messge = (EditText) findViewById(R.id.et_messge);
		et_psw = (EditText) findViewById(R.id.et_psw);
		tv_changesmscode = (TextView) findViewById(R.id.tv_changesmscode);
		tv_country = (TextView) findMyViewById(R.id.tv_country);
		// Runs for 60000 ms and ticks every 1000 ms; onTick shows whole seconds left, e.g. 59999
		// ms shows 59.
		time = new TimeCount(60000, 1000);

		findViewById(R.id.iv_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!ct_check.isChecked()) {
					ToastUtil.show(getApplicationContext(),"您必须同意爱鱼奇服务");
					return;
				}
				// Uses the shared API object held in LoadingActivity; when WeChat is not installed
				// only a toast is shown.
				if(!LoadingActivity.api.isWXAppInstalled()){
					Toast.makeText(RegisteredActivity.this,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();
				}else {
					// send oauth request
					final SendAuth.Req req = new SendAuth.Req();
					// Asks for user-info scope; this screen handles WeChat login outcomes in
					// onEventMainThread(WxLoginMessageEvent).
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					LoadingActivity.api.sendReq(req);
				}
			}
		});
	}

	private void initTitle(String title, String rightTitle) {
		title_img = (ImageView) findViewById(R.id.title_img);
		title_img.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text_right = (TextView) findViewById(R.id.title_text_right);
		title_text.setText(title);
		title_text_right.setText(rightTitle);
		// The activity itself is the click listener, so every registered view is routed through
		// onClick below.
		title_text_right.setOnClickListener(this);
	}

	public void init() {
		cp = ConfigUtil.getInstance(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		timer = new Timer();

		// Subscribes both onEventMainThread methods, one for country selection and one for WeChat
		// login.
		EventBus.getDefault().register(this);
		showSmsCode();
	}

	public void initListener() {
		findViewById(R.id.tv_code).setOnClickListener(this);
		findViewById(R.id.tv_msgcode).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.rl_country).setOnClickListener(this);
		tv_changesmscode.setOnClickListener(this);
	}

	/**
	 * Copies the logged-in user into Commons and preferences, storing only the MD5 of the
	 * password. loginUser must be non-null, which holds after a login result of 100; otherwise
	 * getUserId() throws.
	 */
	private void saveInfo() {
		Commons.USER = loginUser;
		Commons.PHONE_NUM = et_phone.getText().toString();
		Commons.CODE = MD5Util.GetMD5(et_psw.getText().toString());
		sp.putBoolean("isLogin",true);
		sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
		sp.putString("phoneNum",et_phone.getText().toString());
		sp.putString("md5",Commons.CODE);
		sp.putString("userId",loginUser.getUserId());
		sp.putString("nickName",loginUser.getNickName());
		sp.putString("userImg",loginUser.getUserImg());
		sp.putString("updateTime",loginUser.getUpdateTime());

		sp.putString("P2PVerifyCode1",loginUser.P2PVerifyCode1);
		sp.putString("P2PVerifyCode2",loginUser.P2PVerifyCode2);
		sp.putString("sessionID",loginUser.sessionID);
		sp.putString("sessionID2",loginUser.sessionID2);
		sp.putString("GeeWeUserId",loginUser.gwellUserID);
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancel();
			timer.cancel();
			timer = null;
			task = null;
		}
		// Pairs with the register call in init() so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Window in milliseconds for the double back press.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at t shows the toast, and a second press at t+1500 exits the app. A
		// second press at t+2500 only shows the toast again and restarts the window.
		if ((currentTime - touchTime) >= waitTime) {
			showToast("再按一次退出程序");
			touchTime = currentTime;
		} else {
			ActivityManager.getInstance().exit();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.bt_submit:  //注册
				// Spaces are stripped, so input of only spaces counts as empty. The password is
				// not stripped, and its length includes spaces: "12345" is rejected and any 6
				// characters pass.
				if (et_phone.getText().toString().replaceAll(" ", "").length() == 0) {
					ToastUtil.show(getApplicationContext(), "请输入手机号");
					return;
				}
				if (et_messge.getText().toString().replaceAll(" ", "").length() == 0) {
					ToastUtil.show(getApplicationContext(), "请输入短信验证码");
					return;
				}
				if (et_psw.getText().toString().length() < 6) {
					ToastUtil.show(getApplicationContext(), "密码不能短于六位");
					return;
				}
				if(!ct_check.isChecked()){
					ToastUtil.show(getApplicationContext(),"您必须同意爱鱼奇服务");
					return;
				}
				hideKeyboard();
				// smsCode stays null until getSecurityCode returns 100. The comparison is an exact
				// equals against the untrimmed input.
				if (smsCode == null) {
					ToastUtil.show(getApplicationContext(), "请先获取短信码");
				} else {
					if (et_messge.getText().toString().equals(smsCode)) {
						showProgressDialog();
						doRegistered();
					} else {
						ToastUtil.show(getApplicationContext(), "请输入正确的短信验证码");
					}
				}
				break;
			case R.id.rl_bg:
				hideKeyboard();
				break;
			case R.id.rl_country:
				// The chosen country comes back as a CountryCode event, applied in
				// onEventMainThread(CountryCode).
				startActivity(CountryListActivity.class);
				AnimationUtil.startAnimation(this);
				break;
			case R.id.title_text_right:  //登录页面
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				AnimationUtil.startAnimation(this);
				finish();
				break;
			case R.id.tv_changesmscode://改变验证码显示方式
				isShowSmsCode = !isShowSmsCode;
				showSmsCode();
				break;
			case R.id.tv_check:  //爱鱼奇协议
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("webview", HttpManager.REGISTERAGREEMENT_URL);
				intent.putExtra("webviewtitle", "注册协议");
				startActivity(intent);
				AnimationUtil.startAnimation(this);
				break;
			case R.id.tv_msgcode:   //获取短信验证码，成功后开始倒计时
				// Falls back to China, +86, when no country has been picked yet.
				if (countryCode == null) {
					countryCode = new CountryCode("86", "中国");
				}
				hm.getSecurityCode(new HttpListener<BaseBean<String>>() {
					@Override
					public void success(BaseBean<String> bean) {
						// 201 means the number is already registered. 100 carries the SMS code in
						// data. Any other value shows a send failure.
						if (bean.result == 201) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.show(getApplicationContext(), "手机号已被注册 请直接登录");
								}
							});
						} else if (bean.result == 100) {
							// Kept for the local check in the bt_submit branch; the countdown
							// keeps tv_msgcode unclickable for 60 seconds.
							smsCode = bean.data;
							time.start();
						} else {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.show(getApplicationContext(), "发送短信失败 请重新获取");
								}
							});
						}
					}

					// Network errors show no message here, and the countdown is not started.
					@Override
					public void error(Exception e, String message) {
					}

					@Override
					public void finish() {
					}
				}, et_phone.getText().toString(), countryCode.countryCode);
				break;
			default:
				break;
		}
	}

	/**
	 * Null until a CountryCode event arrives or the first SMS request sets the +86 default.
	 */
	private CountryCode countryCode;

	/**
	 * Updates the label in the form country + " +" + code, e.g. "中国 +86", and keeps the code for
	 * later SMS requests.
	 */
	public void onEventMainThread(CountryCode code) {
		if (null != tv_country) {
			tv_country.setText(code.country + " +" + code.countryCode);
		}
		countryCode = code;
	}

	private User loginUser;
	private int doRegisteredResult;

	/**
	 * Sends the phone number and the raw password. success or error sets doRegisteredResult, and
	 * finish() posts it to regeditHandler. If neither runs, the previous value is posted, and the
	 * initial 0 lands in the "服务器异常" default branch.
	 */
	private void doRegistered() {
		hm.register(new HttpListener<BaseBean<User>>() {
			@Override
			public void success(BaseBean<User> bean) {
				doRegisteredResult = bean.result;
			}

			@Override
			public void finish() {
				regeditHandler.sendEmptyMessage(doRegisteredResult);
			}

			@Override
			public void error(Exception e, String message) {
				doRegisteredResult = -101;
			}
		}, et_phone.getText().toString(), et_psw.getText().toString());
	}

	/**
	 * Receives the login result that follows a successful registration. 100 saves the session and
	 * opens MainTabActivity. Any other value still counts as registered, so the user is sent to
	 * LoginActivity.
	 */
	Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (100 == msg.what) {
				saveInfo();
				ToastUtil.show(getApplicationContext(), "注册成功");
				dismissProgressDialog();
				startActivity(MainTabActivity.class);
				finish();
			} else {
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "注册成功 请登录");
				startActivity(LoginActivity.class);
				AnimationUtil.startAnimation(RegisteredActivity.this);
				finish();
			}
		}
	};
	/**
	 * Receives the WeChat login result. 100 saves the session and opens MainTabActivity; anything
	 * else only shows a failure toast and stays on this screen.
	 */
	Handler loginHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (100 == msg.what) {
				saveInfo();
				ToastUtil.show(getApplicationContext(), "微信登录成功");
				dismissProgressDialog();
				// Read from SPUtil before the local SharedPreferences named sp on the next line
				// shadows the field.
				String phone = sp.getString("ISWXLOGINPHONENO","");
				SharedPreferences sp = getSharedPreferences("wxlogin", MODE_PRIVATE);
				String jump = sp.getString("wxloginjump", "");
				Intent intent = new Intent(RegisteredActivity.this,MainTabActivity.class);
				// The bind-phone flag is added only when no phone number is stored and no
				// wxloginjump flag exists, e.g. a WeChat account with no phone.
				if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(jump)){
					intent.putExtra("jumpbindphone","true");
				}
				startActivity(intent);
				finish();
			} else {
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "微信登录失败");
			}
		}
	};
	private String smsCode;
	/**
	 * Shared by userLogin and the WeChat login callback; whichever finishes last decides the
	 * posted value.
	 */
	private int result;

	/**
	 * Logs in with the MD5 of the password, fills Commons on a result of 100, and posts the result
	 * to loginHandler from finish().
	 */
	private void userLogin() {
		hm.userLogin(new HttpListener<BaseBean<MyData>>() {
			@Override
			public void success(BaseBean<MyData> bean) {
				if (bean == null) {
					result = -101;
					return;
				}
				result = bean.result;
				if (result == 100) {
					loginUser = bean.data.getUser();
					Commons.USER = loginUser;
					// An empty ISWXLOGIN marks a phone login; the WeChat path stores the unionId
					// there instead.
					sp.putString("ISWXLOGIN", "");
					sp.putString("ISWXLOGINPHONENO",bean.data.getUser().getPhoneNumber());
					List<Device> device = bean.data.getDevice();
					List<Camera> camera = bean.data.camera;
					List<DeviceCamera> DeviceCamera = bean.data.deviceCamera;
					// A null device list only shows a toast; HAVE_DEVICE then becomes false below.
					if (device == null) {
						ToastUtil.show(RegisteredActivity.this, "userLogin device为空");
					}
					Commons.DEVICE = device;
					Commons.CAMERA = camera;
					Commons.INFO = bean.data.information;
					Commons.DeviceCamera = DeviceCamera;
					Commons.SHOP = bean.data.shopsInfo;
					Commons.SHOP2 = bean.data.shopsInfo2;
					Commons.USERASSET = bean.data.userAsset;
					Commons.GOLDTASKS = bean.data.goldTasks;
					// IS_EventBus is set only when at least one device exists and is never reset
					// here.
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
					// Camera-only mode: 0 devices and 2 cameras gives true; 1 device and 2 cameras
					// gives false.
					if (!Commons.HAVE_DEVICE && Commons.HAVE_CAMERA) {
						Commons.IS_CAMERA = true;
					} else {
						Commons.IS_CAMERA = false;
					}
				}
			}

			@Override
			public void finish() {
				loginHandler.sendEmptyMessage(result);
			}

			@Override
			public void error(Exception e, String message) {
				result = -101;
			}
		}, et_phone.getText().toString(),
				MD5Util.GetMD5(et_psw.getText().toString()));
	}

	/**
	 * Dispatches on the register result. On 100 it records login state in ConfigUtil and chains
	 * userLogin, leaving the progress dialog for loginHandler to dismiss. On 201 it sends the user
	 * to LoginActivity. 101, -101 and unknown codes each show a message and stay on this screen.
	 */
	Handler regeditHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					cp.putBoolean("isLogin", true);
					cp.putString("phoneNum", et_phone.getText().toString());
					userLogin();
					break;
				case 101:
					ToastUtil.show(getApplicationContext(), "注册失败");
					dismissProgressDialog();
					break;
				case 201:
					ToastUtil.show(getApplicationContext(), "手机号已被注册 请直接登录");
					cp.putBoolean("isLogin", true);
					cp.putString("phoneNum", et_phone.getText().toString());
					dismissProgressDialog();
					startActivity(LoginActivity.class);
					AnimationUtil.startAnimation(RegisteredActivity.this);
					finish();
					break;
				case -101:
					ToastUtil.show(getApplicationContext(), "请检查网络连接");
					dismissProgressDialog();
					break;
				default:
					ToastUtil.show(getApplicationContext(), "服务器异常");
					dismissProgressDialog();
					break;
			}
		}
	};

	/**
	 * <h2>验证码倒计时</h2>
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickable is cleared first so the background check below picks disableColor.
			tv_msgcode.setClickable(false);
			// Shows the remaining seconds followed by a double-quote mark, e.g. 42".
			tv_msgcode.setText(millisUntilFinished / 1000 + "\"");
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor) : getResources().getDrawable(disableColor));
		}

		@Override
		public void onFinish() {
			tv_msgcode.setText("短信验证码");
			// Set before the background check so ebleColor is picked.
			tv_msgcode.setClickable(true);
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor) : getResources().getDrawable(disableColor));
		}
	}

	/**
	 * Both values of isShowSmsCode produce the same state: tv_code hidden, tv_msgcode shown and
	 * the same label.
	 */
	private void showSmsCode() {
		if (isShowSmsCode) {
			tv_code.setVisibility(View.GONE);
			tv_msgcode.setVisibility(View.VISIBLE);
			tv_changesmscode.setText("短信验证码");
		} else {
			tv_code.setVisibility(View.GONE);
			tv_msgcode.setVisibility(View.VISIBLE);
			tv_changesmscode.setText("短信验证码");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 本地userInfo不为空时将其清除
		String userInfo = getSharedPreferences("userInfo", MODE_PRIVATE).getString("responseInfo", "");
		if (!userInfo.isEmpty()) {
			try {
				new JSONObject(userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor editor  =getSharedPreferences("userInfo",MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		}
	}



	/**
	 * EventBus 微信登录的结果
	 *
	 * @param event
	 */
	public void onEventMainThread(WxLoginMessageEvent event) {
		// On failure, getWxcode() is shown as the toast text instead of being sent as a login
		// code.
		if (event.isSucess()) {
			showProgressDialog();
			hm.wxLogin(new HttpListener<BaseBean<MyData>>() {
				@Override
				public void success(BaseBean<MyData> bean) {
					if (bean == null) {
						result = -101;
						return;
					}
					result = bean.result;
					if (result == 100) {
						loginUser = bean.data.getUser();
						// Stores the unionId as the WeChat login marker, plus the phone number and
						// avatar URL for later screens.
						sp.putString("ISWXLOGIN",bean.data.userInfo.unionId);
						sp.putString("ISWXLOGINPHONENO",bean.data.userInfo.getPhoneNumber());
						sp.putString("WXIMAGE",bean.data.userInfo.wechatImgUrl);
						Commons.USER = loginUser;
						List<Device> device = bean.data.getDevice();
						List<Camera> camera = bean.data.camera;
						List<DeviceCamera> DeviceCamera = bean.data.deviceCamera;
						if (device == null) {
							ToastUtil.show(RegisteredActivity.this, "wxLogin device为空");
						}
						Commons.DEVICE = device;
						Commons.CAMERA = camera;
						Commons.INFO = bean.data.information;
						Commons.DeviceCamera = DeviceCamera;
						Commons.SHOP = bean.data.shopsInfo;
						Commons.SHOP2 = bean.data.shopsInfo2;
						Commons.USERASSET = bean.data.userAsset;
						Commons.GOLDTASKS = bean.data.goldTasks;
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
					}
				}

				@Override
				public void finish() {
					// Posts the result to loginHandler2, which shows the outcome and, on 100,
					// opens MainTabActivity.
					loginHandler2.sendEmptyMessage(result);
				}

				@Override
				public void error(Exception e, String message) {
					result = -101;
				}
			}, event.getWxcode());
		} else {
			ToastUtil.show(this, event.getWxcode());
		}
	}
}
