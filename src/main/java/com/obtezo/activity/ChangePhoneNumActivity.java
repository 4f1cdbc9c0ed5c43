/*
 * First step of changing the bound phone number: shows the current number masked, sends an SMS
 * code to it, and opens ResetPhoneNumActivity only when the typed code equals the one the server
 * returned. The country code comes from CountryListActivity through EventBus into
 * onEventMainThread; when none was picked it defaults to 86, China. A successful send stores the
 * code in smsCode and starts TimeCount, which locks the send button for 60 seconds and shows the
 * seconds left. onDestroy unregisters from EventBus to pair with the register in init.
 */
package com.obtezo.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtezo.basebean.BaseBean;
import com.obtezo.basebean.CountryCode;
import com.obtezo.baseclass.BaseActivity;
import com.obtezo.utils.AnimationUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.HttpListener;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机号前的规则
 * 
 */
public class ChangePhoneNumActivity extends BaseActivity {

	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	private HttpManager hm = HttpManager.getInstance();
	private TextView tv_code, tv_phonenum;
	private EditText et_messge;
	private TextView tv_country,tv_msgcode;
	private CountryCode countryCode;
	private Timer timer; // 定时器
	private TimerTask task;
	private int CURRENTDELAYTIME;
	private final int DELAYTIME = 60;
	private final String UnknownHostException = "UnknownHostException";
	/**
	 * Code returned by the send request. It is null until a send succeeds, and bt_submit refuses
	 * to check input before then.
	 */
	private String smsCode;
	private TimeCount time;
	/**
	 * Drawable ids for the send button: the first while the countdown runs, the second once it can
	 * be pressed again.
	 */
	private int disableColor = R.drawable.tvcode_press_noright_shape,
			ebleColor = R.drawable.login_bt_noright_shape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changephonenum_activity);
		initTitle("更换手机号");
		initView();
		initListener();
		init();
		
	}

	/**
	 * The EventBus registration made here is undone in onDestroy.
	 */
	private void init() {
		EventBus.getDefault().register(this);
		timer = new Timer();
		String phoneNumber = Commons.PHONE_NUM;
		LogUtils.d("obtezo LHD 当前的手机号: " + phoneNumber);
		if (TextUtils.isEmpty(phoneNumber)) {
			return;
		}
		// An 11-digit number keeps its first three and last four digits, e.g. 12345678901 becomes
		// 123****8901. Numbers of other lengths are shown unchanged.
		if (phoneNumber.length() == 11) {
			String str1 = phoneNumber.substring(0, 3);
			String str2 = phoneNumber.substring(7, 11);
			phoneNumber = str1 + "****" + str2;
			tv_phonenum.setText(phoneNumber);
		} else {
			tv_phonenum.setText(Commons.PHONE_NUM);
		}

	}

	private void initView() {
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		et_messge = (EditText) findViewById(R.id.et_messge);
		tv_country = (TextView) findMyViewById(R.id.tv_country);
		tv_msgcode = (TextView) findViewById(R.id.tv_msgcode);
		time = new TimeCount(60000, 1000);
	}

	private void initListener() {
		findViewById(R.id.tv_code).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.rl_bg).setOnClickListener(this);
		findViewById(R.id.rl_country).setOnClickListener(this);
		tv_msgcode.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// 取消定时器
		if (task != null) {
			task.cancel();
			timer.cancel();
			timer = null;
			task = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives the CountryCode that CountryListActivity posts and shows its name followed by "+"
	 * and its code.
	 */
	public void onEventMainThread(CountryCode cc) {
		if (null != tv_country) {
			tv_country.setText(cc.country + " +" + cc.countryCode);
		}
		countryCode = cc;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 校验短信验证码
		case R.id.bt_submit:
			if (et_messge.getText().toString().replaceAll(" ", "").length() == 0) {
				ToastUtil.show(getApplicationContext(), "请输入短信验证码");
				return;
			}
			// The default country is also set here, though only the send request uses it.
			if (countryCode == null) {
				countryCode = new CountryCode("86", "中国");
			}
			if (smsCode == null) {
				ToastUtil.show(getApplicationContext(), "请先获取短信码");
				return;
			}
			// The comparison uses the raw text, unlike the emptiness check, so a correct code
			// typed with spaces around it fails.
			if (et_messge.getText().toString().equals(smsCode)) {
				startActivity(ResetPhoneNumActivity.class);
				AnimationUtil.startAnimation(this);
				finish();
			} else {
				ToastUtil.show(getApplicationContext(), "请输入正确的短信验证码");
				dismissProgressDialog();
				return;
			}
			break;
		// 隐藏键盘
		case R.id.rl_bg:
			hideKeyboard();
			break;
		// 选择国家
		case R.id.rl_country:
			startActivity(CountryListActivity.class);
			AnimationUtil.startAnimation(this);
			break;
		// 发送短信验证码
		case R.id.tv_msgcode:
			if (countryCode == null) {
				countryCode = new CountryCode("86", "中国");
			}
			// The server reply decides the next step. 201 shows the already-registered message,
			// 100 keeps the code and starts the countdown, and any other code asks the user to
			// retry. Network errors show nothing and leave the button usable. Toasts go through
			// runOnUiThread so they reach the main thread whichever thread calls success.
			hm.getForgetPSWCode(new HttpListener<BaseBean<String>>() {
				
				@Override
				public void success(BaseBean<String> basebean) {
					if (basebean.result == 201) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(), "手机号已被注册 请直接登录");
								}
						});
					} else if (basebean.result == 100) {
						smsCode = basebean.data;
						time.start();
					} else {
						runOnUiThread(new Runnable() {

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
				public void error(Exception error, String msg) {
				}
			},Commons.PHONE_NUM, countryCode.countryCode);
			break;
		}
	}
	/**
	 * Countdown for the send button, created in initView with 60000 ms in total and a tick every
	 * 1000 ms.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_msgcode.setText("短信验证码");
			tv_msgcode.setClickable(true);
			// The button was just made clickable, so the enabled drawable is chosen.
			tv_msgcode.setBackgroundDrawable(
					tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor)
							: getResources().getDrawable(disableColor));

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_msgcode.setClickable(false);
			// Shows whole seconds left, e.g. 42500 ms shows 42".
			tv_msgcode.setText(millisUntilFinished / 1000 + "\"");
			tv_msgcode.setBackgroundDrawable(
					tv_msgcode.isClickable() ? getResources().getDrawable(ebleColor)
							: getResources().getDrawable(disableColor));
		}
	}
}
