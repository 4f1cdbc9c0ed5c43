/*
 * Drives the login screen through two paths: a phone-and-password form and a WeChat authorization.
 * Both paths first require the agreement checkbox. Each then calls HttpManager with a listener
 * whose success copies the returned devices, cameras, user and shop data into the static Commons
 * fields and registers the push client id. The listener's finish posts the result code to a
 * Handler, and on code 100 that Handler persists the session with saveInfo and opens
 * MainTabActivity. The WeChat path starts from a WxLoginMessageEvent on EventBus, which is why the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.obtezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.Device;
import com.obtezo.basebean.MyData;
import com.obtezo.basebean.User;
import com.obtezo.basebean.WxLoginMessageEvent;
import com.obtezo.baseclass.BaseActivity;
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
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Second preference store; only phoneNum and isLogin are written to it, and its phoneNum
	 * prefills the username field on the next visit.
	 */
	private ConfigUtil cp;
	private SPUtil sp;
	private EditText et_username, et_psw;
	private TextView title_text_right;
	/**
	 * Carries the status code from a listener's success or error to its finish, which posts it to
	 * a Handler; 100 means success, and -101 is set locally for a null body or a transport error.
	 */
	private int result;
	private TextView tv_forget;
	/**
	 * User from the last code-100 response; saveInfo dereferences it, so it must be assigned
	 * before the 100 message is handled.
	 */
	private User loginUser;
	/**
	 * Agreement checkbox; both the login button and the WeChat icon refuse to continue while it is
	 * unchecked.
	 */
	private CheckBox ct_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		sp = SPUtil.getInstance(getApplicationContext());
		EventBus.getDefault().register(this);
		initTitle("登录");
		initTitleView();
		initView();
		initListener();
		SPUtil.getInstance(this).putBoolean("xfirst",false);
	}

	private void initView() {
		ct_check = findViewById(R.id.ct_check);
		et_username = findViewById(R.id.et_username);
		et_psw = findViewById(R.id.et_psw);
		tv_forget = findViewById(R.id.tv_forget);
		Drawable t = getResources().getDrawable(R.drawable.ic_user);
		Drawable c = getResources().getDrawable(R.drawable.ic_psw);
		// setCompoundDrawables draws with these bounds, so each icon is 30 px wide and 40 px tall
		// (left 20, right 50), shifted 20 px in from the field's left edge.
		t.setBounds(20, 0, 50, 40);
		c.setBounds(20, 0, 50, 40);
		et_username.setCompoundDrawables(t, null, null, null);
		et_psw.setCompoundDrawables(c, null, null, null);
		cp = ConfigUtil.getInstance(getApplicationContext());
		// Prefills the phone number last written by saveInfo; on first use the default leaves the
		// field empty.
		String num = cp.getString("phoneNum", "");
		et_username.setText(num);

		findViewById(R.id.iv_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!ct_check.isChecked()){
					ToastUtil.show(getApplicationContext(),"您必须同意爱鱼奇服务");
					return;
				}

				// The API object is held statically by LoadingActivity; when the client app is
				// missing, only a toast is shown and no request is made.
				if (!LoadingActivity.api.isWXAppInstalled()) {
					Toast.makeText(LoginActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {
					// Asks for the user-info scope; sendReq only hands the request over, and this
					// method does not wait for any reply.
					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					LoadingActivity.api.sendReq(req);

				}
			}
		});
	}

	private void initTitleView() {
		ImageView img = findViewById(R.id.title_img);
		img.setVisibility(View.GONE);
		title_text_right = findViewById(R.id.title_text_right);
		title_text_right.setText("注册");
	}

	private void initListener() {
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.rlbg_login).setOnClickListener(this);
		findViewById(R.id.title_text_right).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.tv_policy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rlbg_login:
			hideKeyboard();
			break;
		case R.id.bt_login://登录
			if(!ct_check.isChecked()){
				ToastUtil.show(getApplicationContext(),"您必须同意爱鱼奇服务");
				return;
			}

			// Spaces are stripped only for these checks, while userLogin sends the raw text.
			// Example: the password "12 345" counts as 5 characters here and is rejected by the
			// length-6 rule.
			if (et_username.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入手机号");
			} else if (et_psw.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入密码");
			} else if (et_psw.getText().toString().replaceAll(" ", "").length() < 6) {
				ToastUtil.show(getApplicationContext(), "请输入正确的密码");
			} else {
				hideKeyboard();
				// The dialog stays up until a case in userLoginHandler dismisses it after the
				// request's finish.
				showProgressDialog();
				userLogin();
			}
			break;
		case R.id.title_text_right://注册
			// Registration replaces this screen via finish(), whereas forgot-password leaves it on
			// the back stack.
			startActivity(RegisteredActivity.class);
			AnimationUtil.startAnimation(this);
			finish();
			break;
		case R.id.tv_forget://忘记密码
			startActivity(ForgetPSWActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.tv_check://协议
			Intent intent3 = new Intent();
			intent3.setClass(this,WebViewActivity.class);
			// WebViewActivity receives the page URL and its title through these two extras.
			intent3.putExtra("webview", HttpManager.REGISTERAGREEMENT_URL);
			intent3.putExtra("webviewtitle", "注册协议");
			startActivity(intent3);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.tv_policy://隐私
			Intent intent2 = new Intent();
			intent2.setClass(this,WebViewActivity.class);
			intent2.putExtra("webview", HttpManager.PRIVACY_URL);
			intent2.putExtra("webviewtitle", "隐私政策");
			startActivity(intent2);
			AnimationUtil.startAnimation(this);
			break;
		}
	}

	/**
	 * Shared singleton used by both login paths and by the push registration inside them.
	 */
	private HttpManager hm = HttpManager.getInstance();

	private void userLogin() {
		// The username goes out as typed; the password is sent only as its MD5Util digest.
		hm.userLogin(new HttpListener<BaseBean<MyData>>() {
			private List<Device> device;
			private List<Camera> camera;
			@Override
			public void success(BaseBean<MyData> t) {
				// A null body is treated like a network failure, so finish still posts -101.
				if (t == null) {
					result = -101;
					return;
				}
				result = t.result;
				// Only code 100 writes shared state; every other code goes to the handler
				// untouched.
				if (result == 100) {
					device = t.data.getDevice();
					camera = t.data.camera;
					List<DeviceCamera> deviceCamera = t.data.deviceCamera;
					if(device==null){
						ToastUtil.show(LoginActivity.this,"userLogin device为空");
					}
					Commons.DEVICE = device;
					Commons.CAMERA = camera;
					Commons.DeviceCamera = deviceCamera;
					Commons.INFO=t.data.information;
					Commons.SHOP=t.data.shopsInfo;
					Commons.SHOP2=t.data.shopsInfo2;
					Commons.USERASSET=t.data.userAsset;
					Commons.GOLDTASKS=t.data.goldTasks;

					// A null or empty device list both give HAVE_DEVICE false; IS_EventBus is set
					// true when devices exist and left as it was otherwise.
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
					// IS_CAMERA marks camera-only accounts. For example, 0 devices with 2 cameras
					// gives true, while 1 device with 2 cameras gives false.
					if(Commons.HAVE_DEVICE==false && Commons.HAVE_CAMERA==true){
						Commons.IS_CAMERA=true;
					}else{
						Commons.IS_CAMERA=false;
					}
					loginUser = t.data.getUser();
					Commons.USER = loginUser;
					/*
					 * 此时说明当前登录的不是微信登录,而sp里存有上次微信登录的信息(有wxuncondid) 此时需要clear掉
					 */
					sp.putString("ISWXLOGIN", "");
					// userLoginHandler2 reads this key to decide whether to prompt phone binding.
					sp.putString("ISWXLOGINPHONENO", t.data.getUser().getPhoneNumber());
					// Push registration is posted to the UI thread and wrapped in try/catch, so it
					// never alters result. It relies on Commons.USER assigned just above and on
					// the push SDK's client id.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								hm.pushLogin(new HttpListener<BaseBean<String>>() {
									@Override
									public void success(BaseBean<String> t) {
										if(t==null){
											return;
										}
										Log.i("pushlogin",t.result+"");
									}

									@Override
									public void error(Exception error, String msg) {
										Log.i("pushlogin",msg);
									}

									@Override
									public void finish() {

									}
								}, Commons.USER.getUserId(),PushManager.getInstance().getClientid(LoginActivity.this));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			@Override
			public void error(Exception error, String msg) {
				// Every transport error maps to -101, which the handler shows as a network-check
				// toast.
				result = -101;
			}

			// result is a field, so if neither callback assigns it, the value left from an earlier
			// attempt is posted; it starts at 0, which reaches the default case.
			@Override
			public void finish() {
				userLoginHandler.sendEmptyMessage(result);//完成发消息，跟新ui
			}

		}, et_username.getText().toString(), MD5Util.GetMD5(et_psw.getText().toString()));

	}

	/**
	 * Persists the session after code 100. It writes the password's MD5 and the phone to Commons
	 * and sp, copies the user, session and P2P fields from loginUser, and resets position to 0.
	 * Phone and hash are read from the form fields, including after a WeChat login.
	 */
	private void saveInfo() {
		Commons.USER = loginUser;
		Commons.CODE = MD5Util.GetMD5(et_psw.getText().toString());// md5
		Commons.PHONE_NUM = et_username.getText().toString();
		sp.putBoolean("isLogin", true);
		sp.putBoolean("IS_CAMERA", Commons.IS_CAMERA);
		sp.putString("phoneNum", et_username.getText().toString());
		sp.putString("md5", Commons.CODE);
		sp.putString("userId", loginUser.getUserId());
		sp.putString("nickName", loginUser.getNickName());
		sp.putString("userImg", loginUser.getUserImg());
		sp.putString("updateTime", loginUser.getUpdateTime());
		sp.putInt("position", 0);
		sp.putString("P2PVerifyCode1", loginUser.P2PVerifyCode1);
		sp.putString("P2PVerifyCode2", loginUser.P2PVerifyCode2);
		sp.putString("sessionID", loginUser.sessionID);
		sp.putString("sessionID2", loginUser.sessionID2);
		sp.putString("GeeWeUserId", loginUser.gwellUserID);

		// Mirrors phone and login state into cp so initView can prefill the number next time.
		cp.putString("phoneNum", et_username.getText().toString());
		cp.putBoolean("isLogin", true);

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views; msg.what is the server result code.
	 */
	Handler userLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Known codes: 204 wrong password, 202 unregistered user, 101 login failed, 400
			// security check failed; anything else falls to the server-error default.
			case 204:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "密码错误");
				break;
			case 202:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "该用户尚未注册");
				break;
			case 101:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "登录失败");
				break;
			case 100:// 登陆成功
				// The session is saved before switching to MainTabActivity and finishing this
				// screen.
				saveInfo();//保存信息
				dismissProgressDialog();
				startActivity(MainTabActivity.class);
				finish();
				break;
			case 400:// 安全验证失败
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "安全验证失败");
				break;
			case -101:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "请检查网络连接");
				break;
			default:
				dismissProgressDialog();
				ToastUtil.show(getApplicationContext(), "服务器异常");
				break;
			}
		}
	};

	/**
	 * Two back presses less than 2000 ms apart exit the app. Presses at t=0 and t=1500 exit;
	 * presses at t=0 and t=2500 only show the hint again. Because touchTime starts at 0, the first
	 * press always shows the hint.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			showToast("再按一次退出程序");
			touchTime = currentTime;
		} else {
			ActivityManager.getInstance().exit();
		}
	}

	/**
	 * EventBus calls this on the main thread. On success, getWxcode carries the code passed to
	 * wxLogin; otherwise its text is shown directly as a toast.
	 */
	public void onEventMainThread(WxLoginMessageEvent e) {
		if(e.isSucess()){
			showProgressDialog();
			hm.wxLogin(new HttpListener<BaseBean<MyData>>() {
				private  List<Device> device;
				private  List<Camera> camera;

				@Override
				public void success(BaseBean<MyData> t) {
					if (t == null) {
						result = -101;
						return;
					}
					result = t.result;
					// Same Commons copy and device/camera flag logic as the password path, so the
					// two must stay in step.
					if (result == 100) {
						device = t.data.getDevice();
						camera = t.data.camera;
						List<DeviceCamera> deviceCamera = t.data.deviceCamera;
						if(device==null){
							ToastUtil.show(LoginActivity.this,"wxLogin device为空");
						}
						Commons.DEVICE = device;
						Commons.CAMERA = camera;
						Commons.DeviceCamera = deviceCamera;
						Commons.INFO=t.data.information;
						Commons.SHOP=t.data.shopsInfo;
						Commons.SHOP2=t.data.shopsInfo2;
						Commons.USERASSET=t.data.userAsset;
						Commons.GOLDTASKS=t.data.goldTasks;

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
						if(Commons.HAVE_DEVICE==false && Commons.HAVE_CAMERA==true){
							Commons.IS_CAMERA=true;
						}else{
							Commons.IS_CAMERA=false;
						}
						loginUser = t.data.getUser();
						Commons.USER = loginUser;
						/*
						 * wx登陆成功时 记录unioID
						 */
						sp.putString("ISWXLOGIN",t.data.userInfo.unionId);
						// Unlike the password path, ISWXLOGIN stores the WeChat unionId and the
						// phone comes from userInfo; an empty phone here triggers the bind prompt
						// later.
						sp.putString("ISWXLOGINPHONENO", t.data.userInfo.getPhoneNumber());
						sp.putString("WXIMAGE", t.data.userInfo.wechatImgUrl);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									hm.pushLogin(new HttpListener<BaseBean<String>>() {
										@Override
										public void success(BaseBean<String> t) {
											if(t==null){
												return;
											}
											Log.i("pushlogin",t.result+"");
										}

										@Override
										public void error(Exception error, String msg) {
											Log.i("pushlogin",msg);
										}

										@Override
										public void finish() {

										}
									}, Commons.USER.getUserId(),PushManager.getInstance().getClientid(LoginActivity.this));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}

				@Override
				public void error(Exception error, String msg) {
					result = -101;
				}

				@Override
				public void finish() {
					userLoginHandler2.sendEmptyMessage(result);//完成发消息，跟新ui
				}

			}, e.getWxcode());
		}else{
			ToastUtil.show(this,e.getWxcode());
		}
	}

	/**
	 * Handles WeChat login results: only 100 and 101 have their own cases, and every other code
	 * shows the server-error toast.
	 */
	Handler userLoginHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					dismissProgressDialog();
					ToastUtil.show(getApplicationContext(), "微信登录失败");
					break;
				case 100:// 登陆成功
					saveInfo();//保存信息
					ToastUtil.show(getApplicationContext(), "微信登录成功");
					dismissProgressDialog();
					// jumpbindphone is added only when both the stored phone and the wxloginjump
					// value in the "wxlogin" preferences are empty; either one being non-empty
					// skips the prompt.
					String noWxPhoneNo = sp.getString("ISWXLOGINPHONENO", "");
					SharedPreferences wxPreferences = getSharedPreferences("wxlogin", Context.MODE_PRIVATE);
					String skip = wxPreferences.getString("wxloginjump", "");
					Intent intent=new Intent(LoginActivity.this,MainTabActivity.class);
					if(TextUtils.isEmpty(noWxPhoneNo)&&TextUtils.isEmpty(skip)){
						intent.putExtra("jumpbindphone","true");
					}
					startActivity(intent);
					finish();
					break;
				default:
					dismissProgressDialog();
					ToastUtil.show(getApplicationContext(), "服务器异常");
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no WeChat event reaches a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
