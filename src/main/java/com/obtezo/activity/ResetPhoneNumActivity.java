/*
 * Replaces the signed-in user's phone number after a text-message code check done on the device.
 * Tapping tv_msgcode calls HttpManager.getSecurityCode for the typed number and country; on result
 * 100 the returned code is kept in smsCode and TimeCount locks the button for 60 seconds. Submit
 * compares the typed code with smsCode and, on a match, sends mHandler a message that calls
 * updateUser. That call's result lands in the shared field result, which submintHandler reads to
 * save the new number or report the error. The country comes from CountryCode events delivered
 * through EventBus.
 */
package com.obtezo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.basebean.User;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.SPUtil;
import com.obtezo.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPhoneNumActivity extends BaseActivity {
	private TextView tv_code;
	private EditText et_phone; // 手机号
	private EditText et_messge; // 验证码
	private TextView tv_country; // 国家
	private TextView tv_msgcode; // 获取验证码
	private TimeCount time;
	/**
	 * Written by the updateUser listener and read by submintHandler in place of the message's
	 * what, so it must be set before finish posts.
	 */
	private int result; // 提交更换手机号返回码
	/**
	 * Null until a send returns 100; submit compares the typed text to it exactly, with no
	 * trimming.
	 */
	private String smsCode; // 短信验证码
	private HttpManager hm = HttpManager.getInstance();
	private SPUtil sp;
	private CountryCode countryCode;
	private Timer timer;
	private TimerTask task;
	private int CURRENTDELAYTIME;
	private final int DELAYTIME = 60;
	private final String UnknownHostException = "UnknownHostException";
	private int disableColor = R.drawable.tvcode_press_noright_shape;
	private int ebleColor = R.drawable.login_bt_noright_shape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetphonenum_activity);
		initTitle("更换手机号");
		initView();
		initListener();
		init();
	}

	private void init() {
		EventBus.getDefault().register(this);
		timer = new Timer();
	}

	private void initView() {
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_messge = (EditText) findViewById(R.id.et_messge);
		tv_country = (TextView) findMyViewById(R.id.tv_country);
		tv_msgcode = (TextView) findViewById(R.id.tv_msgcode);
		// Counts down 60 seconds in one-second ticks; started only after a code has been sent.
		time = new TimeCount(60000, 1000);
	}

	private void initListener() {
		findViewById(R.id.tv_code).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.rl_country).setOnClickListener(this);
		findViewById(R.id.tv_msgcode).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in init so EventBus stops delivering events to this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		// The Timer is cancelled only when a task exists.
		if (task != null) {
			task.cancel();
			timer.cancel();
			timer = null;
			task = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs on the main thread for each posted CountryCode; the label is updated only if it exists,
	 * but the code is stored either way.
	 */
	public void onEventMainThread(CountryCode code) {
		if (tv_country != null)
			tv_country.setText(code.country + " +" + code.countryCode);
		countryCode = code;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			if (et_phone.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入手机号");
				return;
			}
			if (et_messge.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入短信验证码");
				return;
			}
			// Falls back to new CountryCode("86", "中国") when no event has arrived; the same
			// default is used before requesting a code.
			if (countryCode == null) {
				countryCode = new CountryCode("86", "中国");
			}
			hideKeyboard();

			showProgressDialog();
			// This check runs after the progress dialog is shown, so each failing branch dismisses
			// it itself.
			if (smsCode == null) {
				ToastUtil.show(getApplicationContext(), "请先获取短信码");
				dismissProgressDialog();
				return;
			}
			if (et_messge.getText().toString().equals(smsCode)) {
				showProgressDialog();
				Message msg = new Message();
				// arg1 3 with arg2 -1 is the only pair mHandler acts on; any other pair is
				// ignored.
				msg.arg1 = 3;
				msg.arg2 = -1;
				mHandler.sendMessage(msg);
			} else {
				ToastUtil.show(getApplicationContext(), "请输入正确的短信验证码");
				dismissProgressDialog();
			}

			break;
		case R.id.rl_bg:
			hideKeyboard();
			break;
		case R.id.rl_country:
			startActivity(CountryListActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		case R.id.tv_msgcode:
			if (countryCode == null) {
				countryCode = new CountryCode("86", "中国");
			}
			hm.getSecurityCode(new HttpListener<BaseBean<String>>() {

				@Override
				public void success(BaseBean<String> t) {

					// 201 means the number is already registered and 100 means t.data holds the
					// sent code; the toasts go through runOnUiThread so they show on the main
					// thread.
					if (t.result == 201) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(),
										"手机号已被注册 请直接登录");
							}
						});

					} else if (t.result == 100) {
						smsCode = t.data;
						time.start();
						
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(),
										"发送短信失败 请重新获取");
							}
						});

					}
				}

				// finish and error report nothing, so a failed request leaves smsCode unchanged
				// and starts no countdown.
				@Override
				public void finish() {
				}

				@Override
				public void error(Exception e, String strMsg) {
				}
			}, et_phone.getText().toString(), countryCode.countryCode);

			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_msgcode.setText("短信验证码");
			tv_msgcode.setClickable(true);
			// isClickable was just set to true, so the enabled drawable is always chosen here.
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources()
					.getDrawable(ebleColor) : getResources().getDrawable(disableColor));

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			tv_msgcode.setClickable(false);
			// Shows whole seconds left with a trailing quote: 59,400 ms becomes 59".
			tv_msgcode.setText(millisUntilFinished / 1000 + "\"");
			// Clickable is false here, so the disabled drawable is always chosen.
			tv_msgcode.setBackgroundDrawable(tv_msgcode.isClickable() ? getResources()
					.getDrawable(ebleColor) : getResources().getDrawable(disableColor));

		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			Object obj = msg.obj;
			switch (arg2) {
			case -1:
				switch (arg1) {

				case 3:
					try {
						// Sends the current user id from Commons.USER and the typed phone number;
						// the other three arguments are null.
						hm.updateUser(
								new HttpListener<BaseBean<User>>() {
									@Override
									public void success(BaseBean<User> t) {
										result = t.result;
									}

									@Override
									public void finish() {
										// Posts after success or error has set result;
										// submintHandler reads that field, not the message's what.
										submintHandler.sendEmptyMessage(result);
									}

									@Override
									public void error(Exception e,
											String strMsg) {
										// -101 is a local marker for a failed request, shown as a
										// network error.
										result = -101;
									}
								}, Commons.USER.getUserId(), null, et_phone
										.getText().toString(), null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:

					break;
				}

				break;

			default:
				break;
			}
		};
	};

	Handler submintHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			// On 100 the new number goes to Commons.PHONE_NUM and the "phoneNum" preference and is
			// announced by broadcast; on 301 the session is cleared and LoadingActivity is
			// started.
			switch (result) {
			case 100:
				Commons.PHONE_NUM = et_phone.getText().toString();
				sendBroadcast(new Intent("PhonenumBroadcast"));
				sp = SPUtil.getInstance(getApplicationContext());
				sp.putString("phoneNum", et_phone.getText().toString());
				ToastUtil.show(getApplicationContext(), "修改成功");
				finish();
				AnimationUtil.finishAnimation(ResetPhoneNumActivity.this);
				break;
			case 101:
				ToastUtil.show(getApplicationContext(), "修改失败");
				break;
			case 302:
				ToastUtil.show(getApplicationContext(), "未知操作");
				break;
			case 301:
				ToastUtil.show(getApplicationContext(), "请求验证失败 请重新登陆");
				sendBroadcast(new Intent("CloseMenuBroadcast"));
				Commons.clean();
				startActivity(LoadingActivity.class);
				finish();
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

}
